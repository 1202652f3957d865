package com.ge.med.common.configuration.impl;

import com.ge.med.common.configuration.ConfigurationItem;

import java.util.Map;

/**
 * A Interface representing the process for configuration item value before get/set is invoked.
 * It handles the pre/post process action for configuration value. Such as encryption/decryption
 * performer, which is configurated at runtime.
 * 
 *
 * @param <T>
 */
public interface IConfigurationValueProcessor<T extends ConfigurationItem> {
    
    /*processValueForGet happened after getConfigurationItem/getConfigurationItemsByCategory*/
    void processValueForGet(T configurationItem,Map<String,Object> context);
    
    /*processValueForSet happened before saveConfigurationItem/saveConfigurationItems*/
    void processValueForSet(T configurationItem,Map<String,Object> context);

}
