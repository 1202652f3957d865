/*
 * Named string parameters read by validators, such as enum values or interval bounds.
 */
package com.ge.med.common.configuration.impl.validator;

import java.util.Map;

public interface IValidatorParameterGroup {

    String getParameter(String parameterKey);

    Map<String, String> getParameters();

}
