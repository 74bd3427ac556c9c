/*
 * Opens and tracks JDBC connections for two configured databases, the interchange database and the
 * logging database, or for an explicit DSN or URL. The integer constructors and doConnect(int) go
 * through externalDriverLoaded, which reads the section of DbConfig.loadProperties for that
 * database. It loads the driver and retries the connection, and when the vendor is Sybase and the
 * engine is local it may launch the engine. setVendorSpecificData picks a vendor from the URL,
 * driver or section name and sets the per-vendor flags that callers read through the getters.
 * Every opened connection is added to the static connections list shared by all instances, which
 * disconnectAll closes. reconnect, testConnection and testConnectionUntilGood replace a broken
 * connection later and re-register it with Toolbox and DatabaseLoader.
 */
package com.elronor.cybervan.db;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.cybervan.StartupBase;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.controller.DatabaseLoader;
import com.elronor.cybervan.helper.DbConfig;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.ServerLog;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.db.DriverManagerClient;
import com.elronor.util.Encryption;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * DBConnect sets the type of driver to supported database. 
 */
public class DBConnect {

    /**
     * Database selectors accepted by doConnect(int) and externalDriverLoaded, where DB_INTERCHANGE
     * reads the db.Admin section and DB_LOGGING reads the db.Logging section; any other value is
     * reported as fatal.
     */
    public static final int DB_INTERCHANGE = 1;
    public static final int DB_LOGGING = 2;
    /**
     * Key handed to Encryption.decrypt for the stored User and Password properties in both
     * externalDriverLoaded and reconnect.
     */
    public static final String USER_PWD_ENCRYPTION_KEY = "6271843";
    /**
     * Vendor codes returned by the parseURL methods; 0 means no match and leads to
     * loadDefaultOptions.
     */
    private static final byte DB_SYBASE = 1;
    private static final byte DB_MSSQL = 2;
    private static final byte DB_ORACLE = 3;
    private static final byte DB_DB2 = 4;
    /**
     * Lower-case substrings looked for in the connection URL by parseURL1.
     */
    private static final String URL1_MSSQL = "jdbc:mssql";
    private static final String URL1_SYBASE = "jdbc:sybase";
    private static final String URL1_ORACLE = "jdbc:oracle";
    private static final String URL1_DB2 = "jdbc:db2";
    /**
     * Lower-case substrings looked for in the driver class name by parseURL2.
     */
    private static final String URL2_MSSQL = "com.inet";
    private static final String URL2_SYBASE = "com.sybase.jdbc";
    private static final String URL2_ORACLE = "oracle.jdbc";
    private static final String URL2_DB2 = "hit.db2";
    /**
     * Whole section names compared case-insensitively by parseURL3.
     */
    private static final String URL3_MSSQL = "mssql";
    private static final String URL3_SYBASE = "sybase";
    private static final String URL3_ORACLE = "oracle";
    private static final String URL3_DB2 = "db2";
    /**
     * DB_INTERCHANGE or DB_LOGGING; reconnect uses it to choose the properties section and which
     * Toolbox and DatabaseLoader slot to fill.
     */
    private int _dbType;
    private Connection dbCon;
    /**
     * Shared by every instance. Each successful connect appends its connection here, Disconnect
     * removes its own entry, and disconnectAll closes and clears all of them.
     */
    private static Vector connections=null;

    /**
     * Set by the doConnect methods; getConnection returns null while this is false.
     */
    private boolean fConnected;
    private String m_dsn;
    private String m_user;
    private String m_password;
    private String m_url;
    /**
     * Auto-commit mode applied to every connection this object opens. When true, DBCommit and
     * DBRollback return true without touching the connection.
     */
    private boolean fAuto = false;

    /**
     * Static and set only by loadDB2Options, so once any DB2 section has been seen, later
     * instances also skip DriverManager.registerDriver.
     */
    private static boolean _bDB2 = false;
    /**
     * The engine launch in externalDriverLoaded runs only while this is true, and clears it, so it
     * happens once until redoConnect or forceNewConnection sets it again.
     */
    private static boolean _bFirstTimeSybase = true;
    private static boolean attemptSybaseRestart = false;
    /**
     * Guard for restartSybase so that a second call made while a launch is in progress does
     * nothing.
     */
    private static boolean startingSybase = false;
    /**
     * Per-instance flag set by loadSybaseOptions; it enables the retry path, the engine launch and
     * the authentication statement run after connecting.
     */
    private boolean _bSybase = false;
    /**
     * Token read by callers through getDeleteToken: "*" by default, "ALL" for Sybase, and empty
     * for MSSQL, Oracle and DB2.
     */
    private String deleteToken;

    private boolean bCommitAfterQuery;
    private boolean bAllowByteFromChar;
    private boolean bAllowSetMaxRows;
    private boolean bOldTableNames;
    private boolean bAutoDisconnect;
    /**
     * When true, displayFatalErrorMsg ends the process with exit code 1 after reporting.
     */
    private static boolean bFatalDisconnect = true;
    private static boolean bEventLog = true;
    
    private boolean bRemote = false; // true when connected through DriverManagerClient

    private static boolean bNoGui = false;

    /**
     * Static, and overwritten by every init(), so a value given to setPath before a constructor
     * runs is replaced by Toolbox.getLocalPath() plus the file separator.
     */
    private static String _sPath = null;
    /**
     * Filled by loadExternalProperties and returned by getProperties; the connection code itself
     * reads DbConfig.loadProperties instead.
     */
    private static Properties _dbProperties;
    /**
     * Read from the top-level RMIServer property after a successful connect, not from the
     * per-section RMIServer used to connect.
     */
    private String rmiServerName;
	/**
	 * Both come from the section properties; an empty value falls back to null for namespace and
	 * to "." for schemaQualifier.
	 */
	private String namespace;
	private String schemaQualifier;
	private FieldTypeMap schema;

	/**
	 * Suffix appended to the JDBC URL and to the engine's server and config names; for example "7"
	 * gives "-n server7".
	 */
	private static String sVersion = "";
    /**
     * Makes the next local connect attempt throw one SQLException, then resets itself.
     */
    private static boolean bForceNewConnection=false;
    /**
     * Together with Windows and the Sybase first-start flag, makes a successful first connection
     * count as another engine instance already running.
     */
    private static boolean bFromDBStamp=false;
    /**
     * Empty unless setAltPort was called. When set, it rewrites the first "2638" in the URL to
     * "2639" and is appended inside the tcpip option of the engine command line.
     */
    private static String sAltPort="";

