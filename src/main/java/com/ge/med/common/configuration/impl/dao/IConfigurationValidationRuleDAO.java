package com.ge.med.common.configuration.impl.dao;

import com.ge.med.common.configuration.ConfigurationItem;

import java.util.List;
import java.util.Map;

/**
 * Both methods return void, so any loaded rules reach the caller only through the passed items or
 * the context.
 */
public interface IConfigurationValidationRuleDAO<T extends ConfigurationItem> {

    /**
     * load validation rules for one configuration item.
     * @param configurationItem
     * @param context
     */
    public void loadConfigurationRulesForConfigurationItem(T configurationItem, Map<String, Object> context);

    /**
     * batch load validation rules for multiple configuration item.
     * @param configurationItems
     * @param context
     */
    public void loadConfigurationRulesForConfigurationItems(List<T> configurationItems, Map<String, Object> context);

}
