/*
 * Holds one validation rule attached to a configuration item as plain settable properties with no
 * checks of its own. ConfigurationValidationManager reads the rule type to look up a validator in
 * the registry, and the validators read the parameter group and the error message.
 */
package com.ge.med.common.configuration.impl.validator;

/**
 * Validation rule applied to a configuration item.
 */

public class ConfigurationItemValidationRule {

    private String configurationValidationRuleName;

    /**
     * Key passed to ConfigurationRegistry to choose the validator that enforces this rule.
     */
    private String configurationValidationRuleType;

    private String configurationValidationRuleDescription;

    /**
     * Thrown as-is by the required validator; the interval validator first fills its {key}
     * placeholders from the parameter group.
     */
    private String configurationValidationErrorMessage;

    /**
     * Named parameters, such as allowed enum values or START and END bounds; the enum and interval
     * validators throw when this is null.
     */
    private IValidatorParameterGroup parameterGroup;


    public String getConfigurationValidationRuleName() {
        return configurationValidationRuleName;
    }

    public void setConfigurationValidationRuleName(String configurationValidationRuleName) {
        this.configurationValidationRuleName = configurationValidationRuleName;
    }

    public String getConfigurationValidationRuleType() {
        return configurationValidationRuleType;
    }

    public void setConfigurationValidationRuleType(String configurationValidationRuleType) {
        this.configurationValidationRuleType = configurationValidationRuleType;
    }

    public String getConfigurationValidationRuleDescription() {
        return configurationValidationRuleDescription;
    }

    public void setConfigurationValidationRuleDescription(String configurationValidationRuleDescription) {
        this.configurationValidationRuleDescription = configurationValidationRuleDescription;
    }

    public IValidatorParameterGroup getParameterGroup() {
        return parameterGroup;
    }

    public void setParameterGroup(IValidatorParameterGroup parameterGroup) {
        this.parameterGroup = parameterGroup;
    }

    public String getConfigurationValidationErrorMessage() {
        return configurationValidationErrorMessage;
    }

    public void setConfigurationValidationErrorMessage(String configurationValidationErrorMessage) {
        this.configurationValidationErrorMessage = configurationValidationErrorMessage;
    }
}
