package com.elronor.cybervan;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.VersionInfo;
import com.elronor.cybervan.ui.LoginDialog;
import com.elronor.cybervan.ui.config.AdminConfig;
import com.elronor.cybervan.util.Statistics;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.cybervan.util.SecureRandomWarmup;
import com.elronor.util.VirtualData;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Shared startup and shutdown for the admin programs: look and feel, security, login dialogs,
 * database connections and exit.
 */
public class AdminStartup extends StartupBase implements DbConstants
{   
	private static ResourceBundle resources = Toolbox.getResourceBundle();

    // true when started as program 6160; also opens the logging connection
    private boolean loginOnly;
    
    /**
     * Static, so shared across the JVM. Each flag is reset when its own program starts and set
     * when that program exits.
     */
    private static boolean mainShutdown;
    private static boolean loggingShutdown;
    
    // constructor
    public AdminStartup(){}

    /** 
     * Startup routine.
     * @param icon the frame icon
     * @param program which program we are running
     */
    public void startApplication( ImageIcon icon, int program) throws Error
    {
        Toolbox.displayStartupInfo();

        // set look and feel
        try
        {    
            // With debug bit 64 set, a LookAndFeel config property may override the system look
            // and feel.
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_LAF))
            {
                UIManager
                .setLookAndFeel(AdminConfig.getInstance().getLookAndFeel());
            }
            else
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
        }
        catch (Exception ed)
        {        
            // use default look and feel
            System.out.println(ed.toString());
        }
        
        // Reset on every call so a reused instance does not keep logging mode.
        loginOnly = false;
        
        if ( program == 6160)
        {
        	loggingShutdown = false;
        	loginOnly = true;
        }
        else
        {
        	mainShutdown = false;
        }
        
        // start the keep-alive thread
        SecureRandomWarmup keepAlive = new SecureRandomWarmup();
        // The keep-alive thread starts before login.
        keepAlive.start();
        
        // load security
        this.loadSecurity();
        
        // init security system
        Toolbox.initSecurity();

        JFrame hiddenFrame = new JFrame( Toolbox.getResourceBundle().getString("DLG_LOGIN_TITLE"));

        // set frame icon
        hiddenFrame.setIconImage( icon.getImage());
        
        // display login dialog
        LoginDialog loginDialog = new LoginDialog( this, hiddenFrame, null);
        loginDialog.show();

        // quit if we don't have the needed info
        if( loginDialog.isConfirmed()) { exit(); return; }

        // stash the user name entered into the dialog
        String username = loginDialog.getUserId();

        // quit if no security document was loaded
        if (Toolbox.getSecurityDocument() == null) { exit(); return; }
        
        // When value 8197 is non-empty, the loaded security document is dropped. A second dialog
        // in mode 1 must load it again, which the null check below relies on.
        if( Toolbox.getSecurityDocument().getValue( 8197).length() > 0)
        {
        	Toolbox.setSecurityDocument( null);
            loginDialog = new LoginDialog( this, hiddenFrame, username, 1);
            loginDialog.show();
            // quit if we don't have the needed info
            if( loginDialog.isConfirmed()) { exit(); return; }
        }
        
        // quit if no security document was loaded
        if (Toolbox.getSecurityDocument() == null) { exit(); return; }
            
        // Flag 8196 requires a dialog in mode 2.
        if( Toolbox.getSecurityDocument().getBoolean( 8196))
        {
            loginDialog = new LoginDialog( this, hiddenFrame, username, 2);
            loginDialog.show();
            // quit if we don't have the needed info
            if( loginDialog.isConfirmed()) { exit(); return; }
        }
            
        // With both 8196 and 8197 present, a mode 3 dialog follows the mode 2 one.
        if( Toolbox.getSecurityDocument().getBoolean( 8196) && Toolbox.getSecurityDocument().getValue( 8197).length() > 0)
        {
	        loginDialog = new LoginDialog( this, hiddenFrame, username, 3);
	        loginDialog.show();
	
	        // quit if we don't have the needed info
	        if( loginDialog.isConfirmed()) { exit(); return; }
        }

        if( Toolbox.getSecurityDocument().getBoolean( 8196))
        {
            // Cleared and saved only after every dialog succeeds, so the next start does not find
            // the flag set.
            Toolbox.getSecurityDocument().setValue( 8196, "0");    // clear the flag
            Toolbox.getSecurityDocument().saveDocument();
        }
            
        // Runs only after login has produced a security document.
        loadProgramInfo(program);

        this.configureVirtualData();
        
        // compare version and build number with the controller's
        if ( Toolbox.isRemoteServer())
        {
        	try
        	{
        		String machineVersion = ControllerHelper.getVersion();
        		String machineSp = ControllerHelper.getBuildNumber();

        		String dbVersion = Statistics.getVersion();
        		String dbSp = ORMLib.getText("cyc_id_1_378");
        		
        		dbVersion = VersionInfo.getInstance().getVersion( dbVersion);
        		dbSp = VersionInfo.getInstance().getBuildNumber( dbSp);
        		
        		// A version or build mismatch only warns and startup goes on. Any exception during
        		// the check is ignored.
        		if (( !machineVersion.equals( dbVersion)) || ( !machineSp.equals( dbSp)))
        		{
        			Dialogs.showMessage( hiddenFrame, resources.getString("START_BASE_VERSION_ERROR"));
        		}	
        	}
        	catch ( Exception e)
        	{
        	}
        }
        
        hiddenFrame.dispose();
        
    }

    /**
     * Load program info into program variables.
     * @param program which program we are running.
     */
    public static void loadProgramInfo(int program)
    {
        // Reads the first row of table 6144. The program number doubles as the column that holds
        // the program name.
        DbTable bbSystemTable = new DbTable(Toolbox.getDbConnection(),
                        6144);
        bbSystemTable.selectAll();
        DbRecord bbSystemRow = bbSystemTable.firstRow();
        Toolbox.setProgramName(bbSystemRow.getValue(program));
    
        Toolbox.setSerialNumber(bbSystemRow.getValue(
                        6145).trim());
    
        try
        {
            // A non-numeric build number becomes 0.
            CompanyRegistry.memoryCheckLevel = Integer.parseInt(bbSystemRow.getValue(6182));
        }
        catch (NumberFormatException n) { CompanyRegistry.memoryCheckLevel = 0; }
    }

    /**
     * Reloads security and reconnects to the databases.
     * @param who unused
     */
    public void reconnect(String who)
    {
       	this.loadSecurity();
    
        // init security system
        Toolbox.initSecurity();
    
        // connect to databases
        this.connectDatabases();
    }

    /**
     * Loads the security manager.
     */
    public void loadSecurity()
    {
        // load security manager
        Toolbox.loadSecurityManager();
    }
        
    /**
     * Connect to databases.
     */
    public void connectDatabases()
    {   
        // connect to the main database
        if( Toolbox.getDbConnection() == null)
        {
            // Connects only when no connection exists. Failures are printed and swallowed, so the
            // connection may stay null.
            try{	Toolbox.initProperties( new DBConnect( 1), null); }
            catch (Exception ex){ ex.printStackTrace(); }
        }
    
        // The logging database is opened only in loginOnly mode.
        if (loginOnly && Toolbox.getDbConnectionLogging() == null)
        {
            // connect to logging database
            try
            {
                Toolbox.setDbConnectionLogging(new DBConnect(2));
            }
            catch (Exception ex){ ex.printStackTrace(); }
        }
    }

    /**
     * Configure VirtualData.
     */
    public void configureVirtualData()
    {
        // VirtualData section
        String fileSep = java.lang.System.getProperty("file.separator");
        String tempDir = Toolbox.getLocalPath() + fileSep + "temp" + fileSep;
        // A failed mkdir, for example because the directory already exists, is ignored.
        new File(tempDir).mkdir();
        VirtualData.setTempDirectory(tempDir);
        // Buffers start at 6400 and grow by 2560 up to 25600.
        int MaxBufferSize = 25600;
        int StartBufferSize = (int) (MaxBufferSize * .25);
        int BufferSizeIncrement = (int) (MaxBufferSize * .10);
        VirtualData.setMaxBufferSize(MaxBufferSize);
        VirtualData.setStartBufferSize(StartBufferSize);
        VirtualData.setBufferSizeIncrement(BufferSizeIncrement);
    }

    /**
     * Process command line arguments.
     * @param args - String array of cmd line args.
     */
    public void processArguments(String[] args)
    {
        if (args.length > 0)
        {
            for (int i = 0; i < args.length; i++)
            {
                java.lang.System.out.println(Toolbox.getResourceBundle().getString("START_BASE_ARGUMENT_NUM") + (i + 1) + " " + args[i]);
                // The -user= value is only printed. -trace hands the whole argument to DbRecord.
                if (args[i].startsWith("-user=")) java.lang.System.out.println("User: " + args[i].substring(6));
                else if (args[i].startsWith("-trace")) DbRecord.addTraceColumn(args[i]);
            }
        
            return;
        }
    }

    /**
     * exit the program properly.
     */
    public void exit()
    {
        exitOrMinimize();
    }

    /**
     * Marks the shutdown, then hands over to the taskbar or exits.
     */
    public void exitOrMinimize()
    {
        // The flag is set before handing over, so isMainShutdown or isLoggingShutdown already
        // returns true while the taskbar closes.
        if (loginOnly)
        {
        	loggingShutdown = true;
        }
        else
        {
        	mainShutdown = true;
        }
        
        
        // With a taskbar, the JVM keeps running and only the matching side is closed.
        if (Toolbox.isTaskbar())
        {
            if (loginOnly)
            {
                Toolbox.getTaskbar().shutdownTracker();
            }
            else
            {
                Toolbox.getTaskbar().shutdownAdmin();
            }
        }
        else
        {
        	disconnectAndExit();
        }
    }
    
    public static boolean isMainShutdown()
    {    	
    	return mainShutdown;
    }
    
    public static boolean isLoggingShutdown()
    {
    	return loggingShutdown;
    }
    
    
    // private methods
    
    // disconnect from the database and exit
    private static void disconnectAndExit()
    {
        // get handles for the connections so we can disconnect everything
        DBConnect connect = Toolbox.getDbConnection();
        DBConnect connectLogging = Toolbox.getDbConnectionLogging();
      
        // ok to disconnect this database
        if( connect != null){ connect.Disconnect(); Toolbox.setDbConnection( null);}
        
        // only disconnect logging db connection if it is NOT the same as connect and 
        // if it was actually being used, if it was not, this will be null
        if( connectLogging != connect && connectLogging != null)
        {
            connectLogging.Disconnect();
            Toolbox.setDbConnectionLogging( null);
            connectLogging = null;
        }
          
        // disconnect from the databases
        connect = null;
        // Runs after the individual disconnects, and security is released before exit.
        DBConnect.disconnectAll();
      
        SecurityHelper.closeCertificateStore();
        
        // Always exits with status 0.
        System.exit(0);
    }
}
