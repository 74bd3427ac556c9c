/*
 * Implements java.sql.Connection on the client by forwarding each call over RMI, passing the token
 * that names the server-side connection. Construction looks up six remote services under a name
 * prefix chosen by connectionType; the connection service takes the Connection calls and the other
 * five are handed out through getters. Methods that make statements, prepared statements or
 * metadata first call testConnection, which may replace the token and all service references. They
 * then wrap the new token from the server in a client object built with this connection.
 * RemoteExceptions go to ProcessRemoteException, and unsupported members print a notice and return
 * null or throw SQLFeatureNotSupportedException.
 */
package com.elronor.remote.db;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.MessageDialogs;

import java.rmi.Naming;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

public class ConnectionClient extends BaseClient implements java.sql.Connection {
    /**
     * Asked for a fresh connection token in testConnection when the server reports the current one
     * invalid.
     */
    private IDriverManager driverManagerServer;

    /**
     * Selects the server name prefix through DriverManagerClient.getRmiServerName and is passed to
     * each reconnect.
     */
    private int connectionType;

    /**
     * Receives every Connection call, each keyed by tokenID.
     */
    private IConnection connectionServer;
    /**
     * These five are only read through the getters below; a reconnect in testConnection looks them
     * up again.
     */
    private IDatabaseMetaData databaseMetaDataServer;
    private IResultSet resultSetServer;
    private IResultSetMetaData resultSetMetaDataServer;
    private IStatement statementServer;
    private IPreparedStatement preparedStatementServer;

    // --------------------------------------------------------------------

    public ConnectionClient(long tokenId, int connectionType) throws SQLException {
        super(tokenId, null);
        this.connectionType = connectionType;

        // Lookups run in the constructor, so a failed lookup makes construction fail with an
        // SQLException.
        getAllRmiConnections();
    }