    /**
     * Both are recorded during connect only so that displayFatalErrorMsg can print them before
     * exiting.
     */
    private String sybaseSystemCall;
    private String databaseStartUrl;

	/**
	 * Set by testConnection on any failed test query, cleared when the query succeeds; callers may
	 * also set it directly.
	 */
	private boolean connectionProblemDetecected = false;

	/**
     *   Create database connection
     *
     *   @param propertiesFile	string with name of external properties file to load
     */    
    public DBConnect(String propertiesFile, boolean fAuto) throws Exception {
        // The properties file loaded below only feeds getProperties; the connection settings come
        // from DbConfig.loadProperties in externalDriverLoaded.
        this.fAuto = fAuto;

        // Set generic defaults
        init();

        // get properties from external properties file, if loaded
        // (we'll set the DSN specific things below)
        loadExternalProperties( propertiesFile );

        // _dbType is not set here, but doConnect(int) assigns it, so it ends up as DB_INTERCHANGE.
        doConnect(DB_INTERCHANGE);
    }

	/**
     *   Create database connection
     *
     *   @param propertiesFile	string with name of external properties file to load
     *	 @param dbKey			int with DB_INTERCHANGE or DB_LOGGING
     */    
    public DBConnect(String propertiesFile, int dbKey, boolean fAuto) throws Exception {
        this.fAuto = fAuto;

        // Set generic defaults
        init();

        // get properties from external properties file, if loaded
        // (we'll set the DSN specific things below)
        loadExternalProperties( propertiesFile );

        _dbType = dbKey;
        doConnect(dbKey);
    }

    /**
     * With both dsn and url empty, falls back to the configured interchange database; otherwise
     * connects directly through doConnect(String, ...).
     */
    public DBConnect(String dsn, String user, String password, String url, boolean fAuto) throws Exception {
        this.m_dsn = dsn;
        this.m_user = user;
        this.m_password = password;
        this.m_url = url;
        this.fAuto = fAuto;
        // init() runs after the fields are copied, so it only resets the vendor flags and the
        // path, not the credentials.
        init();

        if ( (dsn == null || dsn.length() == 0) && 
             (url == null || url.length() == 0) ) { 
            doConnect(DB_INTERCHANGE);
            return;
        }
        doConnect(dsn, user, password, url);
    }
    /**
     * Resets the vendor flags to their defaults before setVendorSpecificData overrides some of
     * them; it must run before any doConnect.
     */
    private void init() {
        deleteToken = "*";
        fConnected = false;
        bCommitAfterQuery = false;
        bAllowByteFromChar = false;
        bAllowSetMaxRows = true;
        bOldTableNames = true;
        bAutoDisconnect = true;
        _sPath = Toolbox.getLocalPath()+System.getProperty("file.separator");
    }

    public static void setVersion(String version){
        sVersion = version;
    }

	public String getNamespace() { return namespace; }
	public String getSchemaQualifier() { return schemaQualifier; }

    /**
     * Turns on the alternate port for later connects by every instance, because the field is
     * static.
     */
    public static void setAltPort(){
        sAltPort=";ServerPort=2639";
    }

    /**
     * Re-arms both the engine launch and the one-shot forced failure, which together drive the
     * Sybase recovery path in externalDriverLoaded.
     */
    private static void forceNewConnection(){
        _bFirstTimeSybase=true;
        bForceNewConnection=true;
    }

    public static void setFromDBStamp(){
        bFromDBStamp=true;
    }
    
    public void setUser(String user){
        m_user = user;
    }

    /**
     * Sets path variable
     * @param path	String with property file path
     */
    public static void setPath(String path ){ _sPath=path; }

    public void setAutoDisconnect(boolean autoDisconnect ){ bAutoDisconnect=autoDisconnect; }
    public static void setFatalDisconnect(boolean fatalDisconnect ){ bFatalDisconnect=fatalDisconnect; }

    public static void setEventLog( boolean eventLog ) { bEventLog = eventLog;  }
    private static boolean isEventLog(){ return bEventLog;  } 

    /**
     * Same as the five-argument constructor with auto-commit off.
     */
    public DBConnect(String dsn, String user, String password, String url) throws Exception {
        this.m_dsn = dsn;
        this.m_user = user;
        this.m_password = password;
        this.m_url = url;
        this.fAuto = false;
        init();

        if ( (dsn == null || dsn.length() == 0) && 
             (url == null || url.length() == 0) ) { 
            doConnect(DB_INTERCHANGE);
            return;
        }
        doConnect(dsn, user, password, url);
    }

    public DBConnect(int dbType) throws Exception {
        init();
        _dbType = dbType;
        doConnect(dbType);
    }

    public DBConnect(int dbType, boolean fAuto) throws Exception {
        this.fAuto = fAuto;
        init();
        _dbType = dbType;
        doConnect(dbType);
    }

    /**
     * Clears the first-start guard so that a failure during this connect may launch the Sybase
     * engine again.
     */
    public void redoConnect() throws Exception {
        _bFirstTimeSybase=true;
        doConnect(_dbType);
    }

