/*
 * Holds process-wide state and helpers in static fields: database connections, the security
 * document, UI frames, images, paths, version data and RMI URLs. initProperties fills most of this
 * state. It registers the main and logging connections, gives the crypto context its database,
 * loads the encryption guid and settings, and can build the RMI URLs. Other helpers read that
 * state later: encrypt and decrypt use the guid, getConnection routes a column id to the main or
 * logging connection, and isOS390 asks the remote server only once loadRmiUrl has flagged one. The
 * launcher methods build OS-specific command lines for help, documents and server status.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMFileUtil;
import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.CryptoContext;
import com.elronor.cybervan.controller.CompanyConfig;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.DatabaseLoader;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.SecurityDocument;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.RemoteControllerStub;
import com.elronor.remote.RemoteToolboxStub;
import com.elronor.ui.SplashWindow;
import com.elronor.util.Encryption;
import com.elronor.util.StringUtil;
import com.elronor.util.codec.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.rmi.RMISecurityManager;
import java.security.Security;
import java.sql.Connection;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * All members are static and the constructor is private, so every caller shares one copy of this
 * state; lazily filled fields are set without any locking.
 */
public final class Toolbox implements DataListener {
    /**
     * Cleared by the first initProperties call that gets a connection, so initSecurity is invoked
     * from there only once.
     */
    private static boolean _bFirstTimeSecurity = true;
    private static ResourceBundle resourceBundle;
    /**
     * Zero means the port has not been resolved yet; getRMIPort replaces it and caches the result.
     */
    private static int rmiPort = 0;
    /**
     * Cache for getImage keyed by resource name; entries are only added, never removed, in the
     * code shown.
     */
    private static Hashtable images = new Hashtable();
    /**
     * Created once when the class initializes, so every caller of getSingleObject receives the
     * same instance.
     */
    private static Object singleObject = new Object();
    private static JFrame admin_frame;
    private static JFrame logging_frame;
    /**
     * Captured when the class initializes, which is the first use of Toolbox rather than the start
     * of the process.
     */
    private static long timeStarted = System.currentTimeMillis();
    private static String browserPath;
    /**
     * Filled from configuration by loadDSN or by setNewBrowserPath; when non-empty it takes
     * priority over browserPath in non-Windows launch commands.
     */
    private static String newBrowserPath;
    /**
     * Stays null until readUserParms runs; writeUserParms serializes whatever it holds.
     */
    public static Hashtable persistentUIParms;
    /**
     * Time in milliseconds of the last help request runHelpBrowser accepted; zero means none has
     * been accepted yet.
     */
    private static long lastHelpTime = 0;
    /**
     * Three states: -1 not yet known, 0 not OS/390, 1 OS/390.
     */
    private static int _bOS390 = -1;
    private static boolean serverMode = false;
    /**
     * Created lazily by runArchiver, updatePartners and clearServerAlerts, then reused.
     */
    private static RemoteControllerStub remoteController;
    private static boolean securityInitialized = false;
    private static boolean jsseInitialized = false;
    /**
     * Caches Product.properties; it is set back to null after a read failure so the next call
     * tries again.
     */
    private static Properties productProperties = null;
    /**
     * Compares strings under the default locale's collation rules rather than with String.equals,
     * so strings the collator ranks as equal count as equal.
     */
    private static Collator collator = Collator.getInstance();
    
    private Toolbox() {
    }
    
    /**
     * Both paths are relative, so they resolve against the working directory; on Unix the first
     * becomes ./etc/idk.soapconfig.xml.
     */
    public static void initIdkProperties() {
        System.setProperty("idk.soapconfig", new StringBuffer().append(".").append(File.separator).append("etc").append(File.separator).append("idk.soapconfig.xml").toString());
        System.setProperty("idk.loggingconfig", new StringBuffer().append(".").append(File.separator).append("etc").append(File.separator).append("idk.logging.conf").toString());
    }
    
    /**
     * The flag makes this register the JSSE provider and set the URL handler package property only
     * once per process.
     */
    public static void initJsse() {
        if (!jsseInitialized) {
            Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
            System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
            jsseInitialized = true;
        }
    }
    
    /**
     * Returns true only after the crypto context initialized successfully. A failure is not
     * remembered, so a later call tries again.
     */
    public static boolean initSecurity() {
        if (securityInitialized) return true;
        try {
            CryptoContext.getInstance().initialize();
            try {
                // The decode runs as a probe only: its result is ignored and any exception it
                // throws is swallowed, so it never changes the return value.
                Base64.decode("Test");
            } catch (Exception base64Exception) {}
        } catch (Exception securityInitException) {
            System.out.println(securityInitException.toString());
            return false;
        }
        securityInitialized = true;
        return true;
    }
    
    /**
     * Returns null if the local host cannot be resolved, after printing the exception.
     */
    public static String getHostName() {
        String hostName = null;
        try {
            InetAddress addr = InetAddress.getLocalHost();
            hostName = addr.getHostName();
        } catch (Exception e) {
            System.out.println(e.toString());
            hostName = null;
        }
        return hostName;
    }
    
