package com.ge.med.common.configuration;

import com.ge.med.common.configuration.impl.validator.ConfigurationItemValidationRule;

import java.util.ArrayList;
import java.util.List;

/**
 * One configuration value, identified by its key within a category, with the validation rules that
 * its value must pass.
 */
public class ConfigurationItem {

    private String category;

    private String key;

    private String value;

    /**
     * Never null; an item without rules has an empty list.
     */
    private List<ConfigurationItemValidationRule> validatironRules = new ArrayList<ConfigurationItemValidationRule>();

    public ConfigurationItem(String category, String key, String value) {
        this.category = category;
        this.key = key;
        this.value = value;
    }

    public String getCategory() {
        return category;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the live list, in the order the rules were added.
     */
    public List<ConfigurationItemValidationRule> getValidatironRules() {
        return validatironRules;
    }

    public void addValidatironRule(ConfigurationItemValidationRule rule) {
        validatironRules.add(rule);
    }

}
