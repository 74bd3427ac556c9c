/*
 * Implements java.sql.Statement on the client by forwarding each supported call over RMI to the
 * statement server obtained from the connection, using the tokenID kept by BaseClient. Each
 * RemoteException goes to ProcessRemoteException; if that returns normally, the method returns its
 * default of false, 0 or null. Queries return a ResultSetClient that wraps the result-set token
 * the server sends back. Some older JDBC members only print a notice and return a default, while
 * the later members throw SQLFeatureNotSupportedException. finalize tells the server when the
 * client object is collected.
 */
package com.elronor.remote.db;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * This is the client-side of a remote statement
 */
public class StatementClient
  extends BaseClient
  implements Statement {
  
  /**
   * Fetched once from the connection in the constructor; every forwarded call goes through it
   * together with this statement's tokenID.
   */
  private IStatement serverInterface;
  
  public StatementClient (long tokenID, ConnectionClient conn) {
    super (tokenID, conn);
    
    serverInterface = conn.getStatementServer ();
  }
  
  /**
   * Runs when the object is garbage collected and passes the token to the server's clientFinalize;
   * a RemoteException is only printed, since finalize has no caller to report it to.
   */
  protected void finalize ()
  throws Throwable {
    try {
      serverInterface.clientFinalize (tokenID);
    }
    catch (RemoteException e) {
      System.out.println (e.toString ());
    }
  }
  
  /**
   * Not synchronized, so it does not wait for a synchronized execute on the same object to finish.
   */
  public void cancel ()
  	throws SQLException  {
    try {
      serverInterface.cancel (tokenID);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
  }
  
  public void clearWarnings ()
  	throws SQLException {
    try {
      serverInterface.clearWarnings (tokenID);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
  }
  
  /**
   * close, the execute methods, getResultSet and setMaxRows synchronize on this client, so for a
   * given statement object they run one at a time.
   */
  public synchronized void close ()
  throws SQLException {
    try {
      serverInterface.close (tokenID);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
  }
  
  public synchronized boolean execute (String sql)
  	throws SQLException {
    // result stays false when the remote call fails and ProcessRemoteException returns without
    // throwing.
    boolean result = false;
    try {
      result = serverInterface.execute (tokenID, sql);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
    return result;
  }
  
  
  public synchronized ResultSet executeQuery (String sql)
  	throws SQLException {
    // The server answers with the token of the result set it created, and the client wraps that
    // token with this statement's connection. If the call fails and ProcessRemoteException
    // returns, null is returned.
    long nativeID = 0;
    ResultSetClient rs = null;
    try {
      nativeID = serverInterface.executeQuery (tokenID, sql);
      rs = new ResultSetClient (nativeID, connectionClient);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
    return rs;
  }
  
  public synchronized int executeUpdate (String sql)
  throws SQLException {
    
    int result = 0;
    try {
      result = serverInterface.executeUpdate (tokenID, sql);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
    return result;
  }
  
  public synchronized Connection getConnection ()
  throws SQLException {
    // Prints a notice and returns null instead of the connection.
    System.out.println ("* StatementClient.getConnection() not implemented *");
    return null;
  }
  
  public int getFetchDirection ()
  throws SQLException {
    System.out.println ("* StatementClient.getFetchDirection() not implemented *");
    return 0;
  }
  
  public int getMaxFieldSize ()
  throws SQLException {
    int result = 0;
    try {
      result = serverInterface.getMaxFieldSize (tokenID);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
    return result;
  }
  
  public int getMaxRows ()
  throws SQLException {
    int result = 0;
    try {
      result = serverInterface.getMaxRows (tokenID);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
    return result;
  }
  
  public boolean getMoreResults ()
  throws SQLException {
    boolean result = false;
    try {
      result = serverInterface.getMoreResults (tokenID);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
    return result;
  }
  
  public int getQueryTimeout ()
  throws SQLException {
    int result = 0;
    try {
      result = serverInterface.getQueryTimeout (tokenID);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
    return result;
  }
  
  public synchronized ResultSet getResultSet ()
  throws SQLException {
    long nativeID = 0;
    ResultSetClient rs = null;
    try {
      // A ResultSetClient is built around whatever token the server returns, without any check on
      // it.
      nativeID = serverInterface.getResultSet (tokenID);
      rs = new ResultSetClient (nativeID, connectionClient);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
    return rs;
  }
  
  public int getResultSetConcurrency ()
  throws SQLException {
    System.out.println ("* StatementClient.getResultSetConcurrency() not implemented *");
    return 0;
  }
  
  public int getResultSetType ()
  throws SQLException {
    System.out.println ("* StatementClient.getResultSetType() not implemented *");
    return 0;
  }
  
  public int getUpdateCount ()
  throws SQLException {
    int result = 0;
    try {
      result = serverInterface.getUpdateCount (tokenID);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
    return result;
  }
  
  public SQLWarning getWarnings ()
  throws SQLException {
    // The warning chain arrives as a serialized copy, so warnings raised later on the server do
    // not appear in it.
    SQLWarning w = null;
    try {
      w = serverInterface.getWarnings (tokenID);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
    return w;
  }
  
  public void setCursorName (String arg0)
  throws SQLException {
    try {
      serverInterface.setCursorName (tokenID, arg0);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
  }
  
  public void setEscapeProcessing (boolean arg0)
  throws SQLException {
    try {
      serverInterface.setEscapeProcessing (tokenID, arg0);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
  }
  
  public void setFetchDirection (int arg0)
  throws SQLException {
    // setFetchDirection and setFetchSize only print a notice; neither setting reaches the server,
    // and getFetchSize below reports 0.
    System.out.println ("* StatementClient.setFetchDirection() not implemented *");
  }
  
  public void setFetchSize (int arg0)
  throws SQLException {
    System.out.println ("* StatementClient.setFetchSize() not implemented *");
  }
  
  public int getFetchSize ()
  throws SQLException {
    System.out.println ("* StatementClient.getFetchSize() not implemented *");
    return 0;
  }
  
  
  
  
  public void setMaxFieldSize (int arg0)
  throws SQLException {
    try {
      serverInterface.setMaxFieldSize (tokenID, arg0);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
  }
  
  public synchronized void setMaxRows (int arg0)
  throws SQLException {
    try {
      serverInterface.setMaxRows (tokenID, arg0);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
  }
  
  public void setQueryTimeout (int arg0)
  throws SQLException {
    try {
      serverInterface.setQueryTimeout (tokenID, arg0);
    }
    catch (RemoteException e) {
      ProcessRemoteException (e);
    }
  }
  
  public void addBatch (String sql)
  throws SQLException {
    System.out.println ("* StatementClient.addBatch() not implemented *");
  }
  
  public void clearBatch ()
  throws SQLException {
    System.out.println ("* StatementClient.clearBatch() not implemented *");
  }
  
  public int[] executeBatch ()
  throws SQLException {
    // Prints a notice and returns null, so callers get no update counts back.
    System.out.println ("* StatementClient.getResultSetConcurrency() not implemented *");
    return null;
  }

    // Members of later JDBC versions, which the remote servers do not carry.
    public <T> T unwrap(Class<T> p1) throws java.sql.SQLException {
        // Asking for a type this object does not implement throws ClassCastException rather than
        // SQLException.
        return p1.cast(this);
    }
    public boolean isWrapperFor(Class<?> p1) throws java.sql.SQLException {
        // True for StatementClient and for any class or interface it extends or implements, such
        // as Statement.
        return p1.isInstance(this);
    }
    public boolean getMoreResults(int p1) throws java.sql.SQLException {
        // These members throw SQLFeatureNotSupportedException instead of printing a notice, so a
        // caller sees at once that the call did nothing.
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.getMoreResults");
    }
    public java.sql.ResultSet getGeneratedKeys() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.getGeneratedKeys");
    }
    public int executeUpdate(String p1, int p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.executeUpdate");
    }
    public int executeUpdate(String p1, int[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.executeUpdate");
    }
    public int executeUpdate(String p1, String[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.executeUpdate");
    }
    public boolean execute(String p1, int p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.execute");
    }
    public boolean execute(String p1, int[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.execute");
    }
    public boolean execute(String p1, String[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.execute");
    }
    public int getResultSetHoldability() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.getResultSetHoldability");
    }
    public boolean isClosed() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.isClosed");
    }
    public void setPoolable(boolean p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.setPoolable");
    }
    public boolean isPoolable() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.isPoolable");
    }
    public void closeOnCompletion() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.closeOnCompletion");
    }
    public boolean isCloseOnCompletion() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("StatementClient.isCloseOnCompletion");
    }
}
