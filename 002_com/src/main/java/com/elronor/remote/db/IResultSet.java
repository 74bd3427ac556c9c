/*
 * Declares a remote interface shaped after java.sql.ResultSet, with a long key first on every
 * method, plus three calls JDBC lacks: clientFinalize, getAllData and loadColumnMetaData. Each
 * typed getter is declared twice, once by int column index and once by String column name.
 * getMetaData returns a long, and the two extra data calls return raw Vectors.
 */
package com.elronor.remote.db;

import java.io.InputStream;
import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

public interface IResultSet extends Remote{
	
	public void clientFinalize(long key) throws SQLException, RemoteException;
	
	/**
	 * Takes a max count, an int array of column numbers and a useLocalTimeZone flag. The raw
	 * Vector it returns leaves element types unchecked at compile time, so callers must cast.
	 */
	public Vector getAllData(long key, int max, int[] columnNumbers, boolean useLocalTimeZone) throws SQLException, RemoteException;
	
	/**
	 * Declared with the same signature on IResultSetMetaData.
	 */
	public Vector loadColumnMetaData(long key) throws SQLException, RemoteException;
	
	public void clearWarnings(long key) throws SQLException, RemoteException;

	public void close(long key) throws SQLException, RemoteException;
	
	/**
	 * Returns an int index for a column name, the type the int-index getter overloads take.
	 */
	public int findColumn(long key, String columnName) throws SQLException, RemoteException;

	public InputStream getAsciiStream(long key, int columnIndex) throws SQLException, RemoteException;
	
	public InputStream getAsciiStream(long key, String columnName) throws SQLException, RemoteException;
	
	/**
	 * Both getBigDecimal forms take a scale, unlike the other typed getters.
	 */
	public BigDecimal getBigDecimal(long key, int columnIndex, int scale) throws SQLException, RemoteException;
	
	public BigDecimal getBigDecimal(long key, String columnName, int scale) throws SQLException, RemoteException;
	
	public InputStream getBinaryStream(long key, String columnName) throws SQLException, RemoteException;
	
	public InputStream getBinaryStream(long key, int columnIndex) throws SQLException, RemoteException;

	public boolean getBoolean(long key, String columnName) throws SQLException, RemoteException;
	
	public boolean getBoolean(long key, int columnIndex) throws SQLException, RemoteException;
	
	public byte getByte(long key, int columnIndex) throws SQLException, RemoteException;

	public byte getByte(long key, String columnName) throws SQLException, RemoteException;
	
	/**
	 * Both getBytes overloads declare NegativeArraySizeException. It is unchecked, so the
	 * declaration informs callers but the compiler does not force them to handle it.
	 */
	public byte[] getBytes(long key, String columnName) throws SQLException, RemoteException, NegativeArraySizeException ;
	
	public byte[] getBytes(long key, int columnIndex) throws SQLException, RemoteException, NegativeArraySizeException ;

	public String getCursorName(long key) throws SQLException, RemoteException ;

	public Date getDate(long key, int columnIndex) throws SQLException, RemoteException;
	
	public Date getDate(long key, String columnName) throws SQLException, RemoteException;
	
	public double getDouble(long key, int columnIndex) throws SQLException, RemoteException;
	
	public double getDouble(long key, String columnName) throws SQLException, RemoteException;

	public float getFloat(long key, String columnName) throws SQLException, RemoteException ;
	
	public float getFloat(long key, int columnIndex) throws SQLException, RemoteException ;

	public int getInt(long key, String columnName) throws SQLException, RemoteException ;
	
	public int getInt(long key, int columnIndex) throws SQLException, RemoteException ;
	
	public long getLong(long key, int columnIndex) throws SQLException, RemoteException;
	
	public long getLong(long key, String columnName) throws SQLException, RemoteException;

	/**
	 * Returns a long, unlike IPreparedStatement.getMetaData, which returns a ResultSetMetaData
	 * object.
	 */
	public long getMetaData(long key) throws SQLException, RemoteException;
	
	public Object getObject(long key, int columnIndex) throws SQLException, RemoteException;

	public Object getObject(long key, String columnName) throws SQLException, RemoteException;

	public short getShort(long key, String columnName) throws SQLException, RemoteException ;
	
	public short getShort(long key, int columnIndex) throws SQLException, RemoteException ;
	
	public String getString(long key, String columnName) throws SQLException, RemoteException;

	public String getString(long key, int columnIndex) throws SQLException, RemoteException ;

	public Time getTime(long key, String columnName) throws SQLException, RemoteException;
	
	public Time getTime(long key, int columnIndex) throws SQLException, RemoteException;
	
	public Timestamp getTimestamp(long key, String columnName)throws SQLException, RemoteException;

	public Timestamp getTimestamp(long key, int columnIndex) throws SQLException, RemoteException;

	public InputStream getUnicodeStream(long key, int columnIndex)throws SQLException, RemoteException;
	
	public InputStream getUnicodeStream(long key, String columnName)throws SQLException, RemoteException;

	public SQLWarning getWarnings(long key) throws SQLException, RemoteException;
	
	/**
	 * Mirrors ResultSet.next, returning a primitive boolean.
	 */
	public boolean next(long key)throws SQLException, RemoteException;

	/**
	 * Mirrors ResultSet.wasNull. The primitive getters here (getInt, getBoolean and the like)
	 * cannot carry null themselves, so this flag is how a caller would tell SQL NULL from zero or
	 * false.
	 */
	public boolean wasNull(long key) throws SQLException, RemoteException ;

}