    /**
     * Works on the directory <serverName><separator>temp; a file is deleted only if its name
     * starts with the localized text for the key and ends with tmp.
     */
    public static void deleteAllTempFiles() {
        String tempDirName = new StringBuffer().append(CompanyRegistry.serverName).append(CompanyRegistry.fileSeparator).append("temp").toString();
        File tempDir = new File(tempDirName);
        String files[] = tempDir.list();
        // list returns null when the directory is missing or unreadable, so there is nothing to
        // delete.
        if (files == null) return;
        String filename = null;
        for (int i = 0, n = files.length; i < n; i++) {
            filename = files[i];
            // The suffix test is the letters tmp without a dot, so a name such as xtmp also
            // matches.
            if (filename.startsWith(ORMLib.getText("cyc_id_1_18")) && filename.endsWith("tmp")) {
                File aFile = new File(new StringBuffer().append(tempDirName).append(CompanyRegistry.fileSeparator).append(filename).toString());
                try {
                    // The boolean result of delete is ignored, so a file that cannot be removed is
                    // skipped silently.
                    aFile.delete();
                } catch (SecurityException securityException) {
                }
            }
        }
    }
    
    /**
     * Prints only when memoryCheckLevel is exactly 0.
     */
    public static void printStackTraceIfDebugMode(Throwable t) {
        if (0 == CompanyRegistry.memoryCheckLevel) t.printStackTrace();
    }
    
    /**
     * Prints only when the given level equals memoryCheckLevel exactly; no range comparison is
     * made.
     */
    public static void printStackTraceIfDebugMode(Throwable t, int checklevel) {
        if (checklevel == CompanyRegistry.memoryCheckLevel) t.printStackTrace();
    }
    
    public static Object getSingleObject() {
        return singleObject;
    }
    
    
    public static String getEncodingName()
    {
        return StringUtil.getEncodingName();
    }
    
    // Returns true if the key/value pair (kvp) already exists in
    // the database
    public static boolean doesKeyValuePairExist(String key, String value)
    {
        // Filters table 16128 on the key column and, when a value is given, on column 16129 too,
        // then reports whether any row matched.
        DBConnect dbConn = Toolbox.getDbConnection();
        
        DbTable dbTable = new DbTable(dbConn, 16128);
        
        WhereClauseBuilder wcb = new WhereClauseBuilder(dbTable);
        
        wcb.whereEquals(16128, key);
        
        // A null value leaves the filter on the key alone, so any row with that key counts as a
        // match.
        if(value != null) {
            wcb.and();
            wcb.whereEquals(16129, value);
        }
        
        
        dbTable.setFilter(wcb);
        
        // The row count from selectAll decides the answer; zero or a negative count gives false.
        if(dbTable.selectAll() > 0) {
            return true;
        } else {
            return false;
        }
        
    }
    
    /**
     * Inserts one row holding the key and value. It does not call doesKeyValuePairExist first, so
     * whether a duplicate pair is rejected depends on insertRow.
     */
    public static boolean addKeyValuePair(String key, String value)
    {
        
        // invoke the setting of the value in the kvp table
        DBConnect dbConn = Toolbox.getDbConnection();
        DbTable dbTable = new DbTable(dbConn, 16128);
        DbRecord rec = dbTable.newRow();
        
        rec.setValue(16128, key);
        rec.setValue(16129, value);
        
        boolean result = dbTable.insertRow(rec);
        
        // Commits only after a successful insert, so a failed insert leaves nothing to commit.
        if(result) {
            dbTable.commit();
        }
        return result;
        
    }
    
    /**
     * Builds a row holding both the key and the value and deletes it through deleteByRow,
     * committing only when the delete reports success.
     */
    public static boolean removeKeyValuePair(String key, String value)
    {
        DBConnect dbConn = Toolbox.getDbConnection();
        DbTable dbTable = new DbTable(dbConn, 16128);
        DbRecord rec = dbTable.newRow();
        
        rec.setValue(16128, key);
        rec.setValue(16129, value);
        
        boolean result = dbTable.deleteByRow(rec);
        
        if(result) {
            dbTable.commit();
        }
        
        return result;
    }
    
    /**
     * Caches the answer after the first call. If loadRmiUrl has not flagged a remote server yet,
     * the local answer is cached and never recomputed.
     */
    public static boolean isOS390() {
        if (-1 == _bOS390) {
            // When a remote server is configured, the server itself is asked; any exception leaves
            // the field at -1 for the local check below.
            if (isRemoteServer()) {
                try {
                    _bOS390 = ((new RemoteToolboxStub()).isOS390()) ? 1 : 0;
                } catch (Exception e) {
                    //NOP! Will use local method
                }
            }
        }
        // Local fallback: os.name must equal OS/390 exactly.
        if (-1 == _bOS390) _bOS390 = System.getProperty("os.name").equals("OS/390") ? 1 : 0;
        return (1 == _bOS390);
    }
    
    /**
     * A null profile gives an empty string.
     */
    public static String getProfileNameForDisplay(CompanyConfig profile) {
        if (null == profile) return "";
        return getProfileNameForDisplay(profile.getProfileName(), profile.getDisplayName());
    }
    
    /**
     * An empty name gives an empty string and an empty display name gives just the name; otherwise
     * PROFILE_NAME_DISPLAY_FMT is filled with {0} as the name and {1} as the display name.
     */
    public static String getProfileNameForDisplay(String name, String displayName) {
        if (null == name || 0 == name.length()) return "";
        if (null == displayName || 0 == displayName.length()) return name;
        return MessageFormat.format(getResourceBundle().getString("PROFILE_NAME_DISPLAY_FMT"), new Object[] { name, displayName });
    }
    
