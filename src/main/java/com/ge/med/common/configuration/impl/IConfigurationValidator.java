/*
 * Declares the single check that tests a configuration item against one validation rule, with the
 * context map passed through, and reports a failure by throwing
 * IllegalConfigurationItemValueException.
 */
package com.ge.med.common.configuration.impl;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.impl.validator.ConfigurationItemValidationRule;
import com.ge.med.common.configuration.impl.validator.exception.IllegalConfigurationItemValueException;

import java.util.Map;

/**
 * A Interface for configuration validator, it validate configuration item by given validation rules.
 * 
 *
 */
public interface IConfigurationValidator {
    
    /**
     * Both texts are read from the Messages bundle once, when this interface is first initialised,
     * and are shared by every implementation.
     */
    public static final String ILLEGAL_MESSAGE = Messages.getString("message.defaultMessage");
    public static final String ILLEGAL_PARAMETER_CONFIGURATION_MESSAGE = Messages.getString("message.errorParameterConfigurationMessage"); 
    
    void validateConfigurationItem(ConfigurationItem item, ConfigurationItemValidationRule rule, Map<String, Object> context)
            throws IllegalConfigurationItemValueException;

}
