/*
 * Declares one remote call, getConnection, which turns two ints into a long, beside five int
 * constants fixed on the interface. Its call takes no key, unlike every other call in the remote
 * interfaces.
 */
package com.elronor.remote.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

public interface IDriverManager extends Remote {
   public static final int DATABASE_INTERCHANGE =   0x173008;
   public static final int DATABASE_LOGGING =       0x2b4571;
   public static final int DATABASE_SECURITY =      0x3bd25c;
   public static final int DATABASE_CERT_KEYS =     0x4974cb;
   public static final int COOKIE =                 0x3a8a657;
   public long getConnection(int connectid, int databaseType) throws RemoteException, SQLException;

}
