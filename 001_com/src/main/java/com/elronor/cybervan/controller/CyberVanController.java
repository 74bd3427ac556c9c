package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.businessprotocol.correlation.CorrelationFactory;
import com.elronor.businessprotocol.correlation.CorrelationManagerFactory;
import com.elronor.businessprotocol.message.store.MessageAccessorFactory;
import com.elronor.businessprotocol.profile.ProfileManagerFactory;
import com.elronor.cybervan.StartAppAgent;
import com.elronor.cybervan.StartTaskbar;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.RemoteDocumentListener;
import com.elronor.cybervan.api.RemoteInterchangeServer;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.ServerLog;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.VersionInfo;
import com.elronor.cybervan.pmapi.ActivatorLoop;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.cybervan.util.RemoteDebugControl;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.remote.RMIFix;
import com.elronor.transport.TransportFileName;
import com.elronor.transport.http.servlet.Exchange;
import com.elronor.ui.SplashWindow;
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
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Server-side controller. The UnicastRemoteObject constructor exports it as an RMI object, and it
 * is bound in the registry so remote clients can call it. It also starts the databases, listeners,
 * companies and background threads, and shuts them down.
 */
public class CyberVanController extends UnicastRemoteObject
      implements ControllerConstants2,
                 ControllerConstants,
                 ServerInterface,
                 com.elronor.schedule.SchedulerStatusListener,
                 RemoteInterchangeServer,
                 DataListener,
                 RemoteDebugControl
{
    static final long serialVersionUID = -7087812748585967243L;
    private static CyberVanController instance;

	private static boolean _bRmiFix = false;
	private Registry    __oRegistry = null;
	private boolean     _bNoGui = false;

    // Thread objects, these can be null
    private ManagedThread pmapiThread = null;
    private ManagedThread certificateExpirationThread = null;
    private ManagedThread licenseExpirationThread = null;
    
    private boolean _enableConsoleOutput;
    private boolean _enableAppAgent;
    private boolean _enableDebugShutdown;



//----------------------------------------------------------------------------
//
// The following section contains the methods used to start the
// controller, configure and setup the controller, and shutdown
// the controller
//
//----------------------------------------------------------------------------

    
    public CyberVanController() throws RemoteException {
        // Every construction exports a new remote object and replaces the static instance, so
        // instance() returns the most recent one.
        instance = this;
    }
    
    /**
     * Lazily creates the singleton. If exporting fails, the RemoteException is printed, and null
     * is returned when no instance existed yet.
     */
    public static CyberVanController instance() {
        try {
            if (instance == null) {
                instance = new CyberVanController();
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        
        return instance;
    }
    

    /** Creates the controller and calls the init method, which starts
 *  everything that is needed   **/
 public static void main(String[] p_aArgs)
    {
        try
        {                    
            CyberVanController theCtrl = instance();
            theCtrl.init(p_aArgs,theCtrl);            
        }
        catch (Exception ex)
        {
            // On failure this prints, waits 3 seconds, and main returns.
            System.out.println("CyberVanController.main");
            System.out.println(ex.toString());
            Toolbox.printStackTraceIfDebugMode(ex);
            //
            // Pause briefly before returning
            //
            try { Thread.sleep(3000); } catch (InterruptedException ie1) { }
        }

    }

    /**
     * Order matters. Command-line flags are parsed before the splash window, the database check
     * and the -console test, all of which use them. The license is checked before the RMI name is
     * bound. Managers and the scheduler exist before configure() loads companies, and companies
     * are started only after configure(). Any exception lands in the catch below, which waits 60
     * seconds and exits with status 1 unless the taskbar is running. c is used only there, to
     * close the splash window.
     */
    public void init(String[] args, CyberVanController c) {
       
        // Initialize the IDK properties
        try {
            Toolbox.initIdkProperties();
        
                
            // Set the Jsse provider
            Toolbox.initJsse();
                
            //
            // Display startup info
            //
            Toolbox.displayStartupInfo();
                
            Toolbox.setServerMode(true);
                
            // Tune VirtualData Start/Max/Increment
            VirtualData.setMaxBufferSize(1024);		// kilobyte
            // These values hold only until configure() recomputes max, start and increment from
            // the memory properties; the temp buffer size is not recomputed there.
            VirtualData.setStartBufferSize(128);	// will grow dynamically
            VirtualData.setBufferSizeIncrement(128); // will grow dynamically
            VirtualData.setTempBufferSize(128);
                
            Toolbox.initSecurity();
                
            //
            // Load the product properties
            //
            loadExternalProperties();


            //
            // Load RMI security manager
            //
            Toolbox.loadSecurityManager();

            //
            // Parse command line arguments
            //
            parseCommandLineArguments(args);

            //
            // Setup the rmi fix
            //
            RMIFix.init(args);

            //
            // Parse debug flags
            //
            DebugFlags.parseArgs(args);

            //
            // Display the splash window
            //
            if (!_bNoGui)
            {
                // Only without -nogui. Every later failure path calls closeSplashWindow(), which
                // also works when no window was created.
                Toolbox.setSplashWindow(new SplashWindow((Toolbox.getImage(EventConstants.resBundle.getString("SPLASH_WINDOW"))).getImage(), null));
            }
                
            //
            // Ensure we can talk to the database
            //
            if(validateServerToDatabaseConnection() == false)
                return;

            //
            // Create JDBC database connections
            //
            startDatabase();
            if (DatabaseLoader.primaryDb.isConnected() == false)
                return;

            //
            // Initialize Toolbox properties from the databases
            //
            Toolbox.initProperties(DatabaseLoader.primaryDb, DatabaseLoader.secondaryDb, false);

            //
            // Start logging to the event table
            //
            if (!_enableConsoleOutput) 
            {
                // Without -console, event-table logging is switched on and the startup info is
                // shown a second time with logging active.
                ServerLog.setEnabled(true);
                Toolbox.displayStartupInfo();
            }

            //
            // Verify the license
            //
            
            if (!checkLicense())
            {
                // shutdown(true) ends with System.exit(0).
                shutdown(true);
                return;
            }

            //
            // find out what stuff was passed in as arguments
            displayPassedInArguments(args);

            //Start the server
            if (startServerRegistry() == false)
                return;

            //
            // Create managers
            //
            CorrelationManagerFactory.getInstance().setCorrelationManager(new CorrelationManager());
            CorrelationFactory.getInstance().setCorrelationStore(new CorrelationEntryManager());
            MessageAccessorFactory.getInstance().setMessageAccessor(new BackupMessageAccessor());
            ProfileManagerFactory.getInstance().setProfileManager(new CyberVanProfileManager());

            //
            // Initialize Company registry
            //
            CompanyRegistry.controller = this;
            CompanyRegistry.runtime = Runtime.getRuntime();
            // The 003 integration clients reach the server through ControllerState.
            ControllerState.server = this;

            //
            // Start Scheduler
            //
            CompanyRegistry.startScheduler(this, !_bNoGui);

            //
            // Configure controller
            //
            this.configure();


            // Display the customer ID
                System.out.println(EventConstants.resBundle.getString("CONTROLLER_CUSTOMER_ID") +
                    License.getInstance().getOwnerEmail());

                if(_enableAppAgent)
                {
                    //start the application agent
                    StartAppAgent.main(args);
                }
                    
                // CompanyRegistry.companies is filled by configure(). configure() logs and
                // swallows its own failures, so this runs even when loading stopped partway.
                startCompanys();

                //
                // Start Scheduling
                //
                CompanyRegistry.scheduler.addTask(new com.elronor.cybervan.controller.MdnAgent());

                // load the archive schedule
                DatabaseArchiver.refreshSchedule();

                // firing up pmapi if configured
                startActivator();
                // Startup value from SystemSettings; updateDocumentCRL and deleteDocumentCRL
                // change it later.
                CrlManager.getInstance().setEnabled(SystemSettings.getInstance().getSetting6171());
                
                // Start the certificate expiration thread
                startCertificateExpirationThread();
                
                // Licenses that never expire get no expiry-check thread.
                if (!License.getInstance().isNeverExpires())
                {
                	startLicenseExpirationThread();
                }
		}
        catch(Exception ex)
		{
            System.out.println ("CyberVanController.init");
            System.out.println(ex.toString());
			c.closeSplashWindow();
            System.out.println(ORMLib.getText("cyc_id_1_98"));
			Toolbox.printStackTraceIfDebugMode(ex);
			//
			// Pause before exiting
			//
			try 
			{ 
				Thread.sleep(60000); 
			} 
			catch (InterruptedException ie1) 
			{ 
				
			}
			//
			// Don't exit the JVM while the taskbar is running
			//
			if (StartTaskbar.isRunning())
			{
				// Returning instead of exiting leaves the JVM up for the running taskbar.
				return;
			}
			//
			// shutdown the system, something has gone really bad
			//
			System.exit(1);
		}
	}
    
    /**
     * Numbering starts at 1; a null or empty array prints nothing.
     */
    private void displayPassedInArguments(String[] args) 
    {
        // find out what stuff was passed in as arguments and list them in the console window
        if(args != null && args.length > 0)
        {
            for (int i = 0; i < args.length; i++)
            {
                System.out.println("Argument #" + (i + 1) + " " + args[i]);
            }
        }
    }

    /**
     * Verifies the license and logs an event if it is not usable or about to expire
     **/
    public boolean checkLicense()
    {
            // Checks run in a fixed order. The first failure logs its event (8001 not started,
            // 8002 expired, 8003 edition, 8004 platform) and returns false. Any exception also
            // returns false.
            try
            {
                if (!License.getInstance().hasStarted() )
                {
                    EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "checkLicense",
                                         EventConstants.EVENT_CONTROLLER_LICENSE_NOT_BORN,
                                             8001,
                                         "Verify system date and restart.",
                                         null, null, true);	// true = show event window
                    
                    return false;
                }
                else if(License.getInstance().isExpired()) {
                    EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "checkLicense",
                                         EventConstants.EVENT_CONTROLLER_LICENSE_EXPIRED,
                                             8002,
                                         "Obtain a new license from your vendor.",
                                         null, null, true);	// true = show event window
                    
                    return false;
                }
                else if (!License.getInstance().isEditionMatches())
                {
                    EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "checkLicense",
                                         EventConstants.EVENT_CONTROLLER_LICENSE_INVALID_VERSION,
                                             8003,
                                         "Obtain a new license from your vendor.",
                                         null, null, true);	// true = show event window
                    
                    return false;
                }
                
                else if (!License.getInstance().isOsMatches())
                {
                    EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "checkLicense",
                                         EventConstants.EVENT_CONTROLLER_LICENSE_INVALID_PLATFORM,
                                             8004,
                                         "Obtain a new license from your vendor.",
                                         null, null, true);	// true = show event window
                    
                	return false;
                }
                // If the license expires within the grace period
                int daysRemaining = License.getInstance().getDaysRemaining();
                // A license inside the grace period still passes. With 5 days remaining and a
                // 30-day grace period, event 2014 is logged and true is returned. Equality counts
                // as inside.
                if (daysRemaining <= License.getInstance().getGracePeriodDays()) {
                	Object arg[] = {new Integer(daysRemaining)};
                	String message = MessageFormat.format(EventConstants.resBundle.getString("API_EVENT_CONTROLLER_LICENSE_WILL_EXPIRE_DAYS"), arg);
	                EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "checkLicense",
	                        message,
	                        2014,
	                    "Obtain a new license from your vendor.",
	                    null, null, true);	// true = show event window
                } 
            }

            catch (Exception e)
            {
                e.printStackTrace();
				Toolbox.printStackTraceIfDebugMode(e);
                System.out.println(e.getMessage());
                return false;
            }

        return true;
    }

	/**
	 * Returns true when no RMIServer entry is set for the admin role, or when debug flag -1 is
	 * enabled. Otherwise it prints a message, waits 7 seconds and exits with status 1; false comes
	 * back only when the taskbar keeps the JVM alive. With db.Admin = X the key read is
	 * "db.Admin.X.RMIServer"; a missing db.Admin gives "db.Admin.null.RMIServer".
	 */
	private boolean validateServerToDatabaseConnection() throws Exception
	{
		//
		// Verify the database connection parameters before firing up all those database
		// connections
		//
		Properties oReqLogin      = DBConnect.getProperties();
		String strAdminRole = oReqLogin.getProperty("db.Admin");
		String sRmi = oReqLogin.getProperty("db.Admin." + strAdminRole + "." + "RMIServer");
		if(!DebugFlags.isEnabled(DebugFlags.DEBUG_ALL) && sRmi != null && sRmi.length() != 0)
		{
			System.out.print(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_97"), ORMUtil.getLocale(), sRmi));
			closeSplashWindow();
			//
			// Pause before exiting
			//
			try 
			{ 
				Thread.sleep(7000); 
			} 
			catch (InterruptedException ie1) 
			{ 
				
			}
			//
			// Don't exit the JVM while the taskbar is running
			//
			if (StartTaskbar.isRunning())
			{
				return false;
			}
			else
			{
				//
				// shutdown the system, something has gone really bad
				//
				System.exit(1);
			}
		}
		return true;
	}

	/**
	 * Flags are matched case-insensitively, except -trace, which is a case-sensitive prefix.
	 * Unknown arguments are ignored here; RMIFix.init and DebugFlags.parseArgs read the same
	 * array.
	 */
	private void parseCommandLineArguments(String[] args)
	{
		if(args != null && args.length > 0)
		{
			for (int i = 0; i < args.length; i++)
			{
				if ("-nogui".equalsIgnoreCase(args[i]))
				{
					_bNoGui = true;
					DBConnect.setNoGui(_bNoGui);
				}
				else if ("-console".equalsIgnoreCase(args[i])) 
				{
					_enableConsoleOutput = true;
				}
				else if ("-attachmentsonly".equalsIgnoreCase(args[i]))
				{
					UnpackagerThread.setSkipFirstContent(true);
				}
				else if ("-enableStrictIdMatching".equalsIgnoreCase(args[i]))
				{
					CompanyRegistry.setSkipLookup(true);
				}
				else if ("-archive".equalsIgnoreCase(args[i]))
				{
					DatabaseArchiver.markFirstRun();
				}
				else if ("-appagent".equalsIgnoreCase(args[i]))
				{
					_enableAppAgent = true;
				}
				else if ("-debugshutdown".equalsIgnoreCase(args[i]))
				{
					_enableDebugShutdown = true;
				}
				else if (args[i].startsWith("-trace"))
				{
					// The whole argument, prefix included, is passed on, e.g. "-traceX".
					DbRecord.addTraceColumn(args[i]);
				}
				else if("-useUniqueFileNameForFtpTransport".equalsIgnoreCase(args[i]))
				{
					// -useUniqueFileNameForFtpTransport and -disableClearTextfilenames set the
					// same flag.
					TransportFileName.setDisableClearTextFileNames(true);
				}
				else if("-disableClearTextfilenames".equalsIgnoreCase(args[i]))
				{
					TransportFileName.setDisableClearTextFileNames(true);
				}
				else if ("-forceChunking".equalsIgnoreCase(args[i])) 
				{
					Exchange.setChunkingForced(true);
				} 
			}
		}
	}    
    
	/**
	 * Only affects bindings made after the call, in startServerRegistry.
	 */
	public static void setRmiFix(boolean bOn)
	{
		_bRmiFix = bOn;
	}
	
    /**
     * The primary connection must succeed. On failure this waits 60 seconds and exits with status
     * 1, or returns without a connection when the taskbar is running. The secondary is optional.
     */
    private void startDatabase() throws Exception{
        DatabaseLoader.primaryDb   = new DBConnect(1 , true);

		if (DatabaseLoader.primaryDb.isConnected() == false)
        {
            closeSplashWindow();
            System.out.println (ORMLib.getText("cyc_id_1_99"));
            System.out.println(ORMLib.getText("cyc_id_1_100"));
			//
			// Pause before exiting
			//
			Thread.sleep(60*1000);

			//
			// Don't exit the JVM while the taskbar is running
			//
			if (StartTaskbar.isRunning())
			{
				return;
			}
			//
			// shutdown the system, something has gone really bad
			//
			System.exit(1);
        }
        
        DatabaseLoader.secondaryDb = new DBConnect(2 , true);

        // After a successful primary connection secondaryDb is never null; shutdown tells the
        // fallback apart by reference equality.
        if (DatabaseLoader.secondaryDb.isConnected() == false)
        {
            // Continue without backup database support
            DatabaseLoader.secondaryDb = DatabaseLoader.primaryDb;
        }
        SystemDatabase.dbConnection = DatabaseLoader.primaryDb;
        SystemDatabase.dbLoggingConnection = DatabaseLoader.secondaryDb;
    }
    
    /**
     * Method startServerRegistry.
     * @throws MalformedURLException
     * @throws RemoteException
     * @throws AlreadyBoundException
     */
    private boolean startServerRegistry() throws 
    		MalformedURLException, RemoteException, AlreadyBoundException
    {       
        // Report a non-default RMI port
    	if(Toolbox.getRMIPort() != 1099)
    		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_101"), ORMUtil.getLocale(), Integer.toString(Toolbox.getRMIPort())));
        
        //
        // Get or create an RMI registry and bind this object to handle incoming
        // RMI calls from the user interface.
        //
			try {
				__oRegistry = LocateRegistry.getRegistry(Toolbox.getRMIPort());
                String url = "rmi://:"+Toolbox.getRMIPort()+"/"+Toolbox.getInterchangeRegistryName();
                Naming.bind(url, this);
                if(_bRmiFix){
                    // With the RMI fix on, the same object is also bound under N1 through N10,
                    // eleven names in all.
                    for(int i=1;i<=10;i++)
                        Naming.bind(url+i, this);
                }
                return true;
            } catch (RemoteException re) {
                // Exceptions thrown inside this catch, including an AlreadyBoundException from
                // this bind, are not handled by the sibling catch below and propagate to init.
                __oRegistry = LocateRegistry.createRegistry(Toolbox.getRMIPort());
                String url = "rmi://:"+Toolbox.getRMIPort()+"/"+Toolbox.getInterchangeRegistryName();
                Naming.bind(url, this);
                if(_bRmiFix){
                    for(int i=1;i<=10;i++)
                        Naming.bind(url+i, this);
                }
                return true;
            } catch (AlreadyBoundException e) {
            	// Reached when the name is already bound on this registry. Logs event 8000, waits
            	// 3 seconds and exits with status 1 unless the taskbar is running, in which case
            	// false stops init.
            	Toolbox.printStackTraceIfDebugMode(e);
                closeSplashWindow();
            	System.out.println(ORMLib.getText("cyc_id_1_102"));
            	System.out.println(ORMLib.getText("cyc_id_1_103"));
                EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "start",
                                    EventConstants.EVENT_CONTROLLER_RUNNING,
                                    8000,
                                    "Check for already running server program and/or reboot",
                                    null, null, true);	// true = show event window
    			//
    			// Pause before exiting
    			//
    			try 
    			{ 
    				Thread.sleep(3000); 
    			} 
    			catch (InterruptedException ie1) 
    			{ 
    				
    			}
    			
    			//
    			// Don't exit the JVM while the taskbar is running
    			//
    			if (StartTaskbar.isRunning())
    			{
    				return false;
    			}
    			else
    			{
	    			//
	    			// shutdown the system, something has gone really bad
	    			//
	    			System.exit(1);
    			}
            }
            return true;
        }
    
    /**
     * Reads only the first row of the settings table. An empty table or a false 14341 column
     * leaves pmapiThread null. updateDocumentActivator reads the same id from the settings
     * document.
     */
    private void startActivator()
    {
        DbTable tblSettings = new DbTable(Toolbox.getDbConnection(), 14336);
        tblSettings.selectAll();
        DbRecord rec = tblSettings.firstRow();
        
        if(rec != null)
        {
            if(rec.isTrue(14341))
            {
                pmapiThread = ThreadGroupManager.newManagedThread(3, new ActivatorLoop(), 
                    1,
                    "Profile Management");
        
                pmapiThread.start();
            }
        }   
    }
    
    /**
     * Start or stop the Profile Management API thread 
     * based on whether or not it is enabled in the 
     * given settings document.
     */
    public void updateDocumentActivator(DocumentObject oDocument)
    {
        // Starts only when no thread is tracked, so a repeated enable does not launch a second
        // one.
        if(oDocument.getBooleanData(14341))
        {
            if(pmapiThread == null)
            {
                pmapiThread = ThreadGroupManager.newManagedThread(3, new ActivatorLoop(), 
                                    1,
                                    "Profile Management");
                
                pmapiThread.start();
            }
        }
        else
        {
            if(pmapiThread != null)
            {
                try {
                    ControllerLog.updateStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_ACTIVATOR"),
                        EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
                        EventConstants.resBundle.getString("CONTROLLER_DISPLAY_STOPPING"));
                    pmapiThread.awaitCompletion();
                } catch (InterruptedException e) {
                }
                 // Cleared even when stopTask was interrupted, so a later enable launches a new
                 // thread.
                 pmapiThread = null;
                
                ControllerLog.updateStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_ACTIVATOR"),
                    EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
                    EventConstants.resBundle.getString("CONTROLLER_DISPLAY_STOPPED"));
            }
        }
    }
    
    /**
     * Stop the Profile Management API thread 
     * if it is running.
     */
    public void deleteDocumentActivator(DocumentObject oDocument)
    {
        if(pmapiThread != null)
        {
            try {
                ControllerLog.updateStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_ACTIVATOR"),
                    EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
                    EventConstants.resBundle.getString("CONTROLLER_DISPLAY_STOPPING"));
                pmapiThread.awaitCompletion();
            } catch (InterruptedException e) {
            }
             pmapiThread = null;
        }
    }
    
    /**
     * Update whether CRLs should be checked
     */
    public void updateDocumentCRL(DocumentObject oDocument)
    {
        // The boolean from field 6171 is stored in CompanyRegistry.paused and passed to
        // CrlManager. deleteDocumentCRL resets both to false.
        CompanyRegistry.paused = oDocument.getBooleanData(6171);
		CrlManager.getInstance().setEnabled(CompanyRegistry.paused);
    }

    /**
     * Default to not checking CRLs
     */
    public void deleteDocumentCRL(DocumentObject oDocument)
    {
        CompanyRegistry.paused = false;
		CrlManager.getInstance().setEnabled(CompanyRegistry.paused);
    }
    
    /**
     * Start the CrossworksCertificate Expiration thread
     */    
    private void startCertificateExpirationThread() 
    {
		// Called once from init; the field is overwritten on each call.
		certificateExpirationThread = ThreadGroupManager.newManagedThread(3, new CertificateExpirationThread(), 1, "CrossworksCertificate Expiration");    
		certificateExpirationThread.start();	
    }

    /**
     * Start the license expiration thread
     */
    private void startLicenseExpirationThread() 
    {
        licenseExpirationThread = ThreadGroupManager.newManagedThread(3, new LicenseCheckThread(), 1, "License Expiration");
		licenseExpirationThread.start();	
    }

    public synchronized void startCompanys()
    {
        EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "startCompanys(1)",
                null,
                1002, null, null, null, true);
        
        // The size is read once, so companies appended during the loop are not started. Events
        // 1002 and 1003 bracket the loop. This locks the controller, not the companies vector that
        // the other company loops lock.
        int activeCompanies = CompanyRegistry.companies.size();
        for (int i=0; i<activeCompanies; i++) {
            Company thisco = (Company)CompanyRegistry.companies.elementAt(i);
            thisco.createPackages();
            thisco.startAgents();
        }
        EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "startCompanys(2)",
                null,
                1003, null, null, null, true);
    }

    /**
     * Loads the system configuration and starts the servers
     **/
    public synchronized void configure()
    {
    	// Updated before each step so that event 7038 names the last step begun when something
    	// throws. The failure is logged, the splash window closed, and the exception not rethrown.
    	String sConfigureStep = "entered method CVC::configure()";
        try
        {
            // Initialize certificate store
            SecurityHelper.getCertificateStore();
                
            // 5 is Thread.NORM_PRIORITY.
            Thread.currentThread().setPriority(5);
            EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "configure",
                null,
                1024, null, null, null, false);
                    
            //
            // Initialize the transports
            //
        	sConfigureStep = "About to call SystemTransport.initialize()"; 
            ControllerDb.initialize(); 
                    
            //
            // Load system parameter information from the database
            //
        	sConfigureStep = "About to call SystemParameters.loadSystemParameters()";
            SystemParameters.loadSystemParameters(); 
                
            // E.g. serverName "srv" on Windows gives "srv\temp\". The result of mkdir is ignored,
            // so an existing directory is reused. shutdown deletes this directory.
            String tempDirSpec =  CompanyRegistry.serverName + CompanyRegistry.fileSeparator + "temp" + CompanyRegistry.fileSeparator;
            File tempDir = new File(tempDirSpec);
            tempDir.mkdir();
            VirtualData.setTempDirectory(tempDirSpec);           
                    
            closeSplashWindow();
                
            // The status display appears only with debugging on and a GUI. With debugging off it
            // is always hidden; with debugging on and -nogui it is left as is.
            if (CompanyRegistry.debugEnabled && !_bNoGui)
            {
                Toolkit.getDefaultToolkit();
                ControllerLog.openWindow(this);
                ControllerLog.updateStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_MAIN"),
                    EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
                    ControllerDisplayWindow.RUNNING_LABEL);                                
            }
                    
            if (!CompanyRegistry.debugEnabled)
            {
                ControllerLog.closeWindow();                        
            }
                    
            //
            // Load Active Companies from the database
            //
        	sConfigureStep = "About to call SystemDatabase.loadActiveCompanies()";
            CompanyRegistry.companies = DatabaseLoader.loadActiveCompanies();
                
            sConfigureStep = "About to call SystemDatabase.initializeFirstExecutionParams()"; 
            DatabaseLoader.initServerName();
                
            //
            // Load the schedules from the database
            //
            sConfigureStep = "About to call SystemDatabase.getSchedules()";	

            CompanyRegistry.channels = ScheduleStore.loadSchedules();

            //
            // Load the partners from the database
            //
            sConfigureStep = "About to call SystemDatabase.getActivePartners()"; 

            CompanyRegistry.partners = DatabaseLoader.loadActivePartners();
            // The classes that look companies, partners and memory up through ControllerState see the same ones
            ControllerState.companies = CompanyRegistry.companies;
            ControllerState.routes = CompanyRegistry.partners;
            ControllerState.runtime = CompanyRegistry.runtime;

            //
            // Display memory info if debugging memory
            //
            CompanyRegistry.loadMemoryProperties();
            // Values are in bytes, with activeCount taken as kilobytes. With activeCount 4096,
            // docInitialMemoryPct 0.25 and docIncrementMemoryPct 0.1 the maximum is 4,194,304, the
            // start 1,048,576 and the increment 419,430 after the cast truncates. An activeCount
            // above 2,097,151 overflows the int product.
            int maxBufferSize, startBufferSize, bufferSizeIncrement;
            // MaxBufferSize is stored in KB so we multiply by 1024.
            maxBufferSize = CompanyRegistry.activeCount * 1024;	
            // Calculate the starting value of the buffer size based 
            // on the percentage to start with and the max buffer size.
            startBufferSize = (int)(maxBufferSize * CompanyRegistry.docInitialMemoryPct);
            // Calculate the incremental value by which the buffer size
            // will grow when memory is needed based on the percentage
            // to start with and the max buffer size.
            bufferSizeIncrement = (int)(maxBufferSize * CompanyRegistry.docIncrementMemoryPct);
                        
            // Set os VirtualData's max, start and increment values        
            VirtualData.setMaxBufferSize(maxBufferSize);
            VirtualData.setStartBufferSize(startBufferSize);
            VirtualData.setBufferSizeIncrement(bufferSizeIncrement);
                
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_MEM))
            {
                // Message below is not NLS because it should only be seen by developers
                System.out.println("[debugmem] VirtualData MaxBufferSize set to " + maxBufferSize + " bytes.");
                double percent = CompanyRegistry.docInitialMemoryPct * 100.0;
                System.out.println("[debugmem] VirtualData StartBufferSize set to " + startBufferSize + " bytes or " + percent + "% of MaxBufferSize.");
                percent = CompanyRegistry.docIncrementMemoryPct * 100.0;
                System.out.println("[debugmem] VirtualData BufferSizeIncrement set to " + bufferSizeIncrement + " bytes or " + percent + "% of MaxBufferSize.");
            }
                        
            // Set before any of the listeners below is started.
            System.setProperty("org.mortbay.util.FileResource.checkAliases", "false");

            // Setup HTTPS port listening
        	sConfigureStep = "About to call initHTTPS()";
            // Any exception stops the remaining listeners. initHTTPS only refreshes company SSL
            // fingerprints; company HTTPS is restarted in the loop below, after the shared
            // listeners.
            this.initHTTPS();
                    
            // Setup HTTP port listening
        	sConfigureStep = "About to call initHTTP()";
            this.initHTTP();

            // Setup SOAP HTTPS port listening
        	sConfigureStep = "About to call initSoapHTTPS()";
            this.initSoapHTTPS();
                    
            // Setup API HTTP port listening
        	sConfigureStep = "About to call initApiHTTP()";
            this.initApiHTTP();
                    
            // Setup API HTTPS port listening
        	sConfigureStep = "About to call initApiHTTPS()";
            this.initApiHTTPS();
                
            // Setup SMTP port listening for those companies where enabled as per their Company specific settings
        	sConfigureStep = "About to call initSMTPServer()";
            this.initSMTPServer();

            sConfigureStep = "About to call oCompany.startServers()";
            // Locks the companies vector, the same lock initHTTPS and initSMTPServer take while
            // iterating.
            synchronized(CompanyRegistry.companies)
            {
                int activeCompanies = CompanyRegistry.companies.size();
                for (int i=0; i < activeCompanies; i++) 
                {
                    Company oCompany =(Company)CompanyRegistry.companies.elementAt(i);
                    oCompany.startSecureServerIfEnabled();
                }
            }
            EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "configure",
                null, 
                1025, null, null, null, true);
        }
        catch (Exception e) {
            EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "configure",
            		"Last operation: " + sConfigureStep, 
                7038, 
                null, 
                null, 
                e, 
                true);
            closeSplashWindow();
         }
    }
    
    /**
    * Sets up SMTP listening for all companies for which SMTP is enabled
    */
    public static synchronized void initSMTPServer() throws Exception
    {
        Hashtable htDomainMapping = new Hashtable();
        VirtualData signCert[] = null;
        VirtualData[]    nicknameBuffer = new VirtualData[1];
        boolean bIsFirst = true;
        
        ControllerDb.stopSmtpServer();
        
        try{
            Thread.sleep(3000);
        }catch (InterruptedException ie1) {}
    
        synchronized(CompanyRegistry.companies)
        {
           int activeCompanies = CompanyRegistry.companies.size();
           for (int i=0; i < activeCompanies; i++)
           {
               Company oCompany =(Company)CompanyRegistry.companies.elementAt(i);
               if(oCompany.isSmtpLocalServerEnabled() && oCompany.isActive())
               {
                    String sAliases = oCompany.getEmailAddress();
                    String sDomain  = oCompany.getSmtpDirectory();
                    if (sAliases != null && sAliases.length() > 0
                       && sDomain != null && sDomain.length() > 0)
                    {
                       // Keyed by the e-mail address, to the company's SMTP folder; when two companies
                       // share an address, the later one in the vector replaces the earlier mapping.
                       htDomainMapping.put(sAliases, sDomain);
                       // Only the first qualifying company whose newest signing certificate is
                       // non-null supplies signCert. A company returning null leaves bIsFirst
                       // true, so the next one is tried.
                       if(bIsFirst)
                       {
                            //Get Signing CrossworksCertificate of first Company which code gets to, to be passed as first certificate to the SMTP installer
                            CrossworksCertificate signCertObj = oCompany.getLatestSignCertificate(nicknameBuffer);
                            if(signCertObj != null)
                            {
                                signCert = new VirtualData[1];
                                signCert[0] = new VirtualData(signCertObj.getEncoded());
                                bIsFirst = false;
                            }
                       }
                    }
               }
            }
        }
        
        // !bIsFirst means a certificate was found; a map without one does not start the server.
        if(htDomainMapping.size() > 0 && !bIsFirst)
        {
            ControllerDb.startSmtpServer(htDomainMapping, nicknameBuffer, signCert);
            EventLogger.logEvent(null, null, EventConstants.SOURCE_SMTPSERVER, "CyberVanController", "initSMTPServer",
                "SMTP " + EventConstants.EVENT_AGENT_STARTED, 
                3, null, null, null, true); 
        }
    }

    

   
    /**
    * Sets up the CyberVAN to listen for Calls through HTTP
    */
    private void initHTTP() throws Exception
    {
        SystemSettings systemSet = SystemSettings.getInstance();
        // In each of these listener methods, the ControllerDb fields are set before the start
        // call.
        ControllerDb.statusUser = systemSet.getSetting6192();
        ControllerDb.statusPassword = systemSet.getSetting6193();
	    ControllerDb.startHttpServer();
	    EventLogger.logEvent(null, null, EventConstants.SOURCE_HTTPSERVER, "CyberVanController", "initHTTP",
	    	"HTTP " + EventConstants.EVENT_AGENT_STARTED, 
	    	3, null, null, null, true); 
    }
   
    /**
    * Sets up the CyberVAN to listen for Calls through HTTPS for all Company's
    */
    public void initHTTPS() throws Exception
    {
        synchronized(CompanyRegistry.companies) {
            for (int i = 0; i < CompanyRegistry.companies.size(); i++) {
                ((Company)CompanyRegistry.companies.get(i)).updateClientFingerprints();
            }
        }
    }

	private void initSoapHTTPS() throws Exception
	{
        SystemSettings systemSet = SystemSettings.getInstance();
        ControllerDb.soapClientAuthDisabled = systemSet.getSetting6195();
		ControllerDb.startSoapHttpsServer();
		EventLogger.logEvent(null, null, EventConstants.SOURCE_HTTPSERVER, "CyberVanController", "initSoapHTTP",
			"SOAP HTTPS " + EventConstants.EVENT_AGENT_STARTED, 
			3, null, null, null, true); 
	}
    
    /**
    * Sets up the CyberVAN to listen for Calls through API HTTP
    */
    private void initApiHTTP() throws Exception
    {
        SystemSettings systemSet = SystemSettings.getInstance();
        ControllerDb.apiRealmPath = systemSet.getSetting6200();
        ControllerDb.apiRealmUser = systemSet.getSetting6201();
        ControllerDb.startApiHttpServer();
        EventLogger.logEvent(null, null, EventConstants.SOURCE_HTTPSERVER, "CyberVanController", "initApiHTTP",
            "API HTTP " + EventConstants.EVENT_AGENT_STARTED, 
            3, null, null, null, true); 
    }       
   
    /**
    * Sets up the CyberVAN to listen for Calls through API HTTPS
    */
    private void initApiHTTPS() throws Exception
    {
        SystemSettings systemSet = SystemSettings.getInstance();
        ControllerDb.apiClientAuthDisabled = systemSet.getSetting6197();
        ControllerDb.apiSslRealmUser = systemSet.getSetting6198();
        ControllerDb.apiSslRealmPassword = systemSet.getSetting6199();
        ControllerDb.startApiHttpsServer();
        EventLogger.logEvent(null, null, EventConstants.SOURCE_HTTPSSERVER, "CyberVanController", "initApiHTTPS",
            "API HTTPS " + EventConstants.EVENT_AGENT_STARTED, 
            3, null, null, null, true); 
    }
    
    private static void loadExternalProperties()
    {
		loadProductProperties();
    }

	/**
	 * Product.properties is read from the working directory. An unreadable file, or a missing or
	 * empty ProductName, falls back to localized text, so CompanyRegistry.logDir is always set.
	 */
	private static void loadProductProperties()
	{
		// load the product name from Product.properties
		Properties p = new Properties();
		try
		{
			FileInputStream fis = new FileInputStream("Product.properties");
			p.load(fis);
			fis.close();
		}
		catch (IOException e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
			CompanyRegistry.logDir = ORMLib.getText("cyc_id_1_110");
			return;
		}
	
		CompanyRegistry.logDir = p.getProperty("ProductName");
		if (CompanyRegistry.logDir == null || CompanyRegistry.logDir.equals("")) {
			CompanyRegistry.logDir = ORMLib.getText("cyc_id_1_112");
		}
	}

    /**
     * Shuts down the system, and exits the JVM (including the taskbar)
     * if requested.
     */
    public synchronized void shutdown(boolean bTakeDownTaskbar)
    {
	    // Steps run in order: unbind from RMI, stop all launched threads, then close the databases
	    // and the certificate store. An exception in that block skips the rest of it, but the temp
	    // cleanup, the closing event 1001 and the optional exit still run.
	    try 
	    {
            // 10 is Thread.MAX_PRIORITY.
            Thread.currentThread().setPriority(10);
	        EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "shutdown",
	            EventConstants.EVENT_SERVER_SHUTDOWN_STARTED, 
	            1000, null, null, null, true);

	        // Unbinding has its own try so a failure there does not skip stopping threads and
	        // closing the databases.
	        try
	        {
	            if (__oRegistry != null)
	            {
	                // Naming.bind registered this object under the plain registry name, so unbind
	                // uses the name without the URL prefix.
	                __oRegistry.unbind(Toolbox.getInterchangeRegistryName());
	            }
	        }
	        catch (Exception e2)
	        {
				Toolbox.printStackTraceIfDebugMode(e2);
	        }

	        ThreadGroupManager.resetAll();

	        ControllerLog.closeWindow();
	        EventLogger.setEnabled(true);

	        //
	        // Unless debugging shutdown, replace the error stream
	        //
			if (!_enableDebugShutdown)
			{
				// Unless -debugshutdown was given, stderr is replaced by a stream that discards
				// every write, so output from the disconnect and cleanup steps below goes nowhere.
				// Nothing in this class restores the previous stream.
				PrintStream oPrintStream = new PrintStream(new OutputStream() 
					{
						public void close() {}
						public void flush() {}
						public void write(byte[] b) {}
						public void write(byte[] b, int off, int len) {}
						public void write(int b) {}
					});
				System.setErr(oPrintStream);
			}

			if(DatabaseLoader.primaryDb != null)
	        {
				DatabaseLoader.primaryDb.Disconnect();
	        }

			// secondaryDb is the same object as primaryDb when startDatabase fell back to it; the
			// reference comparison keeps that shared connection from being disconnected twice.
			// When both are null nothing is disconnected here.
			if(DatabaseLoader.secondaryDb != DatabaseLoader.primaryDb)
	        {
				DatabaseLoader.secondaryDb.Disconnect();
	        }

			DatabaseLoader.primaryDb = null;
			DatabaseLoader.secondaryDb = null;

			DBConnect.disconnectAll();

	        Toolbox.setDbConnection(null);
	    

	        // Close the certificate store
	        SecurityHelper.closeCertificateStore();
  	    
	    } 
	    catch (Exception e) 
	    {
			Toolbox.printStackTraceIfDebugMode(e);
        }

        System.out.flush();

		//
        // Run the garbage collector to free up any resources that may have been used
        //
        System.gc();

	    //
	    //  clean up the temp directory
	    //
		try 
		{
			// Removes the temp directory that configure() created and handed to VirtualData.
			DocumentUtils.prepareDirectory(CompanyRegistry.serverName + CompanyRegistry.fileSeparator + "temp", true);
		} 
		catch (ProfileException cve) 
		{
			Toolbox.printStackTraceIfDebugMode(cve);
		}

		EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "CyberVanController", "shutdown",
            null,
            1001, null, null, null, false);

        // With false the JVM, and any taskbar running in it, keeps running.
        if(bTakeDownTaskbar)
        {
	        //
	        // calling System.exit will kill the whole VM, including the taskbar
	        //
	        System.exit(0);
        }
    }

 // Scheduler status.
    public void setSchedulerStatus(String arg){
        // Ignored unless debugging is enabled.
        if (CompanyRegistry.debugEnabled) ControllerLog.updateSchedulerStatus(arg);        
    }

    /* Returns the software version. */
    public String getVersion() {
        return VersionInfo.getInstance().getVersion();
    }

    /* Returns the software build. */
    public String getBuildNumber() {
        return VersionInfo.getInstance().getDefaultBuildNumber();
    }

    /**
     * Synchronized and guarded by RestartTask.tryEnter; a call that fails tryEnter returns at
     * once. The priority goes back to 5 afterwards, whatever it was before.
     */
    public synchronized void notifyChange() {
        //
        // Prevent multiple restarts.
        //
        if (!RestartTask.tryEnter())
            return;

        Thread.currentThread().setPriority(10);

        //
        // Execute the restart in a separate thread.
        //
		ManagedThread t = ThreadGroupManager.newManagedThread(6, new RestartTask(this),
                5, ORMLib.getText("cyc_id_1_113"));
		t.start();

        Thread.currentThread().setPriority(5);
    }

    /**
     * @desc Use this method to get the controller to run an immediate archive job.
     */
     public synchronized void runArchiver()
    {
        DatabaseArchiver.startArchiver();
    }

    /**
     * @desc Use this method to get the controller to update partners asynchronously
     * @params String strPartnerId - Partner name
     * @params Vector vFromCompanyIds - Vector with companies
     * @params int iAction - Selected action
     * @params boolean bApplyToAll - Flag if this is to be applied to all partners
     */
     
    public synchronized void updatePartners(String strPartnerId,Vector vFromCompanyIds,int iAction,boolean bApplyToAll){
        // Runs asynchronously; this returns before the partners are updated.
        com.elronor.cybervan.controller.PartnerUpdateThread pUpd = 
            new com.elronor.cybervan.controller.PartnerUpdateThread(strPartnerId,vFromCompanyIds,iAction,bApplyToAll);
        pUpd.start();
    }

    /**
     * @desc Use this method to get the controller to clear the recent events
     */
     public synchronized void clearAlerts(){
        EventLogger.clearRecentEvents();
    }

