/*
 * Accepts a configuration value only when it reads as a boolean. The rule argument and context are
 * ignored, and only the item's own value is checked.
 */
package com.ge.med.common.configuration.impl.validator;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.impl.IConfigurationValidator;
import com.ge.med.common.configuration.impl.validator.exception.IllegalConfigurationItemValueException;

import java.text.MessageFormat;
import java.util.Map;

public class BooleanConfigurationValidator implements IConfigurationValidator {

    private static final String FALSE = "false";
    private static final String TRUE = "true";

    @Override
    public void validateConfigurationItem(ConfigurationItem item, ConfigurationItemValidationRule rule, Map<String, Object> context)
            throws IllegalConfigurationItemValueException {
        // An absent or empty value passes here, so rejecting it is left to
        // RequiredConfigurationValidator.
        if (item.getValue() == null || "".equals(item.getValue())) {
            return;
        }

        // Case is ignored, so "TRUE" and "False" pass while "yes" or "1" throw.
        if (!TRUE.equalsIgnoreCase(item.getValue()) && !FALSE.equalsIgnoreCase(item.getValue())) {
            throw new IllegalConfigurationItemValueException(
                    MessageFormat.format(ILLEGAL_MESSAGE, item.getValue(), "BOOLEAN"));
        }
    }

}