    /**
     * Direct connection path. Only the URL is used to pick vendor options, so parseURL1 alone
     * decides. For example, a URL containing "jdbc:oracle" loads the Oracle options.
     */
    public boolean doConnect(String dsn, String user, String password, String url) throws Exception {
        try {
            // A missing ODBC bridge class is only printed; the connect below still runs and relies
            // on whichever driver handles the URL.
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        }
        catch (java.lang.ClassNotFoundException e) {
            System.out.println(e.toString()); 
        }

        try {
            if ( (url == null) || (url.length() ==0) ) {
                // For example, dsn "Cyc" becomes "jdbc:odbc:Cyc".
                url = "jdbc:odbc:" + dsn;
            }
            setVendorSpecificData(url, null, null);
            dbCon = DriverManager.getConnection( url, user, password);
            System.out.println( ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_317"), ORMUtil.getLocale(),url) );
            m_url = url;
            dbCon.setAutoCommit(fAuto);
            fConnected = true;
            if (connections == null) {
                connections = new Vector();
            }
            connections.addElement(dbCon);
        }
        catch( SQLException se) {
            // With bFatalDisconnect true this exits the process, so the return is reached only
            // when fatal disconnects are turned off.
            displayFatalErrorMsg(url, se);
            return false;
        }
        schema = new FieldTypeMap();
        return true;
    }

    /**
     * Delegates driver loading and connecting to externalDriverLoaded, then sets the session
     * options on the new connection.
     */
    public boolean doConnect(int dbType) throws Exception {
        _dbType = dbType;
        if(!externalDriverLoaded(dbType)) {
            return false;
        }

        dbCon.setAutoCommit(fAuto);
        // isOracle asks the database metadata for its product name, so the isolation level stays
        // unchanged whenever the name contains "oracle".
        if (!this.isOracle()) {
            try {
                dbCon.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            } catch (SQLException e) {
                System.out.println("Could not set isolation level");
                System.out.println(DBConnect.formatSqlException(e));
            }
        }
        fConnected = true;
        schema = new FieldTypeMap();
        return true;
    }

    /**
     * Static method that sets an indicator to not use gui/dialog for display error messages
     * @param noGui if true, display errors without gui
     */
    public static void setNoGui(boolean noGui) { bNoGui = noGui; }

	/**
	 * Prints the error, shows a dialog unless bNoGui is set, closes every shared connection and
	 * the splash window, and when bFatalDisconnect is set repeats the report and exits. ex may be
	 * null, which gives an empty detail string.
	 */
	private void displayFatalErrorMsg(String msg, SQLException ex) {

			String sErr = formatSqlException(ex);

			System.out.println(ORMLib.getText("cyc_id_1_318"));
			System.out.println(msg);
			System.out.println(sErr);
			if (!bNoGui) {
				Dialogs.showMessage(null, msg + "\n" + sErr, ORMLib.getText("cyc_id_1_319"), 0);
			}

            // Closes the connections of all instances, not only this one.
            disconnectAll();
            if (Toolbox.getSplashWindow() != null) {
                Toolbox.getSplashWindow().close();
                Toolbox.setSplashWindow(null);
            }

			if (bFatalDisconnect) {
				ServerLog.setEnabled(true);
				Toolbox.displayStartupInfo();
				System.out.println();
				System.out.println(ORMLib.getText("cyc_id_1_318"));
				System.out.println(msg);
				System.out.println(sErr);

                // display startup system call for SYBASE
                if (sybaseSystemCall != null) {
                    System.out.println();
                    System.out.println("SYBASE startup system call: " + sybaseSystemCall);
                }

                // display connect URL
                if (databaseStartUrl != null) {
                    System.out.println();
                    System.out.println("Database startup URL: " + databaseStartUrl);
                }

				System.exit(1);
			}
		fConnected = false;
	}

    /**
     * Get details of SQLException in one string
     * @param e		SQLException to format, including its chained exceptions
     * @return	string with error details from all levels of SQLExceptions
     */
    public static String formatSqlException(SQLException e) {
        // Walks the getNextException chain. Two chained exceptions give two lines numbered (1) and
        // (2); a null argument gives an empty string.
        StringBuffer sb = new StringBuffer();
        int cnt=0;

        while ( e != null ){
            if (cnt>0) sb.append("\n");
            cnt++;
            sb.append("SQLException(" + cnt + ") SQLMSG = " + e.getMessage() +" SQLCODE = " + e.getErrorCode() +" SQLSTATE = " + e.getSQLState() + ".");
            e = e.getNextException();
        }
        return sb.toString();
    }

    /**
     * Returns false on any IOException. If the file cannot be opened, the previous _dbProperties
     * stays in place.
     */
    private static boolean loadExternalProperties(String propertiesFileName) {
        // load listed external properties file
        try {
            FileInputStream fis = new FileInputStream(propertiesFileName);

            // create and load default properties
            if (_dbProperties != null) _dbProperties.clear();
            _dbProperties = new Properties();
            _dbProperties.load(fis);

            //clean up
            fis.close();

            return true;
        }
        catch (IOException ioe) {
        }
        return false;
    }

    /**
     * Lazily falls back to DbConfig.loadProperties when no external file was loaded.
     */
    public static Properties getProperties() throws Exception { 
    	if (_dbProperties == null) {
			_dbProperties = DbConfig.loadProperties();
    	}
    	return _dbProperties; 
    }

	/**
	 * Resolves the properties section for dbType, loads the driver, connects locally or through
	 * the RMI client with retries, and adds the connection to the shared list. It returns false
	 * after a reported failure.
	 */
	private boolean externalDriverLoaded(int dbType) throws Exception{
        String msg;
        String sDriver;
        String sUrl;
        String sUser=null;
        String sPwd=null;
        String sectionPrefix;
        String configFile;

		Properties props;
		try {
			// An IOException while reading the configuration is reported as fatal with a null
			// SQLException.
			props = DbConfig.loadProperties();
		}
		catch ( IOException e ) {
            displayFatalErrorMsg(e.getMessage(), null);
			return false;
		}

        String sRMIServer = null;
        String sUrlStartSybase = null;
        String sCharsetConverterClass = null;
        String sSection = null;
        String sPropSection = null;
        String sDbName = null;
        namespace = null;
        schemaQualifier = ".";
        int pos = 0;

        int key = 0; 

		// assemble properties to determine TCP-RMI or direct JDBC via local ODBC drivers
		switch ( dbType ) { 
			case DB_LOGGING:
				sSection = "db.Logging";
				sPropSection = "Cyclone.db.Logging";
				// Key handed to DriverManagerClient to tell the two databases apart on the RMI
				// side.
				key = 2835825;
				break;
			case DB_INTERCHANGE:
				sSection = "db.Admin";
				sPropSection = "Cyclone.db.Interchange";
				key = 1519624;
				break;
			default:
				displayFatalErrorMsg(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_320"), ORMUtil.getLocale(),
						new Integer(dbType)), null);
				return false;
		}

		// The value of the section key names the sub-section. For example, db.Admin=Sybase gives
		// the prefix "db.Admin.Sybase.", and then "db.Admin.Sybase.Url" is read. The Cyclone.db.*
		// key is used only when the short key is missing.
		sDbName = props.getProperty( sSection ); 

		if ( sDbName == null ) {
			sDbName = props.getProperty( sPropSection );
			sectionPrefix = sPropSection + "." + sDbName + ".";
		}
		else { 
			sectionPrefix = sSection + "." + sDbName + ".";
		}
		
		configFile = sectionPrefix + "RMIServer";
		sRMIServer = props.getProperty( configFile ); 
    
		configFile = sectionPrefix + "Driver";
		sDriver = props.getProperty( configFile ); 

		configFile = sectionPrefix + "Url";
		sUrl = props.getProperty( configFile );
		
		// get namespace if defined
		configFile = sectionPrefix + "Namespace";
		namespace = props.getProperty( configFile, null );
		if("".equals(namespace))
		    namespace = null;
		
		configFile = sectionPrefix + "SchemaQualifier";
		schemaQualifier = props.getProperty( configFile , ".");
		if("".equals(schemaQualifier))
			schemaQualifier = ".";

        // use the alternate port if one was set
        if (sAltPort.length()>0 && sUrl!=null && sUrl.indexOf("2638")>=0){
            // Only the first occurrence is replaced. For example, "...:2638" becomes "...:2639".
            pos=sUrl.indexOf("2638");
            sUrl = sUrl.substring(0,pos) + "2639" + sUrl.substring(pos+4);
        }

        // append the version suffix to the url
        if (sUrl!=null && sVersion.length()>0){
            sUrl=sUrl+sVersion;
        }

		String userX = "User";
		String pwdX = "Password";

		// Need to make sure each option is set 
		sUser = props.getProperty( sectionPrefix + userX );
		sPwd = props.getProperty( sectionPrefix + pwdX );

		// Both values are decrypted before use and passed to the driver as the user and password
		// connection properties.
		String encUser = Encryption.decrypt(USER_PWD_ENCRYPTION_KEY,sUser);
		String encPwd = Encryption.decrypt(USER_PWD_ENCRYPTION_KEY,sPwd);

		String sDebug =  props.getProperty( "Debug" ); 
        sUrlStartSybase = props.getProperty("StartSybase");
		// retrieve Charset Converter Class from property
		sCharsetConverterClass = props.getProperty( sectionPrefix + "CHARSET_CONVERTER_CLASS" );
		
		if(sUrlStartSybase != null) {
			sUrlStartSybase = sUrlStartSybase.trim();
		}

		// The section name wins over the driver and URL because getVendorFromUrls lets each later
		// non-null argument override. A section named "Sybase" loads the Sybase options even if
		// the URL matched nothing.
		setVendorSpecificData(sUrl, sDriver, sDbName);

        if ( "1".equals(sDebug) ) {
            System.out.println(" : RMIServer= " + sRMIServer);
            System.out.println(" : Driver= " + sDriver);
            System.out.println(" : Url= " + sUrl);
            System.out.println(" : User= " + encUser);
            // The password is never printed, only masked or null.
            System.out.println(" : Password= " + (encPwd != null ? "********" : null));
            System.out.println(" Path: " + _sPath);
        }

        // With neither an RMI server nor a URL there is nothing to connect to. The logging
        // database returns false without the fatal report, so a missing logging section does not
        // end startup.
        if ( (sRMIServer == null || sRMIServer.length() == 0) && 
             (sUrl == null || sUrl.length() == 0) ) {
            msg = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_327"), ORMUtil.getLocale(), sectionPrefix);
            if (dbType != DB_LOGGING) {
                displayFatalErrorMsg(msg, null);
            }
            return false;
        }

        try {
            if ( (sRMIServer == null || sRMIServer.length() == 0) ) {
                if ((sRMIServer == null || sRMIServer.length() == 0) ) { 
                    // A driver class that cannot be found throws ClassNotFoundException out of
                    // this method, because only SQLException is caught here.
                    Class x = Class.forName(sDriver);
                    if (_bDB2 != true) {
                        DriverManager.registerDriver((Driver)x.newInstance());
                    }
                }
            }
        }
        catch( SQLException se) {
            displayFatalErrorMsg(sUrl, se);
        }

        // tries counts failed connect attempts across the outer loop. i counts passes of the inner
        // loop, which ends after the fourth pass, and it is never reset.
        int tries = 1;
        int i = 1;
        while (true) {
            try {
                while (true) {
                    // A configured RMIServer takes precedence over the URL and marks the
                    // connection as remote.
                    if ( sRMIServer != null && sRMIServer.length() != 0) {
                        bRemote = true;
                        DriverManagerClient.setRmiServerName(key, sRMIServer);
                        dbCon = DriverManagerClient.getConnection(key);
                        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_328"), ORMUtil.getLocale(), sRMIServer));
                        m_url = sRMIServer;
                    }
                    else {
                        // Test hook so we can get into this catch block without DB being down at the time
                        if(bForceNewConnection) {
                            bForceNewConnection = false;
                            throw new SQLException(ORMLib.getText("cyc_id_1_329"));
                        }

                        Properties connProps = new Properties();
            
                        if (encUser != null) connProps.put("user", encUser);
                        if (encPwd != null) connProps.put("password", encPwd);

    					if (sCharsetConverterClass != null && sCharsetConverterClass.length() > 0) {
    						connProps.put("CHARSET_CONVERTER_CLASS", sCharsetConverterClass);
    					}

                        databaseStartUrl = sUrl;
                        dbCon = DriverManager.getConnection(sUrl, connProps);

                        // Only the interchange connection is registered with Toolbox at this
                        // point.
                        if(dbType == DB_INTERCHANGE)
                        	Toolbox.setDbConnection(this);

                        System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_330"), ORMUtil.getLocale(), sUrl));
                        m_url = sUrl;
                        // Runs the connection authentication statement on every new Sybase
                        // connection before it is used.
                        if (_bSybase) {
                            Statement stmt = dbCon.createStatement();
                            stmt.executeUpdate("SET TEMPORARY OPTION CONNECTION_AUTHENTICATION='Company=Example Software;Application=Example Server;Signature=SIGNATURE_PLACEHOLDER'");
                            stmt.close();
                        }
                    }

                    // arbitrary sleep time
                    int sleepTime = 3000;

                    // On the first Sybase start from a DB stamp on Windows, a working
                    // connection means another Sybase instance is already running
                    if(dbCon != null) {
                        // Normally the first connection breaks out. Only when all of the
                        // first-start conditions hold, with i still 1, is the connection closed
                        // and the user warned. The next pass then has i at 2 and breaks on
                        // success.
                        if (!(_bSybase && _bFirstTimeSybase && bFromDBStamp && (i<=1) && (System.getProperty("os.name").startsWith("Windows")))){
                            break;
                        }
                        dbCon.close();
                        msg = "Installation has detected an instance of Sybase database already running. Please shut down the other application and Sybase database before continuing.";
                        Dialogs.showMessage(null, msg, "Installation Error", 0);
                        sleepTime=0;
                    }
                    if (i >= 4) {
                        break;
                    }
                    i++;
                    try {
                        Thread.sleep(sleepTime);
                    }
                    catch( InterruptedException ie ) {
                        // We were interupted in our sleep we will continue
                    }
                }
            }
            catch( SQLException se) {
            	// Non-Sybase failures are fatal at once. Sybase failures are retried about once a
            	// second, and the 31st failure is fatal.
            	if(!_bSybase || tries >30) {
                    displayFatalErrorMsg(sUrl, se);
                    return false;
                }

                // A remote connection gets one retry; a second remote failure is fatal.
                if(bRemote && tries > 1) {
                    sUrl = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_331"), ORMUtil.getLocale(), sRMIServer);
                    displayFatalErrorMsg(sUrl, null);
                    return false;
                }

                if(_bSybase && _bFirstTimeSybase && bRemote==false) {
                    String dbengExe = "dbeng6";

                    _bFirstTimeSybase=false;
                    if(System.getProperty("os.name").startsWith("Windows")){
                        dbengExe += ".exe";
                    }
                    String dbAutoDisconnect = "";
                    if (bAutoDisconnect){
                        dbAutoDisconnect = "-ga";
                    }
                    String fs = System.getProperty("file.separator");
                    String fsProgram = _sPath + "bin" + fs + dbengExe + " -x tcpip(MyIP=127.0.0.1" + sAltPort + ") ";
                    String fsOSDependentOptions = "-m -q -ud " + dbAutoDisconnect;
                    String fsServerName = " -n server" + sVersion;
                    String fsConfigDir = _sPath;
                    String fsConfigDB = "ConfigDB.db -n config" + sVersion;
                    String fsDefaultSystemCall = fsProgram +
                        fsOSDependentOptions + fsServerName + " " +
                        fsConfigDir + fsConfigDB;

                    if (sUrlStartSybase != null && sUrlStartSybase.length() > 0) {
                        System.out.println(sUrlStartSybase);
                        sybaseSystemCall = sUrlStartSybase;
                        // An IOException from exec propagates out of the method, because it is not
                        // caught here.
                        Runtime.getRuntime().exec(sUrlStartSybase);
                    } else {
                        System.out.println(fsDefaultSystemCall);
                        sybaseSystemCall = fsDefaultSystemCall;
                        Runtime.getRuntime().exec(fsDefaultSystemCall);
                    }

                }
                tries++;
                try {
                    Thread.sleep(1000);
                }
                catch( InterruptedException ie ){
                    // We were interupted in our sleep we will continue
                }
                // Goes back to the outer loop and tries the connection again with the same
                // settings.
                continue;
            }

            if ( connections == null ) {
                connections = new Vector();
            }
            connections.addElement(dbCon);
            rmiServerName = props.getProperty("RMIServer");
            return true;
        }
	}