    /**
     * Same as getProfileNameForDisplay, except that a display name the collator ranks as equal to
     * the name returns the name alone, so the same text is not shown twice.
     */
    public static String getProfileNameForDisplayNonDup(String name, String displayName) {
        if (null == name || 0 == name.length()) return "";
        if (null == displayName || 0 == displayName.length()) return name;
        // For example, a name and display name that are the same string return the name alone
        // rather than a formatted pair.
        if (collator.equals(name, displayName)) return name;
        return MessageFormat.format(getResourceBundle().getString("PROFILE_NAME_DISPLAY_FMT"), new Object[] { name, displayName });
    }
    
    /**
     * Prints the version, build and JVM details to standard output. Any exception stops the
     * printing and is reported only when that debug flag is enabled.
     */
    public static void displayStartupInfo() {
        try {
            String version = getSoftwareVersionToDisplay();
            String build = VersionInfo.getInstance().getDefaultBuildNumber();
            System.out.println(new StringBuffer().append("Version: ").append(version).append(" - build ").append(build).toString());
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_84"), ORMUtil.getLocale(), System.getProperties().getProperty("java.vendor")));
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_85"), ORMUtil.getLocale(), System.getProperties().getProperty("java.version")));
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_86"), ORMUtil.getLocale(), System.getProperties().getProperty("java.home")));
            System.out.println(new StringBuffer().append("System File encoding: ").append(ORMFileUtil.getsystemFileEncoding()).toString());
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_89"), ORMUtil.getLocale(), System.getProperties().getProperty("user.dir")));
        } catch (Exception dbex) {
            // The rest of the lines are skipped after the first failure, so output can stop
            // partway.
            if (DebugFlags.isEnabled(-1)) System.out.println(dbex.toString());
        }
    }
    
    public static long getTimeStarted() {
        return timeStarted;
    }
    
    /**
     * The bundle loads on first use for the default locale and is then reused.
     */
    public static ResourceBundle getResourceBundle() {
        if (null == resourceBundle) resourceBundle = ResourceBundle.getBundle("com.elronor.ui.BaseResources");
        return resourceBundle;
    }
    
    /**
     * Decides from the OS name that License reports, not from this JVM's os.name, using a
     * case-insensitive prefix test for windows.
     */
    public static String getServerFileSeparator() {
        if (StringUtil.startsWithIgnoreCase(License.getInstance().getOsName(), "windows")) return "\\";
        return "/";
    }
    
    private static SecurityDocument security_document = null;
    private static String program_name = null;
    private static ImageIcon active_image;
    private static ImageIcon inactive_image;
    private static SplashWindow splashWindow;
    /**
     * When this is null, getDbConnection falls back to DatabaseLoader.primaryDb.
     */
    private static DBConnect db_connection = null;
    /**
     * Set only through setDbConnectionLogging, which accepts only a connected connection.
     */
    private static DBConnect db_connectionLogging = null;
    /**
     * Key used by encrypt and decrypt; stays null until setGuid, normally called from
     * initProperties.
     */
    private static String guid;
    private static String version = null;
    private static String productName = null;
    private static String root_path = null;
    
    public static void setAdminFrame(JFrame frame) {
        admin_frame = frame;
    }
    
    public static JFrame getAdminFrame() {
        return admin_frame;
    }
    
    public static void setLoggingFrame(JFrame frame) {
        logging_frame = frame;
    }
    
    public static JFrame getLoggingFrame() {
        return logging_frame;
    }
    
    public static void setSecurityDocument(SecurityDocument doc) {
        security_document = doc;
    }
    
    public static SecurityDocument getSecurityDocument() {
        return security_document;
    }
    
    /**
     * Reads field 8195 from the security document, so setSecurityDocument must have been called
     * with a non-null document first.
     */
    public static String getLoggedInUserName() {
        return security_document.getString(8195);
    }
    
    public static void setProgramName(String name) {
        program_name = name;
    }
    
    public static String getProgramName() {
        return program_name;
    }
    
    public static void setActiveImage(ImageIcon image) {
        active_image = image;
    }
    
    public static void setInactiveImage(ImageIcon image) {
        inactive_image = image;
    }
    
    public static void setSplashWindow(SplashWindow time) {
        splashWindow = time;
    }
    
    
    public static ImageIcon getActiveImage() {
        return active_image;
    }
    
    public static ImageIcon getInactiveImage() {
        return inactive_image;
    }
    
    public static SplashWindow getSplashWindow() {
        return splashWindow;
    }
    
    /**
     * A null argument makes getDbConnection fall back to DatabaseLoader.primaryDb.
     */
    public static void setDbConnection(DBConnect dbc) {
        db_connection = dbc;
    }
    
    /**
     * Can still return null if no connection was set and primaryDb is null.
     */
    public static DBConnect getDbConnection() {
        if (db_connection != null) {
            return db_connection;
        } else {
            return DatabaseLoader.primaryDb;
        }
        
    }
    /**
     * A null or disconnected connection is ignored and the previous logging connection stays in
     * place.
     */
    public static void setDbConnectionLogging(DBConnect dbc) {
        if (dbc != null && dbc.isConnected()) db_connectionLogging = dbc;
    }
    
    /**
     * Falls back to the db_connection field itself, not to getDbConnection, so it can return null
     * where getDbConnection would return primaryDb.
     */
    public static DBConnect getDbConnectionLogging() {
        if (db_connectionLogging != null) return db_connectionLogging;
        else {
            return db_connection;
        }
    }
    
    /**
     * Looks the column name up on whichever connection getConnection chooses for this column id.
     */
    public static String getColumnName(int column) {
        return DbTable.lookupColumnName(getConnection(column), column);
        
    }
    
