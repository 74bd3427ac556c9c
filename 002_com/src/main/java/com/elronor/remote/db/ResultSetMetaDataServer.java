/*
 * Serves result-set metadata to remote clients. A single lazily created instance binds itself
 * under an RMI name built from the configured port. Each call looks up the ResultSetMetaData
 * stored under the caller's token through the superclass's getSqlObject and forwards to it. Calls
 * on the driver object run while holding the lock of Toolbox.getSingleObject(), so they are
 * serialized with any other code that locks that same object. SQLExceptions from the driver
 * propagate to the client through the remote interface.
 */
package com.elronor.remote.db;

import com.elronor.cybervan.helper.Toolbox;

import java.rmi.RemoteException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class ResultSetMetaDataServer
extends BaseServer
implements IResultSetMetaData
{
	/**
	 * Fixed so that serialized instances stay compatible across builds of this class.
	 */
	static final long serialVersionUID = -2093050936741758631L;
/**
 * Computed once when the class loads. The URL has an empty host part, which java.rmi.Naming
 * resolves to the local host; the port comes from Toolbox.getRMIPort().
 */
private static final String BOUND_NAME = new StringBuffer().append("rmi://:").append(Toolbox.getRMIPort()).append("/remote.db.ResultSetMetaData").toString();
  /**
   * Null until the first call to instance(), which creates the server and binds it.
   */
  private static ResultSetMetaDataServer thisServer = null;

  public static ResultSetMetaDataServer instance()
    throws RemoteException
  {
    // The first call constructs and binds the server; later calls return that same object. If
    // construction throws, thisServer stays null and the next call tries again.
    if (thisServer == null)
    {
      thisServer = new ResultSetMetaDataServer();
    }
    return thisServer;
  }

  /**
   * Private so instances come only from instance(); binding during construction makes the object
   * reachable under BOUND_NAME as soon as it exists.
   */
  private ResultSetMetaDataServer()
    throws RemoteException
  {
    bindServer(BOUND_NAME);
  }

  public Vector loadColumnMetaData(long tokenID)
    throws SQLException, RemoteException
  {
    // The token lookup happens before the lock is taken; only the calls on the driver's object are
    // serialized.
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);
    synchronized (Toolbox.getSingleObject())
    {
    int columnCount = md.getColumnCount();
    Vector retval = new Vector();
    Vector labels = new Vector();
    Vector types = new Vector();
    String columnName = null;
    int pos = 0;
    // JDBC numbers columns from 1, hence i + 1. With zero columns the loop is skipped and both
    // vectors stay empty.
    for (int i = 0; i < columnCount; i++) {
      columnName = md.getColumnName(i + 1).trim();

      // Keeps only the text after the first dot: "ORDERS.ID" becomes "ID" and "S.T.C" becomes
      // "T.C", while a name without a dot is kept whole.
      if ((pos = columnName.indexOf('.')) != -1)
      {
        columnName = columnName.substring(pos + 1);
      }

      labels.addElement(columnName);

      // Boxed because Vector holds objects. Labels and types stay parallel, with index k
      // describing column k + 1.
      Integer integer = new Integer(md.getColumnType(i + 1));
      types.addElement(integer);
    }
    // Element 0 holds the names and element 1 the type codes; this order is what the client's
    // loadColumnMetaData hands back to its callers.
    retval.addElement(labels);
    retval.addElement(types);
    return retval;
    }
  }

  /**
   * The column number goes to the driver unchanged, so it is 1-based as in JDBC; the same holds
   * for every per-column method below.
   */
  public String getCatalogName(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.getCatalogName(column);
    }
  }

  public int getColumnCount(long tokenID)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.getColumnCount();
    }
  }

  public int getColumnDisplaySize(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.getColumnDisplaySize(column);
    }
  }

  public String getColumnLabel(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.getColumnLabel(column);
    }
  }

  /**
   * Unlike loadColumnMetaData, this returns the driver's name as it is, untrimmed and with any
   * qualifier.
   */
  public String getColumnName(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.getColumnName(column);
    }
  }

  /**
   * Returns a java.sql.Types code, the same values that loadColumnMetaData boxes into its types
   * vector.
   */
  public int getColumnType(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.getColumnType(column);
    }
  }

  public String getColumnTypeName(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.getColumnTypeName(column);
    }
  }

  public int getPrecision(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.getPrecision(column);
    }
  }

  public int getScale(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.getScale(column);
    }
  }

  public String getSchemaName(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.getSchemaName(column);
    }
  }

  public String getTableName(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.getTableName(column);
    }
  }

  public boolean isAutoIncrement(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.isAutoIncrement(column);
    }
  }

  public boolean isCaseSensitive(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.isCaseSensitive(column);
    }
  }

  public boolean isCurrency(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.isCurrency(column);
    }
  }

  /**
   * Per JDBC, true only when a write to the column will succeed, a stronger promise than
   * isWritable.
   */
  public boolean isDefinitelyWritable(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.isDefinitelyWritable(column);
    }
  }

  /**
   * Returns the driver's code: columnNoNulls (0), columnNullable (1) or columnNullableUnknown (2).
   */
  public int isNullable(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.isNullable(column);
    }
  }

  public boolean isReadOnly(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.isReadOnly(column);
    }
  }

  public boolean isSearchable(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.isSearchable(column);
    }
  }

  public boolean isSigned(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.isSigned(column);
    }
  }

  /**
   * Per JDBC, true when a write to the column is possible, though not guaranteed to succeed.
   */
  public boolean isWritable(long tokenID, int column)
    throws SQLException, RemoteException
  {
    ResultSetMetaData md = (ResultSetMetaData)getSqlObject(tokenID);

    synchronized (Toolbox.getSingleObject())
    {
      return md.isWritable(column);
    }
  }
}
