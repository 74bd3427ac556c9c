/*
 * Background thread that on each pass deletes heartBeat and error rows older than their configured
 * maximum ages, commits, and closes the connection, then sleeps intervalHours until requestStop is
 * called. Ages are compared with SYSDATE - timeStamp, so they are in whatever unit that difference
 * has in the database. Settings come from the constructor or the setters, and database settings
 * from ManagementConfig.
 */
package com.elronor.management.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

public class RecordPurgeThread extends Thread {
    private static Category log;
    static {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        
        // Runs once when the class loads, configuring log4j from
        // config/management.logging.properties on the system class path before the logger is
        // fetched.
        PropertyConfigurator.configure(loader.getResource("config/management.logging.properties"));
        log = Category.getInstance(RecordPurgeThread.class.getName());
    }

    public void requestStop() {
        // Ends the loop at the next check after the current pass; a sleep already under way runs
        // to its end unless the thread is interrupted.
        stopped = true;
    }

    private int heartBeatMaxAge;
    private int errorMaxAge;
    private int intervalHours;
    private boolean stopped;
    
    public void setHeartBeatMaxAge(int heartBeatMaxAge) {
        this.heartBeatMaxAge = heartBeatMaxAge;
    }

    public void setErrorMaxAge(int errorMaxAge) {
        this.errorMaxAge = errorMaxAge;
    }

    public void setIntervalHours(int intervalHours) {
        this.intervalHours = intervalHours;
    }
    
    public void run() {
        PreparedStatement ps;
        int rows;
        
        Connection conn;
        try {
            conn = DriverManager.getConnection(ManagementConfig.databaseUrl, ManagementConfig.databaseUser, 
                                               ManagementConfig.databasePassword);
        } catch (SQLException ex) {
            // If the first connection fails, the thread ends at once without retrying.
            log.error(ex); return;
        }
        
        do {
            try { 
                // the connection is closed after every pass, so reopen it
                if (conn.isClosed()) {
                    conn = DriverManager.getConnection(ManagementConfig.databaseUrl, ManagementConfig.databaseUser, 
                                                       ManagementConfig.databasePassword);
                }
                ps = conn.prepareStatement("delete FROM heartBeat" +
                                           " WHERE SYSDATE - timeStamp >= ?");
                ps.setInt(1, this.heartBeatMaxAge);
                rows = ps.executeUpdate();
                log.debug(rows + " heart beats deleted");
                ps = conn.prepareStatement("delete FROM error" +
                                           " WHERE SYSDATE - timeStamp >= ?");
                ps.setInt(1, this.errorMaxAge);
                rows = ps.executeUpdate();
                log.debug(rows + " error records deleted");
                // Both deletes commit together; if either one throws, the commit is skipped.
                conn.commit();
            } catch (Exception ex) {
                log.error(ex); 
            } finally {
                try {conn.close();} catch (SQLException ex) {}
            }

            try {
                // Example: 24 hours gives 86,400,000 ms. The product is computed as a long, so
                // large hour counts do not overflow.
                if (!stopped) Thread.currentThread().sleep(this.intervalHours * 60L * 60 * 1000);
            } catch (Exception ex) { 
            }
        } while (!this.stopped);
    }
    
    public RecordPurgeThread(int heartBeatMaxAge, int errorMaxAge, int intervalHours) {
        this();
        this.heartBeatMaxAge = heartBeatMaxAge;
        this.errorMaxAge = errorMaxAge;
        this.intervalHours = intervalHours;
    }
 
    /**
     * Leaves every setting at 0: a 0 max age deletes every row whose timeStamp is not after
     * SYSDATE, and a 0 interval makes sleep(0), so passes repeat without pause.
     */
    public RecordPurgeThread() {
        super();
    }
}
