/*
 * Client-side proxy that lets code use a JDBC PreparedStatement living in another JVM. Each
 * forwarded method sends the inherited tokenID and its arguments to the IPreparedStatement stub
 * taken from the ConnectionClient, and the server applies them to the real statement. Calls that
 * produce a result set get back a long ID, which is wrapped in a new ResultSetClient built with
 * this proxy's connectionClient. A RemoteException from a forwarded call goes to
 * ProcessRemoteException; if that returns normally, the method falls back to its preset default of
 * 0, false or null. Members that throw SQLFeatureNotSupportedException never contact the server.
 */
package com.elronor.remote.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;

public class PreparedStatementClient extends BaseClient implements
																PreparedStatement
{
	/**
	 * Passes the handle and connection to BaseClient, then caches the connection's
	 * prepared-statement stub, which every forwarded call below uses.
	 */
	public PreparedStatementClient(long l, ConnectionClient connectionClient)
	{
		super(l, connectionClient);
		this.serverInterface = connectionClient.getPreparedStatementServer();
	}

	/**
	 * Runs when the garbage collector finalizes this proxy and reports it to the server through
	 * clientFinalize, keyed by tokenID. A RemoteException is printed rather than passed on, since
	 * the JVM ignores exceptions thrown out of finalize anyway.
	 */
	protected void finalize() throws Throwable
	{
		try
		{
			serverInterface.clientFinalize(tokenID);
		}
		catch (RemoteException re)
		{
			System.out.println(re.toString());
		}
	}

	/**
	 * Clears the parameters bound on the server-side statement, so values sent earlier by setInt,
	 * setString and the like no longer apply to the next execution.
	 */
	public void clearParameters() throws SQLException
	{
		try
		{
			serverInterface.clearParameters(tokenID);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}

	public boolean execute() throws SQLException
	{
		return(false);
	}

	public ResultSet executeQuery() throws SQLException
	{
		return(null);
	}

	/**
	 * Runs the server-side prepared statement with the parameters bound so far and returns its
	 * update count. No SQL text is sent, because a JDBC PreparedStatement gets its text when it is
	 * created.
	 */
	public int executeUpdate() throws SQLException
	{
		// Stays 0 if the remote call fails and ProcessRemoteException returns without throwing, so
		// a 0 here can mean either that no rows changed or that a failure was handled.
		int result = 0;

		try
		{
			result = serverInterface.executeUpdate(tokenID);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}

		return(result);
	}

	public void setAsciiStream(int parameterIndex


	,
							   InputStream x,int length) throws SQLException

	{}

	public void setBigDecimal(int parameterIndex,
							  BigDecimal x) throws SQLException
	{}

	public void setBinaryStream(int parameterIndex,
								InputStream x,int length) throws SQLException
	{}

	public void setBoolean(int parameterIndex,
						   boolean x) throws SQLException
	{}

	public void setByte(int parameterIndex,
						byte x) throws SQLException
	{}

	public void setBytes(int parameterIndex,
						 byte[] x) throws SQLException
	{}

	public void setDate(int parameterIndex,
						Date x) throws SQLException
	{}
	/**
	 * The double is sent unchanged and bound on the server with PreparedStatement.setDouble, so no
	 * conversion happens on either side.
	 */
	public void setDouble(int parameterIndex,
						  double x) throws SQLException
	{
		try
		{
			serverInterface.setDouble(tokenID, parameterIndex, x);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}
	/**
	 * A float stays a float across the call, because the remote method takes the same primitive
	 * type.
	 */
	public void setFloat(int parameterIndex,
						 float x) throws SQLException
	{
		try
		{
			serverInterface.setFloat(tokenID, parameterIndex, x);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}
	/**
	 * parameterIndex is passed unchanged, so it follows JDBC numbering from 1. For example,
	 * setInt(1, 42) becomes serverInterface.setInt(tokenID, 1, 42), and the server then calls
	 * setInt(1, 42) on the real statement.
	 */
	public void setInt(int parameterIndex,
					   int x) throws SQLException
	{
		try
		{
			serverInterface.setInt(tokenID, parameterIndex, x);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}
	/**
	 * The full 64-bit value is sent, so numbers beyond the int range arrive intact.
	 */
	public void setLong(int parameterIndex,
						long x) throws SQLException
	{
		try
		{
			serverInterface.setLong(tokenID, parameterIndex, x);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}
	public void setNull(int parameterIndex,
						int sqlType) throws SQLException
	{}

	public void setObject(int parameterIndex,
						  Object x,int targetSqlType,
						  int scale) throws SQLException
	{}

	public void setObject(int parameterIndex,
						  Object x) throws SQLException
	{}

	public void setObject(int parameterIndex,
						  Object x,int targetSqlType) throws SQLException
	{}

	public void setShort(int parameterIndex,
						 short x) throws SQLException
	{}

	/**
	 * The string is sent unchanged, including null; how a null is bound is left to the server's
	 * JDBC driver.
	 */
	public void setString(int parameterIndex,
						  String x) throws SQLException
	{
		try
		{
			serverInterface.setString(tokenID, parameterIndex, x);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}

	public void setTime(int parameterIndex,
						Time x) throws SQLException
	{}

	public void setTimestamp(int parameterIndex,
							 Timestamp x) throws SQLException
	{}

	public void setUnicodeStream(int parameterIndex,
								 InputStream x,int length) throws SQLException
	{}
	// New 1.2 methods
	public void setCharacterStream(int parameterIndex,
								   Reader reader,int length) throws SQLException
	{}

	public void setRef(int parameterIndex,
					   Ref x) throws SQLException
	{}

	public void setBlob(int parameterIndex,
						Blob x) throws SQLException
	{}

	public void setClob(int parameterIndex,
						Clob x) throws SQLException
	{}

	public void setArray(int parameterIndex,
						 Array x) throws SQLException
	{}

	public java.sql.ResultSetMetaData getMetaData() throws SQLException
	{
		return(null);
	}

	public void setDate(int parameterIndex,
						Date x,java.util.Calendar cal) throws SQLException
	{}

	public void setTime(int parameterIndex,
						Time x,java.util.Calendar cal) throws SQLException
	{}

	public void setTimestamp(int parameterIndex,
							 Timestamp x,java.util.Calendar cal) throws SQLException
	{}

	public void setNull(int paramIndex,
						int sqlType,
						String typeName) throws SQLException
	{}


	public void addBatch() throws SQLException
	{}

	// from java.sql.Statement
	public void addBatch(java.lang.String sql) throws java.sql.SQLException
	{
		System.out.println("* StatementClient.addBatch() not implemented *");
	}

	/**
	 * Asks the server to run Statement.cancel, which JDBC allows from another thread while the
	 * statement is executing.
	 */
	public void cancel() throws java.sql.SQLException
	{
		try
		{
			serverInterface.cancel(tokenID);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}

	public void clearBatch() throws java.sql.SQLException
	{
		System.out.println("* StatementClient.clearBatch() not implemented *");
	}

	public void clearWarnings() throws java.sql.SQLException
	{
		try
		{
			serverInterface.clearWarnings(tokenID);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}

	/**
	 * Closes the real statement on the server. Under JDBC this also closes its current result set,
	 * so ResultSetClient proxies made from it then refer to a closed result set.
	 */
	public void close() throws java.sql.SQLException
	{
		try
		{
			serverInterface.close(tokenID);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}

	public int[] executeBatch() throws java.sql.SQLException
	{
		System.out.println(
			"* StatementClient.getResultSetConcurrency() not implemented *");

		return(null);
	}

	/**
	 * Sends the SQL text for the server to run with Statement.execute on the object named by
	 * tokenID. A true result means the first result is a result set, which getResultSet then
	 * fetches.
	 */
	public boolean execute(java.lang.String sql) throws java.sql.SQLException
	{
		boolean result = false;

		try
		{
			result = serverInterface.execute(tokenID, sql);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}

		return(result);
	}

	/**
	 * Only an ID comes back; the JDBC ResultSet itself stays on the server, registered under that
	 * ID.
	 */
	public java.sql.ResultSet executeQuery(java.lang.String sql) throws
			java.sql.SQLException
	{
		ResultSet rs = null;
		long      id = 0;

		try
		{
			id = serverInterface.executeQuery(tokenID, sql);
			// The proxy is built with this statement's connectionClient rather than a new
			// connection.
			rs = new ResultSetClient(id, this.connectionClient);
		}
		catch (RemoteException re)
		{
			// After a failure rs is still null, and that null is returned if
			// ProcessRemoteException does not throw.
			ProcessRemoteException(re);
		}

		return(rs);
	}

	/**
	 * Runs SQL text through Statement.executeUpdate on the server-side object and returns its row
	 * count. It returns 0 if the call fails and ProcessRemoteException returns.
	 */
	public int executeUpdate(java.lang.String sql) throws java.sql.SQLException
	{
		int result = 0;

		try
		{
			result = serverInterface.executeUpdate(tokenID, sql);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}

		return(result);
	}

	public int getFetchDirection() throws java.sql.SQLException
	{
		System.out.println(
			"* StatementClient.getFetchDirection() not implemented *");

		return(0);
	}

	public int getFetchSize() throws java.sql.SQLException
	{
		System.out.println(
			"* StatementClient.getFetchSize() not implemented *");

		return(0);
	}

	/**
	 * Reads the limit from the server-side statement on every call; nothing is cached in this
	 * proxy.
	 */
	public int getMaxFieldSize() throws SQLException
	{
		int result = 0;
		try
		{
			result = serverInterface.getMaxFieldSize(tokenID);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}

		return(result);
	}

	public int getMaxRows() throws SQLException
	{
		int result = 0;
		try
		{
			result = serverInterface.getMaxRows(tokenID);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}

		return(result);
	}

	/**
	 * Under JDBC, moving to the next result closes the current result set on the server. A
	 * ResultSetClient taken from getResultSet before this call then refers to a closed result set.
	 */
	public boolean getMoreResults() throws java.sql.SQLException
	{
		boolean result = false;
		try
		{
			result = serverInterface.getMoreResults(tokenID);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}

		return(result);
	}

	/**
	 * The timeout is in seconds. JDBC uses 0 for no limit, which is also what a handled
	 * RemoteException yields here.
	 */
	public int getQueryTimeout() throws SQLException
	{
		int result = 0;
		try
		{
			result = serverInterface.getQueryTimeout(tokenID);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}

		return(result);
	}

	public int getResultSetConcurrency() throws java.sql.SQLException
	{
		System.out.println(
			"* StatementClient.getResultSetConcurrency() not implemented *");

		return(0);
	}

	public int getResultSetType() throws java.sql.SQLException
	{
		System.out.println(
			"* StatementClient.getResultSetType() not implemented *");

		return(0);
	}

	/**
	 * Each call makes the server register its current result set and builds a new ResultSetClient,
	 * so repeated calls return different proxy objects.
	 */
	public ResultSet getResultSet() throws SQLException
	{
		ResultSet rs = null;
		long      id = 0;

		try
		{
			// The server returns the ID under which it registered the statement's current result
			// set with the result-set server.
			id = serverInterface.getResultSet(tokenID);
			rs = new ResultSetClient(id, this.connectionClient);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}

		return(rs);
	}

	/**
	 * JDBC returns -1 when the current result is a result set or no results remain. When the
	 * remote call fails and ProcessRemoteException returns, this proxy returns 0 instead, which a
	 * caller cannot tell from a real count of 0.
	 */
	public int getUpdateCount() throws SQLException
	{
		int result = 0;
		try
		{
			result = serverInterface.getUpdateCount(tokenID);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}

		return(result);
	}

	/**
	 * The warning chain built on the server comes back as the return value; null means there are
	 * no warnings or a remote failure was handled.
	 */
	public java.sql.SQLWarning getWarnings() throws SQLException
	{
		SQLWarning result = null;
		try
		{
			result = serverInterface.getWarnings(tokenID);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}

		return(result);
	}

	public void setCursorName(java.lang.String name) throws SQLException
	{
		try
		{
			serverInterface.setCursorName(tokenID, name);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}

	/**
	 * The flag is set on the server-side statement, because that is where execute(String) and the
	 * other SQL-text calls hand the text to the driver.
	 */
	public void setEscapeProcessing(boolean enable) throws java.sql.SQLException
	{
		try
		{
			serverInterface.setEscapeProcessing(tokenID, enable);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}

	public void setFetchDirection(int direction) throws java.sql.SQLException
	{
		System.out.println(
			"* StatementClient.setFetchDirection() not implemented *");
	}

	public void setFetchSize(int rows) throws java.sql.SQLException
	{
		System.out.println("* StatementClient.setFetchSize() not implemented *");
	}

	public void setMaxFieldSize(int max) throws SQLException
	{
		try
		{
			serverInterface.setMaxFieldSize(tokenID, max);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}

	/**
	 * JDBC uses 0 for no limit; the server's driver drops any rows past the limit.
	 */
	public void setMaxRows(int max) throws SQLException
	{
		try
		{
			serverInterface.setMaxRows(tokenID, max);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}

	/**
	 * The timeout is in seconds, with 0 meaning no limit in JDBC, and it is applied to the
	 * server-side statement.
	 */
	public void setQueryTimeout(int seconds) throws SQLException
	{
		try
		{
			serverInterface.setQueryTimeout(tokenID, seconds);
		}
		catch (RemoteException re)
		{
			ProcessRemoteException(re);
		}
	}

	public java.sql.Connection getConnection() throws java.sql.SQLException
	{
		System.out.println(
			"* StatementClient.getConnection() not implemented *");

		return(null);
	}


	/**
	 * Stub for the remote prepared-statement server, assigned only in the constructor; every
	 * forwarded call goes through it together with tokenID.
	 */
	private IPreparedStatement serverInterface;

    // Members of later JDBC versions, which the remote servers do not carry.
    public <T> T unwrap(Class<T> p1) throws java.sql.SQLException {
        // Class.cast throws ClassCastException when this object is not a p1. For example,
        // unwrap(PreparedStatement.class) returns this, while unwrap(String.class) fails;
        // isWrapperFor tells in advance which will happen.
        return p1.cast(this);
    }
    public boolean isWrapperFor(Class<?> p1) throws java.sql.SQLException {
        // True exactly when this proxy is an instance of p1, for example for
        // PreparedStatement.class, Statement.class or BaseClient.class.
        return p1.isInstance(this);
    }
    /**
     * Throws at once without contacting the server, as does every member from here to the end of
     * the class.
     */
    public boolean getMoreResults(int p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.getMoreResults");
    }
    public java.sql.ResultSet getGeneratedKeys() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.getGeneratedKeys");
    }
    public int executeUpdate(String p1, int p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.executeUpdate");
    }
    public int executeUpdate(String p1, int[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.executeUpdate");
    }
    public int executeUpdate(String p1, String[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.executeUpdate");
    }
    public boolean execute(String p1, int p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.execute");
    }
    public boolean execute(String p1, int[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.execute");
    }
    public boolean execute(String p1, String[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.execute");
    }
    public int getResultSetHoldability() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.getResultSetHoldability");
    }
    public boolean isClosed() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.isClosed");
    }
    public void setPoolable(boolean p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setPoolable");
    }
    public boolean isPoolable() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.isPoolable");
    }
    public void closeOnCompletion() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.closeOnCompletion");
    }
    public boolean isCloseOnCompletion() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.isCloseOnCompletion");
    }
    public void setURL(int p1, java.net.URL p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setURL");
    }
    public java.sql.ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.getParameterMetaData");
    }
    public void setRowId(int p1, java.sql.RowId p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setRowId");
    }
    public void setNString(int p1, String p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setNString");
    }
    public void setNCharacterStream(int p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setNCharacterStream");
    }
    public void setNClob(int p1, java.sql.NClob p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setNClob");
    }
    public void setClob(int p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setClob");
    }
    public void setBlob(int p1, java.io.InputStream p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setBlob");
    }
    public void setNClob(int p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setNClob");
    }
    public void setSQLXML(int p1, java.sql.SQLXML p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setSQLXML");
    }
    public void setAsciiStream(int p1, java.io.InputStream p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setAsciiStream");
    }
    public void setBinaryStream(int p1, java.io.InputStream p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setBinaryStream");
    }
    public void setCharacterStream(int p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setCharacterStream");
    }
    public void setAsciiStream(int p1, java.io.InputStream p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setAsciiStream");
    }
    public void setBinaryStream(int p1, java.io.InputStream p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setBinaryStream");
    }
    public void setCharacterStream(int p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setCharacterStream");
    }
    public void setNCharacterStream(int p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setNCharacterStream");
    }
    public void setClob(int p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setClob");
    }
    public void setBlob(int p1, java.io.InputStream p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setBlob");
    }
    public void setNClob(int p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("PreparedStatementClient.setNClob");
    }
}
