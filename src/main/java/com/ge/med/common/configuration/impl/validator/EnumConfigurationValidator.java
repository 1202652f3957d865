/*
 * Accepts a value only when it equals one of the rule's parameter values; the parameter keys play
 * no part in the check.
 */
package com.ge.med.common.configuration.impl.validator;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.impl.IConfigurationValidator;
import com.ge.med.common.configuration.impl.validator.exception.IllegalConfigurationItemValueException;

import java.text.MessageFormat;
import java.util.Map;

public class EnumConfigurationValidator implements IConfigurationValidator {

    private static final String VALUE_SEPRATOR = ",";

    @Override
    public void validateConfigurationItem(ConfigurationItem item, ConfigurationItemValidationRule rule, Map<String, Object> context)
            throws IllegalConfigurationItemValueException {
        // A missing item, rule or parameter set is a configuration error even when the value is
        // empty, because this check runs before the empty-value return.
        boolean isNull = (item == null) || (rule == null) || (rule.getParameterGroup() == null);
        // Fallback key for the message when there is no item.
        String key = (item != null) ? item.getKey() : "key";
        if (isNull || (rule.getParameterGroup().getParameters() == null) || (rule.getParameterGroup().getParameters().size() == 0)) {
            throw new IllegalConfigurationItemValueException(
                    MessageFormat.format(ILLEGAL_PARAMETER_CONFIGURATION_MESSAGE, key, "ENUM"));
        }

        if (item.getValue() == null || "".equals(item.getValue())) {
            return;
        }

        // The comparison is exact and case-sensitive, so "Red" fails against an allowed "red".
        if (!rule.getParameterGroup().getParameters().values().contains(item.getValue())) {
            // Builds the allowed list for the message: values red and blue give "ENUM(red,blue)",
            // in the map's iteration order.
            StringBuilder enumItems = new StringBuilder();
            for (String value : rule.getParameterGroup().getParameters().values()) {
                enumItems.append(value).append(VALUE_SEPRATOR);
            }
            // Drops the trailing comma; the map was checked to be non-empty, so at least one value
            // was appended.
            enumItems.deleteCharAt(enumItems.length() - 1);
            throw new IllegalConfigurationItemValueException(
                    MessageFormat.format(ILLEGAL_MESSAGE, item.getValue(), "ENUM"
                            + "(" + enumItems + ")"));
        }
    }
}
