/*
 * Acts as a client-side JDBC ResultSetMetaData for metadata held in another process. Most methods
 * forward over RMI to the server interface taken from the parent ConnectionClient, passing tokenID
 * so the server can pick the matching metadata object. The token is handed to the superclass in
 * the constructor and read back as tokenID. Column numbers pass through unchanged, so callers keep
 * JDBC's 1-based numbering. Finalization tells the server to release the token, and
 * loadColumnMetaData fetches every column's name and type in a single round trip.
 */
package com.elronor.remote.db;

import java.rmi.RemoteException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class ResultSetMetaDataClient
extends BaseClient
implements ResultSetMetaData
{
  /**
   * Fetched once in the constructor and used by every remote call below, each call carrying
   * tokenID as its first argument.
   */
  private IResultSetMetaData serverInterface;

  public ResultSetMetaDataClient(long token, ConnectionClient parent)
  {
    super(token, parent);
    serverInterface = parent.getResultSetMetaDataServer();
  }

  /**
   * Runs when the garbage collector reclaims this proxy and releases the server-side object for
   * tokenID. A failed remote call is only printed, because an exception thrown from finalize is
   * ignored by the JVM anyway.
   */
  protected void finalize()
    throws Throwable
  {
    try
    {
      serverInterface.clientFinalize(this.tokenID);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }
  }

  /**
   * Returns a Vector built by ResultSetMetaDataServer.loadColumnMetaData: element 0 is the Vector
   * of column names with any prefix up to the first dot removed, and element 1 is the parallel
   * Vector of Integer type codes. If ProcessRemoteException returns normally, null is returned.
   */
  public Vector loadColumnMetaData()
    throws SQLException
  {
    Vector retval = null;

    try
    {
      retval = serverInterface.loadColumnMetaData(this.tokenID);
    }
    catch (RemoteException e)
    {
      ProcessRemoteException(e);
    }

    return retval;
  }

  public String getCatalogName(int column)
  throws SQLException {
    String retval = null;

    try
    {
      retval = serverInterface.getCatalogName(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public int getColumnCount()
  throws SQLException {
    int retval = 0;

    try
    {
      retval = serverInterface.getColumnCount(this.tokenID);
    }
    catch (RemoteException e)
    {
      // Here a RemoteException becomes an SQLException; most other getters print it and return
      // their initial value: null, false or 0.
      throw new SQLException(e.toString(), e);
    }

    return retval;
  }

  public int getColumnDisplaySize(int column)
  throws SQLException {
    int retval = 0;

    try
    {
      retval = serverInterface.getColumnDisplaySize(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public String getColumnLabel(int column)
  throws SQLException {
    String retval = null;

    try
    {
      retval = serverInterface.getColumnLabel(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  /**
   * Returns the name exactly as the driver gives it; only loadColumnMetaData trims names and
   * strips their qualifier.
   */
  public String getColumnName(int column)
  throws SQLException {
    String retval = null;

    try
    {
      retval = serverInterface.getColumnName(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public int getColumnType(int column)
  throws SQLException {
    int retval = 0;

    try
    {
      retval = serverInterface.getColumnType(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      // The failure is raised rather than swallowed, because a default of 0 would be
      // indistinguishable from java.sql.Types.NULL.
      throw new SQLException(e.toString(), e);
    }

    return retval;
  }

  public String getColumnTypeName(int column)
  throws SQLException {
    String retval = null;

    try
    {
      retval = serverInterface.getColumnTypeName(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public int getPrecision(int column)
  throws SQLException {
    int retval = 0;

    try
    {
      retval = serverInterface.getPrecision(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public int getScale(int column)
  throws SQLException {
    int retval = 0;

    try
    {
      retval = serverInterface.getScale(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public String getSchemaName(int column)
  throws SQLException {
    String retval = null;

    try
    {
      retval = serverInterface.getSchemaName(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public String getTableName(int column)
  throws SQLException {
    String retval = null;

    try
    {
      retval = serverInterface.getTableName(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public boolean isAutoIncrement(int column)
  throws SQLException {
    boolean retval = false;

    try
    {
      retval = serverInterface.isAutoIncrement(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public boolean isCaseSensitive(int column)
  throws SQLException {
    boolean retval = false;

    try
    {
      retval = serverInterface.isCaseSensitive(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public boolean isCurrency(int column)
  throws SQLException {
    boolean retval = false;

    try
    {
      retval = serverInterface.isCurrency(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public boolean isDefinitelyWritable(int column)
  throws SQLException {
    boolean retval = false;

    try
    {
      retval = serverInterface.isDefinitelyWritable(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public int isNullable(int column)
  throws SQLException {
    // On a printed RemoteException this 0 comes back, and 0 equals
    // ResultSetMetaData.columnNoNulls, so the column then reads as not nullable.
    int retval = 0;

    try
    {
      retval = serverInterface.isNullable(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public boolean isReadOnly(int column)
  throws SQLException {
    boolean retval = false;

    try
    {
      retval = serverInterface.isReadOnly(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public boolean isSearchable(int column)
  throws SQLException {
    boolean retval = false;

    try
    {
      retval = serverInterface.isSearchable(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public boolean isSigned(int column)
  throws SQLException {
    boolean retval = false;

    try
    {
      retval = serverInterface.isSigned(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public boolean isWritable(int column)
  throws SQLException {
    boolean retval = false;

    try
    {
      retval = serverInterface.isWritable(this.tokenID, column);
    }
    catch (RemoteException e)
    {
      System.out.println(e.toString());
    }

    return retval;
  }

  public String getColumnClassName(int column)
    throws SQLException
  {
    System.out.println("* ResultSetMetaDataClient.getColumnClassName() not implemented *");
    return null;
  }

    // Members of later JDBC versions, which the remote servers do not carry.
    public <T> T unwrap(Class<T> p1) throws java.sql.SQLException {
        // Only this object itself can be unwrapped: the cast succeeds for ResultSetMetaData.class,
        // BaseClient.class or any other supertype of this class, and otherwise Class.cast throws
        // ClassCastException.
        return p1.cast(this);
    }
    public boolean isWrapperFor(Class<?> p1) throws java.sql.SQLException {
        // True exactly when unwrap(p1) would succeed, for example for ResultSetMetaData.class, and
        // false for String.class.
        return p1.isInstance(this);
    }
}
