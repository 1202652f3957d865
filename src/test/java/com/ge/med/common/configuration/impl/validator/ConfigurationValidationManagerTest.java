/*
 * Validates single items through ConfigurationValidationManager for each rule type, building every
 * item in memory with exactly one rule and no database. The checks cover acceptance, the default
 * rejection message, a rule's own message with parameters filled in, and the error for a wrongly
 * configured rule, which names the item key.
 */
package com.ge.med.common.configuration.impl.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.impl.common.DefaultValidatorParameterGroup;
import com.ge.med.common.configuration.impl.validator.exception.IllegalConfigurationItemValueException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Every registered rule type, as the manager resolves it from the registry.
 */
public class ConfigurationValidationManagerTest {

    private final ConfigurationValidationManager manager = new ConfigurationValidationManager();

    /**
     * Parameters come as name, value pairs in a LinkedHashMap, which keeps insertion order; the
     * ENUM message "ENUM(a,b)" relies on that order.
     */
    private ConfigurationItem item(String value, String ruleType, String errorMessage, String... parameters) {
        ConfigurationItem item = new ConfigurationItem("DEFAULT", "test.key", value);
        ConfigurationItemValidationRule rule = new ConfigurationItemValidationRule();
        rule.setConfigurationValidationRuleType(ruleType);
        rule.setConfigurationValidationErrorMessage(errorMessage);
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < parameters.length; i += 2) {
            map.put(parameters[i], parameters[i + 1]);
        }
        rule.setParameterGroup(new DefaultValidatorParameterGroup(map));
        item.addValidatironRule(rule);
        return item;
    }

    private void assertRejected(String message, ConfigurationItem item) {
        try {
            // Validates with a null context, as every test here does.
            manager.validateConfigurationItem(item, null);
            fail("accepted " + item.getValue());
        } catch (IllegalConfigurationItemValueException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * For a pattern rule, the good value and the empty string must both pass, and the bad value
     * must fail with the default message that names the rule type.
     */
    private void assertRule(String ruleType, String good, String bad) throws Exception {
        manager.validateConfigurationItem(item(good, ruleType, null), null);
        manager.validateConfigurationItem(item("", ruleType, null), null);
        assertRejected("Value \"" + bad + "\" is not valid for rule " + ruleType + ".", item(bad, ruleType, null));
    }

    @Test
    public void patternRulesMatchWholeValue() throws Exception {
        assertRule("IP", "192.168.0.255", "192.168.0.256");
        // The IP rule is expected to accept the name LocalHost, although the IP pattern itself
        // matches only four dotted numbers from 0 to 255.
        manager.validateConfigurationItem(item("LocalHost", "IP", null), null);
        // The bad URL has no scheme followed by "://", which the URL pattern requires.
        assertRule("URL", "http://localhost:8080/a?b=c", "localhost:8080");
        assertRule("NUMBER_ALPHABETIC_UNDERLINE", "a_B9", "a-b");
        assertRule("ALPHABETIC", "abC", "ab1");
        // POSITIVE_NUMBER needs a first digit from 1 to 9, so "0" fails; ZERO_POSITIVE_NUMBER
        // allows "0" on its own but not a sign, so "-1" fails.
        assertRule("POSITIVE_NUMBER", "10", "0");
        assertRule("ZERO_POSITIVE_NUMBER", "0", "-1");
        // BOOLEAN has no entry among the rule constants, yet it is expected to accept "TRUE" and
        // reject "yes".
        assertRule("BOOLEAN", "TRUE", "yes");
    }

    @Test
    public void enumRuleListsAllowedValues() throws Exception {
        manager.validateConfigurationItem(item("b", "ENUM", null, "1", "a", "2", "b"), null);
        assertRejected("Value \"c\" is not valid for rule ENUM(a,b).", item("c", "ENUM", null, "1", "a", "2", "b"));
        // An ENUM rule with no allowed values is reported as a wrongly configured rule of item
        // test.key, not as a bad value.
        assertRejected("Item \"test.key\" has a wrongly configured ENUM rule.", item("", "ENUM", null));
    }

    @Test
    public void intervalRuleFillsBoundsIntoItsMessage() throws Exception {
        String message = "between {START} and {END}";
        // "65535" passes with END 65535, so the upper bound is inclusive.
        manager.validateConfigurationItem(item("65535", "POSITIVE_NUMBER_INTERVAL", message, "START", "1", "END", "65535"), null);
        assertRejected("between 1 and 65535",
                item("70000", "POSITIVE_NUMBER_INTERVAL", message, "START", "1", "END", "65535"));
        // "1.5" is not a whole number and fails with the same filled-in message.
        assertRejected("between 1 and 65535", item("1.5", "POSITIVE_NUMBER_INTERVAL", message, "START", "1", "END", "65535"));
        // A missing END, and below it a non-numeric END, both count as a wrongly configured rule.
        assertRejected("Item \"test.key\" has a wrongly configured POSITIVE_NUMBER_INTERVAL rule.",
                item("5", "POSITIVE_NUMBER_INTERVAL", message, "START", "1"));
        assertRejected("Item \"test.key\" has a wrongly configured POSITIVE_NUMBER_INTERVAL rule.",
                item("5", "POSITIVE_NUMBER_INTERVAL", message, "START", "1", "END", "x"));
    }

    @Test
    public void requiredRuleRejectsEmptyValue() throws Exception {
        // A single space passes REQUIRED, so only the empty string counts as missing here.
        manager.validateConfigurationItem(item(" ", "REQUIRED", "host is required"), null);
        assertRejected("host is required", item("", "REQUIRED", "host is required"));
    }
}
