package com.elronor.remote.db;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * The server-native side of a Statement rmi. Result sets go to the result set server, and the
 * client gets their tokens.
 */
public class StatementServer extends BaseServer implements IStatement {

    public static final String BOUND_NAME = "rmi://:" + Toolbox.getRMIPort() + "/remote.db.Statement";

    private static StatementServer thisServer;

    public static StatementServer instance() throws RemoteException {
        if (thisServer == null) {
            thisServer = new StatementServer();
        }
        return thisServer;
    }

    private StatementServer() throws RemoteException {
        super();
        bindServer(BOUND_NAME);
    }

    public void cancel(long statementID) throws SQLException {
        ((Statement)getSqlObject(statementID)).cancel();
    }

    public void clearWarnings(long statementID) throws SQLException {
        ((Statement)getSqlObject(statementID)).clearWarnings();
    }

    public void close(long statementID) throws SQLException {
        ((Statement)getSqlObject(statementID)).close();
    }

    public boolean execute(long statementID, String sql) throws SQLException {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL)) {
            System.out.println("Remote client: " + sql);
        }
        return ((Statement)getSqlObject(statementID)).execute(sql);
    }

    public long executeQuery(long statementID, String sql) throws SQLException {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL)) {
            System.out.println("Remote client: " + sql);
        }
        Statement st = (Statement)getSqlObject(statementID);
        return RmiDbServers.getResultSetServer().addSqlObject(st.executeQuery(sql));
    }

    public int executeUpdate(long statementID, String sql) throws SQLException {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL)) {
            System.out.println("Remote client: " + sql);
        }
        return ((Statement)getSqlObject(statementID)).executeUpdate(sql);
    }

    public int getMaxFieldSize(long statementID) throws SQLException {
        return ((Statement)getSqlObject(statementID)).getMaxFieldSize();
    }

    public int getMaxRows(long statementID) throws SQLException {
        return ((Statement)getSqlObject(statementID)).getMaxRows();
    }

    public boolean getMoreResults(long statementID) throws SQLException {
        return ((Statement)getSqlObject(statementID)).getMoreResults();
    }

    public int getQueryTimeout(long statementID) throws SQLException {
        return ((Statement)getSqlObject(statementID)).getQueryTimeout();
    }

    public long getResultSet(long statementID) throws SQLException {
        Statement st = (Statement)getSqlObject(statementID);
        return RmiDbServers.getResultSetServer().addSqlObject(st.getResultSet());
    }

    public int getUpdateCount(long statementID) throws SQLException {
        return ((Statement)getSqlObject(statementID)).getUpdateCount();
    }

    public SQLWarning getWarnings(long statementID) throws SQLException {
        return ((Statement)getSqlObject(statementID)).getWarnings();
    }

    public void setCursorName(long statementID, String cursorName) throws SQLException {
        ((Statement)getSqlObject(statementID)).setCursorName(cursorName);
    }

    public void setEscapeProcessing(long statementID, boolean state) throws SQLException {
        ((Statement)getSqlObject(statementID)).setEscapeProcessing(state);
    }

    public void setMaxFieldSize(long statementID, int max) throws SQLException {
        ((Statement)getSqlObject(statementID)).setMaxFieldSize(max);
    }

    public void setMaxRows(long statementID, int max) throws SQLException {
        ((Statement)getSqlObject(statementID)).setMaxRows(max);
    }

    public void setQueryTimeout(long statementID, int seconds) throws SQLException {
        ((Statement)getSqlObject(statementID)).setQueryTimeout(seconds);
    }
}
