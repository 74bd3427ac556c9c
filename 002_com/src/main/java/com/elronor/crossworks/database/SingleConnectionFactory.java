package com.elronor.crossworks.database;

import java.sql.Connection;

/**
 * A factory that hands out one and the same connection to every caller.
 */
public class SingleConnectionFactory implements ConnectionFactory {
    protected Connection connection;

    public SingleConnectionFactory(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
