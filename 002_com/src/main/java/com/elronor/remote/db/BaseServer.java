/*
 * Keeps server-side JDBC objects under random long tokens, so remote clients can name them in
 * later calls. addSqlObject stores an object with its creation time and returns a fresh token.
 * getSqlObject looks a token up, clientFinalize forgets it, and cleanup closes and forgets entries
 * older than a day. The two maps share keys and are only touched while holding the sqlObjects
 * lock. bindServer registers the subclass instance with the RMI registry on the Toolbox port, and
 * creates that registry when the first rebind fails.
 */
package com.elronor.remote.db;

import com.elronor.cybervan.helper.Toolbox;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Common stuff for all the other ...Server objects.
 */
public abstract class BaseServer extends UnicastRemoteObject {
    /**
     * When true, each add, get, remove and clean prints the token, the action and the part of
     * toString() between ".db." and "Server"; for a toString starting x.db.StatementServer that
     * part is Statement.
     */
    public static boolean DEBUG = false;
    
    private static final SecureRandom tokenSource = new SecureRandom();

    /**
     * Also the lock for both maps; every access to either map happens inside synchronized
     * (sqlObjects).
     */
    private Hashtable sqlObjects = new Hashtable(); // [Long] tokenId-->SQL Obj
    /**
     * Keyed like sqlObjects; cleanup keeps any entry that has no time here.
     */
    private Hashtable created = new Hashtable(); // [Long] tokenId-->[Long] creation time
    private long tokenID;

    /**
     * Tell the server to remove a SQL Object
     */
    public void clientFinalize(long tokenId) throws SQLException {
        synchronized (sqlObjects) {
            sqlObjects.remove(new Long(tokenId));
            created.remove(new Long(tokenId));
        }
        if (DEBUG) {
            String name = toString();
            int start = name.indexOf(".db.") + 4;
            int end = name.indexOf("Server");
            System.out.println(tokenId + "\tRemove\t" + name.substring(start, end));
        }
    }

    /**
     * Interval clean up of sqlObjects map.
     * Remove any objects older than a day.
     */
    public void cleanup() {
        synchronized (sqlObjects) {
            // 1000*60*60*24 is 86,400,000 ms; with a clock of 100,000,000 the threshold is
            // 13,600,000, so an entry created at 13,000,000 is removed and one created at
            // 14,000,000 is kept.
            long thresh = System.currentTimeMillis() - (1000 * 60 * 60 * 24);
            Enumeration keys = sqlObjects.keys();
            while (keys.hasMoreElements()) {
                Long client = (Long)keys.nextElement(); // token
                Long time = (Long)created.get(client);
                if (time != null && time.longValue() < thresh) {
                    Object o = sqlObjects.remove(client);
                    created.remove(client);
                    try {
                        // Only these three types are closed; other objects are just dropped, and a
                        // failing close is ignored so the sweep continues.
                        if (o instanceof Statement) {
                            ((Statement)o).close();
                        } else if (o instanceof ResultSet) {
                            ((ResultSet)o).close();
                        } else if (o instanceof Connection) {
                            ((Connection)o).close();
                        }
                    } catch (SQLException e) {
                    } // lost cause
                    if (DEBUG) {
                        String name = toString();
                        int start = name.indexOf(".db.") + 4;
                        int end = name.indexOf("Server");
                        System.out.println(client + "\tCleaned\t" + name.substring(start, end));
                    }
                    o = null;
                }
            }
        }
    }

    /**
     * Constructor must throw RemoteException
     */
    protected BaseServer() throws java.rmi.RemoteException {
    }

    /**
     * Used by a subclass to RMIBind itself.
     * @return Did the bind succeed?
     */
    protected boolean bindServer(String url) {
        // getRegistry does not contact the registry, so a missing one shows up as an exception
        // from rebind; the catch then creates a registry on the same port and binds again,
        // returning false only if that fails too.
        try {
            LocateRegistry.getRegistry(Toolbox.getRMIPort());
            Naming.rebind(url, this);
        } catch (Exception ex) {
            try {
                LocateRegistry.createRegistry(Toolbox.getRMIPort());
                Naming.rebind(url, this);
                System.out.println("RMI Bind: " +  url);
            } catch (Exception e2) {
                System.out.println(e2.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Add a Statement, PreparedStatement, ResultSet or Connection
     * to my collection.
     * @return Its token
     */
    protected long addSqlObject(Object o) {
        Long key;
        synchronized (sqlObjects) {
            do {
                // Redraws until the value is non-zero and not already a key, so token 0 is never
                // issued and a live token is never overwritten.
                tokenID = tokenSource.nextLong();
                key = new Long(tokenID);
            } while (tokenID == 0 || sqlObjects.containsKey(key));
            sqlObjects.put(key, o);
            created.put(key, new Long(System.currentTimeMillis()));
        }

        if (DEBUG) {
            String name = toString();
            int start = name.indexOf(".db.") + 4;
            int end = name.indexOf("Server");
            System.out.println(key + "\tAdd\t" + name.substring(start, end));
        }
        return key.longValue();
    }

    /**
     * Get a Statement, PreparedStatement, ResultSet or Connection
     * from my collection.
     */
    protected Object getSqlObject(long token) {
        synchronized (sqlObjects) {
            if (DEBUG) {
                System.out.println("BaseServer:getSqlObject " + token + ", from list of " + sqlObjects.size());
                String name = toString();
                int start = name.indexOf(".db.") + 4;
                int end = name.indexOf("Server");
                System.out.println(token + "\tGet\t" + name.substring(start, end));
            }
            // Null for a token that was never issued, finalized or swept by cleanup.
            return sqlObjects.get(new Long(token));
        }
    }
}