    /**
     * Looks up the six remote servers under the name prefix for connectionType. A failed lookup is
     * printed and rethrown as an SQLException. Servers after the failing one keep their old value,
     * null on the first call. Priority is raised during the lookups, then set to NORM_PRIORITY
     * rather than back to its earlier value.
     */
    private void getAllRmiConnections() throws SQLException {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        String serverBaseName = DriverManagerClient.getRmiServerName(connectionType);

        try {
            // Each name is the prefix followed by the service name; if a different kind of object
            // is bound there the cast throws ClassCastException, which also ends up as an
            // SQLException.
            connectionServer = (IConnection)Naming.lookup(serverBaseName + "remote.db.Connection");
            databaseMetaDataServer = (IDatabaseMetaData)Naming.lookup(serverBaseName + "remote.db.DatabaseMetaData");
            resultSetServer = (IResultSet)Naming.lookup(serverBaseName + "remote.db.ResultSet");
            resultSetMetaDataServer = (IResultSetMetaData)Naming.lookup(serverBaseName + "remote.db.ResultSetMetaData");
            statementServer = (IStatement)Naming.lookup(serverBaseName + "remote.db.Statement");
            preparedStatementServer = (IPreparedStatement)Naming.lookup(serverBaseName + "remote.db.PreparedStatement");
        } catch (Exception err) {
            System.out.println(err.toString());
            // Only the exception text is carried into the SQLException message.
            throw new SQLException(err.toString());
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
    }

    /**
     * Each getter returns whatever the latest getAllRmiConnections set, so after a reconnect they
     * return the new services.
     */
    public IDatabaseMetaData getDatabaseMetaDataServer() {
        return databaseMetaDataServer;
    }

    public IResultSet getResultSetServer() {
        return resultSetServer;
    }

    public IResultSetMetaData getResultSetMetaDataServer() {
        return resultSetMetaDataServer;
    }

    public IStatement getStatementServer() {
        return statementServer;
    }

    public IPreparedStatement getPreparedStatementServer() {
        return preparedStatementServer;
    }

    /**
     * On garbage collection, asks the connection service to forget this token; a RemoteException
     * is only printed.
     */
    protected void finalize() throws Throwable {
        try {
            connectionServer.clientFinalize(tokenID);
        } catch (java.rmi.RemoteException re) {
            System.out.println(re.toString());
        }
    }

    /**
     * Check that the connection is still valid and if not
     * recycle it.
     */
    protected synchronized void testConnection() throws java.sql.SQLException {
        try {
            // A false answer asks driverManagerServer for a new token but keeps the current
            // service references.
            if (connectionServer.testConnection(tokenID) == false) {
                tokenID = driverManagerServer.getConnection(connectionType, 61384279);
            }
        } catch (Exception ex) {
            // Each attempt replaces the token and then looks up all six services again; the first
            // two attempts run silently.
            try {
                tokenID = DriverManagerClient.reconnect(connectionType);
                getAllRmiConnections();
            } catch (Exception e2) {
                try {
                    tokenID = DriverManagerClient.reconnect(connectionType);
                    getAllRmiConnections();
                } catch (Exception e3) {
                    try {
                        // The third attempt first shows a message, on the console or in a dialog.
                        msgBox(ORMLib.getText("cyc_id_1_541"), ORMLib.getText("cyc_id_1_542"));
                        tokenID = DriverManagerClient.reconnect(connectionType);
                        getAllRmiConnections();
                    } catch (Exception e4) {
                        System.out.println(e4.toString());
                        // If the third attempt also fails, the exception is printed, a second
                        // message shown and the whole JVM exits with status 1, so callers never
                        // see an exception from here.
                        msgBox(ORMLib.getText("cyc_id_1_543"), ORMLib.getText("cyc_id_1_544"));
                        System.exit(1);
                    }
                }
            }
        }
    }

    /**
     * Without an admin frame the title and message are printed between blank lines; otherwise a
     * dialog is shown on that frame.
     */
    protected void msgBox(String msg, String title) {
        if (Toolbox.getAdminFrame() == null) {
            System.out.println("");
            System.out.println("*** " + title + " ***");
            System.out.println(msg);
            System.out.println("");
        } else {
            MessageDialogs.showMessage(Toolbox.getAdminFrame(), msg, title, 1);
        }
    }

    public void clearWarnings() throws java.sql.SQLException {
        // Plain forwards like this one skip testConnection and pass any RemoteException to
        // ProcessRemoteException.
        try {
            connectionServer.clearWarnings(tokenID);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
    }
				
    /**
     * Synchronized like testConnection, so a reconnect cannot change tokenID while close or commit
     * runs on this object.
     */
    public synchronized void close() throws java.sql.SQLException {
        try {
            connectionServer.close(tokenID);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
    }

    public synchronized void commit() throws java.sql.SQLException {
        try {
            connectionServer.commit(tokenID);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
    }

    public synchronized Statement createStatement() throws java.sql.SQLException {
        // Runs first so the server is asked with a checked, possibly renewed token.
        testConnection();

        // Stays 0 only when the remote call throws, in which case no client object is built.
        long newToken = 0;
        try {
            newToken = connectionServer.createStatement(tokenID);
            // The server returns a token for its new Statement, which the client wraps together
            // with this connection.
            return new StatementClient(newToken, this);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
            return null; // compiler bail out
        }
    }

    public boolean getAutoCommit() throws java.sql.SQLException {
        // If ProcessRemoteException returns instead of throwing, this and the similar getters
        // below hand back their default: false, null or 0.
        boolean val = false;
        try {
            val = connectionServer.getAutoCommit(tokenID);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
        return val;
    }

    public String getCatalog() throws java.sql.SQLException {
        String val = null;
        try {
            val = connectionServer.getCatalog(tokenID);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
        return val;
    }

    public synchronized DatabaseMetaData getMetaData() throws
            java.sql.SQLException {
        testConnection();

        long newToken = 0;
        try {
            newToken = connectionServer.getMetaData(tokenID);
            // Same pattern as createStatement, with the token naming the server's
            // DatabaseMetaData.
            return new DatabaseMetaDataClient(newToken, this);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
            return null; // compiler bail out
        }
    }

    public int getTransactionIsolation() throws java.sql.SQLException {
        int val = 0;
        try {
            val = connectionServer.getTransactionIsolation(tokenID);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
        return val;
    }

    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        java.sql.SQLWarning val = null;
        try {
            val = connectionServer.getWarnings(tokenID);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
        return val;
    }

    public boolean isClosed() throws java.sql.SQLException {
        boolean val = false;
        try {
            val = connectionServer.isClosed(tokenID);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
        return val;
    }

    public boolean isReadOnly() throws java.sql.SQLException {
        boolean val = false;
        try {
            val = connectionServer.isReadOnly(tokenID);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
        return val;
    }

    public String nativeSQL(java.lang.String sql) throws
            java.sql.SQLException {
        String val = null;
        try {
            // The SQL text is translated on the server; null comes back if ProcessRemoteException
            // returns.
            val = connectionServer.nativeSQL(tokenID, sql);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
        return val;
    }

    public java.sql.CallableStatement prepareCall(java.lang.String sql) throws
            java.sql.SQLException {
        // Prints a notice and returns null without throwing; getTypeMap and the overloads taking
        // result-set type and concurrency below behave the same way.
        System.out.println("* ConnectionClient.prepareCall() not implemented *");
        return null;
    }

    public synchronized PreparedStatement prepareStatement(String sql) throws
            java.sql.SQLException {
        testConnection();

        long newToken = 0;
        try {
            // The SQL text goes to the server, which prepares it and returns a token for the
            // PreparedStatementClient.
            newToken = connectionServer.prepareStatement(tokenID, sql);
            return new PreparedStatementClient(newToken, this);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
            return null; // compiler bail out
        }
    }

    /**
     * rollback and the setters below are not synchronized, so unlike commit they do not wait for a
     * running testConnection.
     */
    public void rollback() throws java.sql.SQLException {
        try {
            connectionServer.rollback(tokenID);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
    }

    public void setAutoCommit(boolean val) throws java.sql.SQLException {
        try {
            connectionServer.setAutoCommit(tokenID, val);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
    }

    public void setCatalog(String val) throws java.sql.SQLException {
        try {
            connectionServer.setCatalog(tokenID, val);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
    }

    public void setReadOnly(boolean val) throws java.sql.SQLException {
        try {
            connectionServer.setReadOnly(tokenID, val);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
    }

    public void setTransactionIsolation(int val) throws java.sql.SQLException {
        try {
            connectionServer.setTransactionIsolation(tokenID, val);
        } catch (java.rmi.RemoteException re) {
            ProcessRemoteException(re);
        }
    }
    public Map getTypeMap() throws SQLException {
        System.out.println("* ConnectionClient.getTypeMap() not implemented *");
        return null;
    }

    /**
     * Prints a notice and does nothing with the map.
     */
    public void setTypeMap(Map map) throws SQLException {
        System.out.println("* ConnectionClient.setTypeMap() not implemented *");
    }

    public synchronized PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws
            java.sql.SQLException {
        System.out.println("* ConnectionClient.prepareStatement() not implemented *");
        return null;
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws
            java.sql.SQLException {
        System.out.println("* ConnectionClient.prepareCall() not implemented *");
        return null;
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws
            java.sql.SQLException {
        System.out.println("* ConnectionClient.createStatement() not implemented *");
        return null;
    }

    // Members of later JDBC versions, which the remote servers do not carry.
    public <T> T unwrap(Class<T> p1) throws java.sql.SQLException {
        // Succeeds when p1 is ConnectionClient or one of its supertypes, such as
        // java.sql.Connection; for any other class Class.cast throws ClassCastException.
        return p1.cast(this);
    }
    public boolean isWrapperFor(Class<?> p1) throws java.sql.SQLException {
        // True for exactly the classes that unwrap accepts.
        return p1.isInstance(this);
    }
    public void setHoldability(int p1) throws java.sql.SQLException {
        // From here on, each member throws without contacting a server.
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.setHoldability");
    }
    public int getHoldability() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.getHoldability");
    }
    public java.sql.Savepoint setSavepoint() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.setSavepoint");
    }
    public java.sql.Savepoint setSavepoint(String p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.setSavepoint");
    }
    public void rollback(java.sql.Savepoint p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.rollback");
    }
    public void releaseSavepoint(java.sql.Savepoint p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.releaseSavepoint");
    }
    public java.sql.Statement createStatement(int p1, int p2, int p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.createStatement");
    }
    public java.sql.PreparedStatement prepareStatement(String p1, int p2, int p3, int p4) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.prepareStatement");
    }
    public java.sql.CallableStatement prepareCall(String p1, int p2, int p3, int p4) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.prepareCall");
    }
    public java.sql.PreparedStatement prepareStatement(String p1, int p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.prepareStatement");
    }
    public java.sql.PreparedStatement prepareStatement(String p1, int[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.prepareStatement");
    }
    public java.sql.PreparedStatement prepareStatement(String p1, String[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.prepareStatement");
    }
    public java.sql.Clob createClob() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.createClob");
    }
    public java.sql.Blob createBlob() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.createBlob");
    }
    public java.sql.NClob createNClob() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.createNClob");
    }
    public java.sql.SQLXML createSQLXML() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.createSQLXML");
    }
    /**
     * Throws rather than checking; testConnection is the check used internally.
     */
    public boolean isValid(int p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.isValid");
    }
    public void setClientInfo(String p1, String p2) throws java.sql.SQLClientInfoException {
        // Both setClientInfo overloads throw an SQLClientInfoException with no detail.
        throw new java.sql.SQLClientInfoException();
    }
    public void setClientInfo(java.util.Properties p1) throws java.sql.SQLClientInfoException {
        throw new java.sql.SQLClientInfoException();
    }
    public String getClientInfo(String p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.getClientInfo");
    }
    public java.util.Properties getClientInfo() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.getClientInfo");
    }
    public java.sql.Array createArrayOf(String p1, Object[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.createArrayOf");
    }
    public java.sql.Struct createStruct(String p1, Object[] p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.createStruct");
    }
    public void setSchema(String p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.setSchema");
    }
    public String getSchema() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.getSchema");
    }
    public void abort(java.util.concurrent.Executor p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.abort");
    }
    public void setNetworkTimeout(java.util.concurrent.Executor p1, int p2) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.setNetworkTimeout");
    }
    public int getNetworkTimeout() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("ConnectionClient.getNetworkTimeout");
    }
}
