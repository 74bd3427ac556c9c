/*
 * Opens and tracks JDBC connections, either directly from a given DSN or URL, or from
 * configuration properties chosen by database type, optionally through an RMI client. Each
 * constructor calls init() first and then one of the doConnect overloads. setVendorSpecificData
 * then sorts the URL, driver class or database name into a vendor and sets the flags that the
 * getters report. Every opened connection goes into a static list shared by all instances, which
 * Disconnect and disconnectAll close. Static setters (no GUI, fatal disconnect, event log,
 * version, alternate port) affect every later connect, so they must be called before constructing.
 */
package com.elronor.cybervan.db;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.helper.ConfigFile;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugLog;
import com.elronor.remote.db.DriverManagerClient;
import com.elronor.util.Encryption;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * <b>DBConnect</b>
 * <p>
 * Opens and manages the JDBC or RMI database connections.
 */
public class DBConnect {
	/**
	 * Selects the configuration section read by externalDriverLoaded; any other value there is
	 * reported as fatal.
	 */
	public final static int DB_INTERCHANGE = 1;
	public final static int DB_LOGGING = 2;

	/**
	 * Key passed to Encryption.decrypt for the configured User and Password values.
	 */
	public final static String USER_PWD_ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
        
	/**
	 * Vendor codes returned by the parseURL methods; 0 means no vendor matched and selects
	 * loadDefaultOptions.
	 */
	private final static byte DB_SYBASE = 1;
	private final static byte DB_MSSQL = 2;
	private final static byte DB_ORACLE = 3;
	private final static byte DB_DB2 = 4;
	
    /**
     * URL1 values are searched for inside the lowercased JDBC URL, URL2 inside the driver class
     * name, and URL3 are compared whole against the configured database name.
     */
    private final static String URL1_MSSQL = "jdbc:mssql";
	private final static String URL1_SYBASE = "jdbc:sybase";
	private final static String URL1_ORACLE = "jdbc:oracle";
	private final static String URL1_DB2 = "jdbc:db2";

	private final static String URL2_MSSQL = "com.inet";
	private final static String URL2_SYBASE = "com.sybase.jdbc";
	private final static String URL2_ORACLE = "oracle.jdbc";
	private final static String URL2_DB2 = "hit.db2";

	private final static String URL3_MSSQL = "mssql";
	private final static String URL3_SYBASE = "sybase";
	private final static String URL3_ORACLE = "oracle";
	private final static String URL3_DB2 = "db2";
	
	private int _dbType;

	private Connection dbCon;
	/**
	 * Shared by all instances: each successful connect appends, Disconnect removes its own entry,
	 * and disconnectAll closes and empties it.
	 */
	private static Vector connections;
	private boolean fConnected;
	private boolean fAuto = false;
	private String rmiServerName;
	private String _namespace;

       private EventCodeTable schema;

       private String m_dsn;
       private String m_user;
       private String m_password;
       private String m_url;


	/**
	 * Static, so once one instance sees DB2 options, later instances skip
	 * DriverManager.registerDriver as well.
	 */
	private static boolean _bDB2 = false;
	/**
	 * Allows one engine launch per retry loop; redoConnect and forceNewConnection set it back to
	 * true.
	 */
	private static boolean _bFirstTimeSybase= true;
	private static boolean _bFirstTimeSybaseAuth= true;
	private boolean _bSybase = false;
	/**
	 * Starts as "*" in init and is overwritten by the vendor option loaders.
	 */
	private String deleteToken;

	// Database specific flags
	private boolean bCommitAfterQuery;
	private boolean bAllowByteFromChar;
	private boolean bAllowSetMaxRows;
	private boolean bOldTableNames;
	private boolean bAutoDisconnect; // auto disconnect on sybase

	/**
	 * When true, displayFatalErrorMsg ends the JVM with status 1; when false it only clears
	 * fConnected.
	 */
	private static boolean bFatalDisconnect = true;
	private static boolean bEventLog = true;
	private boolean bRemote = false;
	private static boolean bNoGui = false;