    public String getRmiServerName() {
        return rmiServerName;
    }
 
    /**
     * Checks the URL for the vendor substrings in the order Sybase, MSSQL, Oracle, DB2. The first
     * match wins, and no match gives 0.
     */
    private byte parseURL1(String url) {
        byte rdbType = 0;
   
        if (url.indexOf(URL1_SYBASE) != -1) {
            rdbType = DB_SYBASE;
        }
        else {
            if (url.indexOf(URL1_MSSQL) != -1) {
                rdbType = DB_MSSQL;
            }
            else {
                if (url.indexOf(URL1_ORACLE) != -1) {
                    rdbType = DB_ORACLE;
                }
                else {
                    if (url.indexOf(URL1_DB2) != -1) {
                        rdbType = DB_DB2;
                    }
                }
            }
        }
    
        return rdbType;
    }
 
    /**
     * Same ordering as parseURL1, applied to the driver class name. For example,
     * "oracle.jdbc.driver.OracleDriver" gives DB_ORACLE.
     */
    private byte parseURL2(String url) {
        byte rdbType = 0;
   
        if (url.indexOf(URL2_SYBASE) != -1) {
            rdbType = DB_SYBASE;
        }
        else {
            if (url.indexOf(URL2_MSSQL) != -1) {
                rdbType = DB_MSSQL;
            }
            else {
                if (url.indexOf(URL2_ORACLE) != -1) {
                    rdbType = DB_ORACLE;
                }
                else {
                    if (url.indexOf(URL2_DB2) != -1) {
                        rdbType = DB_DB2;
                    }
                }
            }
        }
   
        return rdbType;
    }
 
