/*
 * Periodically mails a summary of unreported error records and then marks them as reported. Each
 * pass of run opens a database connection and counts, per distinct callBackAddress, the error rows
 * whose notificationSent is null. It hands the sorted map to sendNotification and only then to
 * markNotified, which reuses the same connection field to stamp those rows. The connection is
 * closed at the end of each pass, and the thread sleeps intervalHours between passes until
 * stopRequested is set.
 */
package com.elronor.management.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Category;

public class ErrorNotificationThread 
extends Thread {
    private static Category log;
    
    static {
        log = Category.getInstance(ErrorNotificationThread.class.getName());
    }
    
    private String mailHost, recipientAddress, senderAddress;
    private int intervalHours;
    /**
     * Checked only after a pass, before sleeping and again after it, so setting it ends the loop
     * at the next check rather than stopping a pass in progress; interrupting the thread cuts a
     * sleep short.
     */
    public boolean stopRequested;
    /**
     * Opened anew by run on each pass and shared with markNotified, which relies on run holding it
     * open.
     */
    private Connection connection;
    
    public void run() {
        PreparedStatement ps = null;
        java.sql.Statement stmt = null;
        ResultSet rs = null;
        
        // maps callback addresses to the number of errors not yet notified
        TreeMap map = new TreeMap();
        do {
            // The map lives across passes, so it is cleared so that counts from an earlier pass
            // are not reported again.
            if (!map.isEmpty()) map.clear();
            
            try {
                connection = DriverManager.getConnection(ManagementConfig.databaseUrl, ManagementConfig.databaseUser, 
                                                         ManagementConfig.databasePassword);
                
                String sql = "select distinct callBackAddress from error where notificationSent is null";
                stmt = connection.createStatement();
                
                rs = stmt.executeQuery(sql);
                while(rs.next()) {
                    String callBackAddress = rs.getString(1);
                    log.debug(new StringBuffer("callBackAddress->").append(callBackAddress));
                    // count the number of errors for this address
                    String countSql = "select count(*) from error" +
                                       " where callBackAddress = ?" +
                                       " and  notificationSent is null";
                    
                    ps = connection.prepareStatement(countSql);
                    ps.setString(1, callBackAddress);
                    ResultSet r2 = ps.executeQuery();
                    if (r2.next()) {
                        // Keys are addresses, so the TreeMap keeps them in ascending order, and
                        // the report lists them in that order.
                        map.put(callBackAddress, new Integer(r2.getInt(1)));
                    }
                    r2.close();
                    ps.clearParameters();
                    ps.close();
                }
                stmt.close();
                rs.close();
                // Mailing comes before marking: if sending throws, the exception skips
                // markNotified, the rows keep a null notificationSent, and they are counted again
                // on the next pass.
                if (!map.isEmpty()) { // we have something to notify
                    sendNotification(map);
                    markNotified(map);
                }
            } catch (Exception ex) {
                log.error(ex);
            } finally {
                // Errors on close are ignored, including the null pointer on a first pass whose
                // getConnection failed.
                try {connection.close();} catch (Exception ex) {}
            }
            
            try {
                // Same hours-to-milliseconds conversion as RecordPurgeThread, computed as a long.
                if (!stopRequested) Thread.currentThread().sleep(this.intervalHours * 60L * 60 * 1000);
            } catch (InterruptedException ex) {
            }
        } while (!this.stopRequested);
    }

    /**
    * report error counts by organization and mail the report
    */
    private void sendNotification(TreeMap organizations) 
    throws Exception {
        log.debug(new StringBuffer("Sending notification from ").append(this.senderAddress)
                  .append(" to ").append(this.recipientAddress));
        StringBuffer sb = new StringBuffer();
        sb.append("Organization Name\t\t\t\t\tError Count\n");
        sb.append("-----------------------------------------------------\n");
        
        Iterator it = organizations.keySet().iterator();
        while (it.hasNext()) {
            String organization = (String)it.next();
            Integer errorCount = (Integer)organizations.get(organization);
            sb.append(organization);
            // Pads each name with dots up to column 48, so a 10-character name gets 38 dots before
            // its count; a name of 48 characters or more gets none, and the count follows it
            // directly.
            for (int i=0,j=20-organization.length(), k = organization.length(); k < 48; k++) {
                sb.append(".");
            }
            sb.append(errorCount).append("\n");
        }

        // mail.host names the SMTP server; Session.getInstance with no authenticator builds a
        // session from these properties for this one message.
        Properties props = new Properties();
        props.setProperty("mail.host", mailHost);
        Session session = Session.getInstance(props, null);
        Message msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(this.senderAddress));
        msg.setRecipient(Message.RecipientType.TO,
                         new InternetAddress(this.recipientAddress));
        msg.setSubject("Error report by organization");
        msg.setSentDate(new Date());
        msg.setText(sb.toString());
        Transport.send(msg);
    }

    private void markNotified(TreeMap organizations) 
    throws SQLException {
        PreparedStatement ps = null;
        Iterator it = organizations.keySet().iterator();
        while (it.hasNext()) {
            String organization = (String)it.next();
            String sql = "update error set notificationSent = NOW()" +
                " where callBackAddress = ?" +
                " and  notificationSent is null";
            ps = connection.prepareStatement(sql);
            ps.setString(1, organization);
            ps.executeUpdate();
            ps.clearParameters();
            ps.close();
            // When auto-commit is off, each address's update is committed on its own, so a failure
            // on a later address leaves the earlier ones already marked.
            if (!connection.getAutoCommit()) connection.commit();
        }
        if (ps != null) ps.close();
    }

    /**
    * constructor
    * instance configuration vars needed:
    *     mail host
    *     sender address
    *     recipient address
    */
    public ErrorNotificationThread(String mailHost, int intervalHours, 
                                   String recipientAddress, String senderAddress) {
        // Only stores the values; the database settings are not passed in but read from
        // ManagementConfig on each pass.
        this.mailHost = mailHost;
        this.recipientAddress = recipientAddress;
        this.senderAddress = senderAddress;
        this.intervalHours = intervalHours;
    }
   //end class ErrorNotificationThread 
}