    public static DBConnect getConnection(int column) {
        // Only bits 8 to 15 choose the database. For example, 4353 (0x1101) masks to 4352 (0x1100)
        // and goes to the logging connection, while 16128 (0x3F00) takes the default branch.
        int column_base = column & 0x0000FF00;
        DBConnect db = null;
        switch (column_base) {
            // Column bases listed here belong to the logging database; every other base uses the
            // main database.
            case 512:
            case 1024:
            case 4352:
            case 5120:
            case 5888:
            case 9472:
            case 12544:
                // Uses the logging connection, then its fallback to db_connection, and finally
                // DatabaseLoader.secondaryDb.
                db = Toolbox.getDbConnectionLogging();
                if (db == null) db = DatabaseLoader.secondaryDb;
                break;
                
            default:
                // Uses getDbConnection; the primaryDb check covers the case where both are null.
                db = Toolbox.getDbConnection();
                if (db == null) db = DatabaseLoader.primaryDb;
                break;
        }
        return db;
        
    }
    /**
     * Set the global unique identifier used for encrypting database values
     */
    public static void setGuid(String aId) {
        guid = aId;
    }
    
    /**
     * Get the global unique identifier used
     * for encrypting database values
     */
    public static String getGuid() {
        return guid;
    }
    
    /**
     * Encrypt a database string
     */
    public static String encrypt(String value) {
        // Uses the current guid as the key, so setGuid (through initProperties) must run first;
        // what a null key does is up to Encryption.
        return (Encryption.encrypt(getGuid(), value));
    }
    
    /**
     * Decrypt a database string
     */
    public static String decrypt(String value) {
        // The guid must match the one used to encrypt, or the stored value cannot be recovered.
        return (Encryption.decrypt(getGuid(), value));
    }
    
    /**
     * Set the version of the software.
     */
    public static void setVersion(String aVersion) {
        version = aVersion;
    }
    
    /**
     * Get the version of the software
     */
    public static String getVersion() {
        return version;
    }
    
    /**
     * Set the product name.
     */
    public static void setProductName(String aProductName) {
        productName = aProductName;
    }
    
    /**
     * Get the product name
     */
    public static String getProductName() {
        return productName;
    }
    
    
    /** Sets the browser path. **/
    public static void setBrowserPath(String aPath) {
        browserPath = aPath;
    }
    
    /** Gets the browser path. **/
    public static String getBrowserPath() {
        return(browserPath);
    }
    