    /**
     * Needs an exact match, ignoring case, so "Sybase" matches but "SybaseProd" gives 0.
     */
    private byte parseURL3(String url) {
        byte rdbType = 0;
   
        if (url.equalsIgnoreCase(URL3_SYBASE)) {
            rdbType = DB_SYBASE;
        }
        else {
            if (url.equalsIgnoreCase(URL3_MSSQL)) {
                rdbType = DB_MSSQL;
            }
            else {
                if (url.equalsIgnoreCase(URL3_ORACLE)) {
                    rdbType = DB_ORACLE;
                }
                if (url.equalsIgnoreCase(URL3_DB2)) {
                    rdbType = DB_DB2;
                }
            }
        }
       
        return rdbType;
    }
 
    /**
     * The parameters hide the fields of the same name, so only the arguments are read. Each
     * non-null argument overwrites the previous result, even with 0, so the last non-null one
     * decides.
     */
    private byte getVendorFromUrls(String m_url, String m_dsn, String sectionName) {
        byte urlType = 0;
    	
        if (m_url != null) {
            urlType = parseURL1(m_url.toLowerCase());
        }
        if (m_dsn != null) {
            urlType = parseURL2(m_dsn.toLowerCase());
        }
        if (sectionName != null) {
            urlType = parseURL3(sectionName.toLowerCase());
        }
       
        return urlType;
    }
 
