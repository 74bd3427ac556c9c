package com.elronor.businessprotocol.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Opens and closes the JDBC connections of the correlation stores, which keep their entries in a
 * database of their own.
 */
public class DBUtil {

    /**
     * Only static methods; no instances.
     */
    private DBUtil() {
    }

    /**
     * Loads the driver class and opens a connection.
     *
     * @param driver the JDBC driver class name
     * @param url the database url
     * @param user the user name
     * @param password the password
     * @param dbName the catalog to use, or null or empty for the url's own
     * @return the new connection
     */
    public static Connection getDBConnection(String driver, String url, String user,
        String password, String dbName)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException,
        SQLException {
        // Registers the driver with DriverManager, for drivers that do not do so by themselves.
        Class.forName(driver).newInstance();
        Connection connection = DriverManager.getConnection(url, user, password);
        if (dbName != null && dbName.length() > 0) {
            connection.setCatalog(dbName);
        }
        return connection;
    }

    /**
     * Closes the statement and the connection; either may be null. Failures are ignored, so
     * a finally block can always call this.
     */
    public static void close(Connection connection, Statement statement) {
        close(connection, statement, null);
    }

    /**
     * Closes the result set, the statement and the connection; any may be null. Failures are
     * ignored, so a finally block can always call this.
     */
    public static void close(Connection connection, Statement statement, ResultSet resultSet) {
        try {
            if (resultSet != null) resultSet.close();
        } catch (SQLException e) {
        }
        try {
            if (statement != null) statement.close();
        } catch (SQLException e) {
        }
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
        }
    }
}
