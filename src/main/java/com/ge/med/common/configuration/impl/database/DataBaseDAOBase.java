/*
 * Base class for JDBC data-access objects. Each query or update prepares a statement, lets a
 * PreparedStatementHandler bind parameters, runs it, and for queries hands the ResultSet to a
 * ResultSetHandler, always closing the statement and result set afterwards. Overloads without a
 * Connection take one from the registry's default data source and close it when done. Overloads
 * that accept a Connection leave it open, so a caller can run several statements on one
 * connection, for example inside its own transaction. The static close helpers log SQLExceptions
 * instead of throwing them.
 */
package com.ge.med.common.configuration.impl.database;

import com.ge.med.common.configuration.ConfigurationRegistry;
import com.ge.med.common.configuration.impl.dao.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class DataBaseDAOBase {

	private static Logger log = Logger.getLogger(DataBaseDAOBase.class);

	public DataBaseDAOBase() {
	}
	
	/**
	 * A failure to obtain a connection surfaces as the unchecked DAOException, while failures of
	 * the statement itself surface as SQLException.
	 */
	protected Connection getConnection() {
		try {
			return ConfigurationRegistry.getDefaultDataSource().getConnection();
		}
		catch (SQLException e) {
			throw new DAOException(e);
		}
	}	

	protected boolean executeUpdateSQL(String sql, PreparedStatementHandler statementHandler) throws SQLException {
		Connection connection = getConnection();
		try {
			return executeUpdateSQL(sql, statementHandler, connection);	
		}
		finally {
			safeCloseConnection(connection);
		}
	}
	
	/**
	 * The connection belongs to the caller and is not closed here; only the statement is. The
	 * result is true when at least one row was affected, so an update that matches nothing returns
	 * false.
	 */
	protected boolean executeUpdateSQL(String sql, PreparedStatementHandler statementHandler, Connection connection) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			pstmt = connection.prepareStatement(sql);
			if(statementHandler != null){
				statementHandler.setPreparedStatementParameters(pstmt);
			}							
			return pstmt.executeUpdate() > 0;
		}
		finally {
			safeCloseStatement(pstmt);
		}
	}		
	
	protected <T> T executeQuerySQL(String sql, PreparedStatementHandler statementHandler, ResultSetHandler<T> resultSetHandler) throws SQLException {
		Connection connection = getConnection();
		try {
			return executeQuerySQL(sql, statementHandler, resultSetHandler, connection);	
		}
		finally {
			safeCloseConnection(connection);
		}		
	}	
	
	/**
	 * statementHandler may be null for SQL without parameters, but resultSetHandler is called
	 * unconditionally and must be non-null. Its result is returned before the result set is
	 * closed, so it must read everything it needs inside handleResultSet.
	 */
	protected <T> T executeQuerySQL(String sql, PreparedStatementHandler statementHandler, ResultSetHandler<T> resultSetHandler, Connection connection) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet resultSet = null; 
		try {
			pstmt = connection.prepareStatement(sql);
			if(statementHandler != null){
				statementHandler.setPreparedStatementParameters(pstmt);
			}
			resultSet = pstmt.executeQuery();
			return resultSetHandler.handleResultSet(resultSet);
		}
		finally {
			// A null connection is passed so that the caller's connection stays open.
			safeCloseAll(null, pstmt, resultSet);
		}
	}	
	
	protected static interface PreparedStatementHandler {
		public void setPreparedStatementParameters(PreparedStatement pstmt) throws SQLException;
	}
	
	protected static interface ResultSetHandler<T> {
		public T handleResultSet(ResultSet resultSet) throws SQLException;
	}
	
	public static void safeSetAutoCommit(Connection con, boolean autoCommit) {
		try {
			if (con != null)
				con.setAutoCommit(autoCommit);
		} catch (SQLException sqle) {
			log.error("SetAutoCommit(" + autoCommit + ") Error.", sqle);
		}
	}

	public static void safeCloseConnection(Connection con) {
		try {
			// An already closed connection is skipped, so calling this twice on the same
			// connection is harmless.
			if (con != null && !con.isClosed())
				con.close();
		} catch (SQLException sqle) {
			log.error("Close SQL Connection Error.", sqle);
		}
	}

	public static void safeCloseStatement(Statement stat) {
		try {
			if (stat != null)
				stat.close();
		} catch (SQLException sqle) {
			log.error("Close SQL Statement Error.", sqle);
		}
	}

	public static void safeCloseResultSet(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException sqle) {
			log.error("Close SQL ResultSet Error.", sqle);
		}
	}
	
	/**
	 * Resources are closed in the reverse order of opening, and each step runs even if an earlier
	 * one logged an error.
	 */
	public static void safeCloseAll(Connection con, Statement st, ResultSet rs) {
		safeCloseResultSet(rs);
		safeCloseStatement(st);
		safeCloseConnection(con);
	}

}
