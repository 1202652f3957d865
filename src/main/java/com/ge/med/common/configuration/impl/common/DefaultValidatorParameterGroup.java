/*
 * Holds a validation rule's parameters as a name-to-value map; the no-argument constructor starts
 * with an empty HashMap.
 */
package com.ge.med.common.configuration.impl.common;

import com.ge.med.common.configuration.impl.validator.IValidatorParameterGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implements of IValidatorParameterGroup interface.
 * 
 *
 */
public class DefaultValidatorParameterGroup implements IValidatorParameterGroup {

    /*  parameter name to parameter value */
    Map<String, String> parameterMap;

    public DefaultValidatorParameterGroup() {
        this(new HashMap<String, String>());
    }

    public DefaultValidatorParameterGroup(Map<String, String> parameterMap) {
        this.parameterMap = parameterMap;
    }

    public String getParameter(String parameterName) {
        return parameterMap.get(parameterName);
    }

    
    /**
     * Returns the held map itself rather than a copy, which is how
     * DefaultConfigurationValidatorDAO fills a rule's group by putting entries into it.
     */
    public Map<String, String> getParameters() {
        return parameterMap;
    }

}
