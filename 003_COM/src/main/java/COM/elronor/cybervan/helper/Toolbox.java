/*
 * Keeps process-wide static state and helpers for the application: the database connections, the
 * security document, license limits, paths, UI frames and icons, RMI URLs and user UI settings.
 * initProperties is the main loader. Given an open connection, it stores the connections, starts
 * security once and reads the first row of the system table (6144) for the serial number, version,
 * browser path, root path and product name. It then builds the RMI URLs and sets the partner and
 * company limits from the decrypted serial. Most other methods read these statics and return
 * defaults or null until initProperties or the matching setters have run.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMFileUtil;
import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.StartTaskbar;
import com.elronor.cybervan.api.EventHelper;
import com.elronor.cybervan.controller.CompanyBase;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.SystemDatabase;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.ui.SerialReentryDialog;
import com.elronor.cybervan.util.Statistics;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.util.StringUtil;
import com.elronor.remote.RemoteControllerStub;
import com.elronor.remote.RemoteToolboxStub;
import com.elronor.ui.SplashWindow;
import com.elronor.util.Encryption;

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
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * All members are static and nothing creates an instance; implementing DbConstants brings that
 * interface's constants into scope.
 */
public final class Toolbox implements DbConstants {

	/**
	 * Null until readUserParms runs; readUserParms fills it from UserParms.bin and writeUserParms
	 * saves it back.
	 */
	public static Hashtable persistentUIParms;
	/**
	 * Cache for the separator the remote server reports; a failed remote query leaves it null, so
	 * the next call asks again.
	 */
	private static String _serverFileSeparator;
	/**
	 * Filled lazily by loadDSN; it stays null when the properties can't be loaded or no Url key
	 * matches, so getAppDSN tries again on each call.
	 */
	private static String _AppDSN;
	/**
	 * Null until loadRmiUrl runs, like _ControllerRmiUrl.
	 */
	private static String _RmiUrl;
	private static String _ControllerRmiUrl;
	/**
	 * True only when loadRmiUrl received a non-empty server name; isOS390 asks the server only
	 * when this is set.
	 */
	private static boolean _remoteServer;
	private static boolean _isTaskbar = false;
	private static StartTaskbar _taskbar;
	/**
	 * Cleared before initSecurity is called, so initProperties tries security setup at most once,
	 * even when that setup fails.
	 */
	private static boolean _bFirstTimeSecurity = true;
	private static ResourceBundle resourceBundle;
	/**
	 * Zero means not yet resolved; getRMIPort replaces it on first use.
	 */
	private static int rmiPort = 0;
	/**
	 * Icons loaded by getImage, keyed by resource path and never removed.
	 */
	private static Hashtable images = new Hashtable();
	/**
	 * getSingleObject returns this same instance on every call.
	 */
	private static Object singleObject = new Object();
	private static JFrame admin_frame;
	private static JFrame logging_frame;
	/**
	 * Set when the class is initialized, so it records when Toolbox was first loaded.
	 */
	private static long timeStarted = System.currentTimeMillis();
	private static String browserPath;
	private static String newBrowserPath;
	/**
	 * Time of the last accepted runHelpBrowser() call, 0 before the first; it drives the
	 * one-second guard.
	 */
	private static long lastHelpTime = 0;
	/**
	 * Three states: -1 not yet known, 1 for OS/390, 0 for anything else.
	 */
	private static int _bOS390 = -1;
	private static boolean serverMode = false;
	/**
	 * Created lazily by runArchiver, updatePartners or clearServerAlerts and then reused.
	 */
	private static RemoteControllerStub remoteController;

	/**
	 * Both paths are relative to the working directory at the time they are used; with a '/'
	 * separator the first becomes ./etc/idk.soapconfig.xml.
	 */
	public static void initIdkProperties() {
		String s;
		s =
			".".concat(String.valueOf(File.separator)).concat("etc").concat(
				String.valueOf(File.separator)).concat(
				"idk.soapconfig.xml");
		System.setProperty("idk.soapconfig", s);
		s =
			".".concat(String.valueOf(File.separator)).concat("etc").concat(
				String.valueOf(File.separator)).concat(
				"idk.logging.conf");
		System.setProperty("idk.loggingconfig", s);
	}

	private static boolean securityInitialized = false;
	private static boolean jsseInitialized = false;

	/**
	 * Only records that it has run; calls after the first return at once.
	 */
	public static void initJsse() {
		if (jsseInitialized)
			return;

		// JSSE (javax.net.ssl) and its https handler are part of the platform, so there is no
		// provider or handler package to register.

		jsseInitialized = true;
	}