//================================================================================================
// api-specific methods
//================================================================================================

    // registered callbacks
    public void removeDocumentListener(RemoteDocumentListener oListener) {
        ApiListeners.getInstance().removeDocumentListener(oListener);
    }

    public void removeEventListener(InterchangeEventListener oListener) {
        ApiListeners.getInstance().removeEventListener(oListener);
    }

    public void setDocumentListener(RemoteDocumentListener oListener) {
        ApiListeners.getInstance().addDocumentListener(oListener);
    }

    public void setEventListener(InterchangeEventListener oListener) {
        ApiListeners.getInstance().addEventListener(oListener);
    }

    public String sendDocument(IntegrationDocument doc) throws RemoteException {
        // Defaults: no package, no package creation, wait for transport or queue, keep the source.
        return sendDocument(doc, null, false, true, false);
    }

    public String sendDocument(IntegrationDocument doc,boolean bWaitForTransportorQueue)
            throws RemoteException {
        return sendDocument(doc, null, false, bWaitForTransportorQueue, false);
    }

    public String sendDocument(IntegrationDocument doc, boolean bPackageFiles,
        boolean bDeleteSource) throws RemoteException {
        return sendDocument(doc, null, false, bPackageFiles, bDeleteSource);
    }

    public String sendDocument(IntegrationDocument doc, VirtualData vdPackage, boolean bCreatePackage,
           boolean bWaitForTransportorQueue, boolean bDeleteSource) throws RemoteException
    {
        ControllerApiHandler controllerApiHandler = ControllerApiHandler.getInstance();
        String strTrackingNo = controllerApiHandler.sendDocument(doc,vdPackage,bCreatePackage,bWaitForTransportorQueue,bDeleteSource);
        
        return strTrackingNo ;
    }



//----------------------------------------------------------------------------
//
// The following section contains the methods used to status the controller
//
//----------------------------------------------------------------------------

    public boolean isRunning() throws RemoteException
    {
        // Answers true whenever the call gets through; an unreachable server shows up as a
        // RemoteException on the caller's side.
        return true;
    }
    
    //
    // Close the splash window that was displayed.
    //
    public void closeSplashWindow()
    {
        // The null check lets every path call this more than once, or before any window exists.
        if (Toolbox.getSplashWindow() != null)
        {
            Toolbox.getSplashWindow().close();
            Toolbox.setSplashWindow(null);
        }
    }

    /**
     * This method allows debug flags to be read by the controller while it is up and running
     **/
    public void setDebugLevel(String[] args)throws RemoteException
    {
        // Only debug flags are re-read; options handled by parseCommandLineArguments, such as
        // -nogui, keep their startup values.
        System.out.println ("Reseting debug level");
        displayPassedInArguments(args);
        // Parse debug flags
        DebugFlags.parseArgs(args);
    }
    
}
