/*
 * Gives every configuration type manager the same read and write behaviour on top of two DAOs
 * supplied at construction: one that stores the items and one that attaches validation rules.
 * Reads go to the item DAO first and then, only when something came back, to the rule DAO, so
 * callers receive items with their rules already attached. Saves go straight to the item DAO and
 * never touch rules. Subclasses reach both DAOs through the protected getters.
 */
package com.ge.med.common.configuration.impl;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.IConfigurationTypeManager;
import com.ge.med.common.configuration.impl.dao.IConfigurationItemDAO;
import com.ge.med.common.configuration.impl.dao.IConfigurationValidationRuleDAO;

import java.util.List;
import java.util.Map;

/**
 * The configuration type manager is to manage configuration items in whole level.
 * Include :
 * <li> CRUD action on configuration item
 * <li> Load Configuration Validation rules
 * 
 *
 * @param <T>
 */
public abstract class AbstractConfigurationTypeManager<T extends ConfigurationItem> implements IConfigurationTypeManager<T> {
    private IConfigurationItemDAO<T> itemDAO;
    private IConfigurationValidationRuleDAO<T> validationRuleDAO;
    
    protected AbstractConfigurationTypeManager(IConfigurationItemDAO<T> itemDAO,
                                               IConfigurationValidationRuleDAO<T> validationRuleDAO){
        this.itemDAO = itemDAO;
        this.validationRuleDAO = validationRuleDAO;
    }
    
    /**
     * A null result means no item exists for the key, and it is returned without a rule lookup.
     */
    public T getConfigurationItem(String key, Map<String, Object> context) {
        T item = getItemDAO().getConfigurationItem(key, context);
        if(item!=null){
            getValidationRuleDAO().loadConfigurationRulesForConfigurationItem(item, context);
        }
        return item;
    }

    public void saveConfigurationItem(T item, Map<String, Object> context) {
        getItemDAO().saveConfigurationItem(item, context);
    }

    /**
     * A null or empty list skips the rule query and is returned unchanged, so callers may get null
     * back.
     */
    public List<T> getConfigurationItemsByCategory(String category, Map<String, Object> context) {
        List<T> items = getItemDAO().getConfigurationItemsByCategory(category, context);
        if(items!=null&&items.size()>0){
            getValidationRuleDAO().loadConfigurationRulesForConfigurationItems(items, context);
        }
        return items;
    }

    public void saveConfigurationItems(List<T> items, Map<String, Object> context) {
        getItemDAO().saveConfigurationItems(items, context);
    }

    protected IConfigurationItemDAO<T> getItemDAO() {
        return itemDAO;
    }

    protected IConfigurationValidationRuleDAO<T> getValidationRuleDAO() {
        return validationRuleDAO;
    }

    
}
