/*
 * Concrete manager for plain ConfigurationItem objects backed by the database DAOs. The
 * no-argument constructor builds an item DAO and a rule DAO for ConfigurationManager.DEFAULT_TYPE,
 * so both work on the same type, while the public two-argument constructor takes any pair of DAOs.
 */
package com.ge.med.common.configuration.impl.common;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.ConfigurationManager;
import com.ge.med.common.configuration.impl.AbstractConfigurationTypeManager;
import com.ge.med.common.configuration.impl.dao.IConfigurationItemDAO;
import com.ge.med.common.configuration.impl.dao.IConfigurationValidationRuleDAO;

import java.util.Map;

/**
 * The default implements of configuration type manager.
 * 
 *
 */
public class DefaultConfigurationTypeManager extends AbstractConfigurationTypeManager<ConfigurationItem> {

    public DefaultConfigurationTypeManager(IConfigurationItemDAO<ConfigurationItem> itemDAO,
                                           IConfigurationValidationRuleDAO<ConfigurationItem> validationRuleDAO) {
        super(itemDAO, validationRuleDAO);

    }
    public DefaultConfigurationTypeManager(){
        this(ConfigurationManager.DEFAULT_TYPE);
    }

    private DefaultConfigurationTypeManager(String configurationType) {
        this(new DefaultConfigurationItemDAO(configurationType), new DefaultConfigurationValidatorDAO(
                configurationType));
    }

    /**
     * Builds an in-memory item that carries the validation rules of its key. Nothing is saved.
     */
    public ConfigurationItem createItemByValue(String category, String key, String value, Map<String, Object> context) {
        ConfigurationItem item = new ConfigurationItem(category, key, value);
        // Rules are found by the item's key and the rule DAO's type, so the item gets its rules
        // even when no row for it exists in the item table.
        getValidationRuleDAO().loadConfigurationRulesForConfigurationItem(item, context);
        return item;
    }

}