    /**
     * Applies the options for the detected vendor on top of the init() defaults. Flags a vendor
     * does not touch keep whatever value they had before.
     */
    private void setVendorSpecificData(String m_url, String m_dsn, String sectionName) {
        byte vendor = 0;
    
        vendor = getVendorFromUrls(m_url, m_dsn, sectionName);
       
        if (vendor == DB_SYBASE) {
            loadSybaseOptions();
        }
        else {
            if (vendor == DB_MSSQL) {
                loadMSSQLOptions();
            }
            else {
                if (vendor == DB_ORACLE) {
                    loadOracleOptions();
                }
                else {
                    if (vendor == DB_DB2) {
                        loadDB2Options();
                    }
                    else {
                        loadDefaultOptions();
                    }
                }
            }
        }
    }
       
    /**
     * The only vendor that turns off setMaxRows and old table names. It also sets the static _bDB2
     * flag.
     */
    private void loadDB2Options() {
        bAllowByteFromChar = false;
        bAllowSetMaxRows = false;
        bOldTableNames = false;
        deleteToken = "";
        _bDB2 = true;
        System.out.println(ORMLib.getText("cyc_id_1_350"));
    }
       
    private void loadMSSQLOptions() {
        bAllowByteFromChar = false;
        deleteToken = "";
        System.out.println(ORMLib.getText("cyc_id_1_351"));
    }

    /**
     * The only loader that sets _bSybase, which enables the retry and engine-launch paths.
     */
    private void loadSybaseOptions() {
        _bSybase = true;
        deleteToken = "ALL";
        bAllowByteFromChar = false;
    }

    private void loadOracleOptions() {
        bAllowByteFromChar = false;
        deleteToken = "";
        System.out.println(ORMLib.getText("cyc_id_1_352"));
    }
       
    /**
     * Used when no vendor matched; the only case that allows byte-from-char.
     */
    private void loadDefaultOptions() {
        bAllowByteFromChar = true;
        System.out.println("Using Access database connection");
    }

    public boolean isCommitAfterQuery() {
        return bCommitAfterQuery;
    }
    
    public String getDeleteToken() {
       return deleteToken;
    }
   
    public boolean getAllowByteFromChar() {
        return bAllowByteFromChar;
    }
   
    public boolean getAllowSetMaxRows() {
        return bAllowSetMaxRows;
    }
   
    public boolean isOldTableNames() {
        return bOldTableNames;
      }

    /**
     * Closes every open connection in the shared list, ignoring per-connection errors so that the
     * rest are still closed, and then empties the list.
     */
    public static void disconnectAll(){
        if ( connections == null ) {
            return; 
        }

		Connection conn = null;

		for (int i=0; i < connections.size(); i++){
			try{
				conn = (Connection) connections.elementAt(i);
				if (conn != null && !conn.isClosed()){
					conn.close();
					System.out.println(ORMLib.getText("cyc_id_1_356"));
				}
			}
			catch ( Exception ie ){
			}
	    }

		connections.removeAllElements();
	}

