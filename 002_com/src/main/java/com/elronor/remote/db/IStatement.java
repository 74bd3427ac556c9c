/*
 * Remote view of java.sql.Statement in which each call names a server-held statement by a long
 * statementID instead of holding the JDBC object itself. The two methods that yield result sets,
 * executeQuery and getResultSet, return a long rather than a ResultSet. In
 * PreparedStatementServer, the methods with the same signatures return the ID under which the
 * result set was registered with the result-set server.
 */
package com.elronor.remote.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.SQLWarning;

public interface IStatement extends Remote
{
	/**
	 * Lets a client proxy report that it is being finalized; PreparedStatementClient.finalize
	 * makes a call of this name with its tokenID.
	 */
	void clientFinalize(long statementID) throws SQLException, RemoteException;
	void clearWarnings(long statementID) throws SQLException, RemoteException;
	void cancel(long statementID) throws SQLException, RemoteException;
	void close(long statementID) throws SQLException, RemoteException;
	boolean execute(long statementID, String sql) throws SQLException, RemoteException;
	long executeQuery(long statementID, String sql) throws SQLException, RemoteException;
	int executeUpdate(long statementID, String sql) throws SQLException, RemoteException;
	int getMaxFieldSize(long statementID) throws SQLException, RemoteException;
	int getMaxRows(long statementID) throws SQLException, RemoteException;
	boolean getMoreResults(long statementID) throws SQLException, RemoteException;
	int getQueryTimeout(long statementID) throws SQLException, RemoteException;
	long getResultSet(long statementID) throws SQLException, RemoteException;
	int getUpdateCount(long statementID) throws SQLException, RemoteException;
	SQLWarning getWarnings(long statementID) throws SQLException, RemoteException;
	void setCursorName(long statementID, String cursorName) throws SQLException, RemoteException;
	void setEscapeProcessing(long statementID, boolean state) throws SQLException, RemoteException;
	void setMaxFieldSize(long statementID, int max) throws SQLException, RemoteException;
	void setMaxRows(long statementID, int max) throws SQLException, RemoteException;
	void setQueryTimeout(long statementID, int seconds) throws SQLException, RemoteException;
}
