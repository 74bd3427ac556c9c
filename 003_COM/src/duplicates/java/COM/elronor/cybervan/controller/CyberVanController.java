/*
 * Boots and runs the interchange server process as an RMI remote object, then serves remote
 * clients until the process ends. main obtains the single controller and calls init. init prepares
 * security and properties, parses switches, opens the application and system database connections,
 * binds the controller in an RMI registry, and runs configure to load companies, schedules and
 * partners and to start the HTTP, SOAP, API and SMTP listeners. It then starts company agents and
 * background threads and blocks in an hourly loop. State is shared through static holders such as
 * ControllerState, SystemDatabase, SystemTransport and Toolbox, so later startup steps read what
 * earlier ones stored. shutdown unbinds the registry name, resets managed threads and closes the
 * database connections, and notifyChange hands reconfiguration to a separate restart thread.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.businessprotocol.correlation.CorrelationStore;
import com.elronor.crossworks.x509.X509Certificate;
import com.elronor.cybervan.StartAppAgent;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.RemoteDocumentListener;
import com.elronor.cybervan.api.RemoteInterchangeServer;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DBRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.ServerLogger;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.pmapi.ActivatorPollThread;
import com.elronor.cybervan.ui.FieldFormatter;
import com.elronor.cybervan.util.DbStats;
import com.elronor.cybervan.util.DebugLog;
import com.elronor.remote.RMIFix;
import com.elronor.rosettanet.profile.ProfileStore;
import com.elronor.rosettanet.util.PocSettings;
import com.elronor.schedule.SchedulerClient;
import com.elronor.transport.TransportFileName;
import com.elronor.ui.SplashWindow;
import com.elronor.util.Encryption;
import com.elronor.util.VirtualData;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.rmi.AlreadyBoundException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote object exported by the UnicastRemoteObject constructor; one instance is kept in inst and
 * acts as the RMI server, scheduler client and interchange endpoint at once.
 */
