/*
 * Presents a result set that lives in a remote server process as a local java.sql.ResultSet: each
 * instance carries a numeric token that names the server-side result set and the IResultSet
 * interface taken from the ConnectionClient that built it. Most supported getters, next(),
 * wasNull(), warnings and close() pass the token, plus a column index or name, to the matching
 * remote method and return its reply unchanged. getMetaData instead wraps a returned id in a
 * ResultSetMetaDataClient on the same connection. The client keeps no cursor, row or null flag of
 * its own, so call order on the server decides results. Scrolling, updates and the remaining
 * ResultSet members answer locally, either by printing a notice and returning a default or by
 * throwing SQLFeatureNotSupportedException.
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
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

//-----------------------------------------------------------------------
/**
 * The ResultSetClient class serves as the class used on the client side
 * to access the remote ResultSet interface.
 * <BR><BR><UL>
 * Class Data Members:
 * <LI> serverInterface - The remote interface to use when accessing the server
 * </UL>
 */
public class ResultSetClient extends BaseClient implements ResultSet
{
    /**
     * Per instance, so each ResultSetClient calls through the interface of the ConnectionClient
     * that built it, including for finalize() and close().
     */
    private IResultSet serverInterface = null;


	//-------------------------------------------------------------------
    /**
    * Stores the IResultSet interface for this instance of the class.
    */
    public ResultSetClient(long tokenID, ConnectionClient connectionClient)
    {
	    // The base constructor stores the token and the connection as the inherited tokenID and
	    // connectionClient fields. Every remote call below sends tokenID so the server can tell
	    // which of its result sets is meant, and getMetaData reuses connectionClient to build
	    // metadata clients that talk to the same server.
	    super(tokenID, connectionClient);

	    // This runs after super(), so tokenID and connectionClient are already set. The assignment
	    // affects only this instance.
	    serverInterface = connectionClient.getResultSetServer();

		return;
    }


	//-------------------------------------------------------------------
    /**
    * Use to do any cleanup of instances of the class (but not the
    * class data itself).
    */
    protected void finalize() throws Throwable
    {
   		// Only RemoteException is caught here. Any other exception leaves finalize, and the JVM
   		// ignores exceptions thrown from a finalizer, so such a failure is dropped without notice.
   		try
   		{
			// Runs when the client object is collected, telling the server it can release whatever
			// it holds for this token. It goes through this instance's interface, so it reaches
			// the server of the connection that built it.
			serverInterface.clientFinalize(tokenID);
		}
		catch (RemoteException e)
		{
			// This error goes only to standard output, not through ProcessRemoteException, so no
			// caller ever hears that the server was not told to release the token.
			System.out.println(e.toString());
		}
	}


	//-------------------------------------------------------------------
    /**
     * Clears all the warnings.
     * After this method has been called, calling the method getWarnings()
     * will return null until a new warning is reported for this ResultSet.
     */
    public void clearWarnings() throws SQLException
	{
		try
		{
			// Clears the warning chain on the server-side result set named by tokenID. A later
			// getWarnings() on this client reads that same server object, so it sees the cleared
			// chain.
			serverInterface.clearWarnings(tokenID);
		}
		catch (RemoteException e)
		{
			// ProcessRemoteException is the shared error path for every forwarding method in this
			// class. In a void method like this one, nothing more happens here if it returns
			// instead of throwing.
			ProcessRemoteException(e);
		}
	}


