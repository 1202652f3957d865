/*
 * Adds to the base validation rule the numeric ID that DefaultConfigurationValidatorDAO fills from
 * configuration_item_rule_relation_id and uses to match parameter rows back to their rule.
 */
package com.ge.med.common.configuration.impl.common;

import com.ge.med.common.configuration.impl.validator.ConfigurationItemValidationRule;

/**
 * Default implements of Configuration ValidationRule.
 * 
 *
 */
public class DefaultConfigurationItemValidationRule extends ConfigurationItemValidationRule {
    
    private int ruleID;

    public int getRuleID() {
        return ruleID;
    }

    public void setRuleID(int ruleID) {
        this.ruleID = ruleID;
    }

}
