package com.ge.med.common.configuration.impl.validator;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.ConfigurationRegistry;
import com.ge.med.common.configuration.impl.IConfigurationValidator;
import com.ge.med.common.configuration.impl.validator.exception.IllegalConfigurationItemValueException;

import java.util.List;
import java.util.Map;

/**
 * Validator entry point which can be used for validating configuration item value.
 */
public class ConfigurationValidationManager {

    /**
     * validates a configuration item object in context.
     *
     * @param item    configuration item object
     * @param context context information
     * @throws IllegalConfigurationItemValueException if validate fails
     */
    public void validateConfigurationItem(ConfigurationItem item, Map<String, Object> context)
            throws IllegalConfigurationItemValueException {
        if (item == null) {
            return;
        }
        List<ConfigurationItemValidationRule> configurationRules = item.getValidatironRules();
        // Rules run in list order. The first failing rule throws, and later rules are not checked.
        for (ConfigurationItemValidationRule configurationRule : configurationRules) {
            String ruleType = configurationRule.getConfigurationValidationRuleType();
            // The validator is resolved per rule from its type, so one item can mix several
            // validators.
            IConfigurationValidator validator = ConfigurationRegistry.getValidatorByRuleType(ruleType);
            validator.validateConfigurationItem(item, configurationRule, context);
        }
    }
}
