/*
 * Holds process-wide settings for the management code: fixed SOAP target URNs, the method names
 * used for calls on the Commander and for callbacks on the CommandServer, a shared timestamp
 * format, and mutable static database settings. ErrorNotificationThread and RecordPurgeThread read
 * the database fields whenever they open a connection, so the setters need to run before those
 * threads start.
 */
package com.elronor.management.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ManagementConfig {
    /**
     * The HH pattern gives hours 0–23, so midnight prints as 00. SimpleDateFormat is not
     * thread-safe, so threads sharing this instance must synchronize.
     */
    public final static SimpleDateFormat dateFormat = 
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    
    // SOAP target object URIs
    public final static String commanderUrn = "urn:cyclone-management-commander";
    public final static String commandServerUrn = "urn:cyclone-management-commandserver";
    public final static String commandProxyUrn = "urn:cyclone-management-commandproxy";
    
    // callable methods of the Commander
    public final static String sendHeartBeatName = "sendHeartBeat";
    public final static String sendLogFileName = "sendLogFile";
    public final static String sendErrorsName = "sendErrors";
    
    // callbacks on the CommandServer
    public final static String putLogFileName = "putLogFile";
    public final static String putHeartBeatName = "putHeartBeat";
    public final static String putErrorName = "putError";
    public final static String getErrorListName = "getErrorList"; 
    public final static String getInterchangeListName = "getInterchangeList";
    public final static String getInterchangeName = "getInterchange";
    public final static String getHeartBeatListName = "getHeartBeatList";
    public final static String getHeartBeatName = "getHeartBeat";
    public final static String getLogFileName = "getLogFile";
    public final static String getSubscriberListName = "getSubscriberList";
    public final static String getCommunityListName = "getCommunityList";
    
    /**
     * Null until set; DriverManager.getConnection receives whatever these hold at the moment it is
     * called.
     */
    public static String databaseUrl;
    public static String driverClassName;
    public static String databasePassword;
    public static String databaseUser;
    
    public final static void setDatabaseUrl(String databaseUrl) {
        ManagementConfig.databaseUrl = databaseUrl;
    }

    public final static void setDriverClass(String driverClassName) {
        ManagementConfig.driverClassName = driverClassName;
        try {
        // Loading the class runs the driver's static initializer, which for JDBC drivers registers
        // it with DriverManager; a failure is only printed, and later getConnection calls then
        // fail if no registered driver accepts the URL.
        Class.forName(ManagementConfig.driverClassName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final static void setDatabasePassword(String databasePassword) {
        ManagementConfig.databasePassword = databasePassword;
    }

    public final static void setDatabaseUser(String databaseUser) {
        ManagementConfig.databaseUser = databaseUser;
    }
    
    public static void main(String[] args) throws Exception {
        // Prints the current local time in dateFormat, a quick check of the pattern.
        System.out.println(dateFormat.format(new Date()));
    }
}
