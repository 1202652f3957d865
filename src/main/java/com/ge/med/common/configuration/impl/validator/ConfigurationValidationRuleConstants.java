package com.ge.med.common.configuration.impl.validator;

import java.util.HashMap;
import java.util.Map;

/**
 * Regular expressions of the rule types that {@link DefaultConfigurationValidator} checks; each
 * must match the whole value.
 */
public final class ConfigurationValidationRuleConstants {

    private static final String IP_PART = "(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])";

    private static final Map<String, String> REGULAR_EXPRESSIONS = new HashMap<String, String>();

    static {
        REGULAR_EXPRESSIONS.put("IP", "(" + IP_PART + "\\.){3}" + IP_PART);
        REGULAR_EXPRESSIONS.put("URL", "[A-Za-z][A-Za-z0-9+.-]*://[^\\s/?#]+[^\\s]*");
        REGULAR_EXPRESSIONS.put("NUMBER_ALPHABETIC_UNDERLINE", "[A-Za-z0-9_]+");
        REGULAR_EXPRESSIONS.put("ALPHABETIC", "[A-Za-z]+");
        REGULAR_EXPRESSIONS.put("POSITIVE_NUMBER", "[1-9][0-9]*");
        REGULAR_EXPRESSIONS.put("ZERO_POSITIVE_NUMBER", "0|[1-9][0-9]*");
    }

    private ConfigurationValidationRuleConstants() {
    }

    /**
     * Get the regular expression of the given rule type.
     * 
     * @param rule
     *            the rule type, e.g. "IP"
     * @return the regular expression, or null for a rule type that has none.
     */
    public static String getRegularExpressionByRule(String rule) {
        return REGULAR_EXPRESSIONS.get(rule);
    }
}
