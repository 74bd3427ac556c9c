/*
 * Constructing RmiDbServers fetches each server singleton into static fields that the static
 * getters return, so the getters give null until a constructor has run. The constructor also
 * starts a background CleanupThread if none exists yet. The thread sleeps and then calls cleanup
 * on five of the seven servers, in a fixed order, until it is interrupted.
 */
package com.elronor.remote.db;

import java.rmi.RemoteException;

/**
 * Create all of the RMI server-native sides.
 */
public class RmiDbServers {
  private static ConnectionServer connectionServer;
  private static DatabaseMetaDataServer databaseMetaDataServer;
  private static DriverManagerServer driverManagerServer;
  private static ResultSetServer resultSetServer;
  private static ResultSetMetaDataServer resultSetMetaDataServer;
  private	 static StatementServer statementServer;
  private static PreparedStatementServer preparedStatementServer;
  /**
   * Static, so a second construction reuses the running thread instead of starting another.
   */
  private static CleanupThread cleanupThread;

  public RmiDbServers ()
					throws RemoteException {
    connectionServer = ConnectionServer.instance ();
    databaseMetaDataServer = DatabaseMetaDataServer.instance ();
    driverManagerServer = DriverManagerServer.instance ();
    resultSetServer = ResultSetServer.instance ();
    resultSetMetaDataServer = ResultSetMetaDataServer.instance ();
    statementServer = StatementServer.instance ();
    preparedStatementServer = PreparedStatementServer.instance ();
    
    if (cleanupThread == null) {
	cleanupThread = new CleanupThread ();
	cleanupThread.start ();
    }
  }

  public static ConnectionServer getConnectionServer () {
    return connectionServer;
  }

  public static DatabaseMetaDataServer getDatabaseMetaDataServer () {
    return databaseMetaDataServer;
  }

  public static DriverManagerServer getDriverManagerServer () {
    return driverManagerServer;
  }

  public static ResultSetServer getResultSetServer () {
    return resultSetServer;
  }

  public static ResultSetMetaDataServer getResultSetMetaDataServer () {
    return resultSetMetaDataServer;
  }

  public static StatementServer getStatementServer () {
    return statementServer;
  } 
  
  public static PreparedStatementServer getPreparedStatementServer () {
      return preparedStatementServer;
  }

  /**
   * Calls cleanup on the servers every twelve hours.
   */
  public static class CleanupThread extends Thread {

    protected CleanupThread () {
    }


    public void run () {
      // 12 × 60 × 60 × 1000 = 43,200,000 ms between passes; the first cleanup runs only after a
      // full interval.
      long sleepTime = 12 * 60 * 60 * 1000;

      while (true) {
        try {
	  sleep (sleepTime);
        }
        catch (InterruptedException e) {
	  System.out.println (e.toString ());
	  break;
        }
        // ConnectionServer and DriverManagerServer are not cleaned in this pass.
        RmiDbServers.getResultSetMetaDataServer ().cleanup ();
        RmiDbServers.getDatabaseMetaDataServer ().cleanup ();
        RmiDbServers.getResultSetServer ().cleanup ();		
        RmiDbServers.getStatementServer ().cleanup ();		
        RmiDbServers.getPreparedStatementServer ().cleanup ();		
      } // end while
    }
  }
}