	private static String _sPath = null;
	private static Properties _dbProperties;
	private static String sVersion = "";
	private static boolean bForceNewConnection = false;
	private static String sAltPort = "";

/**
 * The file at sPath fills the static _dbProperties that getProperties returns, and its boolean
 * result is ignored. The connection itself is read by externalDriverLoaded from
 * ConfigFile.loadProperties.
 */
public DBConnect(String sPath, boolean fA) throws Exception {
	fAuto = fA;
	init();

	loadExternalProperties(sPath);
	doConnect(DB_INTERCHANGE);
}

public DBConnect(String sPath, int dbType, boolean fA) throws Exception {
	fAuto = fA;
	init();

	loadExternalProperties(sPath);
	doConnect(dbType);
}

/**
 * With both dsn and url empty, the configured DB_INTERCHANGE section is used; otherwise the direct
 * DSN/URL path is taken.
 */
public DBConnect(String dsn, String user, String password, String url, boolean fA) throws Exception {
	m_dsn = dsn;
	m_user = user;
	m_password = password;
	m_url = url;
	fAuto = fA;
	init();

	if ((m_dsn == null || m_dsn.length()==0) && (m_url == null ||m_url.length()==0)) {
		// load from external configuration file
		doConnect(DB_INTERCHANGE);
	} else {
		doConnect(dsn, user, password, url);
	}
}

/**
 * Resets per-instance flags to defaults before vendor detection overrides them. It also overwrites
 * the static _sPath, so a setPath call made before construction is replaced.
 */
private void init()
{
	deleteToken = "*";

	fConnected = false;
	bCommitAfterQuery = false;
	bAllowByteFromChar = false;
	bAllowSetMaxRows = true;
	bOldTableNames = true;
	bAutoDisconnect = true;
	_sPath = Toolbox.getLocalPath() + Toolbox.getServerFileSeparator();
}

public static void setVersion(String v)
{
	sVersion = v;
}

public String getNamespace() {
	if (_namespace==null) {
		return "";
	} else {
		return _namespace;
	}
}
/**
 * Once set, externalDriverLoaded replaces the first "2638" in the configured URL with "2639", and
 * the engine launch command adds this text to its tcpip parameters.
 */
public static void setAltPort()
{
	sAltPort = ";ServerPort=2639";
}
/**
 * Makes the next direct JDBC attempt throw once, which sends the retry loop into the engine launch
 * path.
 */
private static void forceNewConnection()
{
	_bFirstTimeSybase = true;
	bForceNewConnection = true;
}
public void setUser(String s)
{
	m_user = s;
}
public static void setPath(String s) {
	_sPath = s;
}
public void setAutoDisconnect(boolean f)
{
	bAutoDisconnect = f;
}
public static void setFatalDisconnect(boolean f)
{
	bFatalDisconnect  = f;
}
public static void setEventLog(boolean f)
{
	bEventLog  = f;
}

private static boolean isEventLog() {
	return bEventLog;
}

//
// connects to an ODBC data source or a JDBC URL
//
public DBConnect(String dsn, String user, String password, String url) throws Exception {
	m_dsn = dsn;
	m_user = user;
	m_password = password;
	m_url = url;
	fAuto = false;
	init();

	if ((m_dsn == null || m_dsn.length()==0) && (m_url == null ||m_url.length()==0)) {
		// load from external configuration file
		doConnect(DB_INTERCHANGE);
	} else {
		doConnect(dsn, user, password, url);
	}
}

/*
* @param dbType is the type of database to connect to
*/
public DBConnect (int dbType) throws Exception {
	init();
	_dbType = dbType;
	doConnect(_dbType);
}

public DBConnect (int dbType, boolean fA) throws Exception {
	fAuto = fA;
	init();
	_dbType = dbType;
	doConnect(_dbType);
}

/**
 * Re-enables the one-time engine launch before reconnecting with the type stored by the earlier
 * doConnect(int).
 */
public void redoConnect() throws Exception {
	_bFirstTimeSybase = true;
	doConnect(_dbType);
}

/**
 * A missing bridge driver class is only printed. The method returns true even when
 * displayFatalErrorMsg ran without exiting, so callers should check isConnected().
 */
public boolean doConnect(String dsn, String user, String password, String url) throws Exception {

	try {
		Class.forName ("sun.jdbc.odbc.JdbcOdbcDriver");
	} catch (ClassNotFoundException e) {
		System.out.println(e.toString());
	}

	try {
		if (url == null || url.length() == 0) {
			// For example, dsn "Sales" with no url gives "jdbc:odbc:Sales".
			url = "jdbc:odbc:" + dsn;
		}
		// Only the URL is used for vendor detection here, because the driver class and database
		// name are unknown.
		setVendorSpecificData(url, null, null);
		dbCon = DriverManager.getConnection (url, user, password);
		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_317"), ORMUtil.getLocale(), url));
		m_url = url;
		// Follows fAuto; when it is true, DBCommit and DBRollback return at once.
		dbCon.setAutoCommit(fAuto);
		fConnected = true;
		if (connections == null) {
			connections = new Vector();
		}
		connections.addElement(dbCon);
	} catch (SQLException e) {
		displayFatalErrorMsg(url, e);
	}

	schema = new EventCodeTable();
	return true;
}

/*
* @param dbType the type of database to connect to
* @return boolean , true for success, false otherwise
*/
public boolean doConnect(int dbType) throws Exception {
	_dbType = dbType;

	if (!(externalDriverLoaded(dbType))){
		return false;
	}

	dbCon.setAutoCommit (fAuto);
	if (!isOracle()) {
		try {
		    dbCon.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SQLException e) {
   		System.out.println("Could not set isolation level");
   		System.out.println(formatSqlException(e));
	   }
	}
    fConnected = true;
    schema = new EventCodeTable();
   return true;
  }

public static void setNoGui(boolean f4)
{
	bNoGui = f4;
}


/**
 * The exception may be null, as several callers pass, and then formatSqlException yields "". All
 * connections are closed before the splash window goes and before the possible exit.
 */
private void displayFatalErrorMsg(String url, SQLException e) {
	String err = formatSqlException(e);

	System.out.println (ORMLib.getText("cyc_id_1_318"));
	System.out.println(url);
	System.out.println(err);

	if (bNoGui == false) {
		Dialogs.showMessage(null, url + "\n" + err, ORMLib.getText("cyc_id_1_319"), 0);
	}
	disconnectAll();
	if (Toolbox.getSplashWindow() != null) {
		Toolbox.getSplashWindow().close();
		Toolbox.setSplashWindow(null);
	}

	if (bFatalDisconnect) {
		System.exit(1);
	} else {
		fConnected = false;
	}

}

/**
 * Walks the getNextException chain and numbers each entry. With two chained exceptions the output
 * is "SQLException(1) ... ." and then a newline and "SQLException(2) ... .". The newline is
 * skipped on the first pass because i is 0 before the increment.
 */
public static String formatSqlException(SQLException e) {
	int i = 0;
	StringBuffer msg = new StringBuffer();

	while (e != null) {
		if (i++ > 0) msg.append("\n");
		msg.append("SQLException(" + i + ") SQLMSG = " + e.getMessage()  
			+ " SQLCODE = " + e.getErrorCode() + " SQLSTATE = "
			+ e.getSQLState() + ".");
		e = e.getNextException();
	}
	return msg.toString();
}

/*
* @param sPath path of the db config file
*/
private static boolean loadExternalProperties(String sPath) {
	FileInputStream in = null;
	try {
		in = new FileInputStream(sPath);
		if (_dbProperties!=null) {
			_dbProperties.clear();
		}
		_dbProperties = new Properties();	// create instance of java.util.properties
		_dbProperties.load(in);
		in.close();
		return true;
	} catch(IOException ex) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException ex2) {
			}
		}
		return false;
	}
}