public class CyberVanController extends UnicastRemoteObject
		implements
			ControllerConstants,
			ThreadGroupNames,
			ServerInterface,
			SchedulerClient,
			RemoteInterchangeServer,
			DbConstants
{

	static final long serialVersionUID = -7087812748585967243L;

	/**
	 * Holds the last constructed controller; the constructor overwrites it, so building a second
	 * controller replaces what instance() returns.
	 */
	private static CyberVanController inst = null;

	/**
	 * When set through setRmiFix before startServerRegistry runs, the controller is bound under
	 * ten extra numbered names as well as its main name.
	 */
	private static boolean _bRmiFix = false;
	/**
	 * Registry found or created in startServerRegistry; shutdown unbinds through it and skips that
	 * step while it is still null.
	 */
	private Registry __oRegistry = null;

	private int __nNumDocumentsInMemory;
	private boolean __bRestartRunning = false;

	/**
	 * Set by -nogui; suppresses the splash window in init and the log window in configure.
	 */
	private boolean _bNoGui = false;
	/**
	 * Profile management poll thread, null whenever none is running; updateDocumentActivator
	 * relies on that null to decide whether to start a new one.
	 */
	private ManagedThread pmapiThread = null;
	private ManagedThread certificateExpirationThread = null;

	/**
	 * Set by -console; when false, init turns on ServerLogger redirection once the database is up.
	 */
	private boolean _enableConsoleOutput;
	private boolean _enableAppAgent;
	/**
	 * Set by -debugshutdown; keeps stderr writing during shutdown instead of discarding it.
	 */
	private boolean _enableDebugShutdown;
	/**
	 * The thread that ran init and then blocks in goToSleep, recorded just before the background
	 * threads start.
	 */
	private static Thread _threadMainSleep;
	private DocumentQueue _serverUpdateManager;

	/**
	 * The no-arg super constructor exports the object for RMI, which is why it can throw
	 * RemoteException; assigning inst here makes directly built controllers visible to instance().
	 */
	public CyberVanController() throws RemoteException
	{
		super();
		inst = this;
	}

	/**
	 * Lazily creates the controller. If construction throws RemoteException, the trace is printed
	 * and null is returned, because inst stays null.
	 */
	public static CyberVanController instance()
	{
		try
		{
			if (inst == null)
				inst = new CyberVanController();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return inst;
	}

	/**
	 * init catches its own exceptions, so this handler mainly covers a failed instance(). Example:
	 * if exporting the controller fails, instance returns null, cvc.init throws
	 * NullPointerException, and this handler prints it and waits three seconds before main
	 * returns.
	 */
	public static void main(String[] args)
	{
		try
		{
			CyberVanController cvc = instance();
			cvc.init(args, cvc);

		}
		catch (Exception e)
		{
			System.out.println("CyberVanController.main"); //$NON-NLS-1$
			System.out.println(e.toString());
			Toolbox.printStackTraceIfDebugMode(e);
			try
			{
				Thread.sleep(3000L);
			}
			catch (InterruptedException ie)
			{
			}
		}
	}

	/**
	 * @param args Arguments from the command line.
	 */

	public void init(String[] args, CyberVanController cvc)
	{
		// Each step depends on state set by earlier ones. Any exception goes to the handler below,
		// which waits 60 seconds and exits with status 1, or just returns in taskbar mode. Checks
		// that return false (database validation, connection, registry) leave init without that
		// wait.
		try
		{
			Toolbox.initIdkProperties();

			/**
			 * Initialize the JSSE providers.
			 */
			Toolbox.initJsse();

			Toolbox.displayStartupInfo();
			/**
			 * Specify server mode.
			 */
			Toolbox.setServerMode(true);

			// Initialize the certificate store.
			Toolbox.initSecurity();

			/* Load the system properties that have been externalized */
			loadExternalProperties();

			// Create and install the security manager.
			Toolbox.loadSecurityManager();

			// Arguments are parsed before the splash decision below because -nogui must set
			// _bNoGui first; RMIFix and DebugLog read the same raw array themselves.
			parseCommandLineArguments(args);

			RMIFix.init(args);

			// activate debug log
			DebugLog.init(args);

			// The splash window appears only when -nogui was absent; configure or an error path
			// closes it later.
			if (!_bNoGui)
				Toolbox.setSplashWindow(new SplashWindow(Toolbox.getImage(EventConstants.resBundle.getString("SPLASH_WINDOW")).getImage(),
						null));

			// Stops startup when an RMI server name is recorded for this database; outside taskbar
			// mode the check exits the process instead of returning.
			if (!validateServerToDatabaseConnection())
				return;

			/**
			 * Open the database connections.
			 */
			startDatabase();
			// In taskbar mode startDatabase returns without exiting when the application
			// connection fails, so the connection is tested again here.
			if (!SystemDatabase.applicationConnection.isConnected())
				return;

			// Both connections are set by startDatabase before this point; systemConnection may be
			// the same object as applicationConnection.
			Toolbox.initProperties(SystemDatabase.applicationConnection, SystemDatabase.systemConnection, false);

			// Without -console, redirection is switched on and the startup information is printed
			// a second time after the switch.
			if (!_enableConsoleOutput)
			{
				ServerLogger.setRedirecting(true);
				Toolbox.displayStartupInfo();
			}

			displayPassedInArguments(args);

			/**
			 * Start the RMI registry and bind the Controller to this registry port.
			 */
			if (!startServerRegistry())
				return;

			// The correlation and profile store providers are installed before configure and
			// before companies are started.
			CorrelationStore.getInstance().setProvider(new CorrelationProvider());
			ProfileStore.getInstance().setProvider(new ProfileProvider());

			// ControllerState is filled before configure, which reads and writes more of it, such
			// as companies, schedules and partners.
			ControllerState.controller = this;
			ControllerState.runtime = Runtime.getRuntime();
			ControllerState.register(this);
			// configure logs its own failures and does not rethrow, so init goes on to start
			// companies even if configuration stopped part way.
			configure();

			// print the serial number
			System.out.println(EventConstants.resBundle.getString("CONTROLLER_SERIAL_NUMBER") + Toolbox.getSerialNumber()); //$NON-NLS-1$

			// only if the -appagent invocation is set
			if (_enableAppAgent)
				StartAppAgent.main(args);

			/** Start every company. */
			startCompanys();
			SystemParameters.refreshParameters();

			/** Start the mdn scheduler */
			ControllerState.mdnScheduler.schedule(new MDNAgent());

			// If -archive was given, ArchiveTask was already marked for a first run during
			// argument parsing.
			ArchiveTask.scheduleArchives();

			// This thread never leaves goToSleep, so init does not return after a successful
			// start, and nothing placed after goToSleep would run.
			_threadMainSleep = Thread.currentThread();
			startActivator();
			startCertificateExpirationThread();

			/**
			 * Block here until the controller is shut down.
			 */
			goToSleep();
		}
		catch (Exception e)
		{
			System.out.println("CyberVanController.init"); //$NON-NLS-1$
			System.out.println(e.toString());

			// Closes the splash through the passed controller. The error text stays on the console
			// for 60 seconds before the process exits.
			cvc.closeSplashWindow();
			System.out.println(ORMLib.getText("cyc_id_1_98")); //$NON-NLS-1$
			Toolbox.printStackTraceIfDebugMode(e);
			try
			{
				Thread.sleep(60000L);
			}
			catch (InterruptedException ie)
			{
			}
			// In taskbar mode the process is left running, so init just returns instead of calling
			// System.exit.
			if (Toolbox.isTaskbar())
			{
				return;
			}
			System.exit(1);
		}
	}

	/**
	 * Numbers each argument from 1. For {"-nogui","-console"} it prints "Argument #1 -nogui" and
	 * "Argument #2 -console"; a null or empty array prints nothing.
	 */
	private void displayPassedInArguments(String[] args)
	{
		if (args != null && args.length > 0)
		{
			for (int j = 0; j < args.length; j++)
			{
				System.out.println("Argument #" + (j + 1) + " " + args[j]); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	private boolean validateServerToDatabaseConnection() throws Exception
	{
		Properties prop = DBConnect.getProperties();
		// Builds a two-step key: if db.Admin holds X, the name is read from db.Admin.X.RMIServer.
		// A missing db.Admin makes the key db.Admin.null.RMIServer.
		String databaseAdminName = prop.getProperty("db.Admin." + prop.getProperty("db.Admin") + "." + "RMIServer");
		// Blocks only when a name is configured and debug level 1 is off, so enabling that debug
		// flag bypasses the check.
		if (!DebugLog.isEnabled(1) && databaseAdminName != null && databaseAdminName.length() != 0)
		{
			System.out.print(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_97"), ORMUtil.getLocale(),
					databaseAdminName));
			closeSplashWindow();
			try
			{
				Thread.sleep(7000L);
			}
			catch (InterruptedException ie)
			{
			}
			if (Toolbox.isTaskbar())
			{
				return false;
			}
			// Outside taskbar mode the process exits here with status 1, so the return true below
			// is reached only when no name is set.
			System.exit(1);
		}
		return true;
	}

	/**
	 * Switches match case-insensitively, except -trace, which is a case-sensitive prefix match;
	 * the whole argument, e.g. -trace5, goes to DBRecord.enableTrace.
	 * -useUniqueFileNameForFtpTransport and -disableClearTextfilenames set the same
	 * TransportFileName flag, and -poc and -MCD1 are aliases. Unknown arguments are ignored, and a
	 * repeated switch just sets its flag again.
	 */
	private void parseCommandLineArguments(String[] args)
	{
		if (args != null && args.length > 0)
		{
			for (int j = 0; j < args.length; j++)
			{
				if ("-nogui".equalsIgnoreCase(args[j])) //$NON-NLS-1$
				{
					_bNoGui = true;
					// Also handed to DBConnect here, before startDatabase creates any connection.
					DBConnect.setNoGui(_bNoGui);
				}
				else if ("-console".equalsIgnoreCase(args[j])) //$NON-NLS-1$
				{
					_enableConsoleOutput = true;
				}
				else if ("-attachmentsonly".equalsIgnoreCase(args[j])) //$NON-NLS-1$
				{
					UnpackagerThread.setAttachmentsOnly(true);
				}
				else if ("-archive".equalsIgnoreCase(args[j])) //$NON-NLS-1$
				{
					ArchiveTask.markFirstRun();
				}
				else if ("-appagent".equalsIgnoreCase(args[j])) //$NON-NLS-1$
				{
					_enableAppAgent = true;
				}
				else if ("-debugshutdown".equalsIgnoreCase(args[j])) //$NON-NLS-1$
				{
					_enableDebugShutdown = true;
				}
				else if (args[j].startsWith("-trace")) //$NON-NLS-1$
					DBRecord.enableTrace(args[j]);
				else if ("-useUniqueFileNameForFtpTransport".equalsIgnoreCase(args[j])) //$NON-NLS-1$
					TransportFileName.setDisableClearTextFileNames(true);
				else if ("-disableClearTextfilenames".equalsIgnoreCase(args[j])) //$NON-NLS-1$
					TransportFileName.setDisableClearTextFileNames(true);
				else if ("-poc".equalsIgnoreCase(args[j]) || "-MCD1".equalsIgnoreCase(args[j])) //$NON-NLS-1$ //$NON-NLS-2$
				{
					PocSettings.enable();
				}
			}
		}
	}

	/**
	 * Has an effect only if called before startServerRegistry runs in init, since the flag is read
	 * only there.
	 */
	public static void setRmiFix(boolean bRmiFix)
	{
		_bRmiFix = bRmiFix;
	}

	/**
	 * Opens connection 1 as the application connection and connection 2 as the system connection.
	 * When the second fails, the application connection is reused for both, and shutdown accounts
	 * for this by comparing the two references.
	 */
	private void startDatabase() throws Exception
	{
		SystemDatabase.applicationConnection = new DBConnect(1, true);
		if (!SystemDatabase.applicationConnection.isConnected())
		{
			closeSplashWindow();
			System.out.println(ORMLib.getText("cyc_id_1_99")); //$NON-NLS-1$
			System.out.println(ORMLib.getText("cyc_id_1_100")); //$NON-NLS-1$
			// In taskbar mode this path returns before the system connection is opened; init then
			// detects the failed application connection and stops.
			Thread.sleep(60000L);
			if (Toolbox.isTaskbar())
			{
				return;
			}
			System.exit(1);
		}
		SystemDatabase.systemConnection = new DBConnect(2, true);
		if (!SystemDatabase.systemConnection.isConnected())
			SystemDatabase.systemConnection = SystemDatabase.applicationConnection;
	}

	/**
	 * Returns true once bound, and false only in taskbar mode after a name clash. Other failures,
	 * including any in the create-registry branch, propagate to init's handler.
	 */
	private boolean startServerRegistry()
			throws MalformedURLException, RemoteException, AlreadyBoundException
	{
		// The default RMI port 1099 prints nothing; any other port, such as 2099, is announced.
		if (Toolbox.getRMIPort() != 1099)
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_101"), ORMUtil.getLocale(), //$NON-NLS-1$
					Integer.toString(Toolbox.getRMIPort())));
		try
		{
			// getRegistry makes no network call, so a missing registry only shows when Naming.bind
			// fails with RemoteException, which leads into the create-registry branch.
			__oRegistry = LocateRegistry.getRegistry(Toolbox.getRMIPort());
			final String sRegistryName = "rmi://:" + Toolbox.getRMIPort() + "/" //$NON-NLS-1$ //$NON-NLS-2$
					+ Toolbox.getInterchangeRegistryName();
			Naming.bind(sRegistryName, this);
			// With the RMI fix flag, X1 through X10 are also bound to this same object, ten extra
			// bindings in all.
			if (_bRmiFix)
			{
				for (int i = 1; i <= 10; ++i)
				{
					Naming.bind(sRegistryName + i, this);
				}
			}
		}
		catch (RemoteException e)
		{
			// Reached when no registry answered on the port: a registry is created in this JVM and
			// the same bindings are made. Exceptions thrown in this branch are not caught by the
			// sibling handler.
			__oRegistry = LocateRegistry.createRegistry(Toolbox.getRMIPort());

			final String sRegistryName = "rmi://:" + Toolbox.getRMIPort() + "/" //$NON-NLS-1$ //$NON-NLS-2$
					+ Toolbox.getInterchangeRegistryName();

			Naming.bind(sRegistryName, this);
			if (_bRmiFix)
			{
				for (int i = 1; i <= 10; ++i)
				{
					Naming.bind(sRegistryName + i, this);
				}
			}
		}
		catch (AlreadyBoundException e)
		{
			// Another object already holds the name. The clash is logged as event 8000, and after
			// a three-second pause the process exits with status 1, or false is returned in
			// taskbar mode.
			Toolbox.printStackTraceIfDebugMode(e);
			closeSplashWindow();
			System.out.println(ORMLib.getText("cyc_id_1_102")); //$NON-NLS-1$
			System.out.println(ORMLib.getText("cyc_id_1_103")); //$NON-NLS-1$
			EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "start", //$NON-NLS-1$ //$NON-NLS-2$
					EventConstants.EVENT_CONTROLLER_RUNNING, 8000,
					"Check for already running server program and/or reboot", //$NON-NLS-1$
					null, null, true);
			try
			{
				Thread.sleep(3000L);
			}
			catch (InterruptedException ie)
			{
			}
			if (Toolbox.isTaskbar())
			{
				return false;
			}
			System.exit(1);
		}

		return true;
	}

	/**
	 * Reads the first row of table 14336. The poll thread starts only when a row exists and its
	 * boolean column 14341 is true; no row means no thread.
	 */
	private void startActivator()
	{
		// Start profile mgmt api agent thread
		DbTable pap = new DbTable(Toolbox.getDbConnection(), 14336);
		pap.executeSelect();
		DBRecord rpap = pap.firstRow();

		if (rpap != null && rpap.getBoolean(14341))
		{
			pmapiThread = ThreadGroupManager.newThread(3, new ActivatorPollThread(), 1, "Profile Management"); //$NON-NLS-1$
			pmapiThread.start();
		}
	}

	/**
	 * Applies a change to the same column from an edited document. Turning it on starts a poll
	 * thread if none runs; turning it off calls awaitCompletion and clears the reference, so a
	 * later enable creates a new thread. A call that matches the current state does nothing.
	 */
	public void updateDocumentActivator(final DocumentObject doc)
	{
		if (doc.getBooleanData(14341))
		{
			if (pmapiThread == null)
			{
				pmapiThread = ThreadGroupManager.newThread(3, new ActivatorPollThread(), 1,
						"Profile Management"); //$NON-NLS-1$
				pmapiThread.start();
			}
		}
		else if (pmapiThread != null)
		{
			try
			{
				ControllerLog.showStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_ACTIVATOR"), //$NON-NLS-1$
						EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM"), //$NON-NLS-1$
						EventConstants.resBundle.getString("CONTROLLER_DISPLAY_STOPPING")); //$NON-NLS-1$
				pmapiThread.awaitCompletion();
			}
			catch (InterruptedException ie)
			{
			}
			// The reference is cleared even if the wait was interrupted.
			pmapiThread = null;
			ControllerLog.showStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_ACTIVATOR"), //$NON-NLS-1$
					EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM"), //$NON-NLS-1$
					EventConstants.resBundle.getString("CONTROLLER_DISPLAY_STOPPED")); //$NON-NLS-1$
		}
	}

	/**
	 * The document is not read. Any running poll thread is stopped as in updateDocumentActivator,
	 * but without the final stopped status line.
	 */
	public void deleteDocumentActivator(final DocumentObject doc)
	{
		if (pmapiThread != null)
		{
			try
			{
				ControllerLog.showStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_ACTIVATOR"), //$NON-NLS-1$
						EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM"), //$NON-NLS-1$
						EventConstants.resBundle.getString("CONTROLLER_DISPLAY_STOPPING")); //$NON-NLS-1$
				pmapiThread.awaitCompletion();
			}
			catch (InterruptedException ie)
			{
			}
			pmapiThread = null;
		}
	}

	/**
	 * Called once from init and started unconditionally, unlike the activator thread, which
	 * depends on a database setting.
	 */
	private void startCertificateExpirationThread()
	{
		certificateExpirationThread = ThreadGroupManager.newThread(3,
				new CertificateExpirationThread(), 1, "Certificate Expiration"); //$NON-NLS-1$
		certificateExpirationThread.start();
	}

	/**
	 * Never returns. Each pass runs the CRL check when crlChecksEnabled is set, then sleeps one
	 * hour (3,600,000 ms). An interrupt ends the sleep early and begins the next pass, so the
	 * check runs again at once.
	 */
	private void goToSleep()
	{
		for (;;)
		{
			try
			{
			    if (ControllerState.crlChecksEnabled) {
				ControllerLog.showStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_MAIN"), EventConstants.resBundle //$NON-NLS-1$
						.getString("CONTROLLER_DISPLAY_SYSTEM"), //$NON-NLS-1$
						EventConstants.resBundle.getString("CONTROLLER_DISPLAY_CRLS")); //$NON-NLS-1$
				new CrlChecker().checkCrls();
			    }
				Thread.sleep(3600000L);
			}
			catch (InterruptedException ie)
			{
			}
		}
	}

	/**
	 * Calls createPackages before startAgents for each company, in list order, between log events
	 * 1002 and 1003. It reads ControllerState.companies, so configure must have loaded the list
	 * first; the lock is on the controller, not on the list.
	 */
	public synchronized void startCompanys()
	{
		EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "startCompanys(1)", null, 1002, null, //$NON-NLS-1$ //$NON-NLS-2$
				null, null, true);

		int nNum = ControllerState.companies.size();
		for (int i = 0; i < nNum; i++)
		{
			CompanyController cmpElement = (CompanyController) ControllerState.companies.elementAt(i);
			cmpElement.createPackages();
			cmpElement.startAgents();
		}

		EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "startCompanys(2)", null, 1003, null, //$NON-NLS-1$ //$NON-NLS-2$
				null, null, true);
	}

	/**
	 * sOperation records the last step reached, so a failure is logged as event 7038 with that
	 * step. The exception is not rethrown, and the remaining steps are skipped.
	 */
	public synchronized void configure()
	{
		String sOperation = "entered method CVC::configure()"; //$NON-NLS-1$
		try
		{
			_serverUpdateManager = DocumentQueue.getInstance();

			Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
			EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "configure", null, 1024, null, null, //$NON-NLS-1$ //$NON-NLS-2$
					null, false);

			sOperation = "About to call SystemTransport.initialize()"; //$NON-NLS-1$

			SystemTransport.initializeCaches();
			__nNumDocumentsInMemory = 0;

			sOperation = "About to call SystemParameters.loadSystemParameters()"; //$NON-NLS-1$

			SystemParameters.loadSystemParameters();

			// Set up a temp area for storing large messages on disk.
			String sTempDir = ControllerState.baseDir + ControllerState.fileSeparator + "temp" //$NON-NLS-1$ 
					+ ControllerState.fileSeparator;
			// The mkdir result is not checked, so an existing directory is simply reused; shutdown
			// later passes the same folder, without the trailing separator, to
			// DocumentUtils.prepareDirectory.
			new File(sTempDir).mkdir();
			VirtualData.setTempDirectory(sTempDir);

			closeSplashWindow();

			// The GUI log window opens only when guiMode is on and -nogui is absent, and the
			// console is set up only when guiMode is off; guiMode together with -nogui sets up
			// neither.
			if (ControllerState.guiMode && !_bNoGui)
			{
				Toolkit.getDefaultToolkit();
				ControllerLog.openWindow(this);
				ControllerLog.showStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_MAIN"), EventConstants.resBundle //$NON-NLS-1$
						.getString("CONTROLLER_DISPLAY_SYSTEM"), //$NON-NLS-1$
						StatusText.MAIN_STATUS);
			}
			if (!ControllerState.guiMode)
				ControllerLog.initConsole();

			sOperation = "About to call SystemDatabase.loadActiveCompanies()"; //$NON-NLS-1$
			// initHTTP, initHTTPS, initSMTPServer, the secure-server loop below and later
			// startCompanys all iterate this list, so it must be loaded before them.
			ControllerState.companies = SystemDatabase.loadActiveCompanies();

			sOperation = "About to call SystemDatabase.initializeFirstExecutionParams()"; //$NON-NLS-1$
			SystemDatabase.ensureHostNames();

			sOperation = "About to call SystemDatabase.getSchedules()"; //$NON-NLS-1$
			ControllerState.schedules = ScheduleStore.loadSchedules();

			sOperation = "About to call SystemDatabase.getActivePartners()"; //$NON-NLS-1$
			ControllerState.activePartners = SystemDatabase.loadActivePartners();

			ControllerState.loadDerivedValues();

			// Set up the sizes of the byte arrays that the VirtualData class uses to buffer
			// the data for each document sent/received.
			int nMaxBufferSize = ControllerState.maxBufferKb * 1024;
			int nStartBufferSize = (int) (nMaxBufferSize * ControllerState.startBufferFraction);
			int nBufferSizeIncrement = (int) (nMaxBufferSize * ControllerState.bufferIncrementFraction);
			VirtualData.setMaxBufferSize(nMaxBufferSize);
			VirtualData.setStartBufferSize(nStartBufferSize);
			VirtualData.setBufferSizeIncrement(nBufferSizeIncrement);
			// Debug flag 32768 prints the three sizes, with the two fractions shown as
			// percentages, e.g. 0.25 prints as 25.0%.
			if (DebugLog.isEnabled(32768))
			{
				System.out.println("[debugmem] VirtualData MaxBufferSize set to " + nMaxBufferSize + " bytes."); //$NON-NLS-1$ //$NON-NLS-2$
				double dBufferRatioStart = ControllerState.startBufferFraction * 100.0;
				System.out.println("[debugmem] VirtualData StartBufferSize set to " + nStartBufferSize + " bytes or " //$NON-NLS-1$ //$NON-NLS-2$
						+ dBufferRatioStart + "% of MaxBufferSize."); //$NON-NLS-1$
				double dBufferRatioIncrement = ControllerState.bufferIncrementFraction * 100.0;
				System.out.println("[debugmem] VirtualData BufferSizeIncrement set to " + nBufferSizeIncrement //$NON-NLS-1$
						+ " bytes or " + dBufferRatioIncrement + "% of MaxBufferSize."); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Listener steps run in order: HTTPS fingerprints, HTTP, SOAP HTTPS, API HTTP, API
			// HTTPS, SMTP, then the per-company secure servers. An exception in any one skips all
			// the later ones.
			sOperation = "About to call initHTTPS()"; //$NON-NLS-1$
			initHTTPS();

			sOperation = "About to call initHTTP()"; //$NON-NLS-1$
			initHTTP();

			sOperation = "About to call initSoapHTTPS()"; //$NON-NLS-1$
			initSoapHTTPS();

			sOperation = "About to call initApiHTTP()"; //$NON-NLS-1$
			initApiHTTP();

			sOperation = "About to call initApiHTTPS()"; //$NON-NLS-1$
			initApiHTTPS();

			sOperation = "About to call initSMTPServer()"; //$NON-NLS-1$
			initSMTPServer();

			sOperation = "About to call oCompany.startServers()"; //$NON-NLS-1$
			// Locks the company list while each company's secure server is started, as the other
			// listener steps do.
			synchronized (ControllerState.companies)
			{
				int nNum = ControllerState.companies.size();
				for (int i = 0; i < nNum; i++)
				{
					CompanyController oCompany = (CompanyController) ControllerState.companies.elementAt(i);
					oCompany.startSecureServerIfEnabled();
				}
			}
			EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "configure", null, 1025, null, null, //$NON-NLS-1$ //$NON-NLS-2$
					null, true);
		}
		catch (Exception e)
		{
			EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "configure", //$NON-NLS-1$ //$NON-NLS-2$
					"Last operation: " + sOperation, //$NON-NLS-1$
					7038, null, null, e, true);
			closeSplashWindow();
		}
	}

	/**
	 * static synchronized locks the class rather than the controller, so it does not exclude the
	 * instance synchronized methods. Any running SMTP server is stopped, and after a three-second
	 * wait the server is restarted only if at least one company supplied a mailbox entry and a
	 * certificate was found; otherwise it stays stopped.
	 */
	public static synchronized void initSMTPServer() throws Exception
	{
		int nNum;
		int i;
		CompanyController oCompany;
		Hashtable oData = new Hashtable();
		VirtualData[] oCACerts = null;
		boolean bCertLoaded = true;
		X509Certificate certificate = null;
		VirtualData[] abCACerts = new VirtualData[1];

		// Stop any previous SMTP server.
		SystemTransport.stopSmtpServer();

		// Wait a few seconds before starting again.
		try
		{
			Thread.sleep(3000);
		}
		catch (InterruptedException e)
		{
		}

		synchronized (ControllerState.companies)
		{
			// Collect the mailbox entries and a single certificate to use as the CA list.
			nNum = ControllerState.companies.size();
			// A company counts only when SMTP is enabled, it has server settings, and both values
			// are non-empty. The map is keyed by getSmtpAddress with getSmtpAlias as the value, so
			// on duplicate keys the later company wins.
			for (i = 0; i < nNum; i++)
			{
				oCompany = (CompanyController) ControllerState.companies.elementAt(i);

				if (oCompany.isSmtpEnabled())
				{
					if (oCompany.hasSmtpServerSettings())
					{
						String alias = oCompany.getSmtpAddress();
						String host = oCompany.getSmtpAlias();
						if (alias != null && alias.length() > 0 && host != null && host.length() > 0)
						{
							oData.put(alias, host);
							// bCertLoaded starts true and turns false once a certificate is taken,
							// so only the first company yielding a non-null certificate supplies
							// it. If companies A and B both have one, only A's reaches the server.
							if (bCertLoaded)
							{
								certificate = oCompany.getSslSignCertificate(abCACerts);
								if (certificate != null)
								{
									oCACerts = new VirtualData[1];
									oCACerts[0] = new VirtualData(certificate.getEncoded());
									bCertLoaded = false;
								}
							}
						}
					}
				}
			}
		}

		if (oData.size() > 0 && bCertLoaded == false)
		{
			SystemTransport.startSmtpServer(oData, abCACerts, oCACerts);

			EventLogger.logEvent(null, null, EventConstants.SOURCE_SMTPSERVER, "CyberVanController", "initSMTPServer", //$NON-NLS-1$ //$NON-NLS-2$
					"SMTP " + EventConstants.EVENT_AGENT_STARTED, //$NON-NLS-1$
					3, null, null, null, true);
		}
	}

	/**
	 * Starts each enabled company's own HTTP server, then the shared server with realm credentials
	 * from the first row of table 6144, columns 6192 and 6193. A non-empty password is decrypted
	 * with ControllerState.encryptionKey. Without a row both values stay null and are still
	 * assigned before the server starts.
	 */
	private void initHTTP() throws Exception
	{
		synchronized (ControllerState.companies)
		{
			int nNum = ControllerState.companies.size();
			CompanyBase oCompany;
			for (int i = 0; i < nNum; i++)
			{
				oCompany = (CompanyController) ControllerState.companies.elementAt(i);
				if (oCompany.isHttpEnabled())
					oCompany.startHttp();
			}
		}

		String user = null;
		String password = null;
		DbTable oHTTPTable = new DbTable(Toolbox.getDbConnection(), 6144);
		oHTTPTable.executeSelect();
		DBRecord oHTTPRecord = oHTTPTable.firstRow();
		if (oHTTPRecord != null)
		{
			user = oHTTPRecord.getString(6192);
			password = oHTTPRecord.getString(6193);
			if (password != null && password.length() > 0)
			{
				password = Encryption.decrypt(ControllerState.encryptionKey, password);
			}
		}

		SystemTransport.httpRealmUser = user;
		SystemTransport.httpRealmPassword = password;
		SystemTransport.startHttpServer();

		EventLogger.logEvent(null, null, EventConstants.SOURCE_HTTPSERVER, "CyberVanController", "initHTTP", //$NON-NLS-1$ //$NON-NLS-2$
				"HTTP " + EventConstants.EVENT_AGENT_STARTED, //$NON-NLS-1$
				3, null, null, null, true);
	}

	/**
	 * Only refreshes each company's client fingerprints under the list lock; this method starts no
	 * server.
	 */
	public void initHTTPS() throws Exception
	{
		synchronized (ControllerState.companies)
		{
			CompanyController oCC;
			for (int i = 0; i < ControllerState.companies.size(); i++)
			{
				oCC = (CompanyController) ControllerState.companies.get(i);
				oCC.updateClientFingerprints();
			}
		}
	}

	/**
	 * Column 6195 of the first row of table 6144 set to "1" disables client authentication, and
	 * any other value enables it. Without a row the flag keeps its earlier value, and the server
	 * is started anyway.
	 */
	private void initSoapHTTPS() throws Exception
	{
		DbTable oHTTPTable = new DbTable(Toolbox.getDbConnection(), 6144);
		oHTTPTable.executeSelect();
		DBRecord oHTTPRecord = oHTTPTable.firstRow();
		if (oHTTPRecord != null)
		{
			if (oHTTPRecord.getString(6195).equals("1"))
				SystemTransport.soapHttpsClientAuthDisabled = true;
			else
				SystemTransport.soapHttpsClientAuthDisabled = false;
		}
		SystemTransport.startSoapHttpsServer();

		EventLogger.logEvent(null, null, EventConstants.SOURCE_HTTPSERVER, "CyberVanController", "initSoapHTTP", //$NON-NLS-1$ //$NON-NLS-2$
				"SOAP HTTPS " + EventConstants.EVENT_AGENT_STARTED, //$NON-NLS-1$
				3, null, null, null, true);
	}

	/**
	 * Same pattern as initHTTP, but with columns 6200 and 6201 for the API realm and without
	 * per-company servers.
	 */
	private void initApiHTTP() throws Exception
	{
		String user = null;
		String password = null;

		DbTable oHTTPTable = new DbTable(Toolbox.getDbConnection(), 6144);
		oHTTPTable.executeSelect();
		DBRecord oHTTPRecord = oHTTPTable.firstRow();
		if (oHTTPRecord != null)
		{
			user = oHTTPRecord.getString(6200);
			password = oHTTPRecord.getString(6201);
			if (password != null && password.length() > 0)
			{
				password = Encryption.decrypt(ControllerState.encryptionKey, password);
			}
		}

		SystemTransport.apiRealmUser = user;
		SystemTransport.apiRealmPassword = password;
		SystemTransport.startApiHttpServer();

		EventLogger.logEvent(null, null, EventConstants.SOURCE_HTTPSERVER, "CyberVanController", "initApiHTTP", //$NON-NLS-1$ //$NON-NLS-2$
				"API HTTP " + EventConstants.EVENT_AGENT_STARTED, //$NON-NLS-1$
				3, null, null, null, true);
	}

	/**
	 * Columns 6198 and 6199 give the user and password, and 6197 the client-auth flag, with "1"
	 * meaning disabled. The flag changes only when a row exists, while user and password are
	 * assigned even when null.
	 */
	private void initApiHTTPS() throws Exception
	{
		String user = null;
		String password = null;

		DbTable oHTTPTable = new DbTable(Toolbox.getDbConnection(), 6144);
		oHTTPTable.executeSelect();
		DBRecord oHTTPRecord = oHTTPTable.firstRow();
		if (oHTTPRecord != null)
		{
			user = oHTTPRecord.getString(6198);
			password = oHTTPRecord.getString(6199);

			if (password != null && password.length() > 0)
			{
				password = Encryption.decrypt(ControllerState.encryptionKey, password);
			}

			if (oHTTPRecord.getString(6197).equals("1")) //$NON-NLS-1$
				SystemTransport.apiHttpsClientAuthDisabled = true;
			else
				SystemTransport.apiHttpsClientAuthDisabled = false;
		}

		SystemTransport.apiHttpsUser = user;
		SystemTransport.apiHttpsPassword = password;
		SystemTransport.startApiHttpsServer();

		EventLogger.logEvent(null, null, EventConstants.SOURCE_HTTPSSERVER, "CyberVanController", "initApiHTTPS", //$NON-NLS-1$ //$NON-NLS-2$
				"API HTTPS " + EventConstants.EVENT_AGENT_STARTED, //$NON-NLS-1$
				3, null, null, null, true);
	}

	// ----------------------------
	// Product Name Functions
	// ----------------------------

	// Loads external configurable properties from files.
	private static void loadExternalProperties()
	{
		loadProductProperties();
	}

	// Load the product name from the product properties file.
	private static void loadProductProperties()
	{
		// Reads Product.properties from the working directory. Any I/O failure, including a
		// missing file, sets the fallback text cyc_id_1_110 and returns; a file without a
		// non-empty ProductName uses cyc_id_1_112.
		Properties prodProp = new Properties();
		FileInputStream oIn;
		try
		{
			oIn = new FileInputStream("Product.properties"); //$NON-NLS-1$
			prodProp.load(oIn);
			oIn.close();
		}
		catch (IOException ioe)
		{
			Toolbox.printStackTraceIfDebugMode(ioe);
			ControllerState.productName = ORMLib.getText("cyc_id_1_110");
			return;
		}

		ControllerState.productName = prodProp.getProperty("ProductName"); //$NON-NLS-1$
		if (ControllerState.productName == null || ControllerState.productName.equals("")) //$NON-NLS-1$
		{
			ControllerState.productName = ORMLib.getText("cyc_id_1_112");
		}
	}

	public synchronized void shutdown(boolean bOpenWindow)
	{
		// Steps run in order: log, unbind, reset managed threads, switch to console logging, then
		// close connections and the certificate store. An exception skips the rest of this block,
		// but the temp cleanup, final log and optional exit still run.
		try
		{
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

			EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "shutdown", //$NON-NLS-1$ //$NON-NLS-2$
					EventConstants.EVENT_SERVER_SHUTDOWN_STARTED, 1000, null, null, null, true);

			// Unbind our name from the registry
			try
			{
				// Unbinds only the base registry name.
				if (__oRegistry != null)
					__oRegistry.unbind(Toolbox.getInterchangeRegistryName());
			}
			catch (Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}

			ThreadGroupManager.resetAll();

			ControllerLog.initConsole();

			EventLogger.setDebugMode(true);

			// If debugshutdown is not set, discard everything written to stderr
			if (_enableDebugShutdown == false)
			{
				// Without -debugshutdown, stderr is replaced by a stream whose write discards
				// every byte, so errors from the remaining steps are not shown.
				System.setErr(new PrintStream(new OutputStream()
				{
					public void write(int i)
					{
					}
				}));
			}

			// Closes the connections to the database.
			if (SystemDatabase.applicationConnection != null)
				SystemDatabase.applicationConnection.Disconnect();
			// When startDatabase fell back to one shared connection, the references are equal and
			// it is disconnected only once; otherwise systemConnection is disconnected as well.
			if (SystemDatabase.systemConnection != SystemDatabase.applicationConnection)
				SystemDatabase.systemConnection.Disconnect();
			SystemDatabase.applicationConnection = null;
			SystemDatabase.systemConnection = null;

			DBConnect.disconnectAll();

			Toolbox.setDbConnection(null);
			SecurityHelper.closeCertificateStore();
		}
		catch (Exception e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
		}

		System.out.flush();
		System.gc();

		try
		{
			String temp = ControllerState.baseDir + ControllerState.fileSeparator + "temp"; //$NON-NLS-1$
			// The same temp directory that configure created under baseDir.
			DocumentUtils.prepareDirectory(temp, true);
		}
		catch (ProfileException e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
		}

		EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "shutdown", null, 1001, null, null, //$NON-NLS-1$ //$NON-NLS-2$
				null, false);
		// Only true exits the JVM, with status 0; with false the method just returns to its
		// caller.
		if (bOpenWindow)
			System.exit(0);
	}

	public void setSchedulerStatus(String status)
	{
		// Status text is shown only in GUI mode and is otherwise dropped.
		if (ControllerState.guiMode)
			ControllerLog.showMessage(status);
	}

	public String getVersion()
	{
		// DbStats.getVersion() supplies the value when FieldFormatter has no "Version" entry;
		// getBuildNumber falls back to localized text in the same way.
		return FieldFormatter.getOrDefault("Version", DbStats.getVersion()); //$NON-NLS-1$
	}

	public String getBuildNumber()
	{
		return FieldFormatter.getOrDefault("BuildNumber", ORMLib.getText("cyc_id_1_378")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public synchronized void notifyChange()
	{
		// Refresh the in-memory system parameters on a separate thread.
		if (!RestartAgent.tryAcquireRestart())
		{
			return;
		}

		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		ManagedThread newThread = ThreadGroupManager.newThread(6,
				new RestartAgent(this), 5, ORMLib.getText("cyc_id_1_113")); //$NON-NLS-1$
		newThread.start();
		Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

	}

	public synchronized void runArchiver()
	{
		ArchiveTask.startArchiver();
	}

	public synchronized void updatePartners(String sCompanyID, Vector vInt, int iType, boolean bConfirmed)
	{
		PartnerUpdateThread t = new PartnerUpdateThread(sCompanyID, vInt, iType, bConfirmed);
		t.execute();
	}

	public String sendDocument(IntegrationDocument oIntegrationDoc) throws RemoteException
	{
		// The short overloads fill in defaults: no VirtualData, no loopback, retry on, startup
		// off. The two-argument form sets only retry, and the three-argument form also sets
		// startup.
		return sendDocument(oIntegrationDoc, null, false, true, false);
	}

	public String sendDocument(IntegrationDocument oIntegrationDoc, boolean bRetry) throws RemoteException
	{
		return sendDocument(oIntegrationDoc, null, false, bRetry, false);
	}

	public String sendDocument(IntegrationDocument oIntegrationDoc, boolean bRetry, boolean bStartup)
			throws RemoteException
	{
		return sendDocument(oIntegrationDoc, null, false, bRetry, bStartup);
	}

	public String sendDocument(IntegrationDocument oIntegrationDoc, final VirtualData oVirtualData, boolean bLoopback,
			boolean bRetry, final boolean bStartup) throws RemoteException
	{
		// Every sendDocument overload ends here, and the String result of submitDocument is
		// returned unchanged.
		return SystemApiHandler.getInstance().submitDocument(oIntegrationDoc, oVirtualData, bLoopback, bRetry,
				bStartup);
	}

	public boolean isRunning() throws RemoteException
	{
		// Always true. A remote caller that cannot reach the server gets a RemoteException
		// instead, so a call that returns at all is the signal.
		return true;
	}

	public void closeSplashWindow()
	{
		// Can be called repeatedly: after the first call the window reference is null, so later
		// calls do nothing.
		if (Toolbox.getSplashWindow() != null)
		{
			Toolbox.getSplashWindow().close();
			Toolbox.setSplashWindow(null);
		}
	}

	/**
	 * A remote client may use this method to remove a registered document listener.
	 * 
	 * @param irDocumentListener The RemoteDocumentListener to remove.
	 */
	public void removeDocumentListener(RemoteDocumentListener irDocumentListener)
	{
		// All four listener methods delegate to the shared EventListenerRegistry instance, so
		// registered listeners are held there rather than in this controller.
		EventListenerRegistry.getInstance().removeListener(irDocumentListener);
	}

	/**
	 * A remote client may use this method to remove a registered event listener.
	 * 
	 * @param iieEvSorce The InterchangeEventListener to remove.
	 */
	public void removeEventListener(InterchangeEventListener iieEvSorce)
	{
		EventListenerRegistry.getInstance().removeListener(iieEvSorce);
	}

	/**
	 * A remote client may use this method to register a document listener.
	 * 
	 * @param irDocmentListener The RemoteDocumentListener callback.
	 */
	public void setDocumentListener(RemoteDocumentListener irDocmentListener)
	{
		EventListenerRegistry.getInstance().addListener(irDocmentListener);
	}

	/**
	 * A remote client may use this method to register an event listener.
	 * 
	 * @param iieEventListener The InterchangeEventListener callback.
	 */
	public void setEventListener(InterchangeEventListener iieEventListener)
	{
		EventListenerRegistry.getInstance().addListener((InterchangeEventListener) iieEventListener);
	}
}
