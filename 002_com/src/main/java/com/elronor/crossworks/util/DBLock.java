package com.elronor.crossworks.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Implements exclusion via a data table in a relational database.
 * DBLock objects should be configured as soon as possible after construction
 * by calling the DBLock.configure() method.
 * 
 */
public class DBLock 
  implements Lockable
{
   protected boolean          autoCommit;
   protected boolean          locked = false;
   protected String           lockName = defaultLockName();
  
   protected String           url;
   protected String           user;
   protected String           password;
   protected String           driver;
  
   protected Connection       connection;
  
   static DebugLog log = DebugLog.getLogger("dblock");

   /**
    * Attempts to acquire the lock by selecting the lock row for update,
    * inserting the row first if it does not exist yet.
    *  
    * @exception
    *    CrossWorksException if an SQLException occurs.
    */
   public final synchronized void acquire()
      throws CrossWorksException
   {
      try
      {
         debugLog("DEBUG: DBLock.lock: BEGIN FOR " + getPath());

         // Print the caller's stack trace when debugging is enabled.
         if (log != null)
         {
            new Throwable("DEBUG: lock stacktrace: ").printStackTrace();
         }

         // begin a database session and exclusive mode of operation by
         // turning off autocommit
         if (connection == null)
         {
            connection = createConnection();
         }

         // explicitly disable autocommit
         disableAutoCommit();
        
         int     tries  = 0;
         Statement statement;
        
         // try twice to lock the table.
         do
         {
            statement = connection.createStatement();
            ResultSet result    = statement.executeQuery(selectLockQuery());
           
            if (result.next())
            {
               // the lock row exists and is now held
               debugLog("DEBUG: DBLock.lock: lock acquired for " + getPath());
               locked = true;
               result.close();
               break;
            }
            else
            {
               // insert our lock entry and obtain exclusive access
               debugLog
                  ("DEBUG: DBLock.lock: inserting lock name " + getPath());
               
               result.close();
               statement.close();

               statement = connection.createStatement();
               statement.executeUpdate(insertLockQuery());
               statement.close();
   
               connection.commit();
            }
         }
         while (tries++ < 1);
        
         statement.close();
        
         debugLog("DEBUG: DBLock.lock: END FOR " + getPath());
      }
      catch (SQLException e)
      {
         debugLog
            ("DEBUG: DBLock.lock: "
             + ByteUtil.stackTraceToString(e));

         abandonConnection();

         throw new CrossWorksException
            ( "The lock could not be made because of an SQLException: "
              + e.getMessage(),
              e
            );
      }
   }

   /**
    * Releases the lock and closes the connection to the database.
    * @exception CrossWorksException
    *   Thrown if an SQLException occurs.
    */
   public final synchronized void release()
      throws CrossWorksException
   {
      try
      {
         debugLog("DEBUG: DBLock.unlock: BEGIN FOR " + getPath());

         // Reset the lock row
         Statement statement = connection.createStatement();
         statement.execute(releaseLockQuery());
         statement.close();

         // Restore the previous auto commit setting
         restoreAutoCommit();

         // Close the connection to the database.
         connection.close();
         connection = null;

         // Update our lock flag so things know.
         locked = false;
        
         debugLog("DEBUG: DBLock.unlock: lock released for " + getPath());
        
         debugLog("DEBUG: DBLock.unlock: END FOR " + getPath());
      }
      catch (SQLException e)
      {
         debugLog
            ("DEBUG: DBLock.unlock: "
             + ByteUtil.stackTraceToString(e));

         throw new CrossWorksException
            ( "The lock could not be released because of an "
              + "SQLException: "
              + e.getMessage(),
              e
            );
      }
   }

   /**
    * @return a flag indicated whether or not this lock is 
    * held.
    */
   public final synchronized boolean isLocked()
   {
      return locked;
   }

   /**
    * @return the name used to lock this storage, basically like
    * a filename.
    */
   public String getPath()
   {
      return lockName;
   }

   /**
    * Sets the name used to lock this storage.
    * @param lockName
    *        the name used to lock the storage.
    */
   public void setPath(String lockName)
   {
      this.lockName = lockName;
   }

   /**
    * Sets up a lock with a database.
    * @param driver
    *        the database driver.
    * @param url
    *        the database URL
    * @param user
    *        the database user name
    * @param password
    *        the database password.
    */
   public void configure
   ( String driver,
     String url,
     String user,
     String password
   )
   {
      this.driver   = driver;
      this.url      = url;
      this.user     = user;
      this.password = password;
   }

   /**
    * Creates a connection to the database.  This method is used
    * to create new connections.  The default implementation
    * uses JDBC's DriverManager class.
    */
   protected synchronized Connection createConnection()
      throws SQLException
   {
      return DriverManager.getConnection(url, user, password);
   }

   //### Query Methods ###################################################

   protected final synchronized String selectLockQuery()
   {
      return
         "select id from Locks where name = '"
          + getPath().replace("'", "''")
          + "' for update";
   }

   protected final synchronized String releaseLockQuery()
   {
      return
         "update Locks set id=0 where name = '"
          + getPath().replace("'", "''")
          + "'";
   }

   protected final synchronized String insertLockQuery()
   {
      return
         "insert into Locks (name, id) values ('"
          + getPath().replace("'", "''")
          + "', 0)";
   }

   //### Default Methods #################################################

   /**
    * Default lock name.
    */
   protected String defaultLockName()
   {
      // All DBLock objects that don't have setPath() called on them
      // share this name and therefore contend for the same lock,
      // so multiple such instances of DBLock won't get simultaneous locks.
      return "general";
   }

   /**
    * Override this method in order to control how the auto-commit
    * feature of your JDBC connection is disabled.
    */
   protected void disableAutoCommit()
      throws SQLException
   {
      if (connection != null)
      {
         autoCommit = connection.getAutoCommit();
         connection.setAutoCommit(false);
      }
   }

   /**
    * Override this method in order to control how the auto-commit setting
    * saved by disableAutoCommit is restored.
    */
   protected void restoreAutoCommit()
      throws SQLException
   {
      if (connection != null)
      {
         connection.setAutoCommit(autoCommit);
      }
   }

   /**
    * Rolls back and closes the current connection after a failed acquire.
    */
   private void abandonConnection()
   {
      if (connection == null)
      {
         return;
      }
      try
      {
         connection.rollback();
         restoreAutoCommit();
      }
      catch (SQLException ignored)
      {
      }
      try
      {
         connection.close();
      }
      catch (SQLException ignored)
      {
      }
      connection = null;
      locked = false;
   }

   //### Various Static Methods ##########################################

   static void debugLog(String string)
   {
      if (log != null)
      {
         log.log(string);
      }
   }
}
