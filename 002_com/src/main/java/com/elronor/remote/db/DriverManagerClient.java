package com.elronor.remote.db;

import com.elronor.cybervan.helper.Toolbox;

import java.rmi.Naming;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Client side of the remote driver manager. DBConnect names the RMI server host for each
 * connection type, and gets its connections from the DriverManagerServer on that host.
 */
public class DriverManagerClient {
    private static Hashtable rmiServerNames = new Hashtable(); // [Integer] type-->"rmi://host:port/"

    /**
     * Records the host of the RMI server that serves connectionType.
     */
    public static void setRmiServerName(int connectionType, String host) {
        rmiServerNames.put(new Integer(connectionType), "rmi://" + host + ":" + Toolbox.getRMIPort() + "/");
    }

    /**
     * @return the URL prefix the remote servers are bound under, or null when none is set.
     */
    public static String getRmiServerName(int connectionType) {
        return (String)rmiServerNames.get(new Integer(connectionType));
    }

    /**
     * Gets a new connection of connectionType from its RMI server.
     */
    public static Connection getConnection(int connectionType) throws SQLException {
        return new ConnectionClient(reconnect(connectionType), connectionType);
    }

    /**
     * Asks the RMI server for a connection of connectionType.
     * @return the server's token of the connection.
     */
    public static long reconnect(int connectionType) throws SQLException {
        try {
            IDriverManager driverManager = (IDriverManager)Naming.lookup(getRmiServerName(connectionType) + "remote.db.DriverManager");
            return driverManager.getConnection(connectionType, 61384279);
        } catch (SQLException se) {
            throw se;
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }
    }
}