/**
 * Falls back to ConfigFile.loadProperties when no external file was loaded.
 */
public static Properties getProperties()  throws Exception {
	if (_dbProperties==null) {
		_dbProperties = ConfigFile.loadProperties();
	}
	return _dbProperties;
}

private boolean externalDriverLoaded(int dbType) throws Exception {

	Properties props = null;
	String rmi=null, driver=null,
	url=null, user=null, password=null,
	debug=null, startSybase=null, db=null;
	int connectType= 0;

	try {
		props = ConfigFile.loadProperties();
	} catch (IOException ex) {
		displayFatalErrorMsg(ex.getMessage(), null);
		return false;
	}
	// Cleared so a failed lookup leaves getNamespace returning "".
	_namespace = null;

	String name;
	String defaultName;
	String section;
	// Picks the property key, the fallback key and the connect type passed to DriverManagerClient.
	switch (dbType) {
		case DB_INTERCHANGE:
			name = "db.Admin";
			defaultName ="Cyclone.db.Interchange";
			connectType = 1519624;
			break;
		case DB_LOGGING:
			name = "db.Logging";
			defaultName ="Cyclone.db.Logging";
			connectType = 2835825;
			break;
		default :
			displayFatalErrorMsg(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_320"), ORMUtil.getLocale(), new Integer(dbType)), null);
			return false;
		}

	// Builds the key prefix from the configured name. For example, db.Admin=Main gives
	// "db.Admin.Main.", so the URL is read from "db.Admin.Main.Url". If db.Admin is absent, the
	// fallback key's value is used the same way.
	db = props.getProperty(name);
	section= name + "." + db  +".";
	if (db==null) { // Try to connect to default db
		db = props.getProperty(defaultName);
		section= defaultName + "." + db + ".";
	}

	rmi = props.getProperty(section + "RMIServer");
	driver = props.getProperty(section + "Driver");
	url = props.getProperty(section + "Url");
	_namespace = props.getProperty(section + "Namespace");
	// Only the first occurrence is replaced; for example, "...:2638/x" becomes "...:2639/x".
	if (sAltPort.length()>0 && url != null) {
		int ix = url.indexOf("2638");
		if (ix != -1) {
			url = url.substring(0,ix) + "2639" + url.substring(ix+4);
		}
	}
	// The version text set by setVersion is appended to the end of the URL.
	if (url!=null && sVersion.length()>0) {
		url += sVersion;
	}
	user = props.getProperty(section + "User");
	password= props.getProperty(section + "Password");

	user = Encryption.decrypt(USER_PWD_ENCRYPTION_KEY,user);
	password = Encryption.decrypt(USER_PWD_ENCRYPTION_KEY,password);
	debug = props.getProperty("Debug");
	startSybase = props.getProperty("StartSybase");
	String sCharsetConverterClass = props.getProperty(section + "CHARSET_CONVERTER_CLASS");
	if (startSybase!=null) startSybase = startSybase.trim();

	// Vendor detection uses the URL, driver class and database name together; see
	// getVendorFromUrls for which one wins.
	setVendorSpecificData(url, driver, db);

	// Prints the settings when Debug is "1", with the password masked.
	if ("1".equals(debug)) {
		System.out.println(" : RMIServer= " + rmi );
		System.out.println(" : Driver= " + driver );
		System.out.println(" : Url= " + url );
		System.out.println(" : User= " + user );
		System.out.println(" : Password= ********");
		System.out.println(" Path: " + _sPath);


	}

	// A connection is tried only when an RMI server or a URL is configured; otherwise the else
	// branch runs.
	if ((rmi != null && rmi.length()!= 0) || (url != null && url.length() != 0)) {

		if ((rmi == null || rmi.length()== 0)) {
			try {
				if (rmi == null || rmi.length() == 0) {
					// Load and register the configured JDBC driver
					Class driverClass = Class.forName (driver);

					// Skipped after DB2 options were loaded by any instance.
					if (!_bDB2) {
						DriverManager.registerDriver((Driver) driverClass.newInstance());
					}

				}
			} catch (SQLException e) {
				displayFatalErrorMsg(url, e);
			}

		}

		// i counts failed attempts that threw SQLException, and k counts passes that ended with a
		// null connection. With k, a null result three times sleeps 3 s after each pass and stops
		// on the fourth pass (k=4), about 9 s in all.
		int i=1;
		int k=1;
		while(true) {
			try {
				// Connect through the RMI server or directly via JDBC
				if (rmi != null && rmi.length() != 0) {
					bRemote = true;
					DriverManagerClient.setRmiServerName(connectType, rmi);
					dbCon= DriverManagerClient.getConnection(connectType);
					System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_328"), ORMUtil.getLocale(), rmi));
					m_url = rmi; // save URL for later messages
				} else {
					// a forced new connection goes through the restart path once
					if (bForceNewConnection) {
						bForceNewConnection = false;
						throw new SQLException(ORMLib.getText("cyc_id_1_329"));
					}

					Properties props2 = new Properties();
					if (user!=null) props2.put ("user", user);
					if (password!=null) props2.put ("password", password);
					if (sCharsetConverterClass!=null && sCharsetConverterClass.length()>0) {
						props2.put("CHARSET_CONVERTER_CLASS", sCharsetConverterClass);
					}

					dbCon = DriverManager.getConnection (url, props2);
					// Only DB_INTERCHANGE connections are registered with Toolbox.
					if (dbType == 1) {
						Toolbox.setDbConnection(this);
					}
					System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_330"), ORMUtil.getLocale(), url));
					m_url = url; // save URL for later messages
					// On a direct connection with Sybase options loaded, a fixed connection option
					// statement runs right after connecting.
					if (_bSybase) {
						Statement stmt = dbCon.createStatement();
 						stmt.executeUpdate("SET TEMPORARY OPTION CONNECTION_AUTHENTICATION='Company=Acme Corp;Application=Acme Gateway;Signature=AUTHENTICATION_SIGNATURE_PLACEHOLDER'");
						stmt.close();
					}
				}
				// Stops on any non-null connection; otherwise it retries until k reaches 4.
				if (dbCon != null || k >= 4) {
					break;
				} else {
					k++;
					try {
						Thread.sleep(3 * 1000);
					} catch (InterruptedException e) {
					}
				}

			} catch (SQLException e) {
				// if not completely connected yet and has been trying to auto restart
				// Sybase.. forget it and just throw a displayFatalErrorMsg
				if (!_bSybase || (i > 30)) {
					// Without Sybase options the first failure is fatal. With them, up to 30
					// failures are tolerated at 1 s apart, giving a started engine time to come
					// up.
					displayFatalErrorMsg(url, e);
				}

				// For a remote connection, the second and later failures report the RMI server
				// instead.
				if (bRemote && (i > 1)) {
					url = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_331"), ORMUtil.getLocale(),rmi);
 					displayFatalErrorMsg(url, null);
				}
                                       //If Sybase, launch the database and try again
				if (_bFirstTimeSybase && _bSybase && bRemote==false) {
					_bFirstTimeSybase= false;
					String sExe = "dbeng6";
					if (System.getProperty("os.name").startsWith("Windows")) {
						sExe = "dbeng6.exe";
					}
					String sautoDisconnect = "";
					if (bAutoDisconnect) {
						sautoDisconnect = "-ga";
					}
					sExe = _sPath + "bin" + Toolbox.getServerFileSeparator() + sExe
						+ " -x tcpip(MyIP=127.0.0.1" + sAltPort + ") -m -q -ud "
						+ sautoDisconnect
						+ " -n server" + sVersion + " "
						+ _sPath + "ConfigDB.db -n config" + sVersion
					;
					if (startSybase!=null && startSybase.length()>0) {
						System.out.println(startSybase);
						Runtime.getRuntime().exec(startSybase);
					} else {
						System.out.println(sExe);
						Runtime.getRuntime().exec(sExe);
					}
				}
				i++;

				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException ee) {
				}
			}
		}
		// A null connection after four passes returns false and is not added to the list.
		if (dbCon == null) {
			return false;
		}
		//	keep a pointer to the connection so they can all be disconnected
		if (connections == null) {
			connections = new Vector();
		}
		connections.addElement(dbCon);
		// Read from the top-level "RMIServer" key, not from the section key used to connect.
		rmiServerName = props.getProperty("RMIServer");
		return true;
	} else {
		if (dbType != DB_LOGGING) {
			// no connection is configured for this database
			displayFatalErrorMsg(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_327"), ORMUtil.getLocale(), section), null);
		}
	}

	return false;
}

public String getRmiServerName() {
	return rmiServerName;
}

/**
 * Substring tests in fixed order, so the first match decides; callers pass lowercase text.
 */
private byte parseURL1(String sURL) {
	int k = 0;
	if (sURL.indexOf(URL1_SYBASE) != -1) {
		k = DB_SYBASE;
	} else if (sURL.indexOf(URL1_MSSQL) != -1) {
		k = DB_MSSQL;
	} else if (sURL.indexOf(URL1_ORACLE) != -1) {
		k = DB_ORACLE;
	} else if (sURL.indexOf(URL1_DB2) != -1) {
		k = DB_DB2;
	}
	return((byte)k);
}

private byte parseURL2(String sURL) {
	int k = 0;
	if (sURL.indexOf(URL2_SYBASE) != -1) {
		k = DB_SYBASE;
	} else if (sURL.indexOf(URL2_MSSQL) != -1) {
		k = DB_MSSQL;
	} else if (sURL.indexOf(URL2_ORACLE) != -1) {
		k = DB_ORACLE;
	} else if (sURL.indexOf(URL2_DB2) != -1) {
		k = DB_DB2;
	}
	return((byte)k);
}

/**
 * Whole-name match, ignoring case.
 */
private byte parseURL3(String sURL) {
	int k = 0;
	if (sURL.equalsIgnoreCase(URL3_SYBASE)) {
		k = DB_SYBASE;
	} else if (sURL.equalsIgnoreCase(URL3_MSSQL)) {
		k = DB_MSSQL;
	} else if (sURL.equalsIgnoreCase(URL3_ORACLE)) {
		k = DB_ORACLE;
	} if (sURL.equalsIgnoreCase(URL3_DB2)) {
		k = DB_DB2;
	}
	return((byte)k);
}	
	
/**
 * Each non-null argument overwrites the previous result, even with 0. A non-null database name
 * therefore decides the vendor, and an unrecognized one selects the default options.
 */
private byte getVendorFromUrls(String sUrl1, String sUrl2, String sUrl3) {
	byte vendor = 0;
	if (sUrl1 != null) {
		vendor = parseURL1(sUrl1.toLowerCase());
	}
	if (sUrl2 != null) {
		vendor = parseURL2(sUrl2.toLowerCase());
	}
	if (sUrl3 != null) {
		vendor = parseURL3(sUrl3.toLowerCase());
	}
	return vendor;
}

/**
 * Sets the options for the database vendor found in the given values.
 *
 * @param		sUrl1, the JDBC URL
 * @param		sUrl2, the driver class name
 * @param		sUrl3, the configured database name
 */
private void setVendorSpecificData(String sUrl1, String sUrl2, String sUrl3) {
	int k = 0;
	byte vendor = getVendorFromUrls(sUrl1, sUrl2, sUrl3);

	if (vendor == DB_SYBASE) {
		loadSybaseOptions();
	} else if (vendor == DB_MSSQL) {
		loadMSSQLOptions();
	} else if (vendor == DB_ORACLE) {
		loadOracleOptions();
	} else if (vendor == DB_DB2) {
		loadDB2Options();
	} else {
		loadDefaultOptions();
	}
}

private void loadDB2Options() {
	bAllowByteFromChar = false;
	bAllowSetMaxRows = false;
	bOldTableNames = false;
	deleteToken = "";
	_bDB2 = true;
	System.out.println(ORMLib.getText("cyc_id_1_350"));
}
/**
 * MSSQL options
 */
private void loadMSSQLOptions() {
	bAllowByteFromChar = false;
	deleteToken = "";
	System.out.println(ORMLib.getText("cyc_id_1_351"));
}
/**
* Sybase options
*/
private void loadSybaseOptions() {
	_bSybase = true;
	deleteToken = "ALL";
	bAllowByteFromChar = false;
}
/**
 * Oracle options
 */
private void loadOracleOptions() {
	bAllowByteFromChar = false;
	deleteToken = "";
	System.out.println(ORMLib.getText("cyc_id_1_352"));
}
/**
 * Default options for access databases
 */
private void loadDefaultOptions() {
	bAllowByteFromChar = true;
	System.out.println("Using Access database connection");
}
public boolean isCommitAfterQuery() {
		return bCommitAfterQuery;
}

/**
 * "*" by default, "ALL" with Sybase options, and "" with MSSQL, Oracle or DB2 options.
 */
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
 * Exceptions are ignored per connection, so one failing close does not stop the rest; the list is
 * emptied afterwards.
 */
public static void disconnectAll() {
	// Close all connections
	if(connections == null) {
		return;
	}
	Connection con = null;
	for(int i = 0; i < connections.size(); i++) {
		try {
			con = (Connection)connections.elementAt(i);
			if(con != null && !con.isClosed()) {
				con.close();
				System.out.println(ORMLib.getText("cyc_id_1_356"));
			}
		} catch(Exception e) {}
	}
	connections.removeAllElements();
}

/**
 * Logs the user, then commits, which is skipped in auto-commit mode, before closing. It then
 * removes the first list entry that is this same connection object.
 */
public void Disconnect() {
	try {
		if (dbCon != null && !dbCon.isClosed()) {
		  if (bEventLog) {
			 if (m_user != null && m_user.length()>0) {
				EventLogger.log(1, 1024, ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_357"), ORMUtil.getLocale(),m_user ));
			 }
		  }
		   DBCommit();

			try {
				dbCon.close();
			} catch(NullPointerException e) {
				System.out.println(e.toString());
			}
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_358"), ORMUtil.getLocale(),m_url) );

			// remove it from the active list of DB connections
			for (int i = 0; i < connections.size(); i++) {
				if (dbCon == (Connection)(connections.elementAt(i))) {
					connections.removeElementAt(i);
					return;
				}
			}
		}
	} catch (SQLException e) {
		System.out.println (e.toString());
	}
}

public Connection getConnection()
{
	if (isConnected())
		return (dbCon);
	return (null);
}

public boolean isConnected()
{
	return (fConnected);
}

/**
 * Returns true in auto-commit mode or when there is no connection. Returns false after logging a
 * commit failure.
 */
public boolean DBCommit() {
	if (fAuto) return true;
	boolean fCommitted = true;

	try {
		if (dbCon != null) {
		   dbCon.commit();
		   if (DebugLog.isEnabled(8)) {
		      System.out.println(ORMLib.getText("cyc_id_1_359"));
		   }
		}
	} catch (SQLException e) {
		System.out.println (formatSqlException(e));
		if (bEventLog) {
			EventLogger.log(1, 512, e.getMessage());
		}
		fCommitted = false;
	}
	return (fCommitted);
}

/**
 * Returns true in auto-commit mode. Returns false after printing and logging a rollback failure.
 */
public boolean DBRollback() {
	if (fAuto) return true;
	boolean fRolledback = true;

	try {
        dbCon.rollback();
     } catch (SQLException e) {
		System.out.println(formatSqlException(e));
		if (bEventLog) {
			EventLogger.log(1, 768, e.getMessage());
		}
        fRolledback = false;
	}
	return (fRolledback);
}
        
       public EventCodeTable getSchema() {
                return schema;
        }

public boolean isRemote() {
	return bRemote;
}

public void printMiscData() {
	try {
		DatabaseMetaData dmd = dbCon.getMetaData();
		ResultSet rs = dmd.getCatalogs();
		while (rs.next()) {
			String name = rs.getString(1);
			System.out.println( ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_361"), ORMUtil.getLocale(),name));
		}
		rs.close();
        } catch (SQLException e) {
		System.out.println(formatSqlException(e));
        }
    }

/**
 * Returns "XXXX" on any failure, so the isX checks below then all return false.
 */
public String getDbProductName() {
	try {
		DatabaseMetaData dbmd = dbCon.getMetaData();
		return (dbmd.getDatabaseProductName());
	} catch (Exception e) {
		System.out.println(e.toString());
		return "XXXX";
	}

}

/**
 * Each isX check lowercases the product name and looks for a fixed substring: "oracle", "db2",
 * "microsoft" or "anywhere".
 */
public boolean isOracle() {
	boolean fOracle = false;
	if (getDbProductName().toLowerCase().indexOf("oracle") != -1) {
		fOracle = true;
	}
	return fOracle;
}

public boolean isDb2() {
	boolean fDb2 = false;
	if (getDbProductName().toLowerCase().indexOf("db2") != -1) {
		fDb2 = true;
	}
	return fDb2;
}

public boolean isMSSQL() {
	boolean fMSSQL = false;
	if (getDbProductName().toLowerCase().indexOf("microsoft") != -1) {
		fMSSQL = true;
	}
	return fMSSQL;
}

public boolean isSybase() {
	boolean fSybase = false;
	if (getDbProductName().toLowerCase().indexOf("anywhere") != -1) {
		fSybase = true;
	}
	return fSybase;
}
}