	/**
	 * Logs an event when a user is set, commits pending work (a no-op under auto-commit), closes
	 * the connection and removes it from the shared list by identity.
	 */
	public void Disconnect() {
        try {
            if ( dbCon == null || dbCon.isClosed() ){
                return;
            }

            if ( bEventLog && m_user != null && m_user.length() > 0 ) {
				EventLog.logEvent(1,
						  1024, ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_357"),
		  							ORMUtil.getLocale(),m_user ) );
            }

            DBCommit();
            try {
                dbCon.close();
            }
            catch(NullPointerException npe) {
                System.out.println(npe.toString());
            }

            System.out.println( ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_358"),
                                            ORMUtil.getLocale(),m_url ) );
            // Removes only the first entry that is this exact connection object.
            for(int i = 0; i < connections.size(); i++) {
                if(dbCon == (Connection)connections.elementAt(i)) {
                    connections.removeElementAt(i);
                    break;
                }
            }
        }
        catch(SQLException e) {
            System.out.println(e.toString());
        }
    }
 

    // returns the connection if connected, otherwise null
    public Connection getConnection() {
        if (isConnected())
            return dbCon;
        else
            return null;
    }

    // returns if connection to database was made
    public boolean isConnected() {
        return fConnected;
    }
    
    /**
     * Returns false and logs an event when the commit throws. A null connection counts as success.
     */
    public boolean DBCommit() {
		// there's no need to commit if we're auto committing
        if ( fAuto == true ) {
            return true;
        }

        boolean isSuccess = true;

        // commit only if the connection is open
        try {
            if( dbCon != null) {
                dbCon.commit();
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
                    System.out.println(ORMLib.getText("cyc_id_1_359"));
            }
        }
        catch(SQLException se) {
            System.out.println( formatSqlException(se) );
            if (bEventLog){
                EventLog.logEvent(1, 512, se.getMessage());
            }
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Unlike DBCommit, this has no null check on the connection. Returns false and logs an event
     * when the rollback throws.
     */
    public boolean DBRollback() {
        // there's no need to rollback if we're auto committing
   	if (fAuto == true) {
            return true;
        }
        
        boolean isSuccess = true;
    
        try {
            dbCon.rollback();
        }
        catch(SQLException se) {
            System.out.println( formatSqlException(se) );
            if (bEventLog){
                EventLog.logEvent(1, 768, se.getMessage());
            }
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * returns database schema mapping data
     * @return database data mapping object
     */
    public FieldTypeMap getSchema(){
        return schema;
    }

    public boolean isRemote()
    {
        return bRemote;
    }

    /**
     * Prints each catalog name the driver reports; SQL errors are only printed.
     */
    public void printMiscData() {
        ResultSet rCat = null;
      
        try {
            // list the catalog names reported by the driver's DatabaseMetaData
            rCat = dbCon.getMetaData().getCatalogs();
            while(rCat.next()) {
                System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_361"),
					ORMUtil.getLocale(), rCat.getString(1)));
            }
            rCat.close();
        }
        catch(SQLException se) {
            System.out.println( formatSqlException(se) );
        }
    }

	/**
	 * Any failure, for example a closed or null connection, yields "XXXX", so the vendor checks
	 * below then return false.
	 */
	public String getDbProductName(){
	    try{
            return dbCon.getMetaData().getDatabaseProductName();
	    }
	    catch(Exception e){
	        System.out.println(e.toString());
	        return "XXXX";
	    }
	}

	/**
	 * The four vendor checks look for a lower-case substring in the product name. For example, a
	 * name containing "Microsoft" in any case makes isMSSQL true, and "anywhere" means Sybase.
	 */
	public boolean isOracle(){
	    boolean res = false;
	    String prod = getDbProductName().toLowerCase();
	    
	    if(prod.indexOf("oracle") != -1){
	        res = true;
	    }
	    return res;
	}

    public boolean isDb2(){
        boolean res = false;
        String prod = getDbProductName().toLowerCase();

        if(prod.indexOf("db2") != -1){
            res = true;
        }
        return res;
    }

    public boolean isMSSQL(){
        boolean res = false;
        String prod = getDbProductName().toLowerCase();

        if(prod.indexOf("microsoft") != -1){
            res = true;
        }
        return res;
    }

	public boolean isSybase(){
	    boolean res = false;
	    String prod = getDbProductName().toLowerCase();
	    
	    if(prod.indexOf("anywhere") != -1){
	        res = true;
	    }
	    return res;
	}


    /**
     * Opens a replacement connection from the same properties section as _dbType and re-registers
     * it. The Url property is used as stored here, and fConnected and the vendor flags are left
     * unchanged.
     */
    public void reconnect() throws SQLException, CertStoreException {
        String url;
        String user = null;
        String pwd = null;
        Properties connProps = new Properties();
        String sectionPrefix = null;
        String sSection = null;
        String sPropSection = null;
        String sDbName = null;

		Properties props; 
    	try {
			props = DbConfig.loadProperties();
    	}
        catch ( IOException e ) {
            displayFatalErrorMsg(e.getMessage(), null);
            return;
        }

        switch ( _dbType ) {

            case DB_INTERCHANGE:
                sSection = "db.Admin";
                sPropSection = "Cyclone.db.Interchange";
                break;
            case DB_LOGGING:
                sSection = "db.Logging";
                sPropSection = "Cyclone.db.Logging";
                break;
        }

        sDbName = props.getProperty( sSection ); 

        if ( sDbName == null ) {
            sDbName = props.getProperty( sPropSection );
            sectionPrefix = sPropSection + "." + sDbName + ".";
        }
        else { 
            sectionPrefix = sSection + "." + sDbName + ".";
        }
       
        String sUser = "User";
        String sPwd = "Password";

        user = props.getProperty( sectionPrefix + sUser ); 
        pwd = props.getProperty( sectionPrefix + sPwd ); 

        user = Encryption.decrypt(USER_PWD_ENCRYPTION_KEY,user);
        pwd = Encryption.decrypt(USER_PWD_ENCRYPTION_KEY,pwd);

        props.getProperty( "Debug" ); 
        String urlStartSybase = props.getProperty("StartSybase");
        String charsetConverter = props.getProperty( sectionPrefix + "CHARSET_CONVERTER_CLASS" );
        url = props.getProperty( sectionPrefix + "Url" );

        // Starts the local engine first unless another start is under way. restartSybase blocks
        // for five seconds after launching.
        if (_bSybase && bRemote==false && startingSybase==false){
            restartSybase(urlStartSybase);
        }
        
        if (user != null) connProps.put("user", user);
        if (pwd != null) connProps.put("password", pwd);

        if (charsetConverter != null && charsetConverter.length() > 0) {
            connProps.put("CHARSET_CONVERTER_CLASS", charsetConverter);
        }

        // Open a new connection to the DB
        Connection oldCon = dbCon;
        // If this throws, dbCon and the shared list keep their previous values.
        dbCon = DriverManager.getConnection(url, connProps);
        if ( connections == null ) {
            connections = new Vector();
        }
        // The old connection leaves the shared list only if it is already closed.
        if ( oldCon != null && oldCon.isClosed() ) {
            connections.removeElement(oldCon);
        }
        connections.addElement(dbCon);
        dbCon.setAutoCommit(this.fAuto);

        if (!this.isOracle()) {
            try {
                dbCon.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            } catch (SQLException e) {
                System.out.println("Could not set isolation level");
                System.out.println(DBConnect.formatSqlException(e));
            }
        }
        
        if (_bSybase) {
            Statement stmt = dbCon.createStatement();
            stmt.executeUpdate("SET TEMPORARY OPTION CONNECTION_AUTHENTICATION='Company=Example Software;Application=Example Server;Signature=SIGNATURE_PLACEHOLDER'");
            stmt.close();
        }

        // If we are reconnecting to the admin database, reset the certificate store
        // and register this connection as the primary one.
        if(_dbType == DB_INTERCHANGE) {
            SecurityHelper.closeCertificateStore();
            Toolbox.setDbConnection(this);
            DatabaseLoader.primaryDb = this;
            SecurityHelper.getCertificateStore();
        }
		else if(_dbType == DB_LOGGING) {
		    Toolbox.setDbConnectionLogging(this);
            DatabaseLoader.secondaryDb = this;
		}
    }

	/**
	 * Attempts to connect the db
	 *
	 * @param	restart boolean to attempt to reconnect (and restart the Sybase db)
	 * @return true if the test query succeeds, a reconnect succeeds, or the server is closing
	 */
	public boolean testConnection(boolean restart) {
		// rc becomes true when the test query runs, when the server is shutting down, or when
		// reconnect completes.
		boolean rc = false;
		Statement stmt = null;
		ResultSet rs = null;

		// The test query reads the whole table that TableNames maps for this id and the old-names
		// flag.
		try {
			// Get a statement.
			stmt = dbCon.createStatement();

			// run a test query
			rs = stmt.executeQuery("SELECT * FROM "+TableNames.getTableName(6144, this.bOldTableNames) );

			// be nice to the database and close the result set
			rs.close();

			// be nice to the database and close the statement
			stmt.close();

			// clean up after ourselves
			rs = null;
			// Nulling these keeps the finally block from closing them a second time.
			stmt = null;

			// we connected ok. Return true;
			rc = true;
			connectionProblemDetecected = false;
		}
		catch(SQLException sqlex){
			this.connectionProblemDetecected = true;

			// During shutdown a failed query is only reported and counts as success, so no
			// reconnect is attempted.
			if(StartupBase.isAdminClosing() || StartupBase.isLoggingClosing()) {

				this.outputDBConnectionProblem(sqlex, "testConnection", ORMLib.getText(ORMLib.cyc_id_1_612), ORMLib.getText(ORMLib.cyc_id_1_611) );
				System.out.println( formatSqlException(sqlex) );

				// report success while shutting down
				rc = true;
			}
			else {

				this.outputDBConnectionProblem(sqlex, "testConnection", ORMLib.getText(ORMLib.cyc_id_1_610), "" );
				System.out.println( formatSqlException(sqlex) );

				if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL)) {
					sqlex.printStackTrace();
				}

				// force db close.  otherwise may lock db from next access
				try {
					// The broken connection and the certificate store are both closed before any
					// reconnect, even when restart is false.
					dbCon.close();
				}
				catch (SQLException x){
					if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL)) {
						System.out.println(x);
					}
				}

				SecurityHelper.closeCertificateStore();

				if(restart) {
					try {
						// Any CertStoreException or SQLException leaves rc false and the problem
						// flag set.
						reconnect();
						rc = true;
					}
					catch (CertStoreException x){
						// eat and return
						this.connectionProblemDetecected = true;
						System.out.println(x);
					}
					catch ( SQLException x ) {
						System.out.println( formatSqlException(x) );
						this.connectionProblemDetecected = true;
					}
				}
			}
		}
		finally {
			if ( rs != null ) {
				try {
              		rs.close();
					rs = null;
				}
				catch (SQLException ignoredException) {}
			}
			if ( stmt != null ) {
				try {
					stmt.close();
					stmt = null;
				}
				catch (SQLException ignoredException) {}
			}
		}

		return rc;
	}
	
	/**
	 * Attempts to connect the database, will attempt repeatedly
	 * every sleepTime milliseconds, until we are able to connect to the
	 * database or the server is closing.
	 *
	 * @param	sleepTime	the number of milliseconds to sleep between connect attempts.
	 * @return always true
	 */
	public boolean testConnectionUntilGood(long sleepTime) {
		// Calls testConnection(true) in a loop, so each failed round closes the connection and
		// tries reconnect, then sleeps sleepTime milliseconds. It stops when a round succeeds or
		// either closing flag is set.
		boolean rc = false;
		
		while (rc == false && 
				StartupBase.isAdminClosing()   == false && 
				StartupBase.isLoggingClosing() == false) {
			// try to connect once, and try to restart Sybase
			rc = testConnection(true);
			
			if (rc) {
				break;
			}
			
			// sleep and try again
			try { Thread.sleep(sleepTime); }
			catch (InterruptedException ignoredException) {}

		}
		
		// The result is true whether the loop ended by connecting or by shutdown.
		rc = true;
		
		return rc;
	}

	
	/**
	 * 
	 * @return	true, if a db connection problem was detected. false if not. 
	 */
	public boolean isConnectionProblemDetecected() {
		return connectionProblemDetecected;
	}

	/**
	 * Sets connection problem detected flag
	 * 
	 * @param connectionProblemDetecected
	 */
	public void setConnectionProblemDetecected(boolean connectionProblemDetecected) {
		this.connectionProblemDetecected = connectionProblemDetecected;
	}

	/**
	 * Builds an event description with fixed severity and message code and only prints its console
	 * message.
	 */
	private void outputDBConnectionProblem(SQLException ex, String methodName, String message, String detailDescription ) {
		final int messageEngineCode = 7037;

		Date eventTimeStamp = new Date(System.currentTimeMillis());
		int severity = 7;

		InterchangeEventDescription eventDescription = new InterchangeEventDescription(
				null, 
				null,  
				"Database Connection",
				this.getClass().toString(),
				methodName,	// method name
				severity,
				detailDescription,
				"", 
				message,
				eventTimeStamp,
				null,	// stack trace
				ex,
				messageEngineCode);

		System.out.println( eventDescription.getConsoleMessage() );
	}

	/**
	 * Starts the Sybase engine, unless a start is already in progress.
	 */
	private void restartSybase(String systemCall) {

		// Only the first of overlapping callers launches the engine. The flag is cleared after the
		// five-second wait.
		if (startingSybase == false) {
			startingSybase = true;
			String dbengExe = "dbeng6";

			if(System.getProperty("os.name").startsWith("Windows")){
				dbengExe += ".exe";
			}
			String dbAutoDisconnect = "";
			if (bAutoDisconnect){
				dbAutoDisconnect = "-ga";
			}
			String fs = System.getProperty("file.separator");
			// Builds the same default engine command line as externalDriverLoaded, from the path,
			// the alternate port, the auto-disconnect option and the version suffix.
			String fsProgram = _sPath + "bin" + fs + dbengExe + " -x tcpip(MyIP=127.0.0.1" + sAltPort + ") ";
			String fsOSDependentOptions = "-m -q -ud " + dbAutoDisconnect;
			String fsServerName = " -n server" + sVersion;
			String fsConfigDir = _sPath;
			String fsConfigDB = "ConfigDB.db -n config" + sVersion;
			String fsDefaultSystemCall = fsProgram +
										 fsOSDependentOptions + fsServerName + " " +
										 fsConfigDir + fsConfigDB;

			if (systemCall != null && systemCall.length() > 0) {
				System.out.println(systemCall);
                sybaseSystemCall = systemCall;

				try {
					// A failed launch is ignored here; the caller finds out when its connect
					// attempt fails.
					Runtime.getRuntime().exec(systemCall);
				}
				catch (IOException ioe) {}
			} else {
				System.out.println(fsDefaultSystemCall);
                sybaseSystemCall = fsDefaultSystemCall;

				try {
					Runtime.getRuntime().exec(fsDefaultSystemCall);
				}
				catch (IOException ioe) {}
			}

			// Gives the engine time to start before the caller opens its connection.
			try {
				Thread.sleep(5000); }
			catch (InterruptedException ignoredException) {}

		    startingSybase = false;
		}
	}
}
