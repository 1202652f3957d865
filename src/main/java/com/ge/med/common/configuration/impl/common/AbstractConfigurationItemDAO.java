/*
 * Reads and writes configuration items of one configuration type through JDBC, leaving the SQL
 * text and the mapping between rows and items to subclasses. The get and category queries bind the
 * type and then the key or category, and each row becomes an item through createItemFromRow via
 * the shared QueryItemResultSetHandler. Saving is an upsert done in saveConfigurationItemToDB: the
 * update statement runs first, and the insert runs with the same parameter binding only when the
 * update call returns false. A list save wraps all upserts in one transaction on one connection.
 */
package com.ge.med.common.configuration.impl.common;

import com.ge.med.common.configuration.ConfigurationItem;
import com.ge.med.common.configuration.impl.dao.DAOException;
import com.ge.med.common.configuration.impl.dao.IConfigurationItemDAO;
import com.ge.med.common.configuration.impl.database.DataBaseDAOBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract DAO class for query configuration item based on database.
 * All the item will have same type.
 * 
 *
 * @param <T>
 */
public abstract class AbstractConfigurationItemDAO<T extends ConfigurationItem> extends DataBaseDAOBase implements
        IConfigurationItemDAO<T> {

    /**
     * PreparedStatement positions count from 1. The get and category queries bind the type at
     * INDEX_1 and the key or category at INDEX_2, so subclass SQL must place its placeholders in
     * that order.
     */
    protected static final int INDEX_1 = 1;
    protected static final int INDEX_2 = 2;
    protected static final int INDEX_3 = 3;
    protected static final int INDEX_4 = 4;
    protected static final String CONFIGURATION_ITEM_VALUE = "configuration_item_value";
    protected static final String CONFIGURATION_ITEM_KEY = "configuration_item_key";
    protected static final String CONFIGURATION_ITEM_CATEGORY = "configuration_item_category";
    /**
     * Set once in the constructor and bound as a parameter of every query this class issues.
     */
    private String configurationType;

    protected AbstractConfigurationItemDAO(String configurationType) {
        this.configurationType = configurationType;
    }

    protected abstract String getSQLForGetItem();

    protected abstract String getSqlForCategoryQuery();

    protected abstract String getSqlForInsertItem();

    protected abstract String getSqlForUpdateItem();

    protected abstract void setUpdateItemSqlParameter(T item, PreparedStatement preparedStatement) throws SQLException;

    protected abstract T createItemFromRow(ResultSet resultSet) throws SQLException;

    /**
     * Only the first row returned is kept, and no rows gives null.
     */
    public T getConfigurationItem(final String key, Map<String, Object> context) {

        List<T> result = null;
        try {

            result = executeQuerySQL(getSQLForGetItem(), new PreparedStatementHandler() {

                public void setPreparedStatementParameters(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(AbstractConfigurationItemDAO.INDEX_1, getConfigurationType());
                    preparedStatement.setString(AbstractConfigurationItemDAO.INDEX_2, key);
                }
            }, new QueryItemResultSetHandler());
        } catch (SQLException e) {
            // DAOException is unchecked, since these methods declare no throws clause, so SQL
            // failures reach callers without a checked exception.
            throw new DAOException(e);
        }

        // If returned list contains one or more element,
        // get the first one,
        // else return null.
        return (result.size() > 0) ? result.get(0) : null;
    }

    /**
     * A single save runs on its own connection in the pool's auto-commit, so it is saved at once.
     * The connection is closed even when the save fails.
     */
    public void saveConfigurationItem(T item, Map<String, Object> context) {
        Connection connection = getConnection();
        try {
            saveConfigurationItemToDB(item, connection, context);
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            safeCloseConnection(connection);
        }
    }

    /**
     * Returns the handler's list directly, so an unknown category gives an empty list.
     */
    public List<T> getConfigurationItemsByCategory(final String category, Map<String, Object> context) {

        try {
            return executeQuerySQL(getSqlForCategoryQuery(), new PreparedStatementHandler() {

                public void setPreparedStatementParameters(PreparedStatement preparedStatement) throws SQLException {
                    preparedStatement.setString(AbstractConfigurationItemDAO.INDEX_1, getConfigurationType());
                    preparedStatement.setString(AbstractConfigurationItemDAO.INDEX_2, category);
                }
            }, new QueryItemResultSetHandler());
        } catch (SQLException e) {
            throw new DAOException(e);
        }

    }

    /**
     * A null or empty list does nothing and opens no connection.
     */
    public void saveConfigurationItems(List<T> items, Map<String, Object> context) {

        if (items != null && items.size() > 0) {

            Connection connection = getConnection();
            try {
                try {
                    // Turning off auto-commit makes the whole list one transaction: either the
                    // commit below saves every item, or on the first SQL failure the rollback
                    // undoes the items already written.
                    connection.setAutoCommit(false);

                    for (T item : items) {

                        saveConfigurationItemToDB(item, connection, context);

                    }
                    connection.commit();
                } catch (SQLException e) {
                    // Rollback runs before rethrowing, so the outer catch still wraps the original
                    // exception and the finally block still closes the connection.
                    connection.rollback();
                    throw e;
                }

            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                safeCloseConnection(connection);
            }

        }

    }

    /**
     * One handler binds both the update and the insert, so both subclass statements must take the
     * same parameters in the same order.
     */
    protected void saveConfigurationItemToDB(final T item, Connection connection, Map<String, Object> context)
            throws SQLException {
        PreparedStatementHandler updateHandler = new PreparedStatementHandler() {

            public void setPreparedStatementParameters(PreparedStatement preparedStatement) throws SQLException {
                setUpdateItemSqlParameter(item, preparedStatement);
            }
        };

        // try to insert new item when update nothing.
        if (!executeUpdateSQL(getSqlForUpdateItem(), updateHandler, connection)) {
            executeUpdateSQL(getSqlForInsertItem(), updateHandler, connection);
        }
    }

    /**
     * Maps every row through createItemFromRow in result set order; no rows gives an empty list.
     */
    private class QueryItemResultSetHandler implements ResultSetHandler<List<T>> {

        public List<T> handleResultSet(ResultSet resultSet) throws SQLException {
            List<T> result = new ArrayList<T>();

            while (resultSet.next()) {
                result.add(createItemFromRow(resultSet));
            }
            return result;
        }

    }

    protected String getConfigurationType() {
        return configurationType;
    }

}