	//-------------------------------------------------------------------
    /**
     * Closes the remote ResultSet.
     */
    public void close() throws SQLException
	{
		try
		{
			// Only the server side is told to close. This client keeps its token and interface, so
			// later calls still reach the server with the same token and the server's answer
			// decides what they do.
			serverInterface.close(tokenID);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return;
	}


	//-------------------------------------------------------------------
    /**
    * Maps a ResultSet column name to a ResultSet column index.
    */
    public int findColumn(String columnName) throws SQLException
	{
		// Starts below the first valid column index of 1. A caller that gets 0 back therefore
		// received no mapping, because the call failed and ProcessRemoteException returned.
		int index = 0;

		try
		{
			// The server resolves the name. The by-name getters below make this same lookup on
			// every call, so mapping a name once here and then reading by index avoids repeating
			// it for each row.
			index = serverInterface.findColumn(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return index;
	}


	//-------------------------------------------------------------------
    /**
     * Fetches all row data from the server in a single call.
     */
    public Vector getAllData(int numColumns,
							 int[] columnTypes,
							 boolean isLob) throws SQLException
	{
		Vector vector = null;

		try
		{
			// This method is not part of ResultSet, so it is reachable only through a
			// ResultSetClient reference. It replaces a next()/getXXX() pair for each value with
			// one round trip. numColumns, columnTypes and isLob pass to the server unchanged, and
			// the server decides how the rows are laid out in the Vector.
			vector = serverInterface.getAllData(tokenID,
												numColumns,
												columnTypes,
												isLob);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		// Null here means the remote call failed and ProcessRemoteException returned normally, so
		// callers should check for null before they iterate.
		return vector;
	}


	//-------------------------------------------------------------------
    /**
     * Fetches the column metadata from the server.
     */
    public Vector loadColumnMetaData() throws SQLException
	{
		Vector vector = null;

		try
		{
			// Unlike getMetaData, which returns a client object that makes a further remote call
			// for each question, this brings the server's column description back in one reply.
			vector = serverInterface.loadColumnMetaData(tokenID);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		// As with getAllData, a null result signals a failed call that ProcessRemoteException did
		// not turn into an exception.
		return vector;
	}


	//-------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		InputStream inputStream = null;

		try
		{
			// The stream is whatever object the server's getAsciiStream returns. Null comes back
			// either when the server returns null or when the call fails and
			// ProcessRemoteException returns, and the caller cannot tell the two apart.
			inputStream = serverInterface.getAsciiStream(tokenID,
														 columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return inputStream;
	}


	//-------------------------------------------------------------------
    public InputStream getAsciiStream(String columnName) throws SQLException
	{
		InputStream inputStream = null;

		try
		{
			// Same path as the index form, but the server resolves columnName on every call.
			inputStream = serverInterface.getAsciiStream(tokenID,
														 columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return inputStream;
	}


	//-------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale)
		 throws SQLException
	{
		BigDecimal bigDecimal = null;

		try
		{
			// scale passes unchanged for the server to apply. This deprecated two-argument form,
			// with its by-name twin, is the only BigDecimal getter that reaches the server. The
			// one-argument overloads further down print a notice and return null.
			bigDecimal = serverInterface.getBigDecimal(tokenID,
													   columnIndex,
													   scale);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return bigDecimal;
	}


	//-------------------------------------------------------------------
    public BigDecimal getBigDecimal(String columnName, int scale)
		 throws SQLException
	{
		BigDecimal bigDecimal = null;

		try
		{
			// For example, getBigDecimal("total", 2) asks the server for the named column at scale
			// 2, and no rounding or rescaling happens on this side.
			bigDecimal = serverInterface.getBigDecimal(tokenID,
													   columnName,
													   scale);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return bigDecimal;
	}


	//-------------------------------------------------------------------
    public InputStream getBinaryStream(String columnName) throws SQLException
	{
		InputStream inputStream = null;

		try
		{
			// Same null rule as getAsciiStream: a null stream can mean SQL NULL, a null reply from
			// the server, or a failed call that ProcessRemoteException let through.
			inputStream = serverInterface.getBinaryStream(tokenID,
														  columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return inputStream;
	}


	//-------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		InputStream inputStream = null;

		try
		{
			// The index form of the binary stream read, with the same null behaviour as the
			// by-name form above.
			inputStream = serverInterface.getBinaryStream(tokenID,
														  columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return inputStream;
	}


	//-------------------------------------------------------------------
    public boolean getBoolean(String columnName) throws SQLException
	{
		// false is both the JDBC value for SQL NULL and the value returned after a failed call
		// that ProcessRemoteException let through. Call wasNull() afterwards to tell a stored NULL
		// from a stored false.
		boolean result = false;

		try
		{
			result = serverInterface.getBoolean(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public boolean getBoolean(int columnIndex) throws SQLException
	{
		boolean result = false;

		try
		{
			// Same as the by-name form, and the same false default applies.
			result = serverInterface.getBoolean(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public byte getByte(int columnIndex) throws SQLException
	{
		// 0 serves as the default. It matches what JDBC returns for SQL NULL, so wasNull() is
		// needed to tell the cases apart.
		byte result = 0;

		try
		{
			result = serverInterface.getByte(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    public byte getByte(String columnName) throws SQLException
	{
		byte result = 0;

		try
		{
			// The server resolves the name and returns the byte value, with 0 left in place if the
			// call fails and ProcessRemoteException returns.
			result = serverInterface.getByte(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    public byte[] getBytes(String columnName) throws SQLException
	{
		byte[] bytes = null;

		try
		{
			bytes = serverInterface.getBytes(tokenID, columnName);
		}
		catch (RemoteException e)
		{
	        // e.detail is the exception that the RemoteException wraps. Throwable.toString() gives
	        // only the class name when that exception has no message, so only a message-less
	        // NegativeArraySizeException matches this test.
	        if (e.detail.toString().equalsIgnoreCase("java.lang.NegativeArraySizeException"))
	        {
	            // A new unchecked exception is thrown with no message and no cause. It bypasses
	            // ProcessRemoteException and the declared SQLException, so a caller that catches
	            // only SQLException will not catch it.
	            throw new NegativeArraySizeException();
	        }
			else
			{
				// Any other wrapped cause, and a NegativeArraySizeException that carries a
				// message, takes the common error path.
				ProcessRemoteException(e);
			}
		}

		return bytes;
	}


	//-------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public byte[] getBytes(int columnIndex) throws SQLException
	{
		byte[] bytes = null;

		try
		{
			bytes = serverInterface.getBytes(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			// Uses the same class-name match as the by-name getBytes, so both overloads report
			// this condition the same way and keep the same limits.
			if (e.detail.toString().equalsIgnoreCase("java.lang.NegativeArraySizeException"))
			{
				throw new NegativeArraySizeException();
			}
			else
			{
				ProcessRemoteException(e);
			}
		}

		return bytes;
	}


	//------------------------------------------------------------------
    /**
     * If the SQL statement is a positioned update or delete command,
     * this method is used to retrieve the cursor name.
     */
    public String getCursorName() throws SQLException
	{
		String cursorName = null;

		try
		{
			// Null can mean that the server returned no name, or that the call failed and
			// ProcessRemoteException returned.
			cursorName = serverInterface.getCursorName(tokenID);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return cursorName;
	}


	//-------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public Date getDate(int columnIndex) throws SQLException
	{
		Date date = null;

		try
		{
			// The Calendar overloads near the end are not forwarded, so this form is the only way
			// to read a date. Any time-zone handling is left to the server.
			date = serverInterface.getDate(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return date;
	}


	//------------------------------------------------------------------
    public Date getDate(String columnName) throws SQLException
	{
		Date date = null;

		try
		{
			// By-name variant. It returns null both for SQL NULL and after a failed call that
			// ProcessRemoteException let through.
			date = serverInterface.getDate(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return date;
	}


	//------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public double getDouble(int columnIndex) throws SQLException
	{
		double result = 0.0;

		try
		{
			// 0.0 is the JDBC value for SQL NULL and also the value returned after a failed call,
			// so follow with wasNull() when the difference matters.
			result = serverInterface.getDouble(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//------------------------------------------------------------------
    public double getDouble(String columnName) throws SQLException
	{
		double result = 0.0;

		try
		{
			// Same as the index form, with the name resolved on the server.
			result = serverInterface.getDouble(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    public float getFloat(String columnName) throws SQLException
	{
		float result = 0;

		try
		{
			// Float reads follow the pattern of the other numeric getters: a default of 0, and
			// wasNull() to tell SQL NULL from a real zero.
			result = serverInterface.getFloat(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public float getFloat(int columnIndex) throws SQLException
	{
		float result = 0;

		try
		{
			// Index form of getFloat. Its column index counts from 1, as in the other index forms.
			result = serverInterface.getFloat(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    public int getInt(String columnName) throws SQLException
	{
		int result = 0;

		try
		{
			// Returns 0 when the call fails and ProcessRemoteException returns, which looks the
			// same as a stored zero or SQL NULL.
			result = serverInterface.getInt(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public int getInt(int columnIndex) throws SQLException
	{
		int result = 0;

		try
		{
			// Index form of getInt. Each call is a separate remote round trip for one value.
			result = serverInterface.getInt(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public long getLong(int columnIndex) throws SQLException
	{
		long result = 0;

		try
		{
			// A 64-bit value comes back from the server with no narrowing on this side.
			result = serverInterface.getLong(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    public long getLong(String columnName) throws SQLException
	{
		long result = 0;

		try
		{
			// By-name form of getLong, with the same 0 default.
			result = serverInterface.getLong(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    /**
     * The number, types and properties of a ResultSet's columns are
     * provided by the ResultSetMetaData object. This object is
     * returned by this method.
     */
    public ResultSetMetaData getMetaData() throws SQLException
	{
		ResultSetMetaData result = null;
		// Placeholder only. The metadata client is constructed only after the remote call
		// succeeds, so this 0 is never wrapped.
		long metaDataID = 0;

		try
		{
			// The server replies with a numeric id for a server-side metadata object, not with the
			// metadata itself.
			metaDataID = serverInterface.getMetaData(tokenID);
			// The new client makes its later metadata calls with that id over the same
			// connectionClient. Each getMetaData call asks the server again and returns a new
			// client object, so callers that ask many questions should keep one instance.
			result = new ResultSetMetaDataClient(metaDataID,
												 connectionClient);
		}
		catch (RemoteException e)
		{
			// If the id request fails, no metadata client is built, and null is returned when
			// ProcessRemoteException returns.
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    /**
     * Returns the column value as an Object.
     * Column index starts at 1
     */
    public Object getObject(int columnIndex) throws SQLException
	{
		Object result = null;

		try
		{
			// The concrete type is whatever object the server sends back. The type-map overloads
			// further down are not forwarded, so custom type mappings have no effect.
			result = serverInterface.getObject(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    /**
     * Returns the column value as an Object.
     */
    public Object getObject(String columnName) throws SQLException
	{
		Object result = null;

		try
		{
			// Same as the index form, and null covers SQL NULL, a null reply and a failed call
			// alike.
			result = serverInterface.getObject(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    public short getShort(String columnName) throws SQLException
	{
		short result = 0;

		try
		{
			// Returns a short from the server, or 0 after a failed call that
			// ProcessRemoteException let through.
			result = serverInterface.getShort(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public short getShort(int columnIndex) throws SQLException
	{
		short result = 0;

		try
		{
			// Index form of getShort. Combine it with wasNull() to recognise SQL NULL.
			result = serverInterface.getShort(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//-------------------------------------------------------------------
    public String getString(String columnName) throws SQLException
	{
		String result = null;

		try
		{
			// Null here may be a SQL NULL column, a null reply, or a failed call. wasNull()
			// separates only the first case.
			result = serverInterface.getString(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public String getString(int columnIndex) throws SQLException
	{
		String result = null;

		try
		{
			// Index form of getString, with the same null meanings as the by-name form.
			result = serverInterface.getString(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//------------------------------------------------------------------
    public Time getTime(String columnName) throws SQLException
	{
		Time result = null;

		try
		{
			// The Calendar overloads are not forwarded, so a time value comes only through this
			// form and its index twin.
			result = serverInterface.getTime(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public Time getTime(int columnIndex) throws SQLException
	{
		Time result = null;

		try
		{
			// Index form of getTime, returning null on SQL NULL or on a failed call.
			result = serverInterface.getTime(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//------------------------------------------------------------------
    public Timestamp getTimestamp(String columnName) throws SQLException
	{
		Timestamp result = null;

		try
		{
			// Returns the server's timestamp as is. No Calendar adjustment is possible through
			// this client.
			result = serverInterface.getTimestamp(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		Timestamp result = null;

		try
		{
			// Index form of getTimestamp. It has the same null behaviour as the other object
			// getters.
			result = serverInterface.getTimestamp(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//------------------------------------------------------------------
    /**
     * Column index starts at 1
     */
    public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		InputStream result = null;

		try
		{
			// This deprecated JDBC getter is still forwarded. Whatever stream the server returns
			// comes back to the caller unchanged.
			result = serverInterface.getUnicodeStream(tokenID, columnIndex);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//------------------------------------------------------------------
    public InputStream getUnicodeStream(String columnName) throws SQLException
	{
		InputStream result = null;

		try
		{
			// By-name form of getUnicodeStream.
			result = serverInterface.getUnicodeStream(tokenID, columnName);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return result;
	}


	//------------------------------------------------------------------
    /**
     * Returns the first warning reported for this ResultSet, or null.
     */
    public SQLWarning getWarnings() throws SQLException
	{
		SQLWarning warning = null;

		try
		{
			// The warning chain comes from the server-side result set. clearWarnings() on this
			// client resets that same chain, so a read after a clear returns only warnings raised
			// since.
			warning = serverInterface.getWarnings(tokenID);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return warning;
	}


	//-------------------------------------------------------------------
    /**
     * A ResultSet maintains a cursor pointing to its current row of data.
     * Initially the cursor is positioned before the first row. The next
     * method moves the cursor to the next row, and because it returns false
     * when there are no more rows in the ResultSet object, it can be used
     * in a while loop to iterate through the result set.
     */
    public boolean next() throws SQLException
	{
   		boolean hasNext = false;

		try
		{
			// No rows are cached here, so each advance is one remote round trip. getAllData is the
			// bulk alternative when every row is wanted.
			hasNext = serverInterface.next(tokenID);
		}
		catch (RemoteException e)
		{
			// If the call fails and ProcessRemoteException returns, the false result ends a
			// while(next()) loop as though no rows remained.
			ProcessRemoteException(e);
		}

		return hasNext;
	}


    //-------------------------------------------------------------------
    /**
     * A column may have the value of SQL NULL; wasNull reports whether
     * the last column read had this special value.
     * Note that you must first call getXXX on a column to try
     * to read its value and then call wasNull() to find if the value
     * was SQL NULL
     */
    public boolean wasNull() throws SQLException
	{
		boolean wasNull = false;

		try
		{
			// Meaningful only right after a getXXX call on this same client. The client stores no
			// flag of its own, so the answer depends on what the server last read for this token.
			wasNull = serverInterface.wasNull(tokenID);
		}
		catch (RemoteException e)
		{
			ProcessRemoteException(e);
		}

		return wasNull;
	}

    //------------------------------------------------------------------
    // Methods below this line not implemented
    //
    //------------------------------------------------------------------

    public Reader getCharacterStream(int columnIndex)
	   throws SQLException
	{
		// Prints a notice to standard output and returns null without contacting the server. A
		// caller sees the same result as for a SQL NULL column, and only the console shows the
		// difference.
		System.out.println("* ResultSetClient.getCharacterStream() not implemented *");

		return null;
	}


    /**
     * By-name twin of the character-stream stub above. The server is not called and the result is
     * always null.
     */
    public Reader getCharacterStream(String columnName)
	   	   throws SQLException
	{
		System.out.println("* ResultSetClient.getCharacterStream() not implemented *");

		return null;
	}


    /**
     * Only the scale-taking getBigDecimal overloads above reach the server. This one always
     * returns null, so a caller that needs the value must pass a scale.
     */
    public BigDecimal getBigDecimal(int columnIndex)
	   	   throws SQLException
	{
		System.out.println("* ResultSetClient.getBigDecimal() not implemented *");

		return null;
	}


    /**
     * By-name twin with the same behaviour: a console notice and a null result.
     */
    public BigDecimal getBigDecimal(String columnName)
	   	   throws SQLException
	{
		System.out.println("* ResultSetClient.getBigDecimal() not implemented *");

		return null;
	}


    /**
     * Answers false without asking the server, whatever the server cursor's real position is.
     */
    public boolean isBeforeFirst() throws SQLException
	{
		System.out.println("* ResultSetClient.isBeforeFirst() not implemented *");

		return false;
	}


    /**
     * Always false, even after next() has returned false past the last row.
     */
    public boolean isAfterLast() throws SQLException
	{
		System.out.println("* ResultSetClient.isAfterLast() not implemented *");

		return false;
	}


    /**
     * Always false, even on the first row reached by next().
     */
    public boolean isFirst() throws SQLException
	{
		System.out.println("* ResultSetClient.isFirst() not implemented *");

		return false;
	}


    /**
     * Always false. next() returning false is the only reliable end-of-data signal.
     */
    public boolean isLast() throws SQLException
	{
		System.out.println("* ResultSetClient.isLast() not implemented *");

		return false;
	}


    /**
     * Does nothing, and the server cursor stays where next() left it, so a second pass over the
     * rows is not possible this way.
     */
    public void beforeFirst() throws SQLException
	{
		System.out.println("* ResultSetClient.beforeFirst() not implemented *");

		return;
	}


    /**
     * Does nothing, and the cursor does not move.
     */
    public void afterLast() throws SQLException
	{
		System.out.println("* ResultSetClient.afterLast() not implemented *");

		return;
	}


    /**
     * Returns false, which JDBC uses for "no row there". Code that starts with first() will see an
     * empty result even when rows exist.
     */
    public boolean first() throws SQLException
	{
		System.out.println("* ResultSetClient.first() not implemented *");

		return false;
	}


    /**
     * Returns false and does not move the cursor, so last() cannot be used to count rows.
     */
    public boolean last() throws SQLException
	{
		System.out.println("* ResultSetClient.last() not implemented *");

		return false;
	}


    /**
     * Returns 0, which JDBC uses for "no current row", even when next() has moved onto a row.
     */
    public int getRow() throws SQLException
	{
		System.out.println("* ResultSetClient.getRow() not implemented *");

		return 0;
	}


    /**
     * The cursor does not move, and forward-only next() is the only working navigation.
     */
    public boolean absolute(int row) throws SQLException
	{
		System.out.println("* ResultSetClient.absolute() not implemented *");

		return false;
	}


    /**
     * Ignores rows and returns false, whatever the offset, including 0.
     */
    public boolean relative(int rows) throws SQLException
	{
		System.out.println("* ResultSetClient.relative() not implemented *");

		return false;
	}


    /**
     * Cannot step back; it returns false with the cursor unchanged.
     */
    public boolean previous() throws SQLException
	{
		System.out.println("* ResultSetClient.previous() not implemented *");

		return false;
	}


    /**
     * The requested direction is dropped without a check, so even an invalid value raises no
     * SQLException.
     */
    public void setFetchDirection(int direction) throws SQLException
	{
		System.out.println("* ResultSetClient.setFetchDirection() not implemented *");

		return;
	}


    /**
     * Reports 0, which is none of the ResultSet FETCH_ constants, whatever was set.
     */
    public int getFetchDirection() throws SQLException
	{
		System.out.println("* ResultSetClient.getFetchDirection() not implemented *");

		return 0;
	}


    /**
     * The fetch size is discarded. Each next() still makes one remote call.
     */
    public void setFetchSize(int rows) throws SQLException
	{
		System.out.println("* ResultSetClient.setFetchSize() not implemented *");

		return;
	}


    /**
     * Reports 0, whatever setFetchSize received.
     */
    public int getFetchSize() throws SQLException
	{
		System.out.println("* ResultSetClient.getFetchSize() not implemented *");

		return 0;
	}


    /**
     * 0 is none of the ResultSet TYPE_ constants, so code that switches on getType() falls to its
     * default branch.
     */
    public int getType() throws SQLException
	{
		System.out.println("* ResultSetClient.getType() not implemented *");

		return 0;
	}


    /**
     * 0 is none of the CONCUR_ constants either, so callers cannot learn whether the server result
     * set is updatable.
     */
    public int getConcurrency() throws SQLException
	{
		System.out.println("* ResultSetClient.getConcurrency() not implemented *");

		return 0;
	}


    /**
     * Always false, since no update through this client ever happens.
     */
    public boolean rowUpdated() throws SQLException
	{
		System.out.println("* ResultSetClient.rowUpdated() not implemented *");

		return false;
	}


    /**
     * Always false, since insertRow below does nothing.
     */
    public boolean rowInserted() throws SQLException
	{
		System.out.println("* ResultSetClient.rowInserted() not implemented *");

		return false;
	}


    /**
     * Always false, since deleteRow below does nothing.
     */
    public boolean rowDeleted() throws SQLException
	{
		System.out.println("* ResultSetClient.rowDeleted() not implemented *");

		return false;
	}


    /**
     * Each updateXXX method from here on only prints, and the value is discarded. updateRow below
     * is also a no-op, so no change reaches the database.
     */
    public void updateNull(int columnIndex) throws SQLException
	{
		System.out.println("* ResultSetClient.updateNull() not implemented *");

		return;
	}


    public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateBoolean() not implemented *");

		return;
	}


    public void updateByte(int columnIndex, byte x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateByte() not implemented *");

		return;
	}


    public void updateShort(int columnIndex, short x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateShort() not implemented *");

		return;
	}


    /**
     * Index forms accept any column number without checking it. Even an out-of-range index
     * produces only the console notice.
     */
    public void updateInt(int columnIndex, int x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateInt() not implemented *");

		return;
	}


    public void updateLong(int columnIndex, long x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateLong() not implemented *");

		return;
	}


    public void updateFloat(int columnIndex, float x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateFloat() not implemented *");

		return;
	}


    public void updateDouble(int columnIndex, double x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateDouble() not implemented *");

		return;
	}


    public void updateBigDecimal(int columnIndex, BigDecimal x)
	   			throws SQLException
	{
		System.out.println("* ResultSetClient.updateBigDecimal() not implemented *");

		return;
	}


    /**
     * The string is dropped. A later getString reads the unchanged server value.
     */
    public void updateString(int columnIndex, String x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateString() not implemented *");

		return;
	}


    public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateBytes() not implemented *");

		return;
	}


    public void updateDate(int columnIndex, Date x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateDate() not implemented *");

		return;
	}


    public void updateTime(int columnIndex, Time x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateTime() not implemented *");

		return;
	}


    public void updateTimestamp(int columnIndex, Timestamp x)
	   			throws SQLException
	{
		System.out.println("* ResultSetClient.updateTimestamp() not implemented *");

		return;
	}


    /**
     * The length argument and the stream are ignored, and nothing reads from or closes the stream,
     * so the caller still owns it.
     */
    public void updateAsciiStream(int columnIndex,
								  java.io.InputStream x,
								  int length)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.updateAsciiStream() not implemented *");

		return;
	}


    public void updateBinaryStream(int columnIndex,
							       java.io.InputStream x,
							       int length)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.updateBinaryStream() not implemented *");

		return;
	}


    public void updateCharacterStream(int columnIndex,
								      java.io.Reader x,
								      int length)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.updateCharacterStream() not implemented *");

		return;
	}


    /**
     * Both the value and the scale are discarded.
     */
    public void updateObject(int columnIndex, Object x, int scale)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.updateObject() not implemented *");

		return;
	}


    public void updateObject(int columnIndex, Object x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateObject() not implemented *");

		return;
	}


    /**
     * The by-name update family below behaves like the index family: a console notice, with no
     * name lookup and no server call.
     */
    public void updateNull(String columnName) throws SQLException
	{
		System.out.println("* ResultSetClient.updateNull() not implemented *");

		return;
	}


    public void updateBoolean(String columnName, boolean x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateBoolean() not implemented *");

		return;
	}


    public void updateByte(String columnName, byte x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateByte() not implemented *");

		return;
	}


    public void updateShort(String columnName, short x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateShort() not implemented *");

		return;
	}


    public void updateInt(String columnName, int x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateInt() not implemented *");

		return;
	}


    public void updateLong(String columnName, long x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateLong() not implemented *");

		return;
	}


    public void updateFloat(String columnName, float x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateFloat() not implemented *");

		return;
	}


    public void updateDouble(String columnName, double x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateDouble() not implemented *");

		return;
	}


    public void updateBigDecimal(String columnName, BigDecimal x)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.updateBigDecimal() not implemented *");

		return;
	}


    /**
     * The string is dropped, exactly as in the index form.
     */
    public void updateString(String columnName, String x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateString() not implemented *");

		return;
	}


    public void updateBytes(String columnName, byte[] x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateBytes() not implemented *");

		return;
	}


    public void updateDate(String columnName, Date x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateDate() not implemented *");

		return;
	}


    public void updateTime(String columnName, Time x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateTime() not implemented *");

		return;
	}


    public void updateTimestamp(String columnName, Timestamp x)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.updateTimestamp() not implemented *");

		return;
	}


    /**
     * As with the index stream updates, the stream is left unread and open for the caller to
     * handle.
     */
    public void updateAsciiStream(String columnName,
							      java.io.InputStream x,
							      int length)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.updateAsciiStream() not implemented *");

		return;
	}


    public void updateBinaryStream(String columnName,
							    	java.io.InputStream x,
							    	int length)
            throws SQLException
	{
		System.out.println("* ResultSetClient.updateBinaryStream() not implemented *");

		return;
	}


    public void updateCharacterStream(String columnName,
								      java.io.Reader reader,
								      int length)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.updateCharacterStream() not implemented *");

		return;
	}


    /**
     * Value and scale are both discarded, and the name is never checked.
     */
    public void updateObject(String columnName, Object x, int scale)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.updateObject() not implemented *");

		return;
	}


    public void updateObject(String columnName, Object x) throws SQLException
	{
		System.out.println("* ResultSetClient.updateObject() not implemented *");

		return;
	}


    /**
     * No row is sent to the server. Callers get no error, so an insert that seems to succeed has
     * stored nothing.
     */
    public void insertRow() throws SQLException
	{
		System.out.println("* ResultSetClient.insertRow() not implemented *");

		return;
	}


    /**
     * Pending updates were never recorded, so there is nothing to send and the call only prints.
     */
    public void updateRow() throws SQLException
	{
		System.out.println("* ResultSetClient.updateRow() not implemented *");

		return;
	}


    /**
     * The current server row is not deleted.
     */
    public void deleteRow() throws SQLException
	{
		System.out.println("* ResultSetClient.deleteRow() not implemented *");

		return;
	}


    /**
     * Does not re-read the row. Later getters still read whatever the server holds.
     */
    public void refreshRow() throws SQLException
	{
		System.out.println("* ResultSetClient.refreshRow() not implemented *");

		return;
	}


    /**
     * There is nothing to cancel, because the update methods never stored anything.
     */
    public void cancelRowUpdates() throws SQLException
	{
		System.out.println("* ResultSetClient.cancelRowUpdates() not implemented *");

		return;
	}


    /**
     * The cursor is not moved. Later getters keep reading the current server row.
     */
    public void moveToInsertRow() throws SQLException
	{
		System.out.println("* ResultSetClient.moveToInsertRow() not implemented *");

		return;
	}


    /**
     * Does nothing, matching moveToInsertRow above.
     */
    public void moveToCurrentRow() throws SQLException
	{
		System.out.println("* ResultSetClient.moveToCurrentRow() not implemented *");

		return;
	}


    /**
     * Returns null, not the statement that produced this result set, because the client holds no
     * reference to one.
     */
    public Statement getStatement() throws SQLException
	{
		System.out.println("* ResultSetClient.getStatement() not implemented *");

		return null;
	}


    /**
     * The type map is ignored and null comes back. Use getObject(int) for the forwarded form.
     */
    public Object getObject(int i, java.util.Map map)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.getObject() not implemented *");

		return null;
	}


    /**
     * Structured SQL types are not fetched: getRef, getBlob, getClob and getArray all return null
     * with a console notice.
     */
    public Ref getRef(int i) throws SQLException
	{
		System.out.println("* ResultSetClient.getRef() not implemented *");

		return null;
	}


    /**
     * Returns null instead of a Blob. getBytes or getBinaryStream are the forwarded ways to read
     * binary data.
     */
    public Blob getBlob(int i) throws SQLException
	{
		System.out.println("* ResultSetClient.getBlob() not implemented *");

		return null;
	}


    /**
     * Returns null instead of a Clob. getString or getAsciiStream are the forwarded character
     * reads.
     */
    public Clob getClob(int i) throws SQLException
	{
		System.out.println("* ResultSetClient.getClob() not implemented *");

		return null;
	}


    /**
     * Returns null without contacting the server.
     */
    public Array getArray(int i) throws SQLException
	{
		System.out.println("* ResultSetClient.getArray() not implemented *");

		return null;
	}


    /**
     * By-name type-map form, which ignores the map as the index form does.
     */
    public Object getObject(String colName, Map map)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.getObject() not implemented *");

		return null;
	}


    /**
     * The name is not looked up, and null is returned.
     */
    public Ref getRef(String colName) throws SQLException
	{
		System.out.println("* ResultSetClient.getRef() not implemented *");

		return null;
	}


    /**
     * By-name twin of getBlob(int), returning null.
     */
    public Blob getBlob(String colName) throws SQLException
	{
		System.out.println("* ResultSetClient.getBlob() not implemented *");

		return null;
	}


    /**
     * By-name twin of getClob(int), returning null.
     */
    public Clob getClob(String colName) throws SQLException
	{
		System.out.println("* ResultSetClient.getClob() not implemented *");

		return null;
	}


    /**
     * By-name twin of getArray(int), returning null.
     */
    public Array getArray(String colName) throws SQLException
	{
		System.out.println("* ResultSetClient.getArray() not implemented *");

		return null;
	}


    /**
     * The Calendar is ignored and null is returned. The plain getDate overloads above are the
     * forwarded ones.
     */
    public Date getDate(int columnIndex, Calendar cal)
	   	   throws SQLException
	{
		System.out.println("* ResultSetClient.getDate() not implemented *");

		return null;
	}


    /**
     * By-name Calendar form, returning null.
     */
    public Date getDate(String columnName, Calendar cal)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.getDate() not implemented *");

		return null;
	}


    /**
     * The Calendar time form returns null. Use getTime without a Calendar.
     */
    public Time getTime(int columnIndex, Calendar cal)
	   	   throws SQLException
	{
		System.out.println("* ResultSetClient.getTime() not implemented *");

		return null;
	}


    /**
     * By-name Calendar form of getTime, returning null.
     */
    public Time getTime(String columnName, Calendar cal)
	   	   throws SQLException
	{
		System.out.println("* ResultSetClient.getTime() not implemented *");

		return null;
	}


    /**
     * The Calendar timestamp form returns null. Use getTimestamp without a Calendar.
     */
    public Timestamp getTimestamp(int columnIndex, Calendar cal)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.getTimestamp() not implemented *");

		return null;
	}


    /**
     * By-name Calendar form of getTimestamp, returning null.
     */
    public Timestamp getTimestamp(String columnName, Calendar cal)
	    	throws SQLException
	{
		System.out.println("* ResultSetClient.getTimestamp() not implemented *");

		return null;
	}

    // Members of later JDBC versions, which the remote servers do not carry.
    public <T> T unwrap(Class<T> p1) throws java.sql.SQLException {
        // Class.cast throws ClassCastException, not SQLException, when this object is not an
        // instance of p1. unwrap(ResultSet.class) returns this object, while an unrelated
        // interface fails.
        return p1.cast(this);
    }
    public boolean isWrapperFor(Class<?> p1) throws java.sql.SQLException {
        // Uses the same instance test as unwrap, so isWrapperFor(p1) is true exactly when
        // unwrap(p1) would return without a ClassCastException.
        return p1.isInstance(this);
    }
    public java.net.URL getURL(int p1) throws java.sql.SQLException {
        // Unlike the printing methods above, this group throws SQLFeatureNotSupportedException, a
        // subclass of SQLException, so callers learn of the gap through the declared exception
        // path instead of standard output.
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getURL");
    }
    public java.net.URL getURL(String p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getURL");
    }
    /**
     * Ref, Blob, Clob and Array updates throw at once and do not touch the server.
     */
    public void updateRef(int p1, java.sql.Ref p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateRef");
    }
    public void updateRef(String p1, java.sql.Ref p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateRef");
    }
    public void updateBlob(int p1, java.sql.Blob p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateBlob");
    }
    public void updateBlob(String p1, java.sql.Blob p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateBlob");
    }
    public void updateClob(int p1, java.sql.Clob p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateClob");
    }
    public void updateClob(String p1, java.sql.Clob p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateClob");
    }
    public void updateArray(int p1, java.sql.Array p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateArray");
    }
    public void updateArray(String p1, java.sql.Array p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateArray");
    }
    /**
     * Row ids are not available through this client, by index or by name.
     */
    public java.sql.RowId getRowId(int p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getRowId");
    }
    public java.sql.RowId getRowId(String p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getRowId");
    }
    public void updateRowId(int p1, java.sql.RowId p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateRowId");
    }
    public void updateRowId(String p1, java.sql.RowId p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateRowId");
    }
    /**
     * Holdability cannot be queried, so callers must handle the exception rather than a default
     * value.
     */
    public int getHoldability() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getHoldability");
    }
    /**
     * Throws even after close(). The client keeps no local record of whether the server result set
     * has been closed.
     */
    public boolean isClosed() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.isClosed");
    }
    /**
     * National-character updates throw, as do the matching NString, NClob and NCharacterStream
     * reads further down.
     */
    public void updateNString(int p1, String p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNString");
    }
    public void updateNString(String p1, String p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNString");
    }
    public void updateNClob(int p1, java.sql.NClob p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNClob");
    }
    public void updateNClob(String p1, java.sql.NClob p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNClob");
    }
    /**
     * NClob reads throw, unlike getClob above, which prints and returns null.
     */
    public java.sql.NClob getNClob(int p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getNClob");
    }
    public java.sql.NClob getNClob(String p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getNClob");
    }
    /**
     * SQLXML reads and updates throw by index and by name.
     */
    public java.sql.SQLXML getSQLXML(int p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getSQLXML");
    }
    public java.sql.SQLXML getSQLXML(String p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getSQLXML");
    }
    public void updateSQLXML(int p1, java.sql.SQLXML p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateSQLXML");
    }
    public void updateSQLXML(String p1, java.sql.SQLXML p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateSQLXML");
    }
    /**
     * Use getString for character data. The national-character variant throws.
     */
    public String getNString(int p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getNString");
    }
    public String getNString(String p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getNString");
    }
    public java.io.Reader getNCharacterStream(int p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getNCharacterStream");
    }
    public java.io.Reader getNCharacterStream(String p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getNCharacterStream");
    }
    /**
     * These long-length stream updates throw, while the int-length forms above only print. A
     * caller therefore sees different behaviour depending on the length type it passes.
     */
    public void updateNCharacterStream(int p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNCharacterStream");
    }
    public void updateNCharacterStream(String p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNCharacterStream");
    }
    public void updateAsciiStream(int p1, java.io.InputStream p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateAsciiStream");
    }
    public void updateBinaryStream(int p1, java.io.InputStream p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateBinaryStream");
    }
    public void updateCharacterStream(int p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateCharacterStream");
    }
    public void updateAsciiStream(String p1, java.io.InputStream p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateAsciiStream");
    }
    public void updateBinaryStream(String p1, java.io.InputStream p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateBinaryStream");
    }
    public void updateCharacterStream(String p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateCharacterStream");
    }
    /**
     * Blob and Clob updates from streams throw, whether or not a length is given.
     */
    public void updateBlob(int p1, java.io.InputStream p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateBlob");
    }
    public void updateBlob(String p1, java.io.InputStream p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateBlob");
    }
    public void updateClob(int p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateClob");
    }
    public void updateClob(String p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateClob");
    }
    public void updateNClob(int p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNClob");
    }
    public void updateNClob(String p1, java.io.Reader p2, long p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNClob");
    }
    /**
     * The length-free stream updates throw as well. No update of any kind reaches the server.
     */
    public void updateNCharacterStream(int p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNCharacterStream");
    }
    public void updateNCharacterStream(String p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNCharacterStream");
    }
    public void updateAsciiStream(int p1, java.io.InputStream p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateAsciiStream");
    }
    public void updateBinaryStream(int p1, java.io.InputStream p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateBinaryStream");
    }
    public void updateCharacterStream(int p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateCharacterStream");
    }
    public void updateAsciiStream(String p1, java.io.InputStream p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateAsciiStream");
    }
    public void updateBinaryStream(String p1, java.io.InputStream p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateBinaryStream");
    }
    public void updateCharacterStream(String p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateCharacterStream");
    }
    public void updateBlob(int p1, java.io.InputStream p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateBlob");
    }
    public void updateBlob(String p1, java.io.InputStream p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateBlob");
    }
    public void updateClob(int p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateClob");
    }
    public void updateClob(String p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateClob");
    }
    public void updateNClob(int p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNClob");
    }
    public void updateNClob(String p1, java.io.Reader p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.updateNClob");
    }
    /**
     * The typed getObject throws. getObject(int) is forwarded, and its result can be cast by the
     * caller.
     */
    public <T> T getObject(int p1, Class<T> p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getObject");
    }
    /**
     * By-name typed getObject throws. getObject(String) is the forwarded alternative.
     */
    public <T> T getObject(String p1, Class<T> p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ResultSetClient.getObject");
    }
}
