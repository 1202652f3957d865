/*
 * Lets the tests set up the shared data source once, attach validation rules to keys with plain
 * SQL, count stored items, and delete test rows between tests. Every method except start takes a
 * new connection from the registry's default data source and closes it in finally, so start must
 * have run first. addRule names each rule after its key, which is how cleanUp finds the rules
 * again by the "test." prefix.
 */
package com.ge.med.common.configuration;

import com.ge.med.common.configuration.impl.database.SimpleMySQLTestDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Test helper: the program's data source on config/dbconf.properties, rule rows for test keys, and
 * removal of every row whose key or rule name starts with "test.".
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    /**
     * Idempotent: a data source already in the registry is left as it is.
     */
    public static void start() {
        if (ConfigurationRegistry.getDefaultDataSource() == null) {
            ConfigurationRegistry.initializeDefaultDataSource(new SimpleMySQLTestDataSource());
        }
    }

    /**
     * Attaches a rule to the key of type DEFAULT; parameters come as name, value pairs.
     */
    public static void addRule(String key, String ruleType, String errorMessage, String... parameters)
            throws SQLException {
        // Three inserts chained by generated ids: the rule row gives ruleId for the relation row,
        // and the relation row gives relationId for each parameter row. The relation always uses
        // type DEFAULT.
        Connection connection = ConfigurationRegistry.getDefaultDataSource().getConnection();
        try {
            int ruleId = execute(connection, "insert into configuration_validation_rule(configuration_validation_rule_name,"
                    + "configuration_validation_rule_type,configuration_validation_error_message) values(?,?,?)",
                    key, ruleType, errorMessage);
            int relationId = execute(connection, "insert into configuration_item_rule_relation(configuration_type,"
                    + "configuration_item_key,configuration_validation_rule_id) values('DEFAULT',?,?)", key, ruleId);
            // Parameters are read in name, value pairs, so their count must be even; "START", "1",
            // "END", "65535" gives two parameter rows.
            for (int i = 0; i < parameters.length; i += 2) {
                execute(connection, "insert into configuration_validation_rule_parameter(configuration_item_rule_relation_id,"
                        + "parameter_name,parameter_value) values(?,?,?)", relationId, parameters[i], parameters[i + 1]);
            }
        } finally {
            connection.close();
        }
    }

    /**
     * The key is matched with LIKE, so "%" and "_" act as wildcards, as with "test.%".
     */
    public static int countItems(String type, String key) throws SQLException {
        Connection connection = ConfigurationRegistry.getDefaultDataSource().getConnection();
        try {
            PreparedStatement statement = connection.prepareStatement("select count(*) from configuration_item"
                    + " where configuration_item_type=? and configuration_item_key like ?");
            statement.setString(1, type);
            statement.setString(2, key);
            ResultSet resultSet = statement.executeQuery();
            // count(*) always returns exactly one row, so next() is not checked.
            resultSet.next();
            return resultSet.getInt(1);
        } finally {
            connection.close();
        }
    }

    public static void cleanUp() throws SQLException {
        Connection connection = ConfigurationRegistry.getDefaultDataSource().getConnection();
        try {
            // Items are selected by key prefix, while rules are selected by name, which addRule
            // sets to the key.
            execute(connection, "delete from configuration_item where configuration_item_key like 'test.%'");
            execute(connection, "delete from configuration_validation_rule where configuration_validation_rule_name like 'test.%'");
        } finally {
            connection.close();
        }
    }

    /**
     * Binds values by position starting at 1 and returns the first generated key, or 0 when the
     * statement creates none, as with a delete.
     */
    private static int execute(Connection connection, String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        try {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
            ResultSet keys = statement.getGeneratedKeys();
            return keys.next() ? keys.getInt(1) : 0;
        } finally {
            statement.close();
        }
    }
}
