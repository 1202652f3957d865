/*
 * Drives ConfigurationManager and the type managers kept in ConfigurationRegistry against the
 * database that TestDatabase sets up, adding rule rows straight into the tables and checking saved
 * rows by count. The tests cover loading rules and parameters for items, rejecting bad values for
 * existing and new keys, all-or-nothing batch saving, value processors, separate storage per type,
 * and refused input. Every key and rule name starts with "test.", so the cleanup after each test
 * removes what that test wrote.
 */
package com.ge.med.common.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ge.med.common.configuration.impl.IConfigurationValueProcessor;
import com.ge.med.common.configuration.impl.common.DefaultConfigurationItemDAO;
import com.ge.med.common.configuration.impl.common.DefaultConfigurationTypeManager;
import com.ge.med.common.configuration.impl.common.DefaultConfigurationValidatorDAO;
import com.ge.med.common.configuration.impl.validator.ConfigurationItemValidationRule;
import com.ge.med.common.configuration.impl.validator.exception.IllegalConfigurationItemValueException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The manager and its type managers against the database.
 */
public class ConfigurationManagerTest {

    /**
     * Runs once before all tests; TestDatabase.start sets the registry's data source only when
     * none is set yet, so other test classes in the same JVM keep sharing it.
     */
    @BeforeClass
    public static void startDatabase() {
        TestDatabase.start();
    }

    /**
     * Runs after each test, so items and rules from one test cannot change the counts or the
     * validation of the next.
     */
    @After
    public void cleanUp() throws Exception {
        TestDatabase.cleanUp();
    }

    @Test
    public void rulesAndParametersAreLoadedForSeveralItems() throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("test.port", "80");
        values.put("test.mode", "a");
        values.put("test.free", "x");
        // The values are saved before any rule exists, so this test checks only that rules are
        // loaded, not that they are applied.
        new ConfigurationManager().setValuesByCategory("test.cat", values);
        TestDatabase.addRule("test.port", "POSITIVE_NUMBER_INTERVAL", "{START}..{END}", "START", "1", "END", "65535");
        TestDatabase.addRule("test.mode", "ENUM", null, "1", "a", "2", "b");
        TestDatabase.addRule("test.mode", "REQUIRED", "mode is required");

