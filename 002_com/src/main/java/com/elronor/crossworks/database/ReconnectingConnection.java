package com.elronor.crossworks.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A connection that opens a new connection with its URL and credentials when the wrapped one
 * has been closed or lost, before handing a call on.  close() closes it for real.
 */
public class ReconnectingConnection extends NonClosingConnection {
    protected String url;
    protected String user;
    protected String password;

    public ReconnectingConnection(Connection connection, String url, String user, String password) {
        super(connection);
        this.url = url;
        this.user = user;
        this.password = password;
    }

    protected synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(url, user, password);
        }
        return connection;
    }

    public void close() throws SQLException {
        connection.close();
    }

    public boolean isClosed() throws SQLException {
        return connection.isClosed();
    }
}
