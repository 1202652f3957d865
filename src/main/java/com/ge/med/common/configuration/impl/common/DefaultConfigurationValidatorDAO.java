/*
 * Attaches validation rules and their parameters to configuration items in two queries, whatever
 * the number of items. The first joins the rule-relation table to the rule table for all item keys
 * of one type at once, builds a rule per row and adds it to the item with the matching key. The
 * second fetches parameters for all those rules by relation ID and puts them into each rule's
 * parameter group. Both queries widen their "(?)" placeholder to one placeholder per item or rule
 * before binding, and every loaded rule ends with a non-null parameter group.
 */
package com.ge.med.common.configuration.impl.common;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.impl.dao.DAOException;
import com.ge.med.common.configuration.impl.dao.IConfigurationValidationRuleDAO;
import com.ge.med.common.configuration.impl.database.DataBaseDAOBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Default implements for Configuration Validator DAO.
 * Allow get Configuration Validation rule and rule parameter configuration from database.
 * 
 *
 * @param <T>
 */
public class DefaultConfigurationValidatorDAO<T extends ConfigurationItem> extends DataBaseDAOBase implements
        IConfigurationValidationRuleDAO<T> {

    /**
     * The IN list of both SQL strings below is written as exactly this text, so replaceInStatement
     * can find it.
     */
    private static final String IN_VALUE_EXPRESSION = "(?)";

    private static final String PARAMETER_VALUE = "parameter_value";

    private static final String PARAMETER_NAME = "parameter_name";

    // configuration_item_rule_relation table.
    private static final String CONFIGURATION_ITEM_RULE_RELATION_ID = "configuration_item_rule_relation_id";

    // configuration_validation_rule table.
    private static final String CONFIGURATION_VALIDATION_DESCRIPTION = "configuration_validation_description";
    private static final String CONFIGURATION_VALIDATION_RULE_TYPE = "configuration_validation_rule_type";
    private static final String CONFIGURATION_VALIDATION_RULE_NAME = "configuration_validation_rule_name";
    private static final String CONFIGURATION_VALIDATION_ERROR_MESSAGE = "configuration_validation_error_message";

    private static final String CONFIGURATION_ITEM_KEY = "configuration_item_key";

    /**
     * Selects configuration_validation_rule.* so that the name, type, description and error
     * message columns read by QueryRuleResultSetHandler come back with the relation ID and item
     * key. Parameter 1 is the type and the remaining parameters are item keys.
     */
    private static final String DEFAULT_LOAD_RULE_SQL = "SELECT configuration_item_rule_relation.configuration_item_rule_relation_id,"
            + "configuration_item_rule_relation.configuration_item_key,configuration_validation_rule.* "
            + " FROM configuration_item_rule_relation INNER JOIN configuration_validation_rule "
            + " ON configuration_validation_rule.configuration_validation_rule_id"
            + "=configuration_item_rule_relation.configuration_validation_rule_id"
            + " where configuration_item_rule_relation.configuration_type=? and configuration_item_rule_relation.configuration_item_key in (?)";

    /**
     * Parameter rows are keyed by relation ID rather than rule ID, so one rule can carry different
     * parameters for different item keys.
     */
    private static final String DEFAULT_LOAD_PARAMETER_SQL = "select configuration_item_rule_relation_id,parameter_name,"//
            + "parameter_value from  configuration_validation_rule_parameter where"
            + " configuration_item_rule_relation_id in (?)";

    private String configurationType;

    public DefaultConfigurationValidatorDAO(String configurationType) {
        this.configurationType = configurationType;
    }

    /**
     * Load validation rules for configuration item.
     */
    public void loadConfigurationRulesForConfigurationItem(T configurationItem, Map<String, Object> context) {
        // Wraps the item in a one-element list so single and bulk loads share one path;
        // replaceInStatement then leaves the SQL unchanged.
        List<T> items = new ArrayList<T>(1);
        items.add(configurationItem);
        loadConfigurationRulesForConfigurationItems(items, context);

    }

    /**
     * Load validation rules for one or more configuration item.
     * If a rule has no parameters, then use an empty DefaultValidatorParameterGroup.
     */
    public void loadConfigurationRulesForConfigurationItems(List<T> configurationItems, Map<String, Object> context) {
        // A null or empty list issues no query, which also keeps replaceInStatement from building
        // an empty IN list.
        if (configurationItems != null && configurationItems.size() > 0) {

            String actualSQL = replaceInStatement(DEFAULT_LOAD_RULE_SQL, configurationItems);
            QueryRuleStatementHandler statementHandler = new QueryRuleStatementHandler(configurationItems);
            QueryRuleResultSetHandler resultSetHandler = new QueryRuleResultSetHandler(configurationItems);

            try {
                List<DefaultConfigurationItemValidationRule> result = executeQuerySQL(actualSQL, statementHandler,
                        resultSetHandler);

                // Load Parameters for every rule in every item.
                loadRuleParameters(result);

                // if rule doesn't have any parameter group,
                // add default parameter group.
                for (DefaultConfigurationItemValidationRule rule : result) {
                    // Rules without parameter rows were skipped by QueryParameterResultSetHandler
                    // and get an empty group here.
                    if (rule.getParameterGroup() == null) {
                        rule.setParameterGroup(new DefaultValidatorParameterGroup());
                    }

                }
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

    }

    /**
     * Receives the rules just built from the first query, so their IDs are the relation IDs the
     * parameter rows refer to. An empty list runs no query.
     */
    protected void loadRuleParameters(List<DefaultConfigurationItemValidationRule> rules) throws SQLException {
        // configuration items has rules to setup.
        if (rules.size() > 0) {

            String actualSQL = replaceInStatement(DEFAULT_LOAD_PARAMETER_SQL, rules);
            QueryParameterStatementHandler psHandler = new QueryParameterStatementHandler(rules);
            QueryParameterResultSetHandler rsHandler = new QueryParameterResultSetHandler(rules);
            executeQuerySQL(actualSQL, psHandler, rsHandler);
        }

    }

    private class QueryRuleStatementHandler implements PreparedStatementHandler {

        private List<T> items;

        public QueryRuleStatementHandler(List<T> items) {
            this.items = items;
        }

        /**
         * For three items the SQL reads "in (?,?,?)": position 1 takes the type, and the keys fill
         * positions 2, 3 and 4 in list order.
         */
        public void setPreparedStatementParameters(PreparedStatement preparedStatement) throws SQLException {

            preparedStatement.setString(1, configurationType);

            // Set local parameters for 'IN' condition.
            for (int i = 0; i < items.size(); i++) {
                preparedStatement.setString(i + 2, items.get(i).getKey());
            }

        }

    }

    private class QueryRuleResultSetHandler implements ResultSetHandler<List<DefaultConfigurationItemValidationRule>> {

        private List<T> items;

        public QueryRuleResultSetHandler(List<T> items) {
            this.items = items;
        }

        public List<DefaultConfigurationItemValidationRule> handleResultSet(ResultSet resultSet) throws SQLException {
            List<DefaultConfigurationItemValidationRule> result = new ArrayList<DefaultConfigurationItemValidationRule>();
            while (resultSet.next()) {
                // The row is matched to its item by key; if the list holds two items with the same
                // key, the first one receives the rule.
                ConfigurationItem item = findByKey(items, resultSet.getString(CONFIGURATION_ITEM_KEY));

                DefaultConfigurationItemValidationRule rule = new DefaultConfigurationItemValidationRule();
                result.add(rule);

                // add to matched item
                item.addValidatironRule(rule);

                // The fields are set after the rule was added to the item and to the result, which
                // both hold this same object. The stored ID is the relation ID, which the
                // parameter query uses to find the rule again.
                rule.setRuleID(resultSet.getInt(CONFIGURATION_ITEM_RULE_RELATION_ID));
                rule.setConfigurationValidationRuleName(resultSet.getString(CONFIGURATION_VALIDATION_RULE_NAME));
                rule.setConfigurationValidationRuleType(resultSet.getString(CONFIGURATION_VALIDATION_RULE_TYPE));
                rule.setConfigurationValidationRuleDescription(resultSet
                        .getString(CONFIGURATION_VALIDATION_DESCRIPTION));
                rule.setConfigurationValidationErrorMessage(resultSet.getString(CONFIGURATION_VALIDATION_ERROR_MESSAGE));

            }
            return result;
        }

    }

    private class QueryParameterStatementHandler implements PreparedStatementHandler {

        List<DefaultConfigurationItemValidationRule> rules;

        protected QueryParameterStatementHandler(List<DefaultConfigurationItemValidationRule> rules) {
            this.rules = rules;
        }

        public void setPreparedStatementParameters(PreparedStatement preparedStatement) throws SQLException {
            // Set local parameters for 'IN' condition.
            for (int i = 0; i < rules.size(); i++) {
                // Relation IDs start at position 1 because this query has no type parameter.
                preparedStatement.setInt(i + 1, rules.get(i).getRuleID());
            }

        }

    }

    private class QueryParameterResultSetHandler implements ResultSetHandler<Object> {
        List<DefaultConfigurationItemValidationRule> rules;

        protected QueryParameterResultSetHandler(List<DefaultConfigurationItemValidationRule> rules) {
            this.rules = rules;
        }

        public Object handleResultSet(ResultSet resultSet) throws SQLException {

            // All rows for one relation ID go into the same group, one map entry per parameter
            // name; a repeated name keeps the last value read.
            while (resultSet.next()) {
                DefaultConfigurationItemValidationRule rule = findById(rules, resultSet
                        .getInt(CONFIGURATION_ITEM_RULE_RELATION_ID));
                // initial parameter group.
                if (rule.getParameterGroup() == null) {
                    rule.setParameterGroup(new DefaultValidatorParameterGroup());
                }
                rule.getParameterGroup().getParameters().put(resultSet.getString(PARAMETER_NAME),
                        resultSet.getString(PARAMETER_VALUE));
            }

            // parameters are stored in the rules, no result needed.
            return null;
        }
    }

    /**
     * With one item the SQL already has the single placeholder it needs. Otherwise, with four
     * items for example, "(?)" becomes "(?,?,?,?)". An empty list would yield "()", which is why
     * both callers check the size first.
     */
    private String replaceInStatement(String sql, List<?> inItems) {

        if (inItems.size() == 1) {
            return sql;
        } else {

            StringBuilder builder = new StringBuilder("(");
            int size = inItems.size();
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append("?");
            }
            builder.append(")");

            return sql.replace(IN_VALUE_EXPRESSION, builder.toString());

        }
    }

    /**
     * Linear search comparing keys with equals; returns null when no item has the key.
     */
    ConfigurationItem findByKey(List<T> items, String key) {
        for (ConfigurationItem item : items) {
            if (item.getKey().equals(key)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Linear search by relation ID; the first rule with the ID wins, and null comes back when none
     * matches.
     */
    DefaultConfigurationItemValidationRule findById(List<DefaultConfigurationItemValidationRule> rules, int id) {
        for (DefaultConfigurationItemValidationRule rule : rules) {
            if (rule.getRuleID() == id) {
                return rule;
            }
        }

        return null;
    }

}