	/**
	 * Returns true at once after a successful run. If the context fails to initialize, the error
	 * is printed and false is returned with the flag still clear, so a later call tries again.
	 */
	public static boolean initSecurity() {
		if (securityInitialized)
			return true;

		try {
			CrossworksContext.getInstance().initialize();
			// a failing test encryption is ignored
			try {
				CryptoUtil.digest("MD5", "Test".getBytes());
			} catch (Exception e1) {
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			return false;
		}
		securityInitialized = true;
		return true;
	}

	/**** get the host name */
	public static String getHostName() {
		try {
			// When the local host can't be resolved, null is returned rather than an exception.
			InetAddress inetaddress = InetAddress.getLocalHost();
			return inetaddress.getHostName();
		} catch (Exception _ex) {
			System.out.println(_ex.toString());
			return null;
		}
	}

	/*
	 *  Deletes the matching .tmp files from the temp scratch directory.
	 */
	public static void deleteAllTempFiles() {
		// Scratch directory is <basePath><separator>temp under the controller's base path.
		String temp_base_path =
			ControllerState.basePath
				+ ControllerState.fileSeparator
				+ "temp";

		File temp_o = new File(temp_base_path);

		// File.list returns null when the path is missing, isn't a directory or can't be read, so
		// there is nothing to delete.
		String child_file_list[] = temp_o.list();
		if (child_file_list == null)
			return;

		// these are optimizing variables
		String temp_string = "";
		// The name prefix comes from the localized text table. Only names with that prefix and
		// ending in "tmp" are removed, and that suffix test needs no dot before it.
		String find_string = ORMLib.getText("cyc_id_1_18");
		String dot_dot = ControllerState.fileSeparator;
		int length = child_file_list.length;

		File temp_o1;
		for (int i = 0; i < length; ++i) {
			temp_string = child_file_list[i];

			if (temp_string.startsWith(find_string)
				&& temp_string.endsWith("tmp")) {

				temp_o1 = new File(temp_base_path + dot_dot + temp_string);
				try {
					// A false return from delete and any SecurityException are both ignored, so
					// files that can't be removed are simply left.
					temp_o1.delete();
				} catch (SecurityException exp) {
				}
			}
		}

	}

	/**
	 * Prints only when the debug level is exactly 0; any other level stays silent.
	 */
	public static void printStackTraceIfDebugMode(Throwable oException) {
		if (ControllerState.getDebugLevel() == 0)
			oException.printStackTrace();
	}

	/**
	 * Prints only on an exact match with the given level, not at or above it.
	 */
	public static void printStackTraceIfDebugMode(
		Throwable oException,
		int debugLevel) {
		if (ControllerState.getDebugLevel() == debugLevel)
			oException.printStackTrace();
	}

	public static Object getSingleObject() {

		return Toolbox.singleObject;
	}

	public static String getEncodingName() {

		return StringUtil.getEncodingName();
	}

	/**
	 * Queries table 16128 for rows whose column 16128 equals key. A non-null val adds AND column
	 * 16129 = val; a null val matches the key with any value. Returns true when selectAll reports
	 * at least one row.
	 */
	public static boolean doesKeyValuePairExist(String key, String val) {
		DBConnect dbc = getDbConnection();
		DbTable oKeyValueTable = new DbTable(dbc, 16128);

		WhereClause filter = new WhereClause();
		filter.addCondition(oKeyValueTable.getColumnName(16128), WhereClause.EQUALS, key);
		if(val!=null) {
			filter.addLogical(WhereClause.AND);
			filter.addCondition(oKeyValueTable.getColumnName(16129), WhereClause.EQUALS, val);
		}
		oKeyValueTable.setFilter(filter);
		int rowCnt = oKeyValueTable.selectAll();
		if (rowCnt > 0)
			return true;
		else
			return false;
	}

	public static boolean addKeyValuePair(String key, String val) {
		DBConnect dbc = getDbConnection();
		DbTable oKeyValueTable = new DbTable(dbc, 16128);

		// The key and value columns are filled on a fresh row; the commit runs only when the
		// insert reports success.
		DbRecord row = oKeyValueTable.newRow();
		row.setValue(16128, key);
		row.setValue(16129, val);
		boolean rowAdded = oKeyValueTable.insertRow(row);
		if(rowAdded)
			oKeyValueTable.commit();
		return rowAdded;
	}

	public static boolean removeKeyValuePair(String key, String val) {
		DBConnect dbc = getDbConnection();
		DbTable oKeyValueTable = new DbTable(dbc, 16128);

		// deleteByRow matches on the key and value set here; nothing is committed when no row was
		// deleted.
		DbRecord row = oKeyValueTable.newRow();
		row.setValue(16128, key);
		row.setValue(16129, val);
		boolean rowDeleted = oKeyValueTable.deleteByRow(row);
		if(rowDeleted)
			oKeyValueTable.commit();
		return rowDeleted;
	}
	
	/**
	 * The answer is cached after the first call. On a remote server the server is asked first; if
	 * that fails or the server isn't remote, the local os.name decides. Called before loadRmiUrl
	 * has marked the server remote, it caches the local answer for good.
	 */
	public static boolean isOS390() {
		if (_bOS390 == -1 && isRemoteServer()) {
			try {
				RemoteToolboxStub toolbox = new RemoteToolboxStub();
				_bOS390 = toolbox.isOS390() ? 1 : 0;
			} catch (Exception e) {
			}
		}

		if (_bOS390 == -1)
			_bOS390 = System.getProperty("os.name").equals("OS/390") ? 1 : 0;
		return (_bOS390 == 1) ? true : false;

	}
	
	/**
	 * A null profile gives "" and otherwise delegates with the profile's name and display name.
	 */
	public static String getProfileNameForDisplay(CompanyBase base) {
		if (base == null)
			return "";

		String name = base.getName();
		String description = base.getDisplayName();

		return getProfileNameForDisplay(name, description);
	}
	
	/**
	 * Null or empty name gives "", a missing description gives just the name, and otherwise
	 * PROFILE_NAME_DISPLAY_FMT is filled with {0}=name and {1}=description.
	 */
	public static String getProfileNameForDisplay(String name, String description) {
		if (name == null || name.length() ==0)
			return "";
		if (description == null || description.length() == 0)
			return name;

		MessageFormat formatter = new MessageFormat(getResourceBundle().getString("PROFILE_NAME_DISPLAY_FMT"));

		Object[] messageArguments = { name, description };

		return formatter.format(messageArguments);
	}
	
	/**
	 * Same result as getProfileNameForDisplay, except that the description is dropped when the
	 * default locale's collator treats it as equal to the name.
	 */
	public static String getProfileNameForDisplayNonDup(String name, String description) {
		if (name == null || name.length() == 0)
			return "";
		if (description == null || description.length() == 0)
			return name;

		// dont display the description if the collator equates it
		// with the name
		Collator collator = Collator.getInstance();
		if (collator.equals(name, description))
			return name;

		return getProfileNameForDisplay(name, description);
	}
	
	/**
	 * Prints the version and build, then the JVM vendor, version, home, file encoding and working
	 * directory, with most labels taken from the localized text table. Any exception stops the
	 * output and is printed only when DEBUG_ALL is enabled.
	 */
	public static void displayStartupInfo() {
		try {
			String version = VersionInfo.getInstance().getVersion(Statistics.getVersion());
			String buildno = VersionInfo.getInstance().getBuildNumber(ORMLib.getText("cyc_id_1_378"));

			System.out.println("Version: " + version + " - build " + buildno);

			System.out.println(
					ORMStrUtil.formatMessage(
						ORMLib.getText("cyc_id_1_84"),
						ORMUtil.getLocale(),
						System.getProperties().getProperty("java.vendor")));
			System.out.println(
					ORMStrUtil.formatMessage(
						ORMLib.getText("cyc_id_1_85"),
						ORMUtil.getLocale(),
						System.getProperties().getProperty("java.version")));
			System.out.println(
					ORMStrUtil.formatMessage(
						ORMLib.getText("cyc_id_1_86"),
						ORMUtil.getLocale(),
						System.getProperties().getProperty("java.home")));
			System.out.println("System File encoding: " + ORMFileUtil.getsystemFileEncoding());
			System.out.println(
					ORMStrUtil.formatMessage(
						ORMLib.getText("cyc_id_1_89"),
						ORMUtil.getLocale(),
						System.getProperties().getProperty("user.dir")));
		} catch (Exception exp) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL))
				System.out.println(exp.toString());
		}
	}

	public static long getTimeStarted() {
		return timeStarted;
	}

	/**
	 * Loaded on first use and then cached; a missing bundle raises MissingResourceException to the
	 * caller.
	 */
	public static ResourceBundle getResourceBundle() {
		if (null == resourceBundle) {
			resourceBundle = ResourceBundle.getBundle("com.elronor.ui.BaseResources");
		}
		return resourceBundle;
	}

	/**
	 * This is a convenience method to get the file separator character for the
	 * server side operating system for use in manually creating pathnames on
	 * the server.
	 */
	public static String getServerFileSeparator() {
		// Order of precedence: server mode uses the local separator; then the cached or freshly
		// queried remote value; then a guess from the root path; and last the local separator. '/'
		// is tested before '\\', so a root path such as C:\data gives "\\", while a path
		// containing both characters gives "/".
		String localFileSeparator = System.getProperties().getProperty("file.separator");
		if (isServerMode()) {
			//in server mode the local separator is the server separator.
			return localFileSeparator;
		}
		if (_serverFileSeparator == null) {
			try {
				RemoteToolboxStub toolbox = new RemoteToolboxStub();
				_serverFileSeparator = toolbox.getServerFileSeparator();
			} catch (Exception exc) {
			}
		}
		if (_serverFileSeparator != null) {
			return _serverFileSeparator;
		}
		String path = getRootPath();
		if (path != null) {
			if (path.indexOf('/') >= 0)
				return "/";
			else if (path.indexOf('\\') >= 0)
				return "\\";
		}
		return localFileSeparator;
	}

	/**
	 * After any call isTaskbar stays true, even when null is passed.
	 */
	public static void setTaskbar(StartTaskbar taskbar) {
		_taskbar = taskbar;
		_isTaskbar = true;
	}

	public static boolean isTaskbar() {
		return (_isTaskbar);
	}

	public static StartTaskbar getTaskbar() {
		return (_taskbar);
	}

	/*
	 *	Sets the frame object for the main administrator program
	 */
	public static void setAdminFrame(JFrame admin_frame) {
		Toolbox.admin_frame = admin_frame;
	}

	/*
	 *	Returns the frame object for the main administrator program
	 */
	public static JFrame getAdminFrame() {
		return admin_frame;
	}

	public static void setLoggingFrame(JFrame logging_frame) {
		Toolbox.logging_frame = logging_frame;
	}

	/*
	 *	Returns the frame object for the logging program
	 */
	public static JFrame getLoggingFrame() {
		return logging_frame;
	}

	private static DocumentSecurity security_document = null;

	private static String program_name = null;
	private static ImageIcon active_image;
	private static ImageIcon inactive_image;
	private static SplashWindow splashWindow;

	/*
	 *	Sets the Security document for the system
	 */
	public static void setSecurityDocument(DocumentSecurity security_document) {
		Toolbox.security_document = security_document;
	}

	/*
	 *	returns the Security document for the system
	 */
	public static DocumentSecurity getSecurityDocument() {

		return security_document;
	}

	/*
	 *	returns the name of the logged-in user
	 */
	public static String getLoggedInUserName() {
		// Needs setSecurityDocument to have run first; the name is field 8195 of that document.
		String user_id = Toolbox.security_document.getString(8195);
		return user_id;
	}

	/*
 *	Set the Program Name for the system.
 */
	public static void setProgramName(String program_name) {
		Toolbox.program_name = program_name;
	}

	/*
	 *	returns  Program Name for the system.
	 */
	public static String getProgramName() {
		return Toolbox.program_name;
	}

	/*
	 *       Sets the active icon image
	 */

	public static void setActiveImage(ImageIcon active_image) {
		Toolbox.active_image = active_image;
	}
	/*
	*       Sets the inactive icon image
	*/
	public static void setInactiveImage(ImageIcon inactive_image) {
		Toolbox.inactive_image = inactive_image;
	}
	/*
	*       Sets the splash window
	*/
	public static void setSplashWindow(SplashWindow splashWindow) {
		Toolbox.splashWindow = splashWindow;
	}
	/*
	*       Returns the active icon image
	*/
	public static ImageIcon getActiveImage() {
		return active_image;
	}
	/*
		*       Returns the inactive icon image
		*/
	public static ImageIcon getInactiveImage() {
		return inactive_image;
	}
	/*
	*       Returns the splash window
	*/
	public static SplashWindow getSplashWindow() {
		return splashWindow;
	}

	private static DBConnect db_connection = null;
	private static DBConnect db_connectionLogging = null;
	private static String serial_number;
	private static String guid = null;
	private static String version = null;
	private static String productName = null;
	private static int partners = 0;
	private static int companies = 0;
	private static String root_path = null;

	/*
	 *	Sets the database connection object
	 */
	public static void setDbConnection(DBConnect db_connection) {
		Toolbox.db_connection = db_connection;
	}

	/*
	 *	returns the database connection object
	 */
	public static DBConnect getDbConnection() {
		// Falls back to SystemDatabase.dbConnection until setDbConnection supplies a non-null
		// connection.
		if (db_connection != null)
			return db_connection;
		else
			return SystemDatabase.dbConnection;
	}

	/*
		 *	Sets the logging database connection object
		 */
	public static void setDbConnectionLogging(DBConnect db_connectionLogging) {
		// Only a non-null, connected logging connection is stored; otherwise the previous one is
		// kept.
		boolean isConnected = false;

		if (db_connectionLogging != null) {
			isConnected = db_connectionLogging.isConnected();
			if (isConnected)
				Toolbox.db_connectionLogging = db_connectionLogging;
		}
	}

	/*
	 *	returns the logging database connection object
	 */
	public static DBConnect getDbConnectionLogging() {
		// Falls back to the stored main connection, not to SystemDatabase.
		if (db_connectionLogging != null)
			return db_connectionLogging;
		else
			return db_connection;
	}
	/**
	 * The connection is chosen from the constant itself, so logging columns are looked up on the
	 * logging database.
	 */
	public static String getColumnName(int columnConstant) {
		String columnName = "";
		DBConnect dbc = getConnection(columnConstant);
		columnName = DbTable.lookupColumnName(dbc, columnConstant);
		return columnName;
	}

	public static DBConnect getConnection(int iTableName) {
		DBConnect oDbConnection = null;
		// The low byte is masked off, so a column constant lands in the same block as its table:
		// 16129 & 0xff00 = 16128 and 6145 & 0xff00 = 6144. The listed blocks use the logging
		// connection, with SystemDatabase.dbLoggingConnection as backup; every other block uses
		// the main connection.
		switch (iTableName & 0xff00) {
			case 512 :
			case 1024 :
			case 4352 :
			case 5120 :
			case 5888 :
			case 9472 :
			case 12544 :
				oDbConnection = getDbConnectionLogging();
				if (oDbConnection == null)
					oDbConnection = SystemDatabase.dbLoggingConnection;
				break;
			default :
				oDbConnection = getDbConnection();
				if (oDbConnection == null)
					oDbConnection = SystemDatabase.dbConnection;
				break;
		}
		return oDbConnection;
	}
	
	/*
	 *	Sets the serial number
	 */
	public static void setSerialNumber(String serial_number) {
		Toolbox.serial_number = serial_number;
	}

	/*
	 *	returns the serial number
	 */
	public static String getSerialNumber() {
		return Toolbox.serial_number;
	}

	/*
	 *	Validates the registration number
	 */
	public static String validateRegistrationNumber(JFrame frame) {
		// Loops until the serial decodes or LicenseEdition accepts it. The first 8 characters are
		// the key and the rest the ciphertext; the decrypted text must parse as an integer, which
		// becomes both limits. Any failure (null, too short, bad decrypt, not a number) shows
		// SerialReentryDialog and then reads the serial number again. Each new pass decodes the
		// current serial, so a newly entered serial that decodes also ends the loop.
		boolean reg_number_ok = LicenseEdition.isValidSerial(getSerialNumber());
		String reg_number = null;
		String serial_number = null;

		while (!reg_number_ok) {
			serial_number = getSerialNumber();
			//	try to decode the current key.
			String in_pad = null;
			String in_reg = null;
			String out_reg = null;
			try {
				in_pad = serial_number.substring(0, 8);
				in_reg = serial_number.substring(8);

				out_reg = Encryption.decrypt(in_reg, in_pad);

				int max_partners = Integer.parseInt(out_reg);

				reg_number_ok = true;
				Toolbox.setMaxPartners(max_partners);
				Toolbox.setMaxCompanies(max_partners);
			} catch (Exception exp) {
				//	get a new key
				SerialReentryDialog rpa = new SerialReentryDialog(frame);
				rpa.show();
				reg_number = getSerialNumber();
				if (LicenseEdition.isValidSerial(reg_number))
					reg_number_ok = true;
			}
		}
		//	if changed, set the new value
		if (reg_number != null)
			setSerialNumber(reg_number);
		// Null when no dialog was shown; otherwise the serial number read after the last dialog.
		return reg_number;
	}

	/**
	 * initProperties stores the serial number here, so encrypt and decrypt use the serial number
	 * as their key.
	 */
	public static void setGuid(String aId) {
		Toolbox.guid = aId;
	}

	/*
	 *	Get the global unique identifier used for encrypting database values
	 */
	public static String getGuid() {
		return Toolbox.guid;
	}

	/*
	 *	Encrypt a database string
	 */
	public static String encrypt(String value) {
		// Uses the GUID that initProperties sets (the serial number, PARM_TABLE 6145).
		return Encryption.encrypt(getGuid(), value);
	}

	/*
	 *	Decrypt a database string
	 */
	public static String decrypt(String value) {
		// Uses the same key as encrypt; before setGuid runs that key is null.
		return Encryption.decrypt(getGuid(), value);
	}

	/*
	 *	Sets the current version number to be displayed
	 */
	public static void setVersion(String version) {
		Toolbox.version = version;
	}

	/*
	 *	Returns the current version number to be displayed
	 */
	public static String getVersion() {
		return Toolbox.version;
	}

	/*
		 *	Sets the product name to be displayed
		 */
	public static void setProductName(String productName) {
		Toolbox.productName = productName;
	}

	/*
	 *	Returns the product name to be displayed
	 */
	public static String getProductName() {
		return Toolbox.productName;
	}

	/*
	 *	Sets the number of max partners that can be added
	 */
	public static void setMaxPartners(int partners) {
		Toolbox.partners = partners;
	}

	/*
	 *	Returns the number of max partners that can be added
	 */
	public static int getMaxPartners() {
		// When LicenseEdition has flags, fixed edition limits replace the stored value. The tests
		// run in order and the first match wins: evaluation 2, solo 10, enterprise 100, standard C
		// 5, any other edition 500. Without flags, the value from setMaxPartners is returned.
		if (LicenseEdition.hasFlags()) {
			if (LicenseEdition.isEvaluation())
				return 2;

			if (LicenseEdition.isSolo())
				return 10;

			if (LicenseEdition.isEnterpriseOrEnterpriseB())
				return 100;

			if (LicenseEdition.isStandardC())
				return 5;

			return 500;
		}
		else
			return partners;
	}

	/*
	 *	Sets the number of max companies that can be added
	 */
	public static void setMaxCompanies(int companies) {
		Toolbox.companies = companies;
	}

	/*
	 *	Returns the number of max companies that can be added
	 */
	public static int getMaxCompanies() {
		// Same edition table as getMaxPartners; without flags, the value from setMaxCompanies is
		// returned.
		if (LicenseEdition.hasFlags()) {
			if (LicenseEdition.isEvaluation())
				return 2;

			if (LicenseEdition.isSolo())
				return 10;

			if (LicenseEdition.isEnterpriseOrEnterpriseB())
				return 100;

			if (LicenseEdition.isStandardC())
				return 5;

			return 500;
		}
		else
			return companies;
	}

	/*
	 *	Set the browser path
	 */
	public static void setBrowserPath(String browserPath) {
		Toolbox.browserPath = browserPath;
	}

	/*
	 *	Get the browser path
	 */
	public static String getBrowserPath() {
		return Toolbox.browserPath;
	}

	/*
		 *	Set the browser path and store it in DB.properties
		 */
	public static void setNewBrowserPath(String newBrowserPath) {
		//	single backslashes are doubled before the path is written.
		Toolbox.newBrowserPath = newBrowserPath;
		// DB.properties in the working directory is read completely before it is reopened for
		// writing, because FileWriter truncates the file. If the file is missing, the field above
		// has already changed but nothing is written.
		try {
			BufferedReader inp =
				new BufferedReader(new FileReader("DB.properties"));
			String line = inp.readLine();
			Vector conf = new Vector();
			while (line != null) {
				conf.addElement(new String(line));
				line = inp.readLine();
			}
			inp.close();

			PrintWriter out =
				new PrintWriter(new FileWriter("DB.properties"), false);
			int size = conf.size();
			int k = 0;
			String newLine = " ";
			StringBuffer sb = new StringBuffer();
			int newBPLength = newBrowserPath.length();

			// A lone backslash is written as two. A backslash next to another backslash is copied
			// as is, so an already doubled path stays unchanged. For example, C:\dir\x becomes
			// C:\\dir\\x, and C:\\dir stays C:\\dir.
			for (int ii = 0; ii < newBPLength; ii++) {
				char c = newBrowserPath.charAt(ii);
				if (c != '\\')
					sb.append(c);
				else {
					// At the first index only the right neighbour decides, and at the last index
					// only the left one, so no neighbour outside the string is read.
					if (ii == 0) {
						if (newBPLength > 1
							&& newBrowserPath.charAt(ii + 1) == '\\')
							sb.append(c);
						else
							sb.append("\\\\");
					}
					else {
						if (ii < (newBPLength - 1)) {
							if (newBrowserPath.charAt(ii - 1) == '\\'
								|| newBrowserPath.charAt(ii + 1) == '\\') {
								sb.append(c);
							}
							else {
								sb.append("\\\\");
							}
						}
						else if (newBrowserPath.charAt(ii - 1) == '\\')
							sb.append(c);
						else
							sb.append("\\\\");
					}
				}
			}
			// Every line that starts with client.browser is replaced, including longer keys with
			// that prefix. All other lines, comments included, are copied unchanged, and k records
			// whether any line was replaced.
			for (int ii = 0; ii < size; ii++) {
				newLine = (String) conf.elementAt(ii);
				if (newLine.startsWith("client.browser")) {
					k = 1;
					newLine = "client.browser=" + sb.toString();
				}
				out.println(newLine);
			}
			// no existing entry: append one
			if (k == 0)
				out.println("client.browser=" + sb.toString());
			out.flush();
			out.close();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/*
	 *	Get the browser path
	 */
	public static String getNewBrowserPath() {
		return Toolbox.newBrowserPath;
	}

	/*
	 *	Set the root path
	 */
	public static void setRootPath(String root_path) {
		Toolbox.root_path = root_path;
	}

	/*
	 *	Get the root path
	 */
	public static String getRootPath() {
		return Toolbox.root_path;
	}

	/*
	 *	Get the current path
	 */
	public static String getLocalPath() {
		// Working directory of the JVM; the certs, profiles and lib paths below are built on it.
		// For example /opt/app becomes /opt/app/certs.
		return System.getProperties().getProperty("user.dir");
	}

	/*
		 *	Get the certs path
		 */
	public static String getCertsPath() {
		return getLocalPath()
			+ System.getProperty("file.separator")
			+ "certs";
	}

	/*
				*	Get the profiles path
				*/
	public static String getProfilesPath() {
		return getLocalPath()
			+ System.getProperty("file.separator")
			+ "profiles";
	}

	/*
					*	Get the lib path
					*/
	public static String getLibPath() {
		return getLocalPath()
			+ System.getProperty("file.separator")
			+ "lib";
	}

	/*
	 *	Read the user specific parms
	 */
	public static void readUserParms() {
		// A missing UserParms.bin starts an empty table. Any other failure, such as a corrupt file
		// or an incompatible class, prints a localized message and ends the JVM with status 1.
		try {
			ObjectInputStream in =
				new ObjectInputStream(new FileInputStream("UserParms.bin"));
			persistentUIParms = (Hashtable) in.readObject();
			in.close();
		} catch (FileNotFoundException exp) {
			persistentUIParms = new Hashtable();
		} catch (Exception exp) {
			System.err.println(
					ORMStrUtil.formatMessage(
						ORMLib.getText("cyc_id_3_221"),
						ORMUtil.getLocale(),
						exp));
			System.exit(1);
		}
	}

	/*
	 *	Write the user specific parms
	 */
	public static void writeUserParms() {
		// The stream is closed in finally even if serialization fails. Errors are printed and not
		// passed on, and a null table is written as null.
		try {
			ObjectOutputStream out =
				new ObjectOutputStream(
					new FileOutputStream("UserParms.bin"));
			try {
				out.writeObject(persistentUIParms);
			} finally {
				out.close();
			}
		} catch (Exception exp) {
			System.err.println(exp);
			exp.printStackTrace();
		}
	}

	/**
	 * Initialize system properties and remote RMI agent of the server's name
	 * when we are remote.
	 * 
	 * This is a convenience method for initProperties(db, logdb, true).
	 */
	public static void initProperties(DBConnect db, DBConnect logdb) {
		initProperties(db, logdb, true);
	}

	/**
	 * Initialize system properties from the system document table.
	 * 
	 * @param db	DBConnect object currently open
	 * @param logdb	logging DBConnect object
	 * @param loadRmiUrl	false to skip loading the RMI URL
	 */
	public static void initProperties(DBConnect db, DBConnect logdb, boolean loadRmiUrl) {
		// The DSN is loaded even when db is null and the method returns early.
		getAppDSN(); //value unused - loads the DSN

		if (db == null)
			return;

		// The connections must be stored before the system table is read, because the read goes
		// through getDbConnection.
		Toolbox.setDbConnection(db);
		Toolbox.setDbConnectionLogging(logdb);

		if (_bFirstTimeSecurity) {
			_bFirstTimeSecurity = false;
			Toolbox.initSecurity();
		}

		DBConnect dbc = Toolbox.getDbConnection();
		DbTable oSystemDocTable = new DbTable(dbc, 6144);
		DbRecord row_o = null;
		String serial_number = "";
		try {
			// The first row of table 6144 supplies all the settings; any failure here ends the JVM
			// with status 1.
			oSystemDocTable.selectAll();
			row_o = oSystemDocTable.firstRow();
			serial_number = row_o.getValue(6145);
			Toolbox.setSerialNumber(serial_number);
			Toolbox.setGuid(serial_number);
		} catch (Exception exp) {
			System.out.println("Fatal Database error: " + exp.toString());
			exp.printStackTrace();
			System.exit(1);
		}
		// row_o is set here, because the only path out of a failed read above is System.exit.
		Toolbox.setVersion(row_o.getValue(6146));
		Toolbox.setBrowserPath(
			row_o.getValue(6155));
		Toolbox.setRootPath(row_o.getValue(6156));
		Toolbox.setProductName(
			row_o.getValue(6173));

		String sn = row_o.getValue(6145);

		if (loadRmiUrl) {
			//record this in static members variables
			loadRmiUrl(db.getRmiServerName());
		}

		// Decoding matches validateRegistrationNumber: key in the first 8 characters, ciphertext
		// after them. A serial that fails to decrypt or parse, including an empty one, leaves a
		// limit of 2. Edition flags can still override these stored limits when getMaxPartners and
		// getMaxCompanies are read.
		int partners = 0;
		try {
			String sn2 = sn;
			if (!sn.equals(""))
				sn2 = Encryption.decrypt(sn2.substring(8), sn2.substring(0, 8));
			int partneri = ((new Integer(sn2)).intValue());
			partners = partneri;
		} catch (Exception exp) {
			partners = 2;
		}
		Toolbox.setMaxPartners(partners);
		Toolbox.setMaxCompanies(partners);

	}	
	
	public static String getTrackerHelpFile() {
		StringBuffer helpFile = new StringBuffer();

		// A trial license uses tracker/index.htm; otherwise the file named by TRACKER_HTM under
		// logging.
		if (License.getInstance().isTrialEnabled()) {
			helpFile.append("tracker" + System.getProperty("file.separator") + "index.htm");
		} else {
			helpFile.append("logging" + System.getProperty("file.separator") + getResourceBundle().getString("TRACKER_HTM"));
		}
		return helpFile.toString();
	}

	public static String getAdminHelpFile() {
		StringBuffer helpFile = new StringBuffer();

		// A trial license uses admin/index.htm; otherwise the bundle's ADMIN_HTM entry with no
		// directory prefix.
		if (License.getInstance().isTrialEnabled()) {
			helpFile.append("admin" + System.getProperty("file.separator") + "index.htm");
		} else {
			helpFile.append(getResourceBundle().getString("ADMIN_HTM"));
		}
		return helpFile.toString();
	}

	public static String getInterchangeRegistryName() {
		return "InterchangeServer";
	}
	
	public static void loadRmiUrl(String s) {
		_remoteServer = false;
		if (s == null || s.length() == 0) {
			_RmiUrl = "rmi://" + ":" + getRMIPort() + "/" + "remote.AppAgent";
			_ControllerRmiUrl = "rmi://" + ":" + getRMIPort() + "/" + getInterchangeRegistryName();
		} else {
			_RmiUrl = "rmi://" + s + ":" + getRMIPort() + "/" + "remote.AppAgent";
			_ControllerRmiUrl = "rmi://" + s + ":" + getRMIPort() + "/" + getInterchangeRegistryName();
			_remoteServer = true;
		}
	}	

	public static String getRmiUrl() {
		return _RmiUrl;
	}

	public static String getControllerRmiUrl() {
		return _ControllerRmiUrl;
	}
	
	/**
	 * Needs the security document to be set. Field 8960 of its fifth record is compared, through
	 * the default collator, with a fixed id; no fifth record means false.
	 */
	public static boolean isAdministratorLoggedIn() {
		DbRecord user = Toolbox.getSecurityDocument().getFifthRecord();
		if (user == null)
			return false;
		String uid = user.getValue(8960);
		Collator col = Collator.getInstance();
		return col.equals(uid, "68562");
	}

	public static boolean isRemoteServer() {
		return _remoteServer;
	}

	/*
	 *	Get the DSN
	 */
	public static String getAppDSN() {
		if (_AppDSN == null)
			loadDSN();
		return _AppDSN;
	}

	/*
	 *	Get the RMI port
	 */
	public static int getRMIPort() {
		// Resolved once and cached. It starts at 1099, the usual RMI registry port, and any
		// problem reading or parsing RMI.Port from DBConnect's properties keeps that default. A
		// configured value of 0 leaves the field at 0, so the property is read again on the next
		// call.
		if (rmiPort == 0) {
			rmiPort = 1099;
			try {
				String sport =
					DBConnect.getProperties().getProperty("RMI.Port").trim();
				if (sport == null || sport.length() == 0)
					;
				else
					rmiPort = Integer.parseInt(sport);
			} catch (Exception exc) {
			}
		}
		return rmiPort;
	}

	/*
	 *	load the DSN
	 */
	private static void loadDSN() {
		// Also sets newBrowserPath from client.browser, or else Cyclone.client.browser. The DSN
		// key is built from the type name: with db.Admin=X the lookup is db.Admin.X.Url. A missing
		// db.Admin gives db.Admin.null.Url. When no Admin Url is found, Cyclone.db.Interchange is
		// resolved the same way.
		Properties srvConf = null;
		try {
			srvConf = DbConfig.loadProperties();
		} catch (IOException exc) {
			System.out.println(exc.toString());
			return;
		}
		Toolbox.newBrowserPath = srvConf.getProperty("client.browser"); // $NON-NLS-1$
		if (Toolbox.newBrowserPath == null)
			Toolbox.newBrowserPath = srvConf.getProperty("Cyclone.client.browser"); // $NON-NLS-1$
		StringBuffer sb = new StringBuffer("db.Admin");
		String adminDS = srvConf.getProperty(sb.toString());
		sb.append(
			"."
					+ adminDS
					+ "."); //assumes database type is after Admin.
		_AppDSN = srvConf.getProperty(sb + "Url");

		if (_AppDSN == null) {
			sb =
				new StringBuffer(
					"Cyclone.db.Interchange");
			String interchangeDS = srvConf.getProperty(sb.toString());
			sb.append("." + interchangeDS + ".");
			_AppDSN = srvConf.getProperty(sb + "Url");
		}
	}

	/**
	 * Installing the RMI security manager can fail when the current manager forbids replacement;
	 * the message is printed and the old manager stays.
	 */
	public static void loadSecurityManager() {
		try {
			System.setSecurityManager(new RMISecurityManager());
		} catch (Exception exp) {
			System.out.println(exp.getMessage());
		}
	}

	/**
	 * A remote connection only shows CANT_VIEW_DOCS and launches nothing. The command depends on
	 * an exact os.name match: the older Windows names run the quoted file directly, NT and 2000 go
	 * through cmd.exe /C, and any other name opens an xterm with less -f on Linux or pg elsewhere.
	 * The process is not waited for.
	 */
	public static void runDocViewer(JFrame parent, String filename) {
		DBConnect dbc = Toolbox.getDbConnection();
		if (dbc.isRemote()) {
			Dialogs.showMessage(
				parent,
				Toolbox.getResourceBundle().getString("CANT_VIEW_DOCS"),
				javax.swing.JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String execString = null;
		String[] command = null;
		if (System.getProperty("os.name").equals("Windows 95")
			|| System.getProperty("os.name").equals("Windows 98")
			|| System.getProperty("os.name").equals("Windows Me"))
			execString = "\"" + filename + "\"";
		else if (
			System.getProperty("os.name").equals("Windows NT")
				|| System.getProperty("os.name").equals("Windows 2000")) //windows nt
			execString = "cmd.exe /C \"" + filename + "\"";
		else {
			// the file name goes to the viewer as one argument of its own: exec(String) splits at
			// blanks only and would hand it on in its quotes
			if (System.getProperty("os.name").equals("Linux"))
				command = new String[] { "xterm", "-e", "less", "-f", filename };
			else
				command = new String[] { "xterm", "-e", "pg", filename };
		}

		// A missing parent falls back to the admin frame and then to the logging frame for any
		// error dialog.
		if (parent == null)
			parent = getAdminFrame();
		if (parent == null)
			parent = getLoggingFrame();

		try {
			if (command != null)
				Runtime.getRuntime().exec(command);
			else
				Runtime.getRuntime().exec(execString);
		} catch (Exception exp) {
			// Rebuilds a printable command from the array by joining its parts with spaces, so the
			// error message shows what was run.
			for (int i = 0; command != null && i < command.length; i++)
				execString = i == 0 ? command[0] : execString + " " + command[i];
			System.out.println(execString);
			Dialogs.showMessage(
				parent,
				MessageFormat.format(Toolbox.getResourceBundle().getString("CANT_LAUNCH_VIEWER"), new Object[] { execString }),
				javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Calls within 1000 ms of the last accepted one are dropped. If the last launch was at 5000, a
	 * call at 5800 returns and one at 6000 proceeds. resourceBundle is read directly, so
	 * getResourceBundle must have loaded it first; a set logging frame selects tracker help.
	 */
	public static void runHelpBrowser() {
		//	avoid having more than one copy being launched at a time.
		if (lastHelpTime != 0
			&& (lastHelpTime + 1000) > System.currentTimeMillis())
			return;
		lastHelpTime = System.currentTimeMillis();
		String help_file = null;
		if (getLoggingFrame() != null) {
			help_file =
				"logging"
					+ System.getProperty("file.separator")
					+ Toolbox.resourceBundle.getString("TRACKER_HTM");
		}
		else {
			help_file = Toolbox.resourceBundle.getString("ADMIN_HTM");
		}
		runHelpBrowser(null, help_file);
	}

	/**
	 * Opens <user.dir>/help/<helpFile>. Windows uses start. Other systems run bin/launchbrowser
	 * with newBrowserPath when it is non-empty, and otherwise the browser path from the system
	 * table.
	 */
	public static void runHelpBrowser(JFrame parent, String helpFile) {
		String sep = System.getProperty("file.separator");
		String path;
		path =
			getLocalPath() + sep + "help" + sep + helpFile;
		String execString;

		if (System.getProperty("os.name").equals("Windows 95")
			|| System.getProperty("os.name").equals("Windows 98")
			|| System.getProperty("os.name").equals("Windows Me"))
			execString = "start " + path;
		else if (
			System.getProperty("os.name").equals("Windows NT")
				|| System.getProperty("os.name").equals("Windows 2000")) //windows nt
			execString = "cmd.exe /C start " + path;
		else if (newBrowserPath != null && newBrowserPath.length() > 0)
			execString =
				getLocalPath()
					+ sep
					+ "bin"
					+ sep
					+ "launchbrowser "
					+ newBrowserPath
					+ " "
					+ path;
		else
			execString =
				getLocalPath()
					+ sep
					+ "bin"
					+ sep
					+ "launchbrowser "
					+ getBrowserPath()
					+ " "
					+ path;

		if (parent == null)
			parent = getAdminFrame();
		if (parent == null)
			parent = getLoggingFrame();

		try {
			// waitFor blocks the caller until the launcher exits; a non-zero exit code shows the
			// same error as a failed exec.
			Process help = Runtime.getRuntime().exec(execString);
			help.waitFor();
			if (help.exitValue() != 0) {
				System.out.println(execString);
				Object[] cmdObj = { execString };
				Dialogs.showMessage(parent, MessageFormat.format(getResourceBundle().getString("CANT_LAUNCH_HELP"), cmdObj), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception exp) {
			System.out.println(execString);
			Object[] cmdObj = { execString };
			Dialogs.showMessage(parent, MessageFormat.format(getResourceBundle().getString("CANT_LAUNCH_HELP"), cmdObj), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void runServerInfo(JFrame parent) {
		String sep = System.getProperty("file.separator");
		String execString;
		DBConnect dbc = getDbConnection();
		DbTable db = new DbTable(dbc, 6144);
		db.selectAll();
		DbRecord row = db.firstRow();
		String host = row.getValue(6166);
		String port = row.getValue(6167);
		String path =
			"http://"
				+ host
				+ ":"
				+ port
				+ "/status/summary.html";
		if (System.getProperty("os.name").equals("Windows 95")
			|| System.getProperty("os.name").equals("Windows 98")
			|| System.getProperty("os.name").equals("Windows Me"))
			execString = "start " + path;
		else if (
			System.getProperty("os.name").equals("Windows NT")
				|| System.getProperty("os.name").equals("Windows 2000")) //windows nt
			execString = "cmd.exe /C start " + path;
		else if (newBrowserPath != null && newBrowserPath.length() > 0)
			execString =
				getLocalPath()
					+ sep
					+ "bin"
					+ sep
					+ "launchbrowser "
					+ newBrowserPath
					+ " "
					+ path;
		else
			execString =
				getLocalPath()
					+ sep
					+ "bin"
					+ sep
					+ "launchbrowser "
					+ getBrowserPath()
					+ " "
					+ path;

		try {
			Runtime.getRuntime().exec(execString);
		} catch (IOException exp) {
			System.out.println(execString);
			Object[] cmdObj = { execString };
			Dialogs.showMessage(
				parent,
				MessageFormat.format(getResourceBundle().getString("CANT_LAUNCH_HELP"), cmdObj),
				javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Each path is loaded through the system class loader once and then served from the cache.
	 */
	public static ImageIcon getImage(String path) {
		if (images.containsKey(path)) {
			return (ImageIcon) images.get(path);
		}
		else {
			ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource(path));
			images.put(path, icon);
			return icon;
		}
	}
	
	public static void setServerMode(boolean serverMode) {
		Toolbox.serverMode = serverMode;
	}
	
	/**
	 * Returns true when running in server mode.
	 */
	public static boolean isServerMode() {
		return Toolbox.serverMode;
	}

	/**
	 * Only a dialog result of 0 counts as confirmation. The remote controller is created before
	 * the archive action starts, so getServerController is non-null afterwards. True means the
	 * action was started, not that it finished.
	 */
	public static boolean runArchiver(JFrame parent) {
		int dialogChosen = -1;
		boolean ran = false;
		dialogChosen =
			Dialogs.showConfirmDialog(
				parent,
				Toolbox.getResourceBundle().getString("ARCHIVE_CONFIRMATION_MSG"),
				Toolbox.getResourceBundle().getString("ARCHIVE_CONFIRMATION_TITLE"));
			
		if (0 == dialogChosen) {
			if (remoteController == null)
				remoteController = new RemoteControllerStub();
			ArchiveNowAction runner = new ArchiveNowAction(parent, parent);
			runner.start();
			ran = true;
		}
		
		return ran;			
	}	   	 

	   	 
	/**
	 * Calls the method with the same name on the remote controller.
	 * Returns true if the remote call succeeded.
	 */
	public static boolean updatePartners(String profileType, Vector partners, int partnerIndex, boolean checkLicenseOnly) {
		boolean rc = false;
		if (remoteController == null)
			remoteController = new RemoteControllerStub();
		try {
			remoteController.updatePartners(profileType,partners,partnerIndex,checkLicenseOnly);
			rc = true;
		} catch (Exception exc) {
			Toolbox.printStackTraceIfDebugMode(exc);
		}
		return rc;
	}

	/**
	 * True only when the remote clearAlerts call returns without an exception.
	 */
	public static boolean clearServerAlerts() {
		boolean ok = false;

		if (remoteController == null)
			remoteController = new RemoteControllerStub();
		try {
			remoteController.clearAlerts();
			ok = true;
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
		return ok;
	}

	/**
	 * The server controller that runArchiver and updatePartners call.
	 */
	static RemoteControllerStub getServerController() {
		return remoteController;
	}

	public static EventHelper getEventHelper() {
		return EventHelper.getInstance();
	}
}
