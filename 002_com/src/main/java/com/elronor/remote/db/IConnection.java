/*
 * Remote form of a JDBC connection. Each method takes a long connectionId in place of a Connection
 * object and mirrors the JDBC method of the same name. Calls that would hand back JDBC objects,
 * such as createStatement, prepareStatement, prepareCall and getMetaData, return long ids instead.
 * Every method declares RemoteException, so callers must handle network failures as well as SQL
 * errors.
 */
package com.elronor.remote.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.SQLWarning;

// Java Connection interface
public interface IConnection extends Remote
{
	public void clientFinalize(long connectionId) throws SQLException, RemoteException;

	/**
	 * Unlike the others, this declares no SQLException, so an implementation must deal with SQL
	 * errors itself instead of throwing them to the caller.
	 */
	public boolean testConnection(long connectionId) throws RemoteException;
	public void clearWarnings(long connectionId) throws SQLException, RemoteException;
	public void close(long connectionId) throws SQLException, RemoteException;
	public void commit(long connectionId) throws SQLException, RemoteException;
	/**
	 * Returns a long id rather than a Statement object.
	 */
	public long createStatement(long connectionId) throws SQLException, RemoteException;
	public boolean getAutoCommit(long connectionId) throws SQLException, RemoteException;
	public String getCatalog(long connectionId) throws SQLException, RemoteException;
	/**
	 * Returns a long id rather than a DatabaseMetaData object.
	 */
	public long getMetaData(long connectionId) throws SQLException, RemoteException;
	public int getTransactionIsolation(long connectionId) throws SQLException, RemoteException;
	public SQLWarning getWarnings(long connectionId) throws SQLException, RemoteException;
	public boolean isClosed(long connectionId) throws SQLException, RemoteException;
	public boolean isReadOnly(long connectionId) throws SQLException, RemoteException;
	public String nativeSQL(long connectionId, String sql) throws SQLException, RemoteException;
	/**
	 * Like prepareStatement, this returns an id for the prepared call rather than the call object.
	 */
	public long prepareCall(long connectionId, String sql) throws SQLException, RemoteException;
	public long prepareStatement(long connectionId, String sql) throws SQLException, RemoteException;
	public void rollback(long connectionId) throws SQLException, RemoteException;
	public void setAutoCommit(long connectionId, boolean autoCommit) throws SQLException, RemoteException;
	public void setCatalog(long connectionId, String catalog) throws SQLException, RemoteException;
	public void setReadOnly(long connectionId, boolean readOnly) throws SQLException, RemoteException;
	public void setTransactionIsolation(long connectionId, int isolation) throws SQLException, RemoteException;
}
