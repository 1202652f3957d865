/*
 * Contract for reading and saving configuration items, one at a time by key or as a list by
 * category, with a context map handed through on every call.
 */
package com.ge.med.common.configuration.impl.dao;

import com.ge.med.common.configuration.ConfigurationItem;

import java.util.List;
import java.util.Map;

public interface IConfigurationItemDAO<T extends ConfigurationItem> {

    public T getConfigurationItem(String key, Map<String, Object> context);
    
    public void saveConfigurationItem(T configurationItem, Map<String, Object> context);
    
    public List<T> getConfigurationItemsByCategory(String category, Map<String, Object> context);
    
    public void saveConfigurationItems(List<T> configurationItems, Map<String, Object> context);
    
}
