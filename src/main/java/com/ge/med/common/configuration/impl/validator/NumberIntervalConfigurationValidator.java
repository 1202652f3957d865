/*
 * Checks that a value parses as an int inside an inclusive range set by the rule's START and END
 * parameters. Bad parameters give the generic illegal-parameter message. An out-of-range or
 * non-numeric value gives the rule's own message, with its placeholders filled from the same
 * parameters.
 */
package com.ge.med.common.configuration.impl.validator;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.impl.IConfigurationValidator;
import com.ge.med.common.configuration.impl.validator.exception.IllegalConfigurationItemValueException;

import java.text.MessageFormat;
import java.util.Map;

public class NumberIntervalConfigurationValidator implements IConfigurationValidator {

    private static final String START = "START";
    private static final String END = "END";

    @Override
    public void validateConfigurationItem(ConfigurationItem item, ConfigurationItemValidationRule rule, Map<String, Object> context)
            throws IllegalConfigurationItemValueException {
        // This fails even for an empty value, since it runs before the empty-value return.
        if (item == null || rule == null || rule.getParameterGroup() == null) {
            String key = (item != null) ? item.getKey() : "key";
            throw new IllegalConfigurationItemValueException(MessageFormat.format(ILLEGAL_PARAMETER_CONFIGURATION_MESSAGE, key,
                    "POSITIVE_NUMBER_INTERVAL"));
        }

        if (item.getValue() == null || "".equals(item.getValue())) {
            return;
        }

        Map<String, String> parameters = rule.getParameterGroup().getParameters();
        // Exactly two entries are required, so any extra key besides START and END is rejected.
        if (parameters == null || parameters.size() != 2 || parameters.get(START) == null || parameters.get(END) == null) {
            throw new IllegalConfigurationItemValueException(
                    MessageFormat.format(ILLEGAL_PARAMETER_CONFIGURATION_MESSAGE, item.getKey(),
                            "POSITIVE_NUMBER_INTERVAL"));
        }

        int start;
        int end;
        try {
            // Bounds that are not ints, such as "1.5", also count as a parameter error.
            start = Integer.parseInt(parameters.get(START));
            end = Integer.parseInt(parameters.get(END));
        } catch (NumberFormatException e) {
            throw new IllegalConfigurationItemValueException(
                    MessageFormat.format(ILLEGAL_PARAMETER_CONFIGURATION_MESSAGE, item.getKey(),
                            "POSITIVE_NUMBER_INTERVAL"));
        }

        try {
            int itemValue = Integer.parseInt(item.getValue());
            // Both ends are inclusive: with START 1 and END 10, the values 1 and 10 pass and 11
            // fails.
            if (itemValue < start || itemValue > end) {
                throw new IllegalConfigurationItemValueException(
                        ConfigurationMessageFormat.format(rule.getConfigurationValidationErrorMessage(), rule.getParameterGroup()));
            }
        } catch (NumberFormatException e) {
            // A value such as "abc", or one beyond the int range, gets the same rule message as an
            // out-of-range number.
            throw new IllegalConfigurationItemValueException(
                    ConfigurationMessageFormat.format(rule.getConfigurationValidationErrorMessage(), rule.getParameterGroup()));
        }
    }
}
