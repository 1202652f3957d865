/*
 * Supplies the SQL and row mapping for items kept in one configuration_item table, where type and
 * key select a row and category and value are the other columns. The get and category queries
 * filter on type first and then on key or category, matching the positions the base class binds.
 */
package com.ge.med.common.configuration.impl.common;

import com.ge.med.common.configuration.ConfigurationItem;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * DAO class allow accessing default configuration data from database.
 * 
 *
 */
public class DefaultConfigurationItemDAO extends AbstractConfigurationItemDAO<ConfigurationItem> {

    private static final String GET_ITEM_SQL = "select "//
            + CONFIGURATION_ITEM_KEY + ","//
            + CONFIGURATION_ITEM_CATEGORY + ","//
            + CONFIGURATION_ITEM_VALUE//
            + " from configuration_item"//
            + " where configuration_item_type=? and configuration_item_key=?";

    /**
     * The update and insert list their columns in the same order (category, value, type, key),
     * because the base class binds both through a single call to setUpdateItemSqlParameter.
     */
    private static final String UPDATE_ITEM_SQL = "update configuration_item set configuration_item_category=?,configuration_item_value=?"//
            + " where configuration_item_type=? and configuration_item_key=?";

    private static final String INSERT_ITEM_SQL = "insert into configuration_item(configuration_item_category,configuration_item_value,configuration_item_type,configuration_item_key)"//
            + " values(?,?,?,?)";

    private static final String GET_ITEM_BYCATEGORY_SQL = "select "//
            + CONFIGURATION_ITEM_KEY + ","//
            + CONFIGURATION_ITEM_CATEGORY + ","//
            + CONFIGURATION_ITEM_VALUE//
            + " from configuration_item"//
            + " where configuration_item_type=? and configuration_item_category=?";

    public DefaultConfigurationItemDAO(String configurationType) {
        super(configurationType);
    }

    /**
     * Columns are read by name, so the select order of key, category, value does not matter here,
     * while the constructor takes category, key, value.
     */
    @Override
    protected ConfigurationItem createItemFromRow(ResultSet resultSet) throws SQLException {
        String category = resultSet.getString(CONFIGURATION_ITEM_CATEGORY);
        String key = resultSet.getString(CONFIGURATION_ITEM_KEY);
        String value = resultSet.getString(CONFIGURATION_ITEM_VALUE);
        return new ConfigurationItem(category, key, value);
    }

    /**
     * For example, an item with category "display", value "10" and key "timeout" on type "ui"
     * binds ("display", "10", "ui", "timeout"), which the update uses as its SET values and WHERE
     * keys and the insert as its four columns.
     */
    @Override
    protected void setUpdateItemSqlParameter(ConfigurationItem item, PreparedStatement preparedStatement)
            throws SQLException {
        preparedStatement.setString(AbstractConfigurationItemDAO.INDEX_1, item.getCategory());
        preparedStatement.setString(AbstractConfigurationItemDAO.INDEX_2, item.getValue());
        preparedStatement.setString(AbstractConfigurationItemDAO.INDEX_3, getConfigurationType());
        preparedStatement.setString(AbstractConfigurationItemDAO.INDEX_4, item.getKey());
    }

    @Override
    protected String getSQLForGetItem() {
        return GET_ITEM_SQL;
    }

    @Override
    protected String getSqlForCategoryQuery() {
        return GET_ITEM_BYCATEGORY_SQL;
    }

    @Override
    protected String getSqlForInsertItem() {
        return INSERT_ITEM_SQL;
    }

    @Override
    protected String getSqlForUpdateItem() {
        return UPDATE_ITEM_SQL;
    }

}
