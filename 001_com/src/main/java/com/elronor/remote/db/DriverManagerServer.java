package com.elronor.remote.db;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.DbConfig;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.Encryption;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** Remote database driver manager.
 *  Loads the database drivers and hands out cached connections over RMI.
 */
public class DriverManagerServer extends BaseServer implements IDriverManager {

    public static final String BOUND_NAME = "rmi://:" + Toolbox.getRMIPort() + "/remote.db.DriverManager";
    private static final String S_RMISERVER = "RMIServer";
    private static final String S_DRIVER = "Driver";
    private static final String S_URL = "Url";
    private static final String S_USER = "User";
    private static final String S_PASSWORD = "Password";
    private static final String S_DEBUG = "Debug";

    private Hashtable databaseInfo = new Hashtable();
    private static Hashtable hConnections;

    /** Singleton DriverManager */
    private static DriverManagerServer thisServer;

    public static DriverManagerServer instance() throws RemoteException {
        if (thisServer == null) {
            // Create the available DriverManager object and register it
            hConnections = new Hashtable();
            thisServer = new DriverManagerServer();
        }
        return thisServer;
    }

    private DriverManagerServer() throws RemoteException {
        // load the available DriverManager.
        if(loadDrivers()) {
            // Set the security manager.
            Toolbox.loadSecurityManager();

            // bind the object to the registry
            bindServer(BOUND_NAME);
        }
    }

    /** Gets a connection.
     *	@param driverID Database identifier.
     *	@returns client id.
     */
    synchronized public long getConnection(int driverID, int key) throws RemoteException, SQLException {
        if (key == 61384279) { // signature key
            String url = (String) databaseInfo.get(S_URL + driverID);
            String user = (String) databaseInfo.get(S_USER + driverID);
            String psword = (String) databaseInfo.get(S_PASSWORD + driverID);
            String userName = Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, user);
            String password = Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, psword);

            String key1 = url + userName + password;

            Long luConnection = (Long)hConnections.get(key1);
            // A cached connection that was closed or broke is replaced by a new one below.
            if (luConnection != null && RmiDbServers.getConnectionServer().testConnection(luConnection.longValue())) {
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL)) {
                    System.out.println("Remote client: getConnection from Cache");
                }
                return luConnection.longValue();
            }
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
                System.out.println("Remote client: getConnection - create new connection.");

            // Create a Connection object in the driver.
            Connection connection = null;

            Object lock = null;
            synchronized(lock = Toolbox.getSingleObject()) {
                connection = DriverManager.getConnection(url, userName, password);
            }

            if (connection.getMetaData().getDatabaseProductName().toLowerCase().indexOf("anywhere") != -1) {
                synchronized(lock = Toolbox.getSingleObject()) {
                    try {
                        Statement stmt = connection.createStatement();
                        stmt.executeUpdate("SET TEMPORARY OPTION CONNECTION_AUTHENTICATION='Company=Example Software;Application=Example Interchange;Signature=YOUR_SIGNATURE_HERE'");
                        stmt.close();
                    } catch (SQLException e) {
                        // closing the connection releases its statement too
                        connection.close();
                        throw e;
                    }
                }
            }
            // cache the client id for this url/user/password
            long clientID = RmiDbServers.getConnectionServer().addSqlObject(connection);
            hConnections.put(key1, new Long(clientID));
            return clientID;
        } else
            throw new RemoteException(ORMLib.getText("cyc_id_1_549")); //$NON-NLS-1$
    }

    /**	Load the DriverManager.
     *	@returns true if successful, false if not.
     */
    private boolean loadDrivers() {

        // Retrieve the dabasebase properties
        Properties properties = null;
        try {
            properties = DbConfig.loadProperties();
        } catch(IOException ie) {
            displayFatalErrorMsg(ie.toString(), null);
            return false;
        }

        // Retrieve and register the DriverManager driver.
        if(!loadDriver(properties, 1519624, "db.Admin"))
            loadDriver(properties, 1519624, "Cyclone.db.Interchange"); //$NON-NLS-1$

        // Retrieve and register the DriverManager driver.
        if(!loadDriver(properties, 2835825, "db.Logging"))
            loadDriver(properties, 2835825, "Cyclone.db.Logging"); //$NON-NLS-1$
        return true;

    }

    /** Displays a fatal error message.
     *	@param	msg			message string
     *	@param	sqlExcept	Sql exception
     */
    private void displayFatalErrorMsg(String msg, SQLException sqlExcept) {
        JFrame fParent = new JFrame();
        StringBuffer sBuff = new StringBuffer();
        boolean bFirst = true;
        while (sqlExcept != null) {
            if (!bFirst)
                sBuff.append("\n");
            sBuff.append(sqlExcept.toString());
            sqlExcept = sqlExcept.getNextException();
            bFirst = false;
        }
        Dialogs.showMessage(fParent, msg+ "\n" + sBuff.toString(), ORMLib.getText("cyc_id_1_550"), JOptionPane.ERROR_MESSAGE);
        fParent.dispose();
        System.exit(1);
    }

    /** Load the DriverManager driver and make it available to the database
     *  drivermanager object.
     *	@param	prop			database properties retrieved from file.
     *	@param	databaseID		database ID
     *	@param	databaseName	database name
     *	@returns true if successful, false if not.
     */
    private boolean loadDriver(Properties prop, int databaseID, String databaseName) {

        // Create the property package name.
        StringBuffer sb = new StringBuffer(databaseName);
        String databaseVendor = prop.getProperty(sb.toString());
        sb.append("." + databaseVendor + "."); //$NON-NLS-1$ //$NON-NLS-2$

        String rmiServer = prop.getProperty(sb + S_RMISERVER);
        String driver = prop.getProperty(sb + S_DRIVER);
        String url = prop.getProperty(sb + S_URL);
        String user = prop.getProperty(sb + S_USER);
        String psword = prop.getProperty(sb + S_PASSWORD);

        if ("1".equals(prop.getProperty(S_DEBUG))) { //$NON-NLS-1$
            System.out.println(sb+ ": " + S_RMISERVER + "=" + rmiServer); //$NON-NLS-1$ //$NON-NLS-2$
            System.out.println(sb+ ": " + S_DRIVER + "=" + driver); //$NON-NLS-1$ //$NON-NLS-2$
            System.out.println(sb+ ": " + S_URL + "=" + url); //$NON-NLS-1$ //$NON-NLS-2$
            System.out.println(sb+ ": " + S_USER + "=" + user); //$NON-NLS-1$ //$NON-NLS-2$
            // the password itself is never written to the log
            System.out.println(sb+ ": " + S_PASSWORD + "=" + (psword != null ? "****" : null)); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // snag the database connection info.
        if (url != null)
            databaseInfo.put(S_URL + databaseID, url);
        if (user != null)
            databaseInfo.put(S_USER + databaseID, user);
        if (psword != null)
            databaseInfo.put(S_PASSWORD + databaseID, psword);

        // Verify that the driver has been specified
        if(driver == null || driver.length()==0)
            return false;

        // Check if the driver is already loaded
        if(databaseInfo.get(driver)!= null)
            return true;

        try {
            // Get the driver class and register the driver.
            Class drv = Class.forName(driver);

            // Register the driver.
            // Native drivers connecting to a compaq db are not registered.
            if (databaseVendor.toLowerCase().indexOf("compaq") == -1)  //$NON-NLS-1$
                DriverManager.registerDriver((Driver)drv.newInstance());

            // Flag that the driver has been loaded.
            databaseInfo.put(driver, driver);
        } catch(Exception e) {
            System.out.println(e.toString());
            return false;
        }
        return true;
    }

}
