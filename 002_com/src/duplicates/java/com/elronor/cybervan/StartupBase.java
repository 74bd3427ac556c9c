/*
 * Drives the startup and shutdown shared by the admin and logging applications. start2 sets the
 * Swing look and feel and picks the mode from the status code. It then loads security and runs one
 * to four login dialogs owned by a temporary frame, and cancelling any of them ends in shutdown.
 * After a successful login it loads configuration from the database, prepares temp storage and
 * warns on a server version mismatch. Two static flags record which application was asked to stop,
 * and requestExit either stops that application through the taskbar or closes the database
 * connections and exits the process.
 */
package com.elronor.cybervan;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.CertUtil;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.GenericProperties;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.LoginDialog;
import com.elronor.cybervan.ui.VersionDialog;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.cybervan.util.SecureRandomWarmup;
import com.elronor.cybervan.util.ServerStats;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 *
 *  Common functions for StartAdmin and StartLogging classes.
 *
 */

public class StartupBase implements Persistable
{
   /**
    * Shared bundle for the version warning text, fetched once when the class loads.
    */
   static private ResourceBundle messages = Toolbox.getResourceBundle();

   /**
    * True only when start2 got status 6160. It chooses the flag and taskbar call used by
    * requestExit, and whether connectDatabases opens the logging connection.
    */
   private boolean loggingMode;

   public StartupBase()
   {
   }

   /** Handles login and the common startup work before the admin or logging frame is shown. */
   public void start2( ImageIcon icon, int status )
      throws Error
   {

      Toolbox.displayStartupInfo();

      try {
         // With debug flag 64 on, the LookAndFeel property can override the system look and feel.
         // Any failure is printed and startup continues.
         if (DebugFlags.isDebugEnabled(64))
         {
            GenericProperties props = GenericProperties.getInstance();
            UIManager.setLookAndFeel(props.getProperty("LookAndFeel", UIManager.getSystemLookAndFeelClassName()));
         }
         else
         {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         }
      } catch (Exception e) {
         System.out.println(e.toString());
      }

      // 6160 starts the logging application, anything else the admin application
      loggingMode = false;
      if ( status == 6160 )
      {
         // Clears any earlier shutdown request for this mode, so isLoggingShutdown reports false
         // while it runs.
         StartupBase.loggingShutdown = false;
         loggingMode = true;
      }
      else
      {
         StartupBase.adminShutdown = false;
      }

      /* initialize the secure random number generator */
      SecureRandomWarmup warm = new SecureRandomWarmup();
      warm.start();
      // load security since login credentials are verified next
      loadSecurity();


      Toolbox.initSecurity();


      // This frame is the parent of every login dialog and of the version warning. It is disposed
      // before each early return and at the end of the run.
      JFrame securityFrame = new JFrame(Toolbox.getResourceBundle().getString("DLG_LOGIN_TITLE"));
      securityFrame.setIconImage(icon.getImage());
      // The dialog gets this instance as its callback target, and its result is read only after
      // show returns.
      LoginDialog d = new LoginDialog(this, securityFrame );
      d.show();
      if ( d.isCancelled() )
      {
         securityFrame.dispose();
         shutdown();
         return;
      }
      else
      {
         // The user id is passed to each follow-up dialog together with a distinct number, 1, 2 or
         // 3.
         String user = d.getUserId();
         // the security document may demand further login dialogs
         if (null == Toolbox.getSecurityDocument())
         {
            securityFrame.dispose();
            shutdown();
            return;
         }
         // A non-empty value under key 8197 triggers the mode 1 dialog. The document is cleared
         // first, so the null check below stops startup unless that dialog installs a new one.
         if (Toolbox.getSecurityDocument().getValue(8197).length ()> 0)
         {
            Toolbox.setSecurityDocument(null);

            d = new LoginDialog(this, securityFrame, user, 1);
            d.show();
            if (d.isCancelled())
            {
               securityFrame.dispose();
               shutdown();
               return;
            }
         }

         if (null == Toolbox.getSecurityDocument())
         {
            securityFrame.dispose();
            shutdown();
            return;
         }
         if (Toolbox.getSecurityDocument().isSet(8196))
         {
            d = new LoginDialog(this, securityFrame, user, 2);
            d.show();
            if (d.isCancelled())
            {
               securityFrame.dispose();
               shutdown();
               return;
            }
         }

         // The mode 3 dialog runs only when both tests pass after the mode 2 step: key 8196 is set
         // and 8197 is non-empty.
         if (Toolbox.getSecurityDocument().isSet(8196) && Toolbox.getSecurityDocument().getValue(8197).length()> 0)
         {
            d = new LoginDialog(this, securityFrame, user, 3);
            d.show();
            if (d.isCancelled())
            {
               securityFrame.dispose();
               shutdown();
               return;
            }
         }

      } // Else not cancelled.

      // clear the flag and save the security document
      if (Toolbox.getSecurityDocument().isSet(8196))
      {
         // Writing "0" under 8196 and storing the document persists the change.
         Toolbox.getSecurityDocument().setValue(8196, "0");
         Toolbox.getSecurityDocument().store();
      }

      // Reached only after every dialog succeeded. The status code is passed on as the field key
      // for the program name.
      loadConfig(status);

      configureTempStorage();

      // warn if the server's version or build differs from this client's
      if (Toolbox.isRemoteServer())
      {
         try
         {
          String controllerVersion = ControllerHelper.getVersion();
          String controllerBuildNumber = ControllerHelper.getBuildNumber();
          // The client's version and build come from version properties, with ServerStats and an
          // ORMLib text as defaults. Any exception in this check is ignored, so startup goes on.
          String assemblyVersion = VersionDialog.getVersionProperty( "Version", ServerStats.getVersion());
          String buildNumber = VersionDialog.getVersionProperty( "BuildNumber", ORMLib.getText("cyc_id_1_378"));
          if (!controllerVersion.equals(assemblyVersion) ||
              !controllerBuildNumber.equals(buildNumber))
          {
             MessageDialogs.showMessage(securityFrame, messages.getString("START_BASE_VERSION_ERROR") );
          }
         }
         catch (Exception exc)
         {
         }
      }

      // The frame is also disposed on the success path, so start2 leaves no window of its own.
      securityFrame.dispose();
   }

