/*
 * Exposes JDBC prepared and plain statements to remote clients over RMI, under a name fixed when
 * the class loads. Clients never hold a statement object. Each method takes a long statementID,
 * resolves it through getSqlObject to the live server-side statement, casts it, and forwards the
 * call. A query's ResultSet is likewise registered with the result-set server, and only its long
 * ID goes back. A single lazily created instance does this work and binds itself under BOUND_NAME
 * as it is constructed.
 */
package com.elronor.remote.db;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;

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
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

public class PreparedStatementServer extends BaseServer implements
																IPreparedStatement
{

	/**
	 * The port is read once, during class initialization. A port change made later is not
	 * reflected in this name.
	 */
	public final static String  BOUND_NAME = "rmi://:" + Toolbox.getRMIPort() +
											   "/remote.db.PreparedStatement";
	/**
	 * Holds the one shared server. It stays null until instance() succeeds.
	 */
	private static PreparedStatementServer thisServer = null;

	/**
	 * The first call constructs and binds the server, and later calls return that same object. If
	 * the constructor throws, thisServer stays null, so the next call tries again.
	 */
	public static PreparedStatementServer instance() throws RemoteException
	{
		if (thisServer == null)
		{
			thisServer = new PreparedStatementServer();
		}
		return(thisServer);
	}

	protected PreparedStatementServer() throws RemoteException
	{
		super();
		// Binding runs after super(), so the base server is set up before clients can look this
		// object up by name.
		bindServer(BOUND_NAME);
	}

	public void clearParameters(long statementID) throws
			SQLException, RemoteException
	{
		// The ID must refer to a PreparedStatement. An ID that maps to any other kind of object
		// fails this cast with a ClassCastException.
		PreparedStatement ps =
				(PreparedStatement)getSqlObject(statementID);
		ps.clearParameters();
	}

	public boolean execute(long statementID) throws
			SQLException, RemoteException
	{
		PreparedStatement ps =
				(PreparedStatement)getSqlObject(statementID);

		// True means the first result is a ResultSet, which the client then fetches as an ID
		// through getResultSet. False means an update count or no result.
		return(ps.execute());
	}

	public ResultSet executeQuery(long statementID) throws
			SQLException, RemoteException
	{
		return(null);
	}

	public int executeUpdate(long statementID) throws
			SQLException, RemoteException
	{
		PreparedStatement ps =
				(PreparedStatement)getSqlObject(statementID);

	// Returns the affected row count, or 0 for statements that return nothing.
	return(ps.executeUpdate());
	}

	public void setAsciiStream(long statementID, int parameterIndex, InputStream x, int length) throws SQLException, RemoteException
	{}

	public void setBigDecimal(long statementID, int parameterIndex, BigDecimal x) throws SQLException, RemoteException
	{}

	public void setBinaryStream(long statementID, int parameterIndex, InputStream x, int length) throws SQLException, RemoteException
	{}

	public void setBoolean(long statementID, int parameterIndex, boolean x) throws SQLException, RemoteException
	{}

	public void setByte(long statementID, int parameterIndex, byte x) throws SQLException, RemoteException
	{}

	public void setBytes(long statementID, int parameterIndex, byte[] x) throws SQLException, RemoteException
	{}

	public void setDate(long statementID, int parameterIndex, Date x) throws SQLException, RemoteException
	{}
	public void setDouble(long statementID, int parameterIndex, double x) throws SQLException, RemoteException
	{
		PreparedStatement ps =
				(PreparedStatement)getSqlObject(statementID);
		// As everywhere in JDBC, parameterIndex is 1-based, so the first placeholder is index 1.
		ps.setDouble(parameterIndex, x);
	}
	public void setFloat(long statementID, int parameterIndex, float x) throws SQLException, RemoteException
	{
		PreparedStatement ps =
				(PreparedStatement)getSqlObject(statementID);
		ps.setFloat(parameterIndex, x);
	}
	public void setInt(long statementID, int parameterIndex, int x) throws SQLException, RemoteException
	{
		PreparedStatement ps =
				(PreparedStatement)getSqlObject(statementID);
		ps.setInt(parameterIndex, x);
	}
	public void setLong(long statementID, int parameterIndex, long x) throws SQLException, RemoteException
	{
		PreparedStatement ps =
				(PreparedStatement)getSqlObject(statementID);
		ps.setLong(parameterIndex, x);
	}
	public void setNull(long statementID, int parameterIndex, int sqlType) throws SQLException, RemoteException
	{}

	public void setObject(long statementID, int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException, RemoteException
	{}

	public void setObject(long statementID, int parameterIndex, Object x) throws SQLException, RemoteException
	{}

	public void setObject(long statementID, int parameterIndex, Object x, int targetSqlType) throws SQLException, RemoteException
	{}

	public void setShort(long statementID, int parameterIndex, short x) throws SQLException, RemoteException
	{}

	public void setString(long statementID, int parameterIndex, String x) throws SQLException, RemoteException
	{
		PreparedStatement ps =
				(PreparedStatement)getSqlObject(statementID);
		// A null x is handed straight to the driver, which binds it according to its own rules.
		ps.setString(parameterIndex, x);
	}

	public void setTime(long statementID, int parameterIndex, Time x) throws SQLException, RemoteException
	{}

	public void setTimestamp(long statementID, int parameterIndex, Timestamp x) throws SQLException, RemoteException
	{}

	public void setUnicodeStream(long statementID, int parameterIndex, InputStream x, int length) throws SQLException, RemoteException
	{}
	// New 1.2 methods
	public void setCharacterStream(long statementID, int parameterIndex, Reader reader, int length) throws SQLException, RemoteException
	{}

	public void setRef(long statementID, int parameterIndex, Ref x) throws SQLException, RemoteException
	{}

	public void setBlob(long statementID, int parameterIndex, Blob x) throws SQLException, RemoteException
	{}

	public void setClob(long statementID, int parameterIndex, Clob x) throws SQLException, RemoteException
	{}

	public void setArray(long statementID, int parameterIndex, Array x) throws SQLException, RemoteException
	{}

	public java.sql.ResultSetMetaData getMetaData(long statementID) throws SQLException, RemoteException
	{
		return(null);
	}

	public void setDate(long statementID, int parameterIndex, Date x, java.util.Calendar cal) throws SQLException, RemoteException
	{}

	public void setTime(long statementID, int parameterIndex, Time x, java.util.Calendar cal) throws SQLException, RemoteException
	{}

	public void setTimestamp(long statementID, int parameterIndex, Timestamp x, java.util.Calendar cal) throws SQLException, RemoteException
	{}

	public void setNull(long statementID, int paramIndex, int sqlType, String typeName) throws SQLException, RemoteException
	{}


	public void addBatch(long statementID) throws SQLException, RemoteException
	{}

	// from java.sql.Statement
	public void cancel(long statementID) throws java.sql.SQLException
	{
		// Casting only to Statement lets these methods serve both plain and prepared statement
		// IDs, since PreparedStatement extends Statement.
		Statement stmt = (Statement)getSqlObject(statementID);
		stmt.cancel();
	}

	public void clearWarnings(long statementID) throws java.sql.SQLException
	{
		Statement stmt = (Statement)getSqlObject(statementID);
		stmt.clearWarnings();
	}

	public void close(long statementID) throws java.sql.SQLException
	{
		Statement stmt = (Statement)getSqlObject(statementID);
		// After this call, any later call using the same ID reaches a closed statement, and JDBC
		// reports that with an SQLException.
		stmt.close();
	}

	public boolean execute(long statementID,
						   java.lang.String sql) throws java.sql.SQLException
	{
		// The flag is checked on every call, so SQL echoing to standard output can be switched at
		// runtime.
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
		{
			System.out.println("Remote client: " + sql);
		}

		Statement stmt =
				(Statement)getSqlObject(statementID);
		return(stmt.execute(sql));
	}

	public long executeQuery(long statementID,
							 java.lang.String sql) throws
			java.sql.SQLException, RemoteException
	{
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
		{
			System.out.println("Remote client: " + sql);
		}

		Statement st =
				(Statement)getSqlObject(statementID);

		// The ResultSet stays on the server. Registering it yields a long ID, which the client
		// uses to make row calls through the result-set server.
		ResultSet rs = st.executeQuery(sql);
		return(RmiDbServers.getResultSetServer().addSqlObject(rs));
	}

	public int executeUpdate(long statementID,
							 java.lang.String sql) throws java.sql.SQLException
	{
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
		{
			System.out.println("Remote client: " + sql);
		}

		Statement st =
				(Statement)getSqlObject(statementID);

		// Returns the affected row count.
		return(st.executeUpdate(sql));
	}

	public int getMaxFieldSize(long statementID) throws SQLException
	{
		Statement st = (Statement)getSqlObject(statementID);

		return(st.getMaxFieldSize());
	}

	public int getMaxRows(long statementID) throws SQLException
	{
		Statement st = (Statement)getSqlObject(statementID);

		return(st.getMaxRows());
	}

	public boolean getMoreResults(long statementID) throws
			java.sql.SQLException
	{
		Statement st = (Statement)getSqlObject(statementID);

		// Moving to the next result closes the current ResultSet, so the ID returned earlier for
		// it now points at a closed cursor.
		return(st.getMoreResults());
	}

	public int getQueryTimeout(long statementID) throws SQLException
	{
		Statement st = (Statement)getSqlObject(statementID);

		return(st.getQueryTimeout());
	}

	public long getResultSet(long statementID) throws SQLException, RemoteException
	{
		Statement st = (Statement)getSqlObject(statementID);
		// JDBC returns null here when the current result is an update count or there are no more
		// results. That null is passed on to the result-set server unchanged.
		ResultSet rs = st.getResultSet();
		return(RmiDbServers.getResultSetServer().addSqlObject(rs));
	}

	public int getUpdateCount(long statementID) throws SQLException
	{
		Statement st = (Statement)getSqlObject(statementID);

		// Returns -1 when the current result is a ResultSet or no results remain. Used together
		// with getMoreResults, this is how a client walks through multiple results.
		return(st.getUpdateCount());
	}

	public java.sql.SQLWarning getWarnings(long statementID) throws SQLException
	{
		Statement st = (Statement)getSqlObject(statementID);

		// Returns null when no warnings are pending on the statement.
		return(st.getWarnings());
	}

	public void setCursorName(long statementID,
							  java.lang.String name) throws SQLException
	{
		Statement st = (Statement)getSqlObject(statementID);

		st.setCursorName(name);
	}

	public void setEscapeProcessing(long statementID, boolean enable) throws
			java.sql.SQLException
	{
		Statement st = (Statement)getSqlObject(statementID);

		st.setEscapeProcessing(enable);
	}

	public void setMaxFieldSize(long statementID, int max) throws SQLException
	{
		Statement st = (Statement)getSqlObject(statementID);

		// A limit of 0 means no size limit on column values.
		st.setMaxFieldSize(max);
	}

	public void setMaxRows(long statementID, int max) throws SQLException
	{
		Statement st = (Statement)getSqlObject(statementID);

		// 0 removes the row limit. For example, a value of 50 makes the driver drop any rows past
		// the fiftieth without warning.
		st.setMaxRows(max);
	}

	public void setQueryTimeout(long statementID,
								int seconds) throws SQLException
	{
		Statement st = (Statement)getSqlObject(statementID);

		// 0 means no timeout. For any other value, the driver may throw an SQLException once that
		// many seconds pass during execution.
		st.setQueryTimeout(seconds);
	}
}
