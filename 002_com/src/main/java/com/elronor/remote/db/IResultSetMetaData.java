/*
 * Declares a remote interface shaped after java.sql.ResultSetMetaData, with a long key first and
 * an int column for each per-column query. It adds clientFinalize and loadColumnMetaData, which
 * returns a raw Vector.
 */
package com.elronor.remote.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Vector;

public interface IResultSetMetaData extends Remote{
	
	public void clientFinalize(long key) throws SQLException, RemoteException;
	
	/**
	 * Same signature as IResultSet.loadColumnMetaData.
	 */
	public Vector loadColumnMetaData(long key) throws SQLException, RemoteException;
	
	/**
	 * From here each per-column method takes the column number after the key; getColumnCount alone
	 * takes just the key.
	 */
	public String getCatalogName(long key, int column) throws SQLException, RemoteException;
	
	public int getColumnCount(long key) throws SQLException, RemoteException;

	public int getColumnDisplaySize(long key, int column) throws SQLException, RemoteException ;
	
	public String getColumnLabel(long key, int column) throws SQLException, RemoteException ;
	
	public String getColumnName(long key, int column) throws SQLException, RemoteException;

	public int getColumnType(long key, int column) throws SQLException, RemoteException;

	public String getColumnTypeName(long key, int column) throws SQLException, RemoteException ;
	
	public int getPrecision(long key, int column) throws SQLException, RemoteException;

	public int getScale(long key, int column) throws SQLException, RemoteException ;
	
	public String getSchemaName(long key, int column) throws SQLException, RemoteException ;
	
	public String getTableName(long key, int column) throws SQLException, RemoteException;
	
	public boolean isAutoIncrement(long key, int column) throws SQLException, RemoteException ;
	
	public boolean isCaseSensitive(long key, int column) throws SQLException, RemoteException;
	
	public boolean isCurrency(long key, int column) throws SQLException, RemoteException;
	
	public boolean isDefinitelyWritable(long key, int column) throws SQLException, RemoteException;
	
	/**
	 * Returns an int rather than a boolean, as in JDBC, where the value tells no-nulls, nullable
	 * and unknown apart.
	 */
	public int isNullable(long key, int column) throws SQLException, RemoteException;

	public boolean isReadOnly(long key, int column) throws SQLException, RemoteException ;
	
	public boolean isSearchable(long key, int column) throws SQLException, RemoteException ;
	
	public boolean isSigned(long key, int column) throws SQLException, RemoteException ;
	
	public boolean isWritable(long key, int column) throws SQLException, RemoteException ;
	

}