   /**
    * Retrieves the configuration information from the database and stores
    * the program name and company settings.
    */
   public static void loadConfig(int status)
   {
         // Query 6144 is executed and only its first row is read.
         DbQuery configQuery = new DbQuery(Toolbox.getDbConnection(), 6144);
         configQuery.execute();
         Row myConfig = configQuery.getFirstRow();
         Toolbox.setProgramName(myConfig.getString(status));
         // The company URN is trimmed before it is stored.
         CompanyRegistry.myCompanyUrn = myConfig.getString(6145).trim();
         try {
         // A non-numeric field 6182, for example "abc", sets message validation to 0.
         CompanyRegistry.messageValidation = Integer.parseInt(myConfig.getString(6182));
         }
         catch(NumberFormatException e) {
           CompanyRegistry.messageValidation = 0;
         }
   }

   /**
    * Repeats the start2 order: security manager, then security init, then the database
    * connections.
    */
   public void initialize( String userName )
   {
      loadSecurity();
      Toolbox.initSecurity();
      connectDatabases();
   }

   public void loadSecurity()
   {
      Toolbox.loadSecurityManager();
   }

   /**
   *  Connects the admin database and, in logging mode, the logging database.
   */
   public void connectDatabases()
   {
      // Each connection is opened only while absent, so repeated calls keep existing ones. A
      // failure is only printed.
      if ( Toolbox.getDbConnection() == null )
      {
         try
         {
            // The admin connection, DBConnect(1), is handed to initProperties with a null second
            // argument.
            Toolbox.initProperties(new DBConnect(1), null);
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
      if ( loggingMode &&
           Toolbox.getDbConnectionLogging() == null )
      {
         try
         {
            Toolbox.setDbConnectionLogging(new DBConnect(2));
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   public void configureTempStorage()
   {
      String fs = System.getProperty("file.separator");
      // Builds <local path>/temp/ with the platform separator. The result of mkdir is ignored, so
      // an existing directory causes no error.
      String tempPath = Toolbox.getLocalPath() + fs + "temp" + fs;
      File tmpDir = new File(tempPath);
      tmpDir.mkdir();

      com.elronor.util.VirtualData.setTempDirectory(tempPath);

      // From 25600, the start size is 6400 (25%) and the increment 2560 (10%). The casts truncate
      // any fraction.
      int maxAlloc     = 25600;
      int initialAlloc = (int)(maxAlloc*.25);
      int increment    = (int)(maxAlloc*.1);

      com.elronor.util.VirtualData.setMaxBufferSize(maxAlloc);
      com.elronor.util.VirtualData.setStartBufferSize(initialAlloc);
      com.elronor.util.VirtualData.setBufferSizeIncrement(increment);
   }

   public void processArguments( String args[] )
   {

      if ( args.length > 0 )
      {
         for ( int x = 0; x < args.length ; x++ )
         {

            // print each argument and handle the ones we know
            System.out.println( Toolbox.getResourceBundle().getString("START_BASE_ARGUMENT_NUM")+(x+1)+" " + args[x]);
            // Each argument is echoed with its 1-based position. "-user=x" prints "User: x" and
            // does nothing more, while any argument starting with -trace is passed whole to
            // Row.addTraceSpec.
            if (args[x].startsWith("-user=")) {
               System.out.println("User: " + args[x].substring(6));
            } else if (args[x].startsWith("-trace")) {
               Row.addTraceSpec(args[x]);
            }
         }
      }
   }

   public void shutdown()
   {
      // Every cancelled login in start2 ends up here.
      requestExit();
   }

   public void requestExit()
   {
      // Sets the flag for the current mode. With a taskbar, only that application is stopped and
      // the process keeps running. Otherwise the connections are closed and the JVM exits.
      if (loggingMode )
      {
         loggingShutdown = true;
      }
      else
      {
         adminShutdown = true;
      }
      if ( Toolbox.isTaskbar() )
      {
         if ( loggingMode )
         {
            Toolbox.getTaskbar().stopTracker();
         }
         else
         {
            Toolbox.getTaskbar().stopAdmin();
         }
      }
      else
      {
         exitProcess();
      }
   }

   public static boolean isAdminShutdown()
   {
      return adminShutdown;
   }
   public static boolean isLoggingShutdown()
   {
      return loggingShutdown;
   }

   private static void exitProcess()
   {
      DBConnect connAdmin   = Toolbox.getDbConnection();
      DBConnect connLogging = Toolbox.getDbConnectionLogging();

      if ( connAdmin != null )
      {
         connAdmin.Disconnect();
         Toolbox.setDbConnection(null);
      }
      // The logging connection is closed separately only when it is a different object from the
      // admin one, so a shared connection is not disconnected twice.
      if ( connLogging != connAdmin && connLogging != null )
      {
         connLogging.Disconnect();
         connLogging = null;
         Toolbox.setDbConnectionLogging(null);
      }

      //Now make sure all db connection pools get shut down.
      DBConnect.disconnectAll();
      CertUtil.cleanup();

      // Exit status 0 is used for every path here, including a cancelled login.
      System.exit( 0 );
   }
         /**
          * Set by requestExit for the current mode and cleared at the start of start2. Read
          * through isAdminShutdown and isLoggingShutdown.
          */
         private static boolean adminShutdown = false;
         private static boolean loggingShutdown = false;
}
