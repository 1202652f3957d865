/*
 * Rejects a missing item or a null or empty value by throwing the rule's error message unchanged,
 * with no placeholder substitution.
 */
package com.ge.med.common.configuration.impl.validator;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.impl.IConfigurationValidator;
import com.ge.med.common.configuration.impl.validator.exception.IllegalConfigurationItemValueException;

import java.util.Map;

public class RequiredConfigurationValidator implements IConfigurationValidator {

    @Override
    public void validateConfigurationItem(ConfigurationItem item, ConfigurationItemValidationRule rule, Map<String, Object> context)
            throws IllegalConfigurationItemValueException {
        // Whitespace-only values count as present and pass; rule must be non-null to supply the
        // message.
        if (item == null || null == item.getValue() || "".equals(item.getValue())) {
            // raise required tag violation
            throw new IllegalConfigurationItemValueException(rule.getConfigurationValidationErrorMessage());
        }
    }
}
