package com.elronor.crossworks.database;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A connection that hands every call on to the connection it wraps, except close(), which
 * does nothing: the wrapped connection stays open for everyone that shares it.
 */
public class NonClosingConnection implements Connection {
    protected Connection connection;

    public NonClosingConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * The connection the calls are handed on to.
     */
    protected Connection getConnection() throws SQLException {
        return connection;
    }

    public void close() throws SQLException {
    }

    public Statement createStatement() throws SQLException {
        return getConnection().createStatement();
    }

    public PreparedStatement prepareStatement(String p0) throws SQLException {
        return getConnection().prepareStatement(p0);
    }

    public CallableStatement prepareCall(String p0) throws SQLException {
        return getConnection().prepareCall(p0);
    }

    public String nativeSQL(String p0) throws SQLException {
        return getConnection().nativeSQL(p0);
    }

    public void setAutoCommit(boolean p0) throws SQLException {
        getConnection().setAutoCommit(p0);
    }

    public boolean getAutoCommit() throws SQLException {
        return getConnection().getAutoCommit();
    }

    public void commit() throws SQLException {
        getConnection().commit();
    }

    public void rollback() throws SQLException {
        getConnection().rollback();
    }

    public boolean isClosed() throws SQLException {
        return getConnection().isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return getConnection().getMetaData();
    }

    public void setReadOnly(boolean p0) throws SQLException {
        getConnection().setReadOnly(p0);
    }

    public boolean isReadOnly() throws SQLException {
        return getConnection().isReadOnly();
    }

    public void setCatalog(String p0) throws SQLException {
        getConnection().setCatalog(p0);
    }

    public String getCatalog() throws SQLException {
        return getConnection().getCatalog();
    }

    public void setTransactionIsolation(int p0) throws SQLException {
        getConnection().setTransactionIsolation(p0);
    }

    public int getTransactionIsolation() throws SQLException {
        return getConnection().getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return getConnection().getWarnings();
    }

    public void clearWarnings() throws SQLException {
        getConnection().clearWarnings();
    }

    public Statement createStatement(int p0, int p1) throws SQLException {
        return getConnection().createStatement(p0, p1);
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException {
        return getConnection().prepareStatement(p0, p1, p2);
    }

    public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException {
        return getConnection().prepareCall(p0, p1, p2);
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return getConnection().getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> p0) throws SQLException {
        getConnection().setTypeMap(p0);
    }

    public void setHoldability(int p0) throws SQLException {
        getConnection().setHoldability(p0);
    }

    public int getHoldability() throws SQLException {
        return getConnection().getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException {
        return getConnection().setSavepoint();
    }

    public Savepoint setSavepoint(String p0) throws SQLException {
        return getConnection().setSavepoint(p0);
    }

    public void rollback(Savepoint p0) throws SQLException {
        getConnection().rollback(p0);
    }

    public void releaseSavepoint(Savepoint p0) throws SQLException {
        getConnection().releaseSavepoint(p0);
    }

    public Statement createStatement(int p0, int p1, int p2) throws SQLException {
        return getConnection().createStatement(p0, p1, p2);
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException {
        return getConnection().prepareStatement(p0, p1, p2, p3);
    }

    public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException {
        return getConnection().prepareCall(p0, p1, p2, p3);
    }

    public PreparedStatement prepareStatement(String p0, int p1) throws SQLException {
        return getConnection().prepareStatement(p0, p1);
    }

    public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException {
        return getConnection().prepareStatement(p0, p1);
    }

    public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException {
        return getConnection().prepareStatement(p0, p1);
    }

    public Clob createClob() throws SQLException {
        return getConnection().createClob();
    }

    public Blob createBlob() throws SQLException {
        return getConnection().createBlob();
    }

    public NClob createNClob() throws SQLException {
        return getConnection().createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return getConnection().createSQLXML();
    }

    public boolean isValid(int p0) throws SQLException {
        return getConnection().isValid(p0);
    }

    public void setClientInfo(String p0, String p1) throws SQLClientInfoException {
        connection.setClientInfo(p0, p1);
    }

    public void setClientInfo(Properties p0) throws SQLClientInfoException {
        connection.setClientInfo(p0);
    }

    public String getClientInfo(String p0) throws SQLException {
        return getConnection().getClientInfo(p0);
    }

    public Properties getClientInfo() throws SQLException {
        return getConnection().getClientInfo();
    }

    public Array createArrayOf(String p0, Object[] p1) throws SQLException {
        return getConnection().createArrayOf(p0, p1);
    }

    public Struct createStruct(String p0, Object[] p1) throws SQLException {
        return getConnection().createStruct(p0, p1);
    }

    public void setSchema(String p0) throws SQLException {
        getConnection().setSchema(p0);
    }

    public String getSchema() throws SQLException {
        return getConnection().getSchema();
    }

    public void abort(Executor p0) throws SQLException {
        getConnection().abort(p0);
    }

    public void setNetworkTimeout(Executor p0, int p1) throws SQLException {
        getConnection().setNetworkTimeout(p0, p1);
    }

    public int getNetworkTimeout() throws SQLException {
        return getConnection().getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> p0) throws SQLException {
        return getConnection().unwrap(p0);
    }

    public boolean isWrapperFor(Class<?> p0) throws SQLException {
        return getConnection().isWrapperFor(p0);
    }
}
