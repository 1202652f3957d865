/*
 * Checks a value against a regular expression chosen by the rule type fixed at construction, not
 * by the type stored in the rule argument.
 */
package com.ge.med.common.configuration.impl.validator;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.impl.IConfigurationValidator;
import com.ge.med.common.configuration.impl.validator.exception.IllegalConfigurationItemValueException;

import java.text.MessageFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultConfigurationValidator implements IConfigurationValidator {

    /**
     * Fixed per instance; selects both the pattern and the type named in the failure message.
     */
    private String ruleType;

    public DefaultConfigurationValidator(String ruleType) {
        this.ruleType = ruleType;
    }

    @Override
    public void validateConfigurationItem(ConfigurationItem item, ConfigurationItemValidationRule rule, Map<String, Object> context)
            throws IllegalConfigurationItemValueException {
        if (item.getValue() == null || "".equals(item.getValue())) {
            return;
        }
        String regularExpression = ConfigurationValidationRuleConstants.getRegularExpressionByRule(ruleType);
        // The pattern is compiled again on every call rather than cached.
        Pattern pattern = Pattern.compile(regularExpression);
        Matcher match = pattern.matcher(item.getValue());
        // matches() requires the whole value to fit the pattern; matching only a substring is not
        // enough.
        if (!match.matches()) {
            // For the IP type, the hostname localhost in any letter case is accepted even though
            // the pattern rejects it.
            if (ruleType.equals("IP") &&
                    "localhost".equalsIgnoreCase(item.getValue())) {
                return;
            }
            throw new IllegalConfigurationItemValueException(MessageFormat.format(ILLEGAL_MESSAGE, item.getValue(), ruleType));
        }

    }
}