    /** Sets the new browser path. **/
    public static void setNewBrowserPath(String aPath) {
        // Updates the field and then rewrites DB.properties in the working directory. If reading
        // the file fails, the error is printed and the file is not written, but the field keeps
        // the new path.
        newBrowserPath = aPath;
        try {
            // Every line is read into memory first because opening the writer below empties the
            // file.
            BufferedReader br = new BufferedReader(new FileReader("DB.properties"));
            String line = br.readLine();
            Vector lines = new Vector();
            
            while (line != null) {
                lines.addElement(new String(line));
                line = br.readLine();
            }
            br.close();
            
            // FileWriter truncates DB.properties as soon as it opens.
            PrintWriter pw = new PrintWriter(new FileWriter("DB.properties"), false);
            int lsize = lines.size();
            
            boolean found = false;
            
            // Doubles each lone backslash because the properties format treats a backslash as an
            // escape; a backslash next to another one is copied as is. For example, C:\Prog\x
            // becomes C:\\Prog\\x, while C:\\Prog stays unchanged.
            StringBuffer sb = new StringBuffer();
            char c;
            int len = newBrowserPath.length();
            
            for (int i = 0; i < len; i++) {
                c = newBrowserPath.charAt(i);
                if (c == '\\') {
                    // The first character checks only its right neighbour; a one-character path of
                    // a single backslash is doubled.
                    if (i == 0) {
                        if (len > 1) {
                            if (newBrowserPath.charAt(i + 1) == '\\') sb.append(c);
                            else sb.append("\\\\");
                        }
                        else sb.append("\\\\");
                    } else if (i < len - 1) {
                        // A middle backslash is kept when either neighbour is a backslash;
                        // otherwise it is doubled.
                        if (newBrowserPath.charAt(i - 1) == '\\' ||
                        newBrowserPath.charAt(i + 1) == '\\') {
                            sb.append(c);
                        } else {
                            sb.append("\\\\");
                        }
                    } else {
                        // The last character checks only its left neighbour.
                        if (newBrowserPath.charAt(i - 1) == '\\') sb.append(c);
                        else sb.append("\\\\");
                    }
                } else {
                    sb.append(c);
                }
            }
            
            for (int i = 0; i < lsize; i++) {
                String temp = (String)lines.elementAt(i);
                // The prefix test also matches longer keys such as client.browser.old, and every
                // matching line is replaced.
                if (temp.startsWith("client.browser")) {
                    found = true;
                    temp = new StringBuffer().append("client.browser=").append(sb.toString()).toString();
                }
                pw.println(temp);
            }
            
            // Appends the key when no existing line started with it.
            if (!found) {
                pw.println(new StringBuffer().append("client.browser=").append(sb.toString()).toString());
            }
            
            pw.flush();
            pw.close();
            
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
    
    /** Gets the new browser path. **/
    public static String getNewBrowserPath() {
        return(newBrowserPath);
    }
    
    
    /**
     * Set the Root Path
     */
    public static void setRootPath(String aRootPath) {
        root_path = aRootPath;
    }
    
    /**
     * Get the Root Path
     */
    public static String getRootPath() {
        return root_path;
    }
    
    /**
     * Get the local file path
     */
    public static String getLocalPath() {
        return System.getProperties().getProperty("user.dir");
    }
    
    /**
     * Get the local certs path
     */
    public static String getCertsPath() {
        return new StringBuffer().append(getLocalPath()).append(System.getProperty("file.separator")).append("certs").toString();
    }
    
    /**
     * Get the local profiles path
     */
    public static String getProfilesPath() {
        return new StringBuffer().append(getLocalPath()).append(System.getProperty("file.separator")).append("profiles").toString();
    }
    
    /**
     * Get the local lib path
     */
    public static String getLibPath() {
        return new StringBuffer().append(getLocalPath()).append(System.getProperty("file.separator")).append("lib").toString();
    }
    
    /**
     * Reads user specific parms from the UserParms.bin file.
     **/
    public static void readUserParms() {
        try {
            // Loads the whole table from UserParms.bin. A missing file gives an empty table; any
            // other failure, such as a corrupt file or an unknown class, prints a message and ends
            // the JVM with status 1.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream("UserParms.bin"));
            persistentUIParms = (Hashtable)in.readObject();
            in.close();
        } catch (FileNotFoundException fnf) {
            // A first run has no file, so it starts with an empty table.
            persistentUIParms = new Hashtable();
        } catch (Exception e) {
            System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_221"), ORMUtil.getLocale(), e));
            // Ends the process, so the caller never sees this failure.
            System.exit(1);
        }
    }
    
    /**
     * Writes user specific parms to the UserParms.bin file.
     **/
    public static void writeUserParms() {
        try {
            // If readUserParms was never called the field is null, and a null is written; reading
            // that back later leaves persistentUIParms null.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("UserParms.bin"));
            try {
                out.writeObject(persistentUIParms);
            } finally {
                // Closing in finally releases the file even when serialization fails; the
                // exception is then only printed.
                out.close();
            }
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace();
        }
    }
    
    public static void initProperties(DBConnect dbc, DBConnect dbc2) {
        // Same as the three-argument form with the RMI URLs built.
        initProperties(dbc, dbc2, true);
    }
    
    /**
     * Order matters: the connections and the crypto context's database are set before
     * initSecurity, and the guid is loaded before the other settings. A settings failure ends the
     * process.
     */
    public static void initProperties(DBConnect dbc, DBConnect dbc2, boolean initRmi) {
        // Called first for its side effect: loadDSN reads the browser path from the configuration
        // even when dbc is null.
        getAppDSN();
        // Without a main connection nothing else can be set up, so the method returns with the DSN
        // and browser path loaded.
        if (dbc == null) {
            return;
        }
        setDbConnection(dbc);
        // A disconnected logging connection is ignored here, and getDbConnectionLogging then falls
        // back to dbc.
        setDbConnectionLogging(dbc2);
        
        Connection conn = dbc.getConnection();
        // Wraps the JDBC connection in an encrypted database and hands it to the CryptoContext
        // singleton before initSecurity initializes that singleton on the first call.
        com.elronor.crossworks.database.JdbcDatabase _db = new com.elronor.crossworks.database.JdbcDatabase(conn);
        com.elronor.crossworks.database.EncryptedDatabase _encdb = new com.elronor.crossworks.database.EncryptedDatabase(_db);
        CryptoContext.getInstance().setDatabase(_encdb);
        
        // The flag is cleared before the call, so a failed initSecurity is not retried from later
        // initProperties calls.
        if (_bFirstTimeSecurity) {
            _bFirstTimeSecurity = false;
            initSecurity();
        }
        SystemSettings cybervanSettings = null;
        
        try {
            // Reading the settings or the guid failing is treated as fatal: the process exits with
            // status 1, so the code below never runs with null settings.
            cybervanSettings = SystemSettings.getInstance();
            setGuid(cybervanSettings.getGuid());
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Fatal Database error: ").append(e.toString()).toString());
            e.printStackTrace();
            System.exit(1);
        }
        setVersion(cybervanSettings.getVersion());
        setBrowserPath(cybervanSettings.getBrowserPath());
        setRootPath(cybervanSettings.getRootPath());
        setProductName(cybervanSettings.getProductName());
        
        // With initRmi false, the RMI URLs and the remote flag keep their previous values.
        if (initRmi) {
            String server = dbc.getRmiServerName();
            loadRmiUrl(server);
        }
    }
    
    public static String getInterchangeRegistryName() { return("InterchangeServer"); }
    
    public static void loadRmiUrl(String server) {
        // Reset first so that a call with an empty server clears an earlier remote setting.
        _remoteServer = false;
        if (server == null || server.length() == 0) {
            _RmiUrl = new StringBuffer().append("rmi://:").append(getRMIPort()).append("/remote.AppAgent").toString();
            _ControllerRmiUrl = new StringBuffer().append("rmi://:").append(getRMIPort()).append("/").append(getInterchangeRegistryName()).toString();
        } else {
            _RmiUrl = new StringBuffer().append("rmi://").append(server).append(":").append(getRMIPort()).append("/remote.AppAgent").toString();
            _ControllerRmiUrl = new StringBuffer().append("rmi://").append(server).append(":").append(getRMIPort()).append("/").append(getInterchangeRegistryName()).toString();
            _remoteServer = true;
        }
    }
    
    /**
     * Stays null when loadDSN finds no URL, so getAppDSN then reloads the configuration on every
     * call.
     */
    private static String _AppDSN = null;
    private static String _RmiUrl = null;
    private static String _ControllerRmiUrl = null;
    
    private static boolean _remoteServer = false;
    
    /**
     * Null until loadRmiUrl runs.
     */
    public static String getRmiUrl() { return _RmiUrl; }
    
    public static String getControllerRmiUrl() { return _ControllerRmiUrl; }
    
    public static boolean isAdministratorLoggedIn() {
        // getSecurityDocument must be non-null; a document without a record counts as not logged
        // in.
        DbRecord loginRecord = getSecurityDocument().getRecord();
        if (null == loginRecord) return false;
        // Compares field 8960 with the fixed string using the collator.
        return (collator.equals(loginRecord.getValue(8960), "68562"));
    }
    
    public static boolean isRemoteServer() {
        return _remoteServer;
    }
    
    public static String getAppDSN() {
        // Loads lazily and caches only a URL that was found.
        if (_AppDSN == null) {
            loadDSN();
        }
        return _AppDSN;
    }
    
    public static int getRMIPort() {
        // Defaults to 1099, the standard RMI registry port. Any failure while reading or parsing
        // RMI.Port, including a missing property whose trim throws, is swallowed and leaves 1099.
        // The port is cached once it is non-zero.
        if (rmiPort == 0) {
            rmiPort = 1099; // Default value
            try {
                // An entry such as RMI.Port= 2099 is trimmed to 2099 before parsing.
                String test = DBConnect.getProperties().getProperty("RMI.Port").trim();
                if (test != null || test.length() == 0) {
                    rmiPort = Integer.parseInt(test);
                }
            } catch (Exception e) {
            }
        }
        return rmiPort;
    }
    
    
    private static void loadDSN() {
        // An IOException from DbConfig is printed and returns early, leaving _AppDSN null and
        // newBrowserPath unchanged.
        Properties prop = null;
        try {
            prop = DbConfig.loadProperties();
        } catch (IOException ioex) {
            System.out.println(ioex.toString());
            return;
        }
        
        // Overwrites newBrowserPath on every load, with null if neither key is present.
        newBrowserPath = prop.getProperty("client.browser");
        if (newBrowserPath == null) newBrowserPath = prop.getProperty("Cyclone.client.browser");
        
        StringBuffer propname = new StringBuffer();
        propname.append("db.Admin");
        // The value names a configuration entry: db.Admin=main leads to the key db.Admin.main.Url.
        // If db.Admin is missing, the key becomes db.Admin.null.Url.
        String db = prop.getProperty(propname.toString());
        propname.append(new StringBuffer().append(".").append(db).append(".").toString());
        
        // The first prefix that yields a URL wins; without one, _AppDSN stays null.
        String tmp = prop.getProperty(new StringBuffer().append(propname).append("Url").toString());
        if (tmp != null) {
            _AppDSN = tmp;
            return;
        }
        
        // Fallback lookup that builds the key from a second prefix in the same way.
        propname = new StringBuffer();
        propname.append("Cyclone.db.Interchange");
        db = prop.getProperty(propname.toString());
        propname.append(new StringBuffer().append(".").append(db).append(".").toString());
        
        tmp = prop.getProperty(new StringBuffer().append(propname).append("Url").toString());
        if (tmp != null) {
            _AppDSN = tmp;
            return;
        }
    }
    
    public static void loadSecurityManager() {
        try {
            // A failure, for example an existing security manager that refuses the change, is
            // printed and startup continues.
            System.setSecurityManager(new RMISecurityManager());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
    
    
    public static void runDocViewer(JFrame frame, String filename) {
        String command = null;
        String cmdArray[] = null;
        // Viewing is refused when the main connection is remote; getDbConnection must not return
        // null here.
        if (Toolbox.getDbConnection().isRemote()) {
            Dialogs.showMessage(frame, getResourceBundle().getString("CANT_VIEW_DOCS"), 1);
            return;
        }
        // os.name is matched exactly, so any name not listed, including other Windows names, takes
        // the final xterm branch with pg.
        if (System.getProperty("os.name").equals("Windows 95") ||
        System.getProperty("os.name").equals("Windows 98") ||
        System.getProperty("os.name").equals("Windows Me")) {
            command = new StringBuffer().append("start \"").append(filename).append("\"").toString();
        } else if (System.getProperty("os.name").equals("Windows NT") ||
        System.getProperty("os.name").equals("Windows 2000")) {
            command = new StringBuffer().append("cmd.exe /C \"").append(filename).append("\"").toString();
        } else if (System.getProperty("os.name").equals("Linux")) {
            command = new StringBuffer().append("xterm -e less -f \"").append(filename).append("\"").toString();
            // The array form passes the file name as a single argument with no shell involved; the
            // command string is still built so it can be printed on failure.
            cmdArray = new String[] { "xterm", "-e", "less", "-f", filename };
        } else {
            command = new StringBuffer().append("xterm -e pg \"").append(filename).append("\"").toString();
            cmdArray = new String[] { "xterm", "-e", "pg", filename };
        }
        // The dialog owner falls back to the admin frame, then to the logging frame.
        if (frame == null) frame = Toolbox.getAdminFrame();
        if (frame == null) frame = Toolbox.getLoggingFrame();
        try {
            // The process is not waited on, so only a failure to start it shows the message.
            if (cmdArray != null) Runtime.getRuntime().exec(cmdArray);
            else Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            // Display a message saying the command didn't work.
            System.out.println(command);
            Dialogs.showMessage(frame, getResourceBundle().getString("CANT_LAUNCH_VIEWER"), 0);
        }
    }
    
    
    public static String getTrackerHelpFile() {
        // Returns a path relative to the help directory: tracker/index.htm in trial mode,
        // otherwise the logging folder plus the bundle's TRACKER_HTM entry.
        StringBuffer andorraHelpFile = new StringBuffer();
        
        // Trial mode chooses a fixed index page instead of the page named in the resource bundle.
        if (License.getInstance().isTrialEnabled()) {
            andorraHelpFile.append(new StringBuffer().append("tracker").append(System.getProperty("file.separator")).append("index.htm").toString());
        } else {
            andorraHelpFile.append(new StringBuffer().append("logging").append(System.getProperty("file.separator")).append(getResourceBundle().getString("TRACKER_HTM")).toString());
        }
        
        return (andorraHelpFile.toString());
    }
    
    public static String getAdminHelpFile() {
        // Trial mode gives admin/index.htm; otherwise the name comes straight from the bundle's
        // ADMIN_HTM entry.
        StringBuffer andorraHelpFile = new StringBuffer();
        
        if (License.getInstance().isTrialEnabled()) {
            andorraHelpFile.append(new StringBuffer().append("admin").append(System.getProperty("file.separator")).append("index.htm").toString());
        } else {
            andorraHelpFile.append(getResourceBundle().getString("ADMIN_HTM"));
        }
        
        return (andorraHelpFile.toString());
    }
    
    public static String getSoftwareVersionToDisplay() {
        String version = "";
        try {
            // Product.properties is read from the working directory once and cached. After an
            // IOException the cache stays null and the read is tried again on the next call.
            if (productProperties == null) {
                FileInputStream in = new FileInputStream(new StringBuffer().append(Toolbox.getLocalPath()).append(System.getProperties().get("file.separator")).append("Product.properties").toString());
                productProperties = new Properties();
                productProperties.load(in);
                in.close();
            }
        } catch(IOException e) {
            // With no file, the version falls back to VersionInfo below.
            productProperties = null;
        }
        
        if (productProperties != null) {
            version = productProperties.getProperty("Version");
            if (version == null) version = VersionInfo.getInstance().getVersion();
        } else {
            version = VersionInfo.getInstance().getVersion();
        }
        
        return version;
    }
    public static void runHelpBrowser() {
        // Ignores a request that arrives within a second of the last accepted one: after one
        // accepted at 5000 ms, a request at 5800 is dropped and one at 6000 runs. Only accepted
        // requests update lastHelpTime.
        if (lastHelpTime != 0 && lastHelpTime + 1000 > System.currentTimeMillis()) return; // ignore repeated requests within a second
        lastHelpTime = System.currentTimeMillis();
        String helpFile = "";
        // A logging frame selects the tracker help; otherwise the admin help is used.
        if (getLoggingFrame() != null) 	{ helpFile = getTrackerHelpFile(); }
        else { helpFile = getAdminHelpFile(); }
        runHelpBrowser(null, helpFile);
    }
    
    public static void runHelpBrowser(JFrame frame, String helpFile) {
        String command = null;
        String fileSeparator = System.getProperty("file.separator");
        // helpFile is relative to the help directory under the working directory.
        String file = new StringBuffer().append(getLocalPath()).append(fileSeparator).append("help").append(fileSeparator).append(helpFile).toString();
        if (System.getProperty("os.name").equals("Windows 95") ||
        System.getProperty("os.name").equals("Windows 98") ||
        System.getProperty("os.name").equals("Windows Me")) {
            command = new StringBuffer().append("start ").append(file).toString();
        } else if (System.getProperty("os.name").equals("Windows NT") ||
        System.getProperty("os.name").equals("Windows 2000")) {
            command = new StringBuffer().append("cmd.exe /C start ").append(file).toString();
        } else {
            // On non-Windows systems the bin/launchbrowser script is given the browser path,
            // preferring newBrowserPath when it is non-empty, and then the file.
            if (newBrowserPath == null || newBrowserPath.length() <= 0) {
                command = new StringBuffer().append(getLocalPath()).append(fileSeparator).append("bin").append(fileSeparator).append("launchbrowser ").append(getBrowserPath()).append(" ").append(file).toString();
            } else {
                command = new StringBuffer().append(getLocalPath()).append(fileSeparator).append("bin").append(fileSeparator).append("launchbrowser ").append(newBrowserPath).append(" ").append(file).toString();
            }
        }
        if (frame == null) frame = Toolbox.getAdminFrame();
        if (frame == null) frame = Toolbox.getLoggingFrame();
        try {
            Runtime rt = Runtime.getRuntime();
            // Failures are reported in two ways: through the exit code and through exceptions
            // thrown while starting or waiting.
            Process p = rt.exec(command);
            // Blocks the calling thread until the launched command exits.
            p.waitFor();
            if (p.exitValue() != 0) {
                // Display a message saying the command didn't work.
                System.out.println(command);
                Object args[] = { command };
                Dialogs.showMessage(frame, MessageFormat.format(getResourceBundle().getString("CANT_LAUNCH_HELP"), args), 0);
            }
        } catch (Exception e) {
            // Display a message saying the command didn't work.
            System.out.println(command);
            Object args[] = { command };
            Dialogs.showMessage(frame, MessageFormat.format(getResourceBundle().getString("CANT_LAUNCH_HELP"), args), 0);
        }
    }
    
    public static void runServerInfo(JFrame frame) {
        String command = null;
        String fileSeparator = System.getProperty("file.separator");
        SystemSettings setting = SystemSettings.getInstance();
        setting.loadDefaults();
        String url = new StringBuffer("http://").append(setting.getServerHost()).append(":").append(String.valueOf(setting.getServerPort())).append("/status/summary.html").toString();
        if (System.getProperty("os.name").equals("Windows 95") ||
        System.getProperty("os.name").equals("Windows 98") ||
        System.getProperty("os.name").equals("Windows Me")) {
            command = new StringBuffer().append("start ").append(url).toString();
        } else if (System.getProperty("os.name").equals("Windows NT") ||
        System.getProperty("os.name").equals("Windows 2000")) {
            command = new StringBuffer().append("cmd.exe /C start ").append(url).toString();
        } else {
            // Uses the same browser choice as runHelpBrowser, but the process is not waited on, so
            // only a failure to start it is reported, using the help-launch message.
            if (newBrowserPath == null || newBrowserPath.length() <= 0) {
                command = new StringBuffer().append(getLocalPath()).append(fileSeparator).append("bin").append(fileSeparator).append("launchbrowser ").append(getBrowserPath()).append(" ").append(url).toString();
            } else {
                command = new StringBuffer().append(getLocalPath()).append(fileSeparator).append("bin").append(fileSeparator).append("launchbrowser ").append(newBrowserPath).append(" ").append(url).toString();
            }
        }
        try {
            Runtime rt = Runtime.getRuntime();
            // Only an IOException is caught here.
            rt.exec(command);
        } catch (IOException e) {
            // Display a message saying the command didn't work.
            System.out.println(command);
            Object args[] = { command };
            Dialogs.showMessage(frame, MessageFormat.format(getResourceBundle().getString("CANT_LAUNCH_HELP"), args), 0);
        }
    }
    
    /**
     * Makes getting Images easier for this file
     **/
    public static ImageIcon getImage(String name) {
        // Each resource name is loaded through the system class loader on first request; later
        // calls return the same cached ImageIcon.
        if (images.containsKey(name)) {
            return (ImageIcon)images.get(name);
        } else {
            // The icon is cached under its name whatever the loaded result, so a bad load is not
            // retried.
            ImageIcon im = new ImageIcon(ClassLoader.getSystemResource(name));
            images.put(name, im);
            return im;
        }
    }
    
    public static void setServerMode(boolean mode) {
        serverMode = mode;
    }
    
    public static boolean isServerMode() {
        return serverMode;
    }
    
    public static boolean runArchiver(JFrame frame) {
        boolean ret = false;
        ResourceBundle resBundle = getResourceBundle();
        // Only choice 0, the first option, starts archiving.
        int choice = Dialogs.showConfirmDialog(frame, resBundle.getString("ARCHIVE_CONFIRMATION_MSG"), resBundle.getString("ARCHIVE_CONFIRMATION_TITLE"));
        // The returned true means archiving was started, not that it finished, since the action
        // runs on its own after start.
        if (0 == choice) {
            ret = true;
            
            if (null == remoteController) remoteController = new RemoteControllerStub();
            // The frame is passed for both constructor parameters.
            ArchiveNowAction action = new ArchiveNowAction(frame, frame);
            action.start();
        }
        
        return ret;
    }
    
    public static boolean updatePartners(String filename, Vector successful, int failedCount, boolean local) {
        boolean ok = false;
        
        // Forwards to the remote controller. Any exception returns false, and its stack trace
        // prints only when memoryCheckLevel is 0.
        if (null == remoteController) remoteController = new RemoteControllerStub();
        try {
            remoteController.updatePartners(filename, successful, failedCount, local);
            ok = true;
        } catch (Exception e) {
            // This check level means most failures are silent.
            printStackTraceIfDebugMode(e);
        }
        
        return ok;
    }
    
    public static boolean clearServerAlerts() {
        boolean ok = false;
        
        // Any exception from the remote call returns false, with a stack trace printed only at
        // debug level 0.
        if (null == remoteController) remoteController = new RemoteControllerStub();
        try {
            remoteController.clearAlerts();
            ok = true;
        } catch (Exception e) {
            printStackTraceIfDebugMode(e);
        }
        
        return ok;
    }
    
    public static boolean isWindowsOs() {
        return System.getProperty("os.name").startsWith("Windows");
    }
    
    public static String escapeWindowsBatchChars(String s) {
        // Returns the input unchanged off Windows; on Windows, s must be non-null because its
        // length is read.
        if(!isWindowsOs()) return s;
        final Character c1 = new Character('^');
        final Character c2 = new Character('&');
        final Character c3 = new Character('|');
        final Character c4 = new Character('<');
        final Character c5 = new Character('>');
        final Vector escapeChars = new Vector();
        escapeChars.add(c1);
        escapeChars.add(c2);
        escapeChars.add(c3);
        escapeChars.add(c4);
        escapeChars.add(c5);
        String outputS = "";
        // An empty input returns the empty string.
        if(s.length() > 0) {
            final char[] cArray = s.toCharArray();
            Character current_char;
            for (int i = 0; i < cArray.length; i++) {
                current_char = new Character(cArray[i]);
                // Each of the characters ^ & | < > gets three carets in front of it: a&b becomes
                // a^^^&b, and a single ^ becomes ^^^^.
                if (escapeChars.contains(current_char)) {
                    outputS = new StringBuffer().append(outputS).append(c1.toString()).toString();
                    outputS = new StringBuffer().append(outputS).append(c1.toString()).toString();
                    outputS = new StringBuffer().append(outputS).append(c1.toString()).toString();
                }
                outputS = new StringBuffer().append(outputS).append(current_char.toString()).toString();
            }
            return outputS;
        } else {
            return outputS;
        }
    }
    
}
