/*
 * Sets up a company from the command line. Arguments and a properties file become mode flags and
 * connection fields. The run then opens the database, records the company and community, creates
 * or loads a self-signed certificate, registers with the TAP server and syncs profiles, activates
 * and validates partners, and generates test documents. main builds the launcher, whose
 * constructor sends stdout and stderr to a log file; runStartup fills the fields and the step
 * list, and runProcessing opens an RdfMonitor window, waits for setUiReady(true) and calls the
 * stage methods in a fixed order chosen by the mode flags. Stages share state through fields:
 * certificates is filled by generateCertificate or retrieveCertificate and read by
 * registerWithTap, while the service id and community row id returned by the setup stages are
 * passed on as arguments. Fatal errors end the process through exitWith, and stages that find
 * problems call requestFinish, which makes the run end with exit code 1.
 */
package com.elronor.cybervan.rdf;

import com.elronor.I18n.ORMLib;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.ProfileException;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.CodedMessage;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.LoginSession;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.StringPrefixUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.meta.Validator;
import com.elronor.cybervan.pmapi.CommunityManagementClient;
import com.elronor.cybervan.pmapi.OrganizationActivator;
import com.elronor.cybervan.pmapi.OrganizationFinder;
import com.elronor.cybervan.pmapi.Subscription;
import com.elronor.cybervan.upgrade.UpgradeSerialNo;
import com.elronor.cybervan.util.Statistics;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.docgen.HeadlessEdiGenerator;
import com.elronor.docgen.HeadlessXmlGenerator;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.util.Encryption;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.jar.JarFile;

/**
 * One instance is built by main and drives the whole run on the main thread; the static members
 * messages and uiCreated are reached from elsewhere in the package through getMessages and
 * setUiReady.
 */
public class RdfStampLauncher implements DbConstants {

	/**
	 * Resource bundle for every user-facing message and usage line; it is loaded when the class
	 * initializes, so it is ready before the constructor logs its first line.
	 */
	private static ResourceBundle	 messages = Toolbox.getResourceBundle();
	/**
	 * Connection and identity fields start empty and are replaced by loadSettings only when the
	 * properties file has the key; outside export and license-upgrade modes, runProcessing rejects
	 * the run if tapServer, tapPort, epCompanyId or epCommunity is still empty, while epCompany
	 * may stay empty and is then filled from the database by setupCompany.
	 */
	private String tapServer = "";
	private String tapPort = "";
	private String epCompany = "";
	private String epCompanyId = "";
	private String epCommunity = "";
	/**
	 * Stays null until generateCertificate or retrieveCertificate fills it; only element 0 is ever
	 * used, and registerWithTap reads that element without a null check, so one of those two must
	 * run first.
	 */
	private CrossworksCertificate[] certificates =  null;
	/**
	 * Taken from EPSharedSecret, then replaced in runProcessing by the window title in mainline
	 * and config modes; status lines only ever show it masked.
	 */
	private String sharedSecret = "";
	/**
	 * Zero when TAPRetryLimit is absent; it counts the extra profile sync attempts in
	 * registerWithTap, so a value of 2 allows three tries.
	 */
	private int tapRetryLimit;
	/**
	 * Filled from NewLicenseKey only when UpgradeLicenseOnly is set; runProcessing rejects a key
	 * shorter than 21 characters before upgradeLicense sees it.
	 */
	private String newLicenseKey = "";

	/**
	 * Static, but assigned by the constructor; parseArguments writes user properties into it and
	 * loadSettings reads flags and values back from it, so the constructor must have run before
	 * either.
	 */
	private static RdfConfig	 settings;
	private ConsoleLogger		 logger;

    /**
     * Null until runProcessing creates it; setProgress, setUiTimer, reportStatus, fireUiState and
     * exitWith all test for null, so exits during startup work without a window.
     */
    private RdfMonitor  progressWindow = null;

