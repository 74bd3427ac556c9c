package com.elronor.remote.db;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * The server-native side of a Connection rmi. The statements, prepared statements and meta data
 * it creates are handed to their own servers, and the client gets their tokens.
 */
public class ConnectionServer extends BaseServer implements IConnection {

    public static final String BOUND_NAME = "rmi://:" + Toolbox.getRMIPort() + "/remote.db.Connection";

    private static ConnectionServer thisServer;

    public static ConnectionServer instance() throws RemoteException {
        if (thisServer == null) {
            thisServer = new ConnectionServer();
        }
        return thisServer;
    }

    private ConnectionServer() throws RemoteException {
        super();
        bindServer(BOUND_NAME);
    }

    /**
     * @return false when the token is unknown or its connection is closed or broken.
     */
    public boolean testConnection(long connectionId) {
        Connection conn = (Connection)getSqlObject(connectionId);
        try {
            return conn != null && !conn.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public void clearWarnings(long connectionId) throws SQLException {
        ((Connection)getSqlObject(connectionId)).clearWarnings();
    }

    public void close(long connectionId) throws SQLException {
        ((Connection)getSqlObject(connectionId)).close();
    }

    public void commit(long connectionId) throws SQLException {
        ((Connection)getSqlObject(connectionId)).commit();
    }

    public long createStatement(long connectionId) throws SQLException {
        Connection conn = (Connection)getSqlObject(connectionId);
        return RmiDbServers.getStatementServer().addSqlObject(conn.createStatement());
    }

    public boolean getAutoCommit(long connectionId) throws SQLException {
        return ((Connection)getSqlObject(connectionId)).getAutoCommit();
    }

    public String getCatalog(long connectionId) throws SQLException {
        return ((Connection)getSqlObject(connectionId)).getCatalog();
    }

    public long getMetaData(long connectionId) throws SQLException {
        Connection conn = (Connection)getSqlObject(connectionId);
        return RmiDbServers.getDatabaseMetaDataServer().addSqlObject(conn.getMetaData());
    }

    public int getTransactionIsolation(long connectionId) throws SQLException {
        return ((Connection)getSqlObject(connectionId)).getTransactionIsolation();
    }

    public SQLWarning getWarnings(long connectionId) throws SQLException {
        return ((Connection)getSqlObject(connectionId)).getWarnings();
    }

    public boolean isClosed(long connectionId) throws SQLException {
        return ((Connection)getSqlObject(connectionId)).isClosed();
    }

    public boolean isReadOnly(long connectionId) throws SQLException {
        return ((Connection)getSqlObject(connectionId)).isReadOnly();
    }

    public String nativeSQL(long connectionId, String sql) throws SQLException {
        return ((Connection)getSqlObject(connectionId)).nativeSQL(sql);
    }

    /**
     * A CallableStatement is a PreparedStatement, so the prepared statement server keeps it.
     */
    public long prepareCall(long connectionId, String sql) throws SQLException {
        Connection conn = (Connection)getSqlObject(connectionId);
        return RmiDbServers.getPreparedStatementServer().addSqlObject(conn.prepareCall(sql));
    }

    public long prepareStatement(long connectionId, String sql) throws SQLException {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL)) {
            System.out.println("Remote client: " + sql);
        }
        Connection conn = (Connection)getSqlObject(connectionId);
        return RmiDbServers.getPreparedStatementServer().addSqlObject(conn.prepareStatement(sql));
    }

    public void rollback(long connectionId) throws SQLException {
        ((Connection)getSqlObject(connectionId)).rollback();
    }

    public void setAutoCommit(long connectionId, boolean autoCommit) throws SQLException {
        ((Connection)getSqlObject(connectionId)).setAutoCommit(autoCommit);
    }

    public void setCatalog(long connectionId, String catalog) throws SQLException {
        ((Connection)getSqlObject(connectionId)).setCatalog(catalog);
    }

    public void setReadOnly(long connectionId, boolean readOnly) throws SQLException {
        ((Connection)getSqlObject(connectionId)).setReadOnly(readOnly);
    }

    public void setTransactionIsolation(long connectionId, int isolation) throws SQLException {
        ((Connection)getSqlObject(connectionId)).setTransactionIsolation(isolation);
    }
}
