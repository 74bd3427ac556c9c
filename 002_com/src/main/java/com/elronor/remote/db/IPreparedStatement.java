/*
 * Declares a remote interface shaped after java.sql.PreparedStatement and the Statement methods it
 * inherits, with a long key first on every method. Parameter setters come first, then
 * statement-level controls. Results come back in mixed forms: executeQuery(key) returns a
 * ResultSet object, while executeQuery(key, sql) and getResultSet return a long.
 */
package com.elronor.remote.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public interface IPreparedStatement extends Remote{
	/**
	 * Same void, key-only form as clientFinalize in IDatabaseMetaData, IResultSet and
	 * IResultSetMetaData.
	 */
	public void clientFinalize(long key) throws SQLException, RemoteException;
	
	public void clearParameters(long key) throws SQLException, RemoteException;
	
	/**
	 * These three take only the key. Their overloads with a String sql argument come among the
	 * statement-level methods below, and the two executeQuery forms differ in return type.
	 */
	public boolean execute(long key) throws SQLException, RemoteException;
	
	public ResultSet executeQuery(long key) throws SQLException, RemoteException;
	
	public int executeUpdate(long key) throws SQLException, RemoteException;
	
	/**
	 * setAsciiStream, setBinaryStream, setUnicodeStream and setCharacterStream all take an
	 * explicit int length after the stream or reader.
	 */
	public void setAsciiStream(long key, int parameterIndex, InputStream x, int length) throws SQLException, RemoteException;
	
	public void setBigDecimal(long key, int parameterIndex, BigDecimal x) throws SQLException, RemoteException;
	
	public void setBinaryStream(long key, int parameterIndex, InputStream x, int length) throws SQLException, RemoteException ;
	
	public void setBoolean(long key, int parameterIndex, boolean x) throws SQLException, RemoteException ;
	
	public void setByte(long key, int parameterIndex, byte x) throws SQLException, RemoteException;
	
	public void setBytes(long key, int parameterIndex, byte[] x) throws SQLException, RemoteException;
	
	public void setDate(long key, int parameterIndex, Date x) throws SQLException, RemoteException;
	
	public void setDouble(long key, int parameterIndex, double x) throws SQLException, RemoteException;
	
	public void setFloat(long key, int parameterIndex, float x) throws SQLException, RemoteException;
	
	public void setInt(long key, int parameterIndex, int x) throws SQLException, RemoteException ;
	
	public void setLong(long key, int parameterIndex, long x) throws SQLException, RemoteException;
	
	/**
	 * setNull has a second overload that adds a String typeName after sqlType.
	 */
	public void setNull(long key, int parameterIndex, int sqlType) throws SQLException, RemoteException;
	
	/**
	 * setObject comes in three overloads: value only, value with targetSqlType, and value with
	 * targetSqlType and scale. All keep the index second, right after the key.
	 */
	public void setObject(long key, int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException, RemoteException ;
	
	public void setObject(long key, int parameterIndex, Object x) throws SQLException, RemoteException ;
	
	public void setObject(long key, int parameterIndex, Object x, int targetSqlType) throws SQLException, RemoteException ;
	
	public void setShort(long key, int parameterIndex, short x) throws SQLException, RemoteException ;
	
	public void setString(long key, int parameterIndex, String x) throws SQLException, RemoteException ;

	public void setTime(long key, int parameterIndex, Time x) throws SQLException, RemoteException;
	
	public void setTimestamp(long key, int parameterIndex, Timestamp x) throws SQLException, RemoteException;

	public void setUnicodeStream(long key, int parameterIndex, InputStream x, int length) throws SQLException, RemoteException;

	public void addBatch(long key) throws SQLException, RemoteException;
	
	public void setCharacterStream(long key, int parameterIndex, Reader reader, int length) throws SQLException, RemoteException;
	
	/**
	 * setRef, setBlob, setClob and setArray name their index parameter i, but it sits where
	 * parameterIndex sits in the other setters.
	 */
	public void setRef(long key, int i, Ref x) throws SQLException, RemoteException;
	
	public void setBlob(long key, int i, Blob x) throws SQLException, RemoteException;
	
	public void setClob(long key, int i, Clob x) throws SQLException, RemoteException;
	
	public void setArray(long key, int i, Array x) throws SQLException, RemoteException;

	/**
	 * Returns a ResultSetMetaData object, whereas IResultSet.getMetaData returns a long.
	 */
	public ResultSetMetaData getMetaData(long key) throws SQLException, RemoteException;
	
	/**
	 * The Calendar overloads of setDate, setTime and setTimestamp add the calendar as the last
	 * argument; the forms above leave it out.
	 */
	public void setDate(long key, int parameterIndex, Date x, Calendar cal) throws SQLException, RemoteException;
	
	public void setTime(long key, int parameterIndex, Time x, Calendar cal) throws SQLException, RemoteException;

	public void setTimestamp(long key, int parameterIndex, Timestamp x, Calendar cal) throws SQLException, RemoteException;
	
	public void setNull (long key, int paramIndex, int sqlType, String typeName) throws SQLException, RemoteException;
	
	/**
	 * From here on the methods match java.sql.Statement, which PreparedStatement extends in JDBC.
	 */
	public void clearWarnings(long key) throws SQLException, RemoteException;
	
	public void cancel (long key) throws SQLException, RemoteException;
	
	public void close (long key) throws SQLException, RemoteException;
	
	public boolean execute (long key, String sql) throws SQLException, RemoteException;
	
	public long executeQuery (long key, String sql) throws SQLException, RemoteException;
	
	public int executeUpdate (long key, String sql) throws SQLException, RemoteException;
	
	public int getMaxFieldSize (long key) throws SQLException, RemoteException;
	
	public int getMaxRows (long key) throws SQLException, RemoteException;
	
	public boolean getMoreResults (long key) throws SQLException, RemoteException;
	
	public int getQueryTimeout(long key) throws SQLException, RemoteException;
	
	public long getResultSet(long key) throws SQLException, RemoteException;
	
	public int getUpdateCount(long key) throws SQLException, RemoteException;
	
	/**
	 * Returns the SQLWarning object itself rather than a long.
	 */
	public SQLWarning getWarnings(long key) throws SQLException, RemoteException;

	public void setCursorName (long key, String name) throws SQLException, RemoteException;
	
	public void setEscapeProcessing (long key, boolean enable) throws SQLException, RemoteException;
	
	public void setMaxFieldSize (long key, int max) throws SQLException, RemoteException;
	
	public void setMaxRows (long key, int max) throws SQLException, RemoteException;
	
	public void setQueryTimeout (long key, int seconds) throws SQLException, RemoteException;

}