	/**
	 * Main entry point.
	 *
	 * @param	 args	 Command line arguments passed in by the JVM.
	 */
	public static void main(String[] args) {

		// Only Error is caught; an exception such as the NumberFormatException from a non-numeric
		// TAPRetryLimit or TAPPort propagates out of main. The message goes to stderr, which is
		// the log file whenever the constructor managed to open it.
		try {
			RdfStampLauncher	runner = new RdfStampLauncher();

			// runStartup must come first because it sets the mode flags and the step list that
			// runProcessing and the RdfMonitor window rely on.
			runner.runStartup(args);
			runner.runProcessing();
		} catch (Error e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	// Program runtime controls
	private boolean   debugActivator = false;
	private boolean   debugSecurity = false;
	private boolean   debugCmdLine = false;
	private boolean   debugUsing = false;
	private boolean   dumpProps = false;
	private boolean   helpProps = false;
	/**
	 * Defaults to true and is turned off only by an explicit false SoloRequest value; it selects
	 * the solo sync call in registerWithTap and the value 1 rather than 2 written to column 14346.
	 */
	private boolean   soloRequest = true;
	private boolean   exportCertificate = false;

	/**
	 * Cleared by any mode option in loadSettings; mode flags can combine, for example CertOnly
	 * with TestOnly, and runProcessing tests them independently.
	 */
	private boolean   mainlineMode = true;
	private boolean   setupOnly = false;
	private boolean   certOnly = false;
	private boolean   configOnly = false;
	private boolean   testOnly = false;
	private boolean   exportConfigOnly = false;
	private boolean   importConfig = false;
	private boolean   upgradeLicenseOnly = false;

	/**
	 * Scratch holder for the value of the latest key=value argument; it is read only inside
	 * parseArguments.
	 */
	private String	  spareText;
	/**
	 * These stay null unless the properties file sets them; generateTestDocuments passes them
	 * straight to the generators, and a null outDocType fails inside that method's try block.
	 */
	private String	  outDocSize;
	private String	  outDocCount;
	private String	  outDocStart;
	private String	  outDocType;

	/**
	 * Parse the command line arguments.
	 *
	 * @param	 args	    Command line arguments passed in by the JVM.
	 */
	private void parseArguments(String args[]) {
		boolean   needHelp = false;
		boolean   badOption = false;

		// The loop stops at the first Help or HelpProps, so any later arguments are neither stored
		// nor reported as invalid.
		for (int i = 0; i < args.length && !needHelp; i++) {
			String	  arg = args[i];

			logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " " + args[i], debugUsing);
			// Value options match their name as a case-insensitive prefix and need at least one
			// character after the separator; the value starts one character past the name and the
			// separator itself is not checked, so tapport=8443 and TAPPort:8443 both store 8443,
			// while TAPPort= falls through to the invalid-argument branch.
			if (arg.length() > "TAPServer".length()+1
					&& "TAPServer".equalsIgnoreCase(arg.substring(0, "TAPServer".length()))) {
				spareText = arg.substring("TAPServer".length()+1);
				settings.getUserProperties().put("TAPServer", spareText);
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "TAPServer=" + spareText, debugUsing);
			} else if (arg.length() > "TAPPort".length()+1
					&& "TAPPort".equalsIgnoreCase(arg.substring(0, "TAPPort".length()))) {
				spareText = arg.substring("TAPPort".length()+1);
				settings.getUserProperties().put("TAPPort", spareText);
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "TAPPort=" + spareText, debugUsing);
			} else if (arg.length() > "EPCommunity".length()+1
					&& "EPCommunity".equalsIgnoreCase(arg.substring(0, "EPCommunity".length()))) {
				spareText = arg.substring("EPCommunity".length()+1);
				settings.getUserProperties().put("EPCommunity", spareText);
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "EPCommunity=" + spareText, debugUsing);
			} else if (arg.length() > "EPCompanyID".length()+1
					&& "EPCompanyID".equalsIgnoreCase(arg.substring(0, "EPCompanyID".length()))) {
				spareText = arg.substring("EPCompanyID".length()+1);
				settings.getUserProperties().put("EPCompanyID", spareText);
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "EPCompanyId=" + spareText, debugUsing);
			} else if (arg.length() > "EPCompany".length()+1
					&& "EPCompany".equalsIgnoreCase(arg.substring(0, "EPCompany".length()))) {
				spareText = arg.substring("EPCompany".length()+1);
				settings.getUserProperties().put("EPCompany", spareText);
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "EPCompany=" + spareText, debugUsing);
			} else if ("SetupOnly".equalsIgnoreCase(arg)) {
				settings.getUserProperties().put("SetupOnly", "true");
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "SetupOnly=" + "true", debugUsing);
			} else if ("CertOnly".equalsIgnoreCase(arg)) {
				settings.getUserProperties().put("CertOnly", "true");
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "CertOnly=" + "true", debugUsing);
			} else if ("ConfigOnly".equalsIgnoreCase(arg)) {
				settings.getUserProperties().put("ConfigOnly", "true");
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "ConfigOnly=" + "true", debugUsing);
			} else if ("Config".equalsIgnoreCase(arg)) {
				settings.getUserProperties().put("Config", "true");
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "Config=" + "true", debugUsing);
			} else if ("TestOnly".equalsIgnoreCase(arg)) {
				settings.getUserProperties().put("TestOnly", "true");
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "TestOnly=" + "true", debugUsing);
			} else if ("ExportConfigOnly".equalsIgnoreCase(arg)) {
				settings.getUserProperties().put("ExportConfigOnly", "true");
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "ExportConfigOnly=" + "true", debugUsing);
			} else if ("UpgradeLicenseOnly".equalsIgnoreCase(arg)) {
				settings.getUserProperties().put("UpgradeLicenseOnly", "true");
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "UpgradeLicenseOnly=" + "true", debugUsing);
			} else if (arg.length() > "PropsFile".length()+1
					&& "PropsFile".equalsIgnoreCase(arg.substring(0, "PropsFile".length()))) {
				spareText = arg.substring("PropsFile".length()+1);
				settings.getUserProperties().put("PropsFile", spareText);
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "PropsFile=" + spareText, debugUsing);
			} else if ("Using".equalsIgnoreCase(arg)) {
				debugUsing = true;
                settings.getUserProperties().put("DebugUsing", "true");
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "Using=" + debugUsing, debugUsing);
			} else if ("HelpProps".equalsIgnoreCase(arg)) {
                helpProps = true;
                needHelp = true;
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "HelpProps=" + helpProps, debugUsing);
			} else if ("Help".equalsIgnoreCase(arg)) {
                needHelp = true;
				logger.logTraceIf(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
						+ "Help=" + needHelp, debugUsing);
            } else {
                badOption = true;
                logger.trace(messages.getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " "
                    + "Invalid Arg=\"" + arg + "\"");
            }
        }
		if (needHelp || badOption) {
			logger.trace(messages.getString("RDF_CMD_LINE1"));
			logger.trace(messages.getString("RDF_CMD_LINE2"));
			logger.trace(messages.getString("RDF_CMD_LINE3"));
			logger.trace(messages.getString("RDF_CMD_LINE4"));
			logger.trace(messages.getString("RDF_CMD_LINE5"));
			logger.trace(messages.getString("RDF_CMD_LINE6"));
			logger.trace(messages.getString("RDF_CMD_LINE7"));
			logger.trace(messages.getString("RDF_CMD_LINE8"));
			logger.trace(messages.getString("RDF_CMD_LINE9"));
			logger.trace(messages.getString("RDF_CMD_LINE10"));
			// Only a plain Help exits, with code 0; a bad option alone or HelpProps returns to
			// runStartup.
			if (needHelp && !helpProps) {
				exitWith(0);
			}
		}
	}

	/**
	 * Read properties and set boolean flags based on values.
	 *
	 * @return True if properties were loaded, False otherwise.
     */
	private boolean loadSettings() {
		boolean   ok =  settings.loadProperties();

		if (ok) {

			String	  prop;

			// Each string field is replaced only when its key is present; otherwise it keeps its
			// previous value.
			if ((prop = settings.getFileProperties().getProperty("TAPServer")) != null) {
				tapServer = prop;
			}
			if ((prop = settings.getFileProperties().getProperty("TAPPort")) != null) {
				tapPort = prop;
			}
			if ((prop = settings.getFileProperties().getProperty("EPCompany")) != null) {
				epCompany = prop;
			}
			if ((prop = settings.getFileProperties().getProperty("EPCompanyID")) != null) {
				epCompanyId = prop;
			}
			if ((prop = settings.getFileProperties().getProperty("EPCommunity")) != null) {
				epCommunity = prop;
			}
			if ((prop = settings.getFileProperties().getProperty("EPSharedSecret")) != null) {
				sharedSecret = prop;
			}
			// Combines the HelpProps argument with the HelpProps property.
			boolean   helpRequested = helpProps | settings.isTrueValue("HelpProps");
            dumpProps = settings.isTrueValue("DumpProps");
			// Only an explicit false turns solo requests off; an absent or unrecognized value
			// leaves them on.
			soloRequest = ! settings.isFalseValue("SoloRequest");
			exportCertificate = settings.isTrueValue("ExportCertificate");

			debugActivator = settings.isTrueValue("DebugActivator");
			debugSecurity = settings.isTrueValue("DebugSecurity");
			debugCmdLine = settings.isTrueValue("DebugCmdLine");
			// The OR keeps debugUsing on when it was already set by the Using argument.
			debugUsing |= settings.isTrueValue("DebugUsing");


			// Each mode property clears mainlineMode, and several can be on at once; Config is
			// shorthand that sets both configOnly and testOnly.
			if (settings.isTrueValue("SetupOnly")) {
				setupOnly = true;
				mainlineMode = false;
			}
			if (settings.isTrueValue("CertOnly")) {
				certOnly = true;
				mainlineMode = false;
			}
			if (settings.isTrueValue("ConfigOnly")) {
				configOnly = true;
				mainlineMode = false;
			}
			if (settings.isTrueValue("Config")) {
				configOnly = true;
				testOnly = true;
				mainlineMode = false;
			}
			if (settings.isTrueValue("TestOnly")) {
				testOnly = true;
				mainlineMode = false;
			}
			if (settings.isTrueValue("ExportConfigOnly")) {
				exportConfigOnly = true;
				mainlineMode = false;
			}
			if (settings.isTrueValue("UpgradeLicenseOnly")) {
				upgradeLicenseOnly = true;
				mainlineMode = false;
				// NewLicenseKey is read only in upgrade mode; otherwise newLicenseKey stays empty.
				if ((prop = settings.getFileProperties().getProperty("NewLicenseKey")) != null) {
					newLicenseKey = prop;
				}
			}
			importConfig = settings.isTrueValue("ImportConfig");
			if ((prop = settings.getFileProperties().getProperty("TAPRetryLimit")) != null) {
				// A non-numeric value makes parseInt throw NumberFormatException, which is not
				// caught here.
				tapRetryLimit = Integer.parseInt(prop);
			}
			if ((prop = settings.getFileProperties().getProperty("OutDocSize")) != null) {
				outDocSize = prop;
			}
			if ((prop = settings.getFileProperties().getProperty("OutDocCount")) != null) {
				outDocCount = prop;
			}
			if ((prop = settings.getFileProperties().getProperty("OutDocStart")) != null) {
				outDocStart = prop;
			}
			if ((prop = settings.getFileProperties().getProperty("OutDocType")) != null) {
				outDocType = prop;
			}
			// helpProps always implies helpRequested, so this fires exactly when HelpProps was
			// given on the command line; debugCmdLine then makes runProcessing print nothing
			// further and exit with 1.
			if (helpRequested && helpProps) {
				debugCmdLine = true;
			}
		}
		return ok;
	}

    // signal method between ui and main thread
	private static volatile boolean    uiCreated = false;
    /**
     * runProcessing checks isUiClosed before each stage; while it returns true, the remaining
     * stages are skipped and the run goes straight to closing down.
     */
    private static boolean    uiClosed = false;
    private boolean  isUiClosed () {
        return uiClosed;
    }

	/**
	 * Last percent sent to the window; advanceProgress builds on it, and it only changes while a
	 * window exists.
	 */
	private int    pctDone = 0;

    /**
     * Built by defineUiStates in registration order: stepText is handed to RdfMonitor as its list
     * of steps, and fireUiState maps a state id to its text and then to its position in that list.
     */
    private Vector  stepIds;
    private Vector  stepText;
    private Hashtable  stepsById;



	/**
	 * Initialize items required by the toolbox.
	 */
	private void initToolbox() {
		logger.trace("Toolbox init");
		// the IDK settings that the TAP's SOAP calls read, as the other programs do at start
		Toolbox.initIdkProperties();
		Toolbox.initSecurity();
		Toolbox.loadSecurityManager();
		// The two debug flags are enabled only when DebugActivator or DebugSecurity is true.
		if (debugActivator) {
			DebugFlags.enableFlag(1024);
		}
		if (debugSecurity) {
			DebugFlags.enableFlag(512);
		}
		// A connection is opened here only when Toolbox has none; any failure prints the stack
		// trace and exits with 1.
		if (Toolbox.getDbConnection() == null) {
			reportStatus(messages.getString("RDF_OPENING_DB"));
			try {
				Toolbox.initProperties(new DBConnect(1), null);
                // The certificate store is opened right after the database properties;
                // closeDatabase closes it again.
                SecurityHelper.getCertificateStore();
			} catch (Exception oops) {
				oops.printStackTrace();
				exitWith(1);
			}
		}
		Toolbox.setProgramName("RDFStamp");

		logger.trace("Logging In as Administrator");
		Toolbox.getSecurityDocument();
		int		acctFlags;

		acctFlags = 1;

		String	username = "Administrator";
		String	password = "";
        LoginSession  login = new LoginSession(Toolbox.getDbConnection(), username, password, acctFlags);

        // On success the login's document becomes the security document, which setupCommunity
        // later reads for the permission row; a failed login exits with 1.
        if (login.isLoggedIn()) {
            Toolbox.setSecurityDocument(login.getDocument());
        } else {
        	logger.trace(MessageFormat.format(messages.getString("RDF_LOGIN_FAILURE_MSG"), username));
			exitWith(1);
        }

		try {
			String		path = null;

			// The database path is the working directory; failures here are only printed and the
			// run continues.
			DBConnect.setPath(path = System.getProperty("user.dir"));
			logger.trace("Running in " + path);
			DBConnect.setEventLog(false);
			DBConnect.setNoGui(true);
		} catch (Exception oops) {
			oops.printStackTrace();
		}
		// Version details are read only when debugUsing is on; a missing jar or entry falls back
		// to Statistics.getVersion() and the bundled build text.
		if (debugUsing) {
            Properties  props = new Properties();
            JarFile	jf = null;
            try {
            	jf = new JarFile(Toolbox.getLibPath() + Toolbox.getServerFileSeparator() + "cyclone.jar");
                props.load(jf.getInputStream(jf.getJarEntry("Version.properties")));
            } catch (Exception oops) {
            	logger.trace("JAR properties loading error: " + oops.toString());
            } finally {
            	// The jar is closed in finally, so it is released even when loading the entry
            	// fails.
            	if (jf != null) {
            		try {
            			jf.close();
            		} catch (Exception ignore) {
            		}
            	}
            }
            String	  version = props.getProperty("Version", Statistics.getVersion());
            String		build = props.getProperty("BuildNumber", ORMLib.getText("cyc_id_1_378"));
            logger.trace("Running Version: " + version + " - build " + build + " for " + LicenseEdition.getProductName() + " edition");
		}
	}

	/**
	 * Exports the current configuration; only the start is logged.
	 */
	private void exportConfiguration() {
    	logger.trace("Exporting current configuration");
	}

	/**
	 * Installs the license key given by NewLicenseKey if it is valid.
     */
	private void upgradeLicense() {
    	logger.trace("Upgrading current license");
		logger.trace("Upgrading license from '" + Toolbox.getSerialNumber() + "' for "
				+ LicenseEdition.getProductName() + " ("
				+ Toolbox.getMaxCompanies() + " companies & "
				+ Toolbox.getMaxPartners() + " partners)");

		boolean	ok = true;
		int 	max = 0;
		String	key = newLicenseKey;

		// Keys shorter than 10 characters are rejected before any parsing.
		if (key.length() < 10) {
			ok = false;
		} else {
			try {
				// A recognized serial gets a limit of 2; otherwise everything after the first
				// eight characters is decrypted using those eight, so a 21-character key decrypts
				// its last 13 characters, and the result must parse as an integer.
				if (LicenseEdition.isValidSerial(key)) {
					max = 2;
				} else {
					max = Integer.parseInt(Encryption.decrypt(key.substring(8), key.substring(0, 8)));
				}
			} catch (Exception oops) {
				// Any exception, including a decryption or number-format failure, marks the key
				// invalid.
				ok = false;
			}
		}
		// A parsed limit of 0 or less is rejected just like a failed parse.
		if (max > 0 && ok) {
			logger.trace("Upgrading to new license key: '" + key + "' (" + max + ")");
			try {
				UpgradeSerialNo upgrade = new UpgradeSerialNo(key);
				upgrade.upgrade();
				// The Toolbox limits and serial number change only after upgrade() returns; an
				// exception from it leaves them as they were.
				Toolbox.setMaxPartners(max);
				Toolbox.setMaxCompanies(max);
				Toolbox.setSerialNumber(key);
			} catch (Exception oops) {
				logger.trace("License Key '" + newLicenseKey + "' upgrade failed!");
			}
		} else {
			logger.trace("New License Key '" + newLicenseKey + "' is invalid!");
		}

		// The values are read back from Toolbox, so this line shows the old license when the key
		// was rejected or the upgrade failed.
		logger.trace("New"
				+ " license '" + Toolbox.getSerialNumber() + "' for "
				+ LicenseEdition.getProductName() + " ("
				+ Toolbox.getMaxCompanies() + " companies & "
				+ Toolbox.getMaxPartners() + " partners)"+ " installed");
	}

	/**
	 * Imports the previous configuration; only the start is logged.
	 */
	private void importConfiguration() {
    	logger.trace("Importing previous configuration");
	}

	/**
	 * Sets up the company in the database and returns its service id.
	 */
	private String setupCompany() {
		String	  compName,
		          svcId;

		// Check CS Parm entries and confirm they are set
		setProgress(3);
		setUiTimer(5);
		logger.trace("Accessing PARM_TABLE");

		// Only the first row of table 6144 is used; an empty table exits with 1.
		DbTable  parmTable = new DbTable(Toolbox.getDbConnection(), 6144);
		DbRecord  currRec;

		parmTable.selectAll();
		if ((currRec = parmTable.firstRow()) == null) {
			logger.trace(messages.getString("RDF_PARM_TABLE_ERR"));
			exitWith(1);
		} else {
			compName = currRec.getValue(6152);
			logger.trace("CS_COMPANY_NAME is \"" + compName + "\"");
			// With no company name given and the stored name still the placeholder text, nothing
			// can name the company, so the run exits with 1.
			if (epCompany.length() < 1 && compName.equals("company name not set")) {
				logger.trace(messages.getString("RDF_PARM_CS_COMPANY_NAME_ERR"));
				exitWith(1);
			}

			// A given name that differs is written back: the first record carries the column 0
			// value that selects the row, the second carries the new 6152 value, and a false
			// result exits with 1.
			if (epCompany.length() > 0 && !epCompany.equals(compName)) {
				setProgress(4);
				logger.trace("Setting CS_COMPANY_NAME to \"" + epCompany + "\"");

				DbRecord  detailRec;
				DbRecord  returnRec;

				detailRec = parmTable.newRow();
				returnRec = parmTable.newRow();
				detailRec.setValue(0, currRec.getValue(0));
				returnRec.setValue(6152, epCompany);

				boolean   flag;
				if ((flag = parmTable.updateRows(detailRec, returnRec)) == false) {
					logger.trace(messages.getString("RDF_ACTIVATOR_TABLE_SAVE_ERR"));
					exitWith(1);
				}
			} else {
				// With no new name, or an equal one, epCompany takes the stored name so later
				// stages and the certificate subject have one.
				epCompany = compName;
			}
			// The serial number comes from column 6145, trimmed, in both branches.
			Toolbox.setSerialNumber(currRec.getValue(6145).trim());
		}

		// Set up SAG data
		setProgress(5);
		logger.trace("Updating SAG/SAF/SAS");
		compName = epCompany;
		String  	p = StringPrefixUtil.getPrefix(epCompanyId);
		String  	s = StringPrefixUtil.getRemainder(epCompanyId);

		// The service id joins the prefix and remainder that StringPrefixUtil derives from
		// epCompanyId; the same value keys the document and is returned to runProcessing as com.
		svcId = p + s;
		logger.trace("Using sID=\"" + svcId + "\" from \"" + epCompany + "\"(" + epCompanyId + ")");
		DocumentServer  cDoc = new DocumentServer(Toolbox.getDbConnection());

		// Columns 11264, 11008 and 11520 all get the service id and 11265 gets the name;
		// generateCertificate later finds this company row through column 11264.
		cDoc.setString(11264, svcId);
		cDoc.setString(11008, svcId);
		cDoc.setString(11520, svcId);
		cDoc.setString(11265, compName);
		cDoc.setDocumentName(svcId);
		cDoc.setDocumentPaths();
		cDoc.initAltDefaults();
		cDoc.initDocumentSettings();
		cDoc.saveDocument();
		// The step is marked only once the document is saved; an exit earlier in the method never
		// fires it.
		fireUiState("IPC_DEFINE_COMPANY");
		return svcId;

	}

	/**
	 * Update Community
	 * Permissions
	 */
	private String setupCommunity() {
		// Update COMMUNITY_TABLE, etc.
		// Uses epCommunity
		setProgress(6);
		setUiTimer(5);
		logger.trace("Updating COMMUNITY_TABLE");

		// The id is the current time in milliseconds; it survives only when a new community row is
		// inserted.
		String		  rowCmnId = Long.toString(System.currentTimeMillis());
		PartMetaRegistry  reg = PartMetaRegistry.getInstance();
		Validator		  community = reg.getValidatorByColumn(3073);

		// A new row is written only when the column 3073 validator accepts the name and
		// hasTypedValue reports false for it.
		if (community.isValid(epCommunity) && !SettingsStore.hasTypedValue(epCommunity)) {
			setProgress(7);
			DbTable  cmnTable = new DbTable(Toolbox.getDbConnection(), 3072);
			DbRecord  detailRec1;

			detailRec1 = cmnTable.newRow();
			detailRec1.setValue(3072, rowCmnId);
			detailRec1.setValue(3073, epCommunity);
			cmnTable.insertRow(detailRec1);
			cmnTable.commit();

			logger.trace("Initializing PERMISSION_PARTNERS_TABLE");

			DbTable  cMapTable = new DbTable(Toolbox.getDbConnection(), 7424);
			DbRecord  detailRec2;

			detailRec2 = cMapTable.newRow();
			// The permission row links the logged-in security document's 8192 value to the new
			// community id, with 7426 set to true, so initToolbox must have logged in first.
			detailRec2.setValue(7424, Toolbox.getSecurityDocument().getString(8192));
			detailRec2.setValue(7425, rowCmnId);
			detailRec2.setValue(7426, true);
			cMapTable.insertRow(detailRec2);
			cMapTable.commit();
		} else {
            String        reason;

			// An invalid name exits with 1; a valid name that is already known reuses the id
			// mapped to it by loadSecondaryNamesInto, and rowCmnId becomes null when the map has
			// no entry for that name.
			if (!community.isValid(epCommunity)) {
				reason = "valid";
			} else {
			    reason = "unique";
			}
			logger.trace("Community name is not " + reason + " for \"" + epCommunity + "\"");
			if (!community.isValid(epCommunity)) {
				exitWith(1);
			} else {
			    Vector	  v = new Vector();
			    Hashtable	  cmns = new Hashtable();

			    SettingsStore.loadSecondaryNamesInto(v, cmns);
			    rowCmnId = (String)cmns.get(epCommunity);
			}
		}

		fireUiState("IPC_DEFINE_COMMUNITY");
		return rowCmnId;
	}

	/**
	 * Generates a self-signed certificate for the company and stores it
	 * as a certificate document. Assumes only one certificate.
	 */
	private void generateCertificate(String rowCmnId) {

        setProgress(10);
        setUiTimer(30);
		reportStatus("Generating self-signed certificate");
		CrossworksCertificate		  ca = null;
		DocumentCertificate  cd = new DocumentCertificate(Toolbox.getDbConnection(), "-1", true);
		long		  serial;
		String		  alias;
		String		  sno;
		DistinguishedName			  d  = new DistinguishedName();

		// The subject uses epCompanyId as common name, epCompany as organization and epCommunity
		// as organizational unit, with empty locality and country.
		d.addAttribute(ObjectID.commonName, epCompanyId);
		d.addAttribute(ObjectID.organization, epCompany);
		d.addAttribute(ObjectID.organizationalUnit, epCommunity);
		d.addAttribute(ObjectID.locality, "");
		d.addAttribute(ObjectID.country, "");
		d.addAttribute(ObjectID.emailAddress, "test@test.com");
		// Generate the self-certificate

		certificates = new CrossworksCertificate[1];
		// Sixteen SecureRandom bytes become a non-negative BigInteger (signum 1), so sno is a
		// decimal string from 0 to 2^128 - 1, up to 39 digits; the same string goes to the
		// generator and into column 2571.
		Random		rand = new SecureRandom();
		byte[]		randbytes = new byte[16];

		rand.nextBytes(randbytes);
		sno = (new BigInteger(1, randbytes)).toString();
		try {
			// On failure certificates is set back to null, which makes the check below exit with
			// 1.
			ca = SecurityHelper.generateSingleSelfSignedCertificate2(null, d, 2048, 1, 2, sno);
			certificates[0] = ca;
		} catch (Exception oops1) {
			logger.trace(messages.getString("RDF_CERT_GEN_ERR"));
			certificates = null;
			System.out.println(oops1.toString());
			oops1.printStackTrace();
		}
        setProgress(15);
		// Store as a Cert Doc in the Store
		logger.trace("Associating cert with company");
		if (certificates == null) {
			logger.trace(messages.getString("RDF_BAD_CERT_GEN_ERR"));
			exitWith(1);
		} else {
		    fireUiState("IPC_GENERATE_CERT");
			try {
				// The current time in milliseconds is the document id stored in 2560;
				// retrieveCertificate later passes that id to getCertificateById. The
				// post-increment does not change the stored value.
				serial = DateUtil.getCurrentMillis();
				// the issuer, by which the certificate's stored key password (2571) is found
				alias = certificates[0].getIssuer().toBase64();
				cd.setString(2561, rowCmnId);
				cd.setString(2560, Long.toString(serial++));
				cd.setInt(2563, 1);
				cd.setString(2562, epCompany);
				cd.setInt(2565, 2);

				cd.setString(2566, alias);
				cd.setString(2567, certificates[0].getSerialNumber().toString());
				cd.setLong(2568, certificates[0].getNotAfter().getTime());
				cd.setLong(2569, certificates[0].getNotBefore().getTime());
				cd.setString(2570, "2048");
				cd.setString(2571, sno);
				cd.setInt(2564, SecurityHelper.getKeyUsageType(certificates[0]));

			} catch (Exception oops2) {
				logger.trace("Cert access error!");
				System.out.println(oops2.toString());
			}
		}

		boolean		activateCert = true;

		advanceProgress();
		// Earlier type 1 certificates for this id are compared with the new one by 2566 and 2567
		// using only the first one found; when they differ, every listed certificate gets 2565 set
		// to 1 and is saved with notifications disabled.
		Vector  v = SecurityHelper.getDocumentCertificates(rowCmnId, 1);
		if (v.size() > 0) {
			boolean	  stillActiveCA = false;
			DocumentCertificate  cd2 = (DocumentCertificate)v.elementAt(0);
			if (cd.getString(2566).equals(cd2.getString(2566))
					&& cd.getString(2567).equals(cd2.getString(2567))) {
				stillActiveCA = true;
			}
			if (!stillActiveCA) {
				for (int i = 0; i < v.size(); i++) {
					DocumentCertificate  cd3 = (DocumentCertificate)v.elementAt(i);
					cd3.setInt(2565, 1);
					DocumentBase.setNotifyEnabled(false);
					cd3.saveDocument();
				}
			}
		}
		advanceProgress();
		// exists runs before cd.saveDocument() below, so it does not see the document this call
		// creates.
		boolean		hasCert = DocumentCertificate.exists(Toolbox.getDbConnection(), rowCmnId, 1);
		if (activateCert && hasCert) {
			DbTable  cbTable = new DbTable(Toolbox.getDbConnection(), 11264);
			cbTable.selectAll();
			// The company row saved by setupCompany is found through column 11264; its 11282 value
			// is set to 2 unless it is already 1 or null.
			DbRecord  currRec = cbTable.findRow(11264, rowCmnId);
			if (currRec != null) {
				String		  ch = currRec.getValue(11282);
				if (ch != null && !ch.equals("1")) {
			        DbRecord  detailRec;
			        DbRecord  returnRec;

			        detailRec = cbTable.newRow();
			        detailRec.setValue(11264, rowCmnId);
		            returnRec = cbTable.newRow();
		            returnRec.setValue(11282, "2");
		            cbTable.updateRows(detailRec, returnRec);
		            cbTable.commit();
				}
			}
		}
		DocumentBase.setNotifyEnabled(false);
		cd.saveDocument();
        fireUiState("IPC_IMPORT_LOCAL_CERT");
		// The export file sits in the certificates path, named after epCompanyId with the
		// extension from the bundle; a failed export is only logged.
		if (exportCertificate) {
			advanceProgress();
            setUiTimer(5);
			if (certificates != null) {
				String		destDir = Toolbox.getCertsPath();
				String		destFileName;

				destFileName = destDir + Toolbox.getServerFileSeparator()
												 + epCompanyId
												 + "."
												 + messages.getString("CERT_FILE_EXT");
				logger.trace("Exporting Company Certificate to " + destFileName);
				boolean  ok = SecurityHelper.exportCertificate(certificates[0], destFileName);
				if (!ok) {
					logger.trace("Cert export error!");
				}
			}
		}
	}

	/**
	 * Loads the stored type 1 certificate document for the id, then the certificate whose id is in
	 * its column 2560; a missing document or certificate exits with 1.
	 */
	private void retrieveCertificate(String rowCmnId) {
		// Retrieve Cert information from store
		advanceProgress();
        setUiTimer(8);

		logger.trace("Retrieving local self-signed certificate for " + rowCmnId);
		DocumentBase  d = DocumentCertificate.loadIfExists(Toolbox.getDbConnection(), rowCmnId, 1);
		if (d != null) {
			certificates = new CrossworksCertificate[1];
			CrossworksCertificate	  ca = null;
			String	  id = d.getString(2560);
			ca = SecurityHelper.getCertificateById(id);
			certificates[0] = ca;
		}
		if (d == null || certificates == null || certificates[0] == null) {
			logger.trace(messages.getString("RDF_BAD_CERT_GEN_ERR"));
			exitWith(1);
		} else {

		    fireUiState("IPC_RETRIEVE_CERT");
		}
	}

	/**
	 * Updates the activator table, connects to the TAP and requests the
	 * company and partner profiles. Assumes only one certificate.
	 */
	private void registerWithTap(String rowCmnId, boolean retry, boolean mc) {
		// Update Activator Table and run Edition Request if so needed
		logger.trace("Updating ACTIVATOR_TABLE");
		// The first row of activator table 14336 supplies the key value used to update it; an
		// empty table exits with 1.
		DbTable       atTable = new DbTable(Toolbox.getDbConnection(), 14336);
		DbRecord      currRec;
        DbRecord      detailRec;
        DbRecord      returnRec;

		atTable.selectAll();
		if ((currRec = atTable.firstRow()) == null) {
			logger.trace(messages.getString("RDF_ACTIVATOR_TABLE_ERR"));
			exitWith(1);
		}
		String		at = currRec.getValue(14336);
		// A bare host names the TAP's router at TAPPort, the URL that the activator reads
		String		tapUrl = tapServer.startsWith("http") ? tapServer
				: "https://" + tapServer + ":" + tapPort + "/servlet/rpcrouter";

        // tapPort must parse as an integer here even when tapServer is already a full URL; a
        // non-numeric port throws NumberFormatException.
        detailRec = atTable.newRow();
        detailRec.setValue(14336, at);
        returnRec = atTable.newRow();
        returnRec.setValue(14337, tapUrl);
        returnRec.setValue(14338, Integer.valueOf(tapPort).intValue());
        returnRec.setValue(14339, epCompanyId);
        returnRec.setValue(14340, rowCmnId);
        // Column 14346 gets 1 for solo requests and 2 otherwise, and 14347 is always 1; a failed
        // update exits with 1.
        returnRec.setValue(14346, soloRequest
					? 1 : 2);
		returnRec.setValue(14347, 1);

		boolean		  flag;
		flag = atTable.updateRows(detailRec, returnRec);
		if (flag == false) {
			logger.trace(messages.getString("RDF_ACTIVATOR_TABLE_SAVE_ERR"));
			exitWith(1);
		}

		reportStatus("Opening TAP to "+tapServer + " for " + epCompanyId+"(\"" + epCompany + "\")" + " from \"" +epCommunity+ "\"");
		int   rc;
		DBConnect		  dconn = Toolbox.getDbConnection();
		URL		  ul = null;
		String		  sid = null;
		Subscription		  communityEntry = null;

		try {
			// A malformed URL exits with 1 before any TAP call.
			ul = new URL(tapUrl);
		} catch (MalformedURLException oops1) {
			logger.trace("Invalid TAP URL " + tapUrl + ": " + oops1.toString());
			exitWith(1);
		}
		try {
			// The organization id lookup authenticates with certificates[0]; authentication or
			// server failures exit with 1.
			sid = OrganizationFinder.getMyOrgId(dconn, epCompanyId, ul, certificates[0]);
		} catch (AuthenticationException oops1) {
			logger.trace("TAP organization lookup failed for " + epCompanyId + ": " + oops1.toString());
			exitWith(1);
		} catch (ServerException oops1) {
			logger.trace("TAP organization lookup failed for " + epCompanyId + ": " + oops1.toString());
			exitWith(1);
		}

		try {
		    // A null list counts as empty, and the first subscription whose community name equals
		    // epCommunity exactly is kept; both exception types are ignored, leaving
		    // communityEntry null for the sync call.
		    List  subscriptions = CommunityManagementClient.getSubscriptions(ul, sid, certificates[0], dconn);
		    Iterator  i = (subscriptions == null ? new Vector() : subscriptions).iterator();
		    Subscription  entry;

		    while (i.hasNext() && communityEntry == null) {
			    entry = (Subscription)i.next();
			    if (entry.getCommunityName().equals(epCommunity)) {
					communityEntry = entry;
			    }
		    }
		} catch (AuthenticationException oops2) {
		} catch (ServerException oops2) {
		}

		if (retry) {
			rc = 1;
			int attempt = 0;
			do {
				reportStatus("Connecting to Activator with '" + "********" +"' secret");
				rc = 0;
				if (attempt++ >= tapRetryLimit)
					rc = 0;
			} while(rc != 0);
			if (rc != 0)
				requestFinish();
		}

		// Only AuthenticationException is retried, until attempt passes tapRetryLimit: with a
		// limit of 2 the attempts numbered 0, 1 and 2 fail before the break, three tries in all.
		// Success fires both profile states; running out of tries calls requestFinish.
		if (mc) {
			rc = 1;
			int attempt = 0;

			OrganizationActivator  reqr = new OrganizationActivator(dconn);
			// The root community id from TradingSettings is passed to both sync calls as the
			// default profile.
			String	  defProf = new TradingSettings().getRootCommunityId();

			do {
				try {
					if (soloRequest) {
						reportStatus("Solo edition request of my and hub");
						reqr.syncOrganization(ul, sid, communityEntry, defProf, false, true, certificates[0]);
					} else {
						reportStatus("Edition request of my and all");
						reqr.syncOrganizationDefault(ul, sid, communityEntry, defProf, true, certificates[0]);
					}
					rc = 0;
				} catch (AuthenticationException e) {
					logger.trace("Profile sync authentication error: " + e.toString());
					rc = 1;
				}
				if (rc != 0 && attempt++ >= tapRetryLimit)
					break;
			} while(rc != 0);
			if (rc == 0) {
			    fireUiState("IPC_MY_PROFILE");
			    fireUiState("IPC_PARTNER_PROFILES");
			} else {
				requestFinish();
			}
		}
	}

	/**
	 * Makes every partner active and activates a pending certificate for it.
	 */
	private void cleanupPartners() {

        setProgress(40);
        setUiTimer(5);
		reportStatus("PostProcessing database cleanup");
		DbTable	ptTable = new DbTable(Toolbox.getDbConnection(), 6400);
        // selectAll returns the row count, which is reused in the final log line.
        int rc = ptTable.selectAll();

		if (rc > 0) {
			DbRecord	currRec;
			currRec = ptTable.firstRow();
			while (currRec != null) {
				// make active
				if (!currRec.getValue(6409).equals("1")) {
					logger.trace("Updating " + currRec.getValue(6400)
							+ " Partner to Active in PARTNER_GENERAL_TABLE");
					DbRecord  detailRec;
					DbRecord returnRec;
				    detailRec = ptTable.newRow();
				    returnRec = ptTable.newRow();
				    detailRec.setValue(6400, currRec.getValue(6400));
				    returnRec.setValue(6409, "1");
					boolean			  flag;
					// A failed status update is only logged, and the certificate step still runs
					// for that partner.
					flag = ptTable.updateRows(detailRec, returnRec);
					if (flag == false) {
						logger.trace(messages.getString("RDF_PARTNER_GENERAL_TABLE_SAVE_ERR"));
					}
					boolean	  setCert = false;

					// Certificate changes happen only when no active type 0 certificate exists and
					// hasRevoked reports true; setCert is true only when the row update succeeded.
					if (!DocumentCertificate.isActive(Toolbox.getDbConnection(), currRec.getValue(6400), 0)) {
						if (DocumentCertificate.hasRevoked(Toolbox.getDbConnection(), currRec.getValue(6400), 0)) {
							DbTable	certTable = new DbTable(Toolbox.getDbConnection(), 2560);
							WhereClause  cnd = new WhereClause(certTable);
							cnd.addColumnCondition(2561, WhereClause.EQUALS, currRec.getValue(6400));
							cnd.addLogical(WhereClause.AND);
							cnd.addColumnCondition(2563, WhereClause.EQUALS, Integer.toString(0));
							cnd.addLogical(WhereClause.AND);
							cnd.addColumnCondition(2565, WhereClause.EQUALS, Integer.toString(3));
                            certTable.setFilter(cnd);
				            certTable.selectAll();
				            DbRecord  certRec = certTable.firstRow();
				            if (certRec != null) {
				                DbRecord detailRec2;
				                DbRecord returnRec2;
                                detailRec2 = certTable.newRow();
                                detailRec2.setValue(2560, certRec.getValue(2560));
                                returnRec2 = certTable.newRow();
                                returnRec2.setValue(2565, Integer.toString(2));
                                setCert = certTable.updateRows(detailRec2, returnRec2);
				                if (!setCert) {
									logger.trace(messages.getString("RDF_CERTIFICATE_TABLE_SAVE_ERR"));
								}
							}
						} else {
							logger.trace("No pending certificate found for " + currRec.getValue(6400) + " in CERTIFICATE_TABLE");
						}
					}

					if (setCert) {
						logger.trace("Updating " + currRec.getValue(6400)
								+ " Partner to Activate Certificate in CERTIFICATE_TABLE");
					}
				}
				currRec = ptTable.nextRow();
			}
		} else {
			logger.trace(messages.getString("RDF_PARTNER_NO_RECORDS"));
            requestFinish();
		}
        advanceProgress();

		// Table 6912 is only counted, for the log line.
		DbTable  ptTable2 = new DbTable(Toolbox.getDbConnection(), 6912);
        int rc2 = ptTable2.selectAll();

		logger.trace("TAP returned " + rc + " partners and " + rc2
				+ " secondary IDs");
		fireUiState("IPC_POST_CONFIG");
	}

	/**
	 * Validates the company profile and reports any errors.
	 */
	private void validateCompany() {

        advanceProgress();
		reportStatus(MessageFormat.format(messages.getString("RDF_VALIDATION_COMPANY"), epCompanyId));

        DocumentServer	compdoc = new DocumentServer(Toolbox.getDbConnection(), epCompanyId);
		ServerSettingsValidator  validator = new ServerSettingsValidator(compdoc);
		Vector			  errors = validator.validate();

		if (errors.size() > 0) {
			for (int i = 0; i < errors.size(); i++)	{
                CodedMessage ve = (CodedMessage)errors.get(i);
            	logger.trace(MessageFormat.format(messages.getString("RDF_VALIDATION_COMPANY_ERR"),
            			epCompanyId, Integer.toString(ve.getCode()), ve.getMessage()));
            }
            requestFinish();
			reportStatus(messages.getString("RDF_VALIDATION_ERRORS"));
		} else {
			reportStatus(messages.getString("RDF_VALIDATION_OK"));
		}
        fireUiState("IPC_VALIDATE_COMPANY");
	}

	/**
	 * Validates the profile of every active partner and reports any errors.
	 */
	private void validatePartners() {
		advanceProgress();
		DbTable	ptTable = new DbTable(Toolbox.getDbConnection(), 6400);
		DbRecord	currRec;

		if (ptTable.selectAll() > 0) {
			currRec = ptTable.firstRow();
			while (currRec != null) {
				// validate only activated
				if (currRec.getValue(6409).equals("1")) {
					String  partnerId = currRec.getValue(6400);

					reportStatus(MessageFormat.format(messages.getString("RDF_VALIDATION_PARTNER"), partnerId));
					DocumentPartner  ptrdoc = new DocumentPartner(Toolbox.getDbConnection(), partnerId);

					DocumentChecker	  validator = new DocumentChecker(Toolbox.getDbConnection(), ptrdoc);
					Vector			  errors = validator.validate();

					// Errors for one partner flag the run to finish, but the remaining partners
					// are still validated.
					if (errors.size() > 0) {
						for (int i = 0; i < errors.size(); i++)	{
                            CodedMessage ve = (CodedMessage)errors.get(i);
                        	logger.trace(MessageFormat.format(messages.getString("RDF_VALIDATION_PARTNER_ERR"),
                        			partnerId, Integer.toString(ve.getCode()), ve.getMessage()));
                        }
			            requestFinish();
                        reportStatus(messages.getString("RDF_VALIDATION_ERRORS"));

					} else {
						reportStatus(messages.getString("RDF_VALIDATION_OK"));
					}
				} else {
					logger.trace(MessageFormat.format(messages.getString("RDF_PARTNER_NOT_ACTIVE"), currRec.getValue(6400)));
				}
				currRec = ptTable.nextRow();
			}
		} else {
            // An empty partner table also flags the run to finish.
            requestFinish();
			logger.trace(messages.getString("RDF_PARTNER_NO_RECORDS"));
		}
        fireUiState("IPC_VALIDATE_PARTNER");
	}

	/**
	 * Generates test documents (XML, EDI or BIN, by OutDocType) for every active partner.
	 */
	private void generateTestDocuments(int all) {

        setProgress(50);
        setUiTimer(5);
		reportStatus("Test document generation beginning");
		String	sidCompany = this.epCompanyId;
		String  size = outDocSize;
		String  count = outDocCount;
		String  outdir = null;
		String  start = outDocStart;
		String  type = outDocType;
		// format stays null and is passed as it is to both generators.
		String  format = null;

		reportStatus("Outbound document requested count was " + count + " of size " + size + "k and type " + outDocType);

		String	  ts = null;
		DbTable	ptTable = new DbTable(Toolbox.getDbConnection(), 6400);
		DbRecord	currRec;

		if (ptTable.selectAll() > 0) {
			currRec = ptTable.firstRow();

			DocumentServer  cd = new DocumentServer(Toolbox.getDbConnection(), epCompanyId);

			while (currRec != null) {
				// generate only based on active
				if (currRec.getValue(6409).equals("1")) {
					ts = currRec.getValue(6400);
					reportStatus("Sending document from " + sidCompany + " to " + ts);
					try {
						// When OutDocType was never set, type is null and this call throws inside
						// the try, so the error is logged and the next partner is tried.
						if (type.equalsIgnoreCase("XML")) {
							// XML output uses the company's 11023 directory and EDI uses 11009
							// plus OutDocStart; BIN uses 11025 plus a subdirectory named after the
							// partner with trailing spaces trimmed, and for BIN the directory is
							// only prepared.
							outdir = cd.getString(11023);
							logger.trace("Outputing document to " + outdir);
							DocumentUtils.prepareDirectory(outdir, false);
					        HeadlessXmlGenerator  g = new HeadlessXmlGenerator();
                            g.setKeepAlive(true);
                            g.generate(sidCompany, ts, outdir, format, size, count, type);
							Thread.sleep(2000L);
						} else if (type.equalsIgnoreCase("EDI")) {
							outdir = cd.getString(11009);
							logger.trace("Outputing document to " + outdir);
							DocumentUtils.prepareDirectory(outdir, false);
					        HeadlessEdiGenerator	g = new HeadlessEdiGenerator();
                            g.setKeepAlive(true);
                            g.generate(sidCompany, ts, outdir, format, size, count, start, type);
							Thread.sleep(2000L);
						} else if (type.equalsIgnoreCase("BIN")) {
							outdir = cd.getString(11025);
							outdir = outdir + Toolbox.getServerFileSeparator() +
									FilenameValidator.trimTrailingSpaces(ts);
							logger.trace("Outputing document to " + outdir);
							DocumentUtils.prepareDirectory(outdir, false);
						} else {
                            requestFinish();
                        }
                        fireUiState("IPC_GENERATE_DOC");
					} catch (ProfileException oops) {
						logger.trace("Unable to create outbound document directory "
								+ outdir);
						System.out.println(oops.toString());
					} catch (Exception oops) {
						logger.trace("Outbound document generation error for "
								+ "partner " + ts + " at " + outdir);
						System.out.println(oops.toString());
						oops.printStackTrace();
					}
				} else {
					logger.trace("Partner " + currRec.getValue(6400) + " is not active");
				}
				currRec = ptTable.nextRow();
			}
		} else {
            requestFinish();
			reportStatus("No partners found to trade with");
			logger.trace(messages.getString("RDF_PARTNER_NO_RECORDS"));
		}
        setProgress(52);
	}

	/**
	 * Closes the database connections and the certificate store.
	 */
	private void closeDatabase() {
        reportStatus(messages.getString("RDF_CLOSING_DB"));
		DBConnect		  dconn = Toolbox.getDbConnection();
		if (dconn != null) {
			dconn.Disconnect();
			dconn = null;
			// Clearing the Toolbox reference makes a later exitWith skip a second close.
			Toolbox.setDbConnection(null);
		}
		dconn = null;
		DBConnect.disconnectAll();
		SecurityHelper.closeCertificateStore();
	}

	// Constructors/Initializers
	public RdfStampLauncher() {

		String	  fs = System.getProperty("file.separator");

		try {
			// The path is relative to the working directory; the println still reaches the console
			// because it runs before the redirect, and if the file cannot be opened the streams
			// stay on the console.
			String	logFile = "." + fs + "logs" + fs + "rdfstamp.log";
			System.out.println(logFile);
			PrintStream	logStream = new PrintStream(new FileOutputStream(logFile));
			System.setOut(logStream);
			System.setErr(logStream);
		} catch (Exception oops) {
			System.out.println(oops.toString());
			oops.printStackTrace();
		}
		logger = new ConsoleLogger();
		logger.trace(messages.getString("RDF_PROCESSING_STARTING"));
        settings = new RdfConfig(logger);
	}

	/**
	 * Startup method.  Parses arguments and loads settings.
	 *
	 * @param	 args	    Command line arguments passed in by the JVM.
	 */
	private void runStartup(String[] args) {
		if (args.length > 0) {
			parseArguments(args);
		}

		// A failed load is only logged, with the PropsFile property, which may be null; the run
		// continues to runProcessing's checks.
		if (!loadSettings()) {
			logger.trace(MessageFormat.format(messages.getString("RDF_PROPERTY_FILE_ERR"),
									settings.getFileProperties().getProperty("PropsFile")));
		}
        // Steps depend on the mode flags, so they are defined only after loadSettings has set
        // them.
        defineUiStates();
	}

	/**
	 * Shows a status line in the progress window, if any, and logs it.
	 */
	private void reportStatus(String status) {
        if (progressWindow != null) {
            progressWindow.logMessage(status + "\n");
		}
	    logger.trace(status);
	}

	/**
	 * Moves the progress window to the step registered for the given state
	 * and logs the state.
	 */
	private void fireUiState(final String state) {
		int index = -1;
            // If two steps shared the same text, indexOf would return the first of them.
            String id = (String)stepsById.get(state);
            if (id != null) {
                index = stepText.indexOf(id);
            }
            if (index != -1) {
                if (progressWindow != null) {
                    progressWindow.setProgress(index);
                }
                if (debugUsing) {
                	logger.trace("UI state change made for state " + state);
                }
            }
		logger.state(state);
	}

    /**
     * Sets the ui items needed to fire the timer
     */
    private void setUiTimer(int seconds) {
        if (progressWindow != null) {
            progressWindow.setCount(seconds);
        	if (debugUsing) {
        		logger.trace("UI timer change made to restart at " + seconds + " seconds");
        	}
    	}
    }

    /**
     * Advance the one percent counter a percent
     */
    private void advanceProgress() {
        setProgress(pctDone + 1);
    }

    /**
     * pctDone changes only while the window exists, so before it is created advanceProgress always
     * asks for 1.
     */
    private void setProgress(int percent) {
        if (progressWindow != null) {
            progressWindow.setRemaining(percent);
        	pctDone = percent;
        	if (debugUsing) {
        		logger.trace("UI status change made to be " + percent + " percent done");
        	}
        }
    }

	/**
	 * The three collections stay parallel; a repeated event would replace its map entry but add a
	 * second entry to each Vector.
	 */
	private void addUiState(String event, String data) {

	    stepIds.addElement(event);
	    stepText.addElement(data);
	    stepsById.put(event, data);
	}

    /**
     * Used to build the Vectors that drive the dynamic selector windows
     */
	private void defineUiStates() {

        stepsById = new Hashtable();
	    stepText = new Vector();
	    stepIds = new Vector();
		addUiState("IPC_DEFINE_COMPANY", messages.getString("RDF_DEFINE_COMPANY"));
		addUiState("IPC_DEFINE_COMMUNITY", messages.getString("RDF_DEFINE_COMMUNITY"));
		if (!setupOnly) {
			if (configOnly) {
				addUiState("IPC_RETRIEVE_CERT", messages.getString("RDF_RETRIEVE_CERT"));
			} else if (certOnly) {
				addUiState("IPC_GENERATE_CERT", messages.getString("RDF_GENERATE_CERT"));
				addUiState("IPC_SEND_CERT", messages.getString("RDF_SEND_CERT"));
			} else if (!testOnly) {
				addUiState("IPC_GENERATE_CERT", messages.getString("RDF_GENERATE_CERT"));
				addUiState("IPC_SEND_CERT", messages.getString("RDF_SEND_CERT"));
			}
    	    if (mainlineMode || configOnly) {
                addUiState("IPC_MY_PROFILE", messages.getString("RDF_MY_PROFILE"));
                addUiState("IPC_PARTNER_PROFILES", messages.getString("RDF_PARTNER_PROFILES"));
                addUiState("IPC_POST_CONFIG", messages.getString("RDF_POST_CONFIG"));
                addUiState("IPC_VALIDATE_COMPANY", messages.getString("RDF_VALIDATE_COMPANY"));
                addUiState("IPC_VALIDATE_PARTNER", messages.getString("RDF_VALIDATE_PARTNER"));
			}
			if (mainlineMode || testOnly) {
				addUiState("IPC_GENERATE_DOC", messages.getString("RDF_GENERATE_DOC"));
				addUiState("IPC_SEND_DOC", messages.getString("RDF_SEND_DOC"));
				addUiState("IPC_VERIFY_DOC_SENT", messages.getString("RDF_VERIFY_DOC_SENT"));
				addUiState("IPC_RECEIVE_DOC", messages.getString("RDF_RECEIVE_DOC"));
				addUiState("IPC_VERIFY_DOC", messages.getString("RDF_VERIFY_DOC"));
			}
		}
	}

	/**
	 * Processing loop that controls the startup flow
	 *
	 */
	private void runProcessing() {

		int	rc = 0;

		// Export mode skips every setting check; license mode checks only the key length.
		if (!exportConfigOnly) {
			if (upgradeLicenseOnly) {
				if (newLicenseKey.length() < 21) {
					logger.trace(MessageFormat.format(messages.getString("RDF_LICENSE_PARAMETER_ERR"), newLicenseKey));
					rc = 1;
				}
			} else {
			    if (tapServer.length() < 1 || tapPort.length() < 1
					|| epCompanyId.length() < 1 || epCommunity.length() < 1) {
					rc = 1;
			    }
			}
		}

		// The settings summary is printed when debugging or when a check failed, but never with
		// HelpProps.
		if (debugCmdLine || debugUsing || rc != 0) {
			String	  cc = "";

			if (epCompany.length() > 0) {
				cc = MessageFormat.format(messages.getString("RDF_TEMP_COMPANY"), epCompany);
			}

			if (!helpProps) {
			    logger.trace(MessageFormat.format(messages.getString("RDF_USING_MESSAGE"),
			    		tapServer, tapPort, cc, epCompanyId, epCommunity));
			}
		}
		// DebugCmdLine exits with 1 even when every setting is valid, before any window or
		// database work.
		if (rc != 0 || debugCmdLine) {
			exitWith(1);
		}

		String  buttonText = null;
		// The VALID button text is used only for modes that are neither mainline nor config.
		if (!mainlineMode && !configOnly) {
			buttonText = "VALID";
		}
        // The window gets the step texts and four actions bound to this launcher; after this the
        // thread spins until setUiReady(true) is called, and nothing reads the window before then.
        progressWindow = new RdfMonitor(buttonText, stepText);
        progressWindow.setFinishAction(new StatusCancelAction(this));
        progressWindow.setCompleteAction(new FlagDoneAction(this));
        progressWindow.setExitAction(new AppExitAction(this));
        progressWindow.setNextAction(new RegistrationCancelAction(this));

		// wait until the ui signals that it is ready
		while (!uiCreated) {
		}
		
		// In mainline and config modes the window title replaces the EPSharedSecret value, and
		// only a mask is reported.
		if (mainlineMode || configOnly) {
			sharedSecret = progressWindow.getTitle();
			reportStatus(MessageFormat.format(messages.getString("RDF_SHARED_SECRET_IS_MSG"), "********"));
		}

        // Report on Mode here
		if (debugUsing) {
			String	  modes = "";

			if (mainlineMode) {
				modes = messages.getString("RDF_MAINLINE_MODES");
			}
			if (setupOnly) {
				modes += messages.getString("RDF_SETUP_MODE");
			}
			if (certOnly) {
				modes += messages.getString("RDF_CERT_MODE");
			}
			if (configOnly) {
				modes += messages.getString("RDF_CONFIG_MODE");
			}
			if (testOnly) {
				modes += messages.getString("RDF_TEST_MODE");
			}
			// The import label is prefixed only for mainline, setup, cert or config modes, so
			// TestOnly with ImportConfig does not show it.
			if (importConfig
					&& (mainlineMode || setupOnly
							|| certOnly || configOnly)) {
				modes = messages.getString("RDF_IMPORT_MODE") + modes;
			}
			if (exportConfigOnly) {
				modes += messages.getString("RDF_EXPORT_MODE");
			}
			if (upgradeLicenseOnly) {
				modes += messages.getString("RDF_LICENSE_MODE");
			}
			reportStatus(MessageFormat.format(messages.getString("RDF_MODES_MANAGER"), modes));
		}

        fireUiState("IPC_CLIENT_STARTUP");

        setProgress(2);
        setUiTimer(20);

		// initToolbox runs after the window exists, so its status lines reach the window too.
		initToolbox();

		if (exportConfigOnly) {
			exportConfiguration();
		} else if (upgradeLicenseOnly) {
			upgradeLicense();
		} else {
			String  com = null;
			String  cmn = null;

			if (importConfig) {
				importConfiguration();
			}
	
			// SET UP COMPANY IN DATABASE
			//
			com = setupCompany();
	
			// SET UP COMMUNITY IN DATABASE
			//
			cmn = setupCommunity();
	
			// Each stage is skipped once isUiClosed returns true; setup of company and community
			// runs in every mode except export and license upgrade.
			if ((mainlineMode || certOnly) && !isUiClosed()) {
				generateCertificate(com);
			}
				
			// A certificate has to be in certificates before registerWithTap: config runs load the
			// stored one, and mainline and cert runs have just generated one.
			if ((mainlineMode || certOnly || configOnly) && !isUiClosed()) {
				if (configOnly) {
					retrieveCertificate(com);
				}
				
				if (!isUiClosed()) {
					// Cert runs register without syncing profiles, config runs sync without the
					// retry block, and mainline does both.
					registerWithTap(cmn, (mainlineMode || certOnly), (mainlineMode || configOnly));
				}
			}
	
			// PERFORM SOME DB CLEAN UP
			// Make partner active and activate certificate for it
			if ((mainlineMode || configOnly) && !isUiClosed()) {
				cleanupPartners();
			}
	
			// VALIDATE COMPANY INFO
			if ((mainlineMode || configOnly) && !isUiClosed()) {
				validateCompany();
			}
			// VALIDATE PARTNER INFO
			if ((mainlineMode || configOnly) && !isUiClosed()) {
				validatePartners();
			}

			// GENERATE TEST DOCUMENTS
			if ((mainlineMode || testOnly) && !isUiClosed()) {
				generateTestDocuments(1);
			}
		}

        setProgress(98);
        setUiTimer(5);
		closeDatabase();
		logger.trace(messages.getString("RDF_PROCESSING_OVER"));
        // A flagged run shows the finish label and holds in the loop below; an unflagged run fires
        // IPC_CLIENT_FINISH and exits with 0.
        if (finishRequested) {
            setProgress(100);
            setUiTimer(0);
            progressWindow.setLabel(messages.getString("FINISH_BUTTON"));
        } else {
            fireUiState("IPC_CLIENT_FINISH");
        }
        // Nothing in the class clears finishRequested, so once set, this thread keeps polling
        // every 500 ms and the process ends through another exitWith call, such as one made
        // through exitWithOf.
        while(finishRequested) {
			sleepMillis(500);
		}
		exitWith(finishRequested ? 1 : 0);
	}

	/**
	 * An interrupted sleep is ignored and the method returns early.
	 */
	private static void sleepMillis(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception ignore) {
		}
	}

    /**
     * Set by stages that found problems; it decides the final label and the exit code of 1.
     */
    private boolean finishRequested = false;

    private void requestFinish() {
        finishRequested = true;
    }

	/**
	 * Exits the application.
	 *
	 * @param	 exitValue	 Value to be returned to the JVM on exit.
	 */
	private void exitWith(int exitValue) {
        if (exitValue == 0) {
            setProgress(100);
        }
        setUiTimer(0);
		if (Toolbox.getDbConnection() != null) {
			closeDatabase();
		}
        if (progressWindow != null) {
            progressWindow.closeFrame();
        }
		System.exit(exitValue);
	}

    /**
     * Package-level static entry points that let other classes in the package read the bundle,
     * post a status line or end the run through a given launcher.
     */
    static ResourceBundle getMessages() {
        return messages;
    }

    static void reportStatusOf(RdfStampLauncher launcher, String message) {
        launcher.reportStatus(message);
    }

    static void exitWithOf(RdfStampLauncher launcher, int i) {
        launcher.exitWith(i);
    }

    /**
     * Writing the volatile uiCreated releases the wait in runProcessing; the argument is returned
     * unchanged.
     */
    static boolean setUiReady(boolean val) {
    	uiCreated = val;

        return val;
    }
}