        // Reads the category back through the default type manager; each item is expected to carry
        // the rules attached to its own key.
        List<ConfigurationItem> items = ConfigurationRegistry.getTypeManagerByType(ConfigurationManager.DEFAULT_TYPE)
                .getConfigurationItemsByCategory("test.cat", null);
        assertEquals(3, items.size());
        for (ConfigurationItem item : items) {
            List<ConfigurationItemValidationRule> rules = item.getValidatironRules();
            if (item.getKey().equals("test.port")) {
                assertEquals(1, rules.size());
                // Parameters are looked up by the names that addRule stored in its name, value
                // pairs.
                assertEquals("65535", rules.get(0).getParameterGroup().getParameter("END"));
            } else if (item.getKey().equals("test.mode")) {
                assertEquals(2, rules.size());
                for (ConfigurationItemValidationRule rule : rules) {
                    boolean isEnum = rule.getConfigurationValidationRuleType().equals("ENUM");
                    // For test.mode, the ENUM rule stored "2" as "b", and the REQUIRED rule was
                    // added with no parameters, so its group gives null for "2".
                    assertEquals(isEnum ? "b" : null, rule.getParameterGroup().getParameter("2"));
                }
            } else {
                // test.free has no rule, so its list is empty rather than null.
                assertEquals(0, rules.size());
            }
        }
    }

    @Test
    public void existingItemRejectsValueAgainstItsRule() throws Exception {
        ConfigurationManager manager = new ConfigurationManager();
        manager.setValue("test.port", "80");
        // The rule is attached after the first save, so "80" is stored before any rule exists.
        TestDatabase.addRule("test.port", "POSITIVE_NUMBER_INTERVAL", "{START}..{END}", "START", "1", "END", "65535");
        try {
            manager.setValue("test.port", "70000");
            fail();
        } catch (IllegalConfigurationItemValueException e) {
            // The message is the rule's own error text with its parameters filled in:
            // "{START}..{END}" with START 1 and END 65535 gives "1..65535".
            assertEquals("1..65535", e.getMessage());
        }
        // The rejected set must leave the value saved earlier in place.
        assertEquals("80", manager.getValue("test.port"));
    }

    @Test
    public void newKeyRejectsValueAgainstItsRule() throws Exception {
        TestDatabase.addRule("test.port", "POSITIVE_NUMBER_INTERVAL", "{START}..{END}", "START", "1", "END", "65535");
        try {
            new ConfigurationManager().setValue("test.port", "70000");
            fail();
        } catch (IllegalConfigurationItemValueException e) {
            assertEquals("1..65535", e.getMessage());
        }
        // A rejected value for a key not yet stored must leave no row behind.
        assertEquals(0, TestDatabase.countItems(ConfigurationManager.DEFAULT_TYPE, "test.port"));
    }

    @Test
    public void oneBadValueSavesNoneOfTheBatch() throws Exception {
        TestDatabase.addRule("test.mode", "ENUM", null, "1", "a", "2", "b");
        Map<String, String> values = new HashMap<String, String>();
        values.put("test.port", "80");
        values.put("test.mode", "c");
        values.put("test.free", "x");
        try {
            new ConfigurationManager().setValuesByCategory("test.cat", values);
            fail();
        } catch (IllegalConfigurationItemValueException e) {
            // The ENUM rule has no error message of its own, so the expected text is a default one
            // that lists the allowed values in parameter order.
            assertEquals("Value \"c\" is not valid for rule ENUM(a,b).", e.getMessage());
        }
        // "test.%" is a LIKE pattern that covers all three keys, so zero shows that the valid
        // test.port and test.free were not saved either.
        assertEquals(0, TestDatabase.countItems(ConfigurationManager.DEFAULT_TYPE, "test.%"));
    }

    @Test
    public void valueProcessorChangesWhatIsStoredAndRead() throws Exception {
        // The processor adds the prefix "stored:" on set and strips it by length on get, so a read
        // through it returns exactly what was set.
        ConfigurationRegistry.registerValueProcessor(ConfigurationManager.DEFAULT_TYPE,
                new IConfigurationValueProcessor<ConfigurationItem>() {
                    public void processValueForGet(ConfigurationItem item, Map<String, Object> context) {
                        item.setValue(item.getValue().substring("stored:".length()));
                    }

                    public void processValueForSet(ConfigurationItem item, Map<String, Object> context) {
                        item.setValue("stored:" + item.getValue());
                    }
                });
        try {
            // Built with a null type; the read further down through the no-argument manager finds
            // the same row.
            ConfigurationManager manager = new ConfigurationManager(null);
            manager.setValue("test.secret", "s3");
            assertEquals("s3", manager.getValue("test.secret"));
        } finally {
            // In finally so that a failed assertion cannot leave the processor registered for
            // later tests; the raw read below depends on null removing it.
            ConfigurationRegistry.registerValueProcessors(ConfigurationManager.DEFAULT_TYPE, null);
        }
        // With no processor, the stored text shows the prefix that was added on set.
        assertEquals("stored:s3", new ConfigurationManager().getValue("test.secret"));
    }

    @Test
    public void secondTypeKeepsItsOwnItems() throws Exception {
        // Registers a second type with its own DAOs; the registry keeps it for any later test in
        // the same JVM.
        ConfigurationRegistry.registerTypeManager("TEST_SECOND", new DefaultConfigurationTypeManager(
                new DefaultConfigurationItemDAO("TEST_SECOND"), new DefaultConfigurationValidatorDAO<ConfigurationItem>(
                        "TEST_SECOND")));
        new ConfigurationManager("TEST_SECOND").setValue("test.host", "beta");
        assertEquals("beta", new ConfigurationManager("TEST_SECOND").getValue("test.host"));
        // The same key under the default type finds nothing, so items are kept apart by type.
        assertNull(new ConfigurationManager().getValue("test.host"));
        assertEquals(1, TestDatabase.countItems("TEST_SECOND", "test.host"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownTypeIsRefused() {
        // A type with no registered type manager is refused when the manager is built.
        new ConfigurationManager("TEST_UNKNOWN");
    }

    @Test
    public void emptyKeyIsRefused() {
        try {
            // An empty key is expected to raise NullPointerException with the message "Key is
            // empty.".
            new ConfigurationManager().getValue("");
            fail();
        } catch (NullPointerException e) {
            assertEquals("Key is empty.", e.getMessage());
        }
    }
}
