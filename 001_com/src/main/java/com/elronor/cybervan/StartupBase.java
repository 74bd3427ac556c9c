package com.elronor.cybervan;

import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.VersionInfo;
import com.elronor.cybervan.ui.LoginDialog;
import com.elronor.cybervan.util.SecureRandomWarmup;
import com.elronor.util.VirtualData;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Common startup logic for the Admin and Tracker applications: login,
 * license check, program settings and shutdown.
 */
public class StartupBase implements DataListener {
    /**
     * Read once when the class is initialised.
     */
    private static ResourceBundle bundle = Toolbox.getResourceBundle();
    private String userName;
    private boolean isLogging;

    /**
     * One flag per application, shared by all instances in this JVM; launch clears the flag for
     * its mode and closeApplication sets it.
     */
    private static boolean adminClosing = false;
    private static boolean loggingClosing = false;

    /**
     * Logs the user in and prepares the application environment.
     */
    public void launch(ImageIcon imageIcon, int serverPort, String lastLoggedInUserId) throws Error {
        // Starts from the last logged-in name; authenticate replaces it with the id entered.
        userName = lastLoggedInUserId;

        Toolbox.displayStartupInfo();

        // 6160 selects Tracker mode; every other port is treated as Admin.
        isLogging = (serverPort == 6160);

        if (serverPort == 6160) loggingClosing = false;
        else adminClosing = false;

        // Start a new background thread to warm up the secure random generator.
        (new SecureRandomWarmup()).start();

        // first, load the security manager
        loadSecurity();

        // initialize security for this app
        Toolbox.initSecurity();

        // Create the login frame.
        JFrame loginFrame = new JFrame(Toolbox.getResourceBundle().getString("DLG_LOGIN_TITLE"));
        loginFrame.setIconImage(imageIcon.getImage());

        // close when the user is not authenticated
        if (!authenticate(loginFrame)) {
            // Under the Taskbar this only clears the component's thread reference; run alone, the
            // process exits.
            loginFrame.dispose();
            requestClose();
            return;
        }

        // check the license for validity
        if (!checkLicense(loginFrame)) {
            requestClose();
            return;
        }

        // load the program settings
        initProgramSettings(serverPort);

        // set up the virtual data
        configureVirtualData();

        /*
         * now if and only if the server is remote, we check the version
         */
        if (Toolbox.isRemoteServer()) {
            // Runs only for a remote server. Version and build must both match; a mismatch shows a
            // warning but startup goes on, and any exception during the check is ignored.
            try {
                String controller_build, controller_version, app_version, app_build;
                controller_version = ControllerHelper.getVersion();
                controller_build = ControllerHelper.getBuildNumber();
                app_version = VersionInfo.getInstance().getVersion();
                app_build = VersionInfo.getInstance().getDefaultBuildNumber();
                if (!controller_version.equals(app_version) || !controller_build.equals(app_build)) {
                    Dialogs.showMessage(loginFrame, bundle.getString("START_BASE_VERSION_ERROR"));
                }
            } catch (Exception e) {
            }
        }

        // now we're done with our frame
        loginFrame.dispose();
    }

    /**
     * Returns true only if every dialog step passes. The security document is read again from
     * Toolbox after each dialog; null at any check means login fails.
     */
    private boolean authenticate(JFrame parentForDialog) {
        // create the main login dialog
        LoginDialog login = new LoginDialog(this, parentForDialog, userName);
        // show the dialog to the user
        login.show();

        // if the user cancels then just get out of here
        if (login.isConfirmed()) {
            return false;
        }

        // get the user id from the login object
        userName = login.getUserId();

        if (Toolbox.getSecurityDocument() == null)
            return false;

        // when setting 8197 is filled in, drop the security document and
        // show the dialog again in mode 1
        if (Toolbox.getSecurityDocument().getString(8197).length() > 0) {
            // Cleared before the mode 1 dialog; unless that dialog puts a new document in Toolbox,
            // the null check below fails the login.
            Toolbox.setSecurityDocument(null);

            LoginDialog change = new LoginDialog(
                    this, parentForDialog, userName, 1);
            // show the dialog to the user
            change.show();

            // user cancelled so don't let them in
            if (change.isConfirmed()) {
                return false;
            }
        }

        if (Toolbox.getSecurityDocument() == null) {
            return false;
        }

        // flag 8196 set: show the dialog in mode 2
        if (Toolbox.getSecurityDocument().getBoolean(8196)) {
            LoginDialog create = new LoginDialog(
                    this, parentForDialog, userName, 2);
            // show the dialog
            create.show();

            // user cancelled so don't let them in
            if (create.isConfirmed()) {
                return false;
            }
        }

        // flag 8196 set and setting 8197 filled in: show the dialog in mode 3
        if (Toolbox.getSecurityDocument().getBoolean(8196)
                && Toolbox.getSecurityDocument().getString(8197).length() > 0) {
            // Reached only if the current document still has flag 8196 set and setting 8197
            // non-empty after the mode 2 step.
            LoginDialog change = new LoginDialog(
                    this, parentForDialog, userName, 3);
            // show the dialog
            change.show();

            // user cancelled so don't let them in
            if (change.isConfirmed()) {
                return false;
            }
        }

        // clear flag 8196 and store the security document
        if (Toolbox.getSecurityDocument().getBoolean(8196)) {
            // Cleared and saved only after every dialog has passed, so a cancel leaves the flag
            // set for the next login.
            Toolbox.getSecurityDocument().setBoolean(8196, false);
            Toolbox.getSecurityDocument().saveDocument();
        }

        return true;
    }

    protected String getUserName() {
        return userName;
    }

    /**
     * Check the license
     */
    private boolean checkLicense(JFrame loginFrame) {
        // Checks run in order: not started, expired, edition. The first failure shows an error and
        // refuses; any exception from License refuses with its message.
        String title = bundle.getString("DLG_LOGIN_TITLE");

        int daysRemaining;

        try {
            // ensure that the license has started
            if (!License.getInstance().hasStarted()) {
                Dialogs.showMessage(
                        loginFrame,
                        bundle.getString("START_BASE_LICENSE_NOT_BORN_ERROR"),
                        title,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // license has started but has it expired?
            if (License.getInstance().isExpired()) {
                Dialogs.showMessage(
                        loginFrame,
                        bundle.getString("START_BASE_LICENSE_EXPIRED_ERROR"),
                        title,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

            if (!License.getInstance().isEditionMatches()) {
                Dialogs.showMessage(
                        loginFrame,
                        bundle.getString("START_BASE_LICENSE_INVALID_VERSION"),
                        title,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // get the number of days remaining
            daysRemaining = License.getInstance().getDaysRemaining();

            // before we allow the user into the system, then show them
            // that the license will expire shortly
            if (daysRemaining <= License.getInstance().getGracePeriodDays()) {
                // With 5 days left and a 30-day grace period, the warning is shown with 5 filled
                // into the message and login still goes ahead.
                Object[] args = {new Integer(daysRemaining)};

                Dialogs.showMessage(
                        loginFrame,
                        MessageFormat.format(
                                bundle.getString("START_BASE_LICENSE_WILL_EXPIRE_DAYS"), args),
                        title,
                        JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            // show the error message to the user
            Dialogs.showMessage(loginFrame, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Loads the program name, the guid and the memory check level from the system settings.
     */
    public static void initProgramSettings(int serverPort) {
        SystemSettings ss = SystemSettings.getInstance();
        // The port doubles as the settings key, so Admin and Tracker get different program names.
        Toolbox.setProgramName(ss.getString(serverPort));

        // load the guid
        String guid = ss.getSetting6145();
        // Surrounding whitespace is removed before the guid is stored.
        guid = guid.trim();
        Toolbox.setSerialNumber(guid);

        try {
            // A malformed setting falls back to level 0 instead of stopping startup.
            CompanyRegistry.memoryCheckLevel = ss.getSetting6182();
        } catch (NumberFormatException nfe) {
            CompanyRegistry.memoryCheckLevel = 0;
        }
    }

    /**
     * Reloads security and reconnects the databases.
     */
    public void restart(String argName) {
        // Security is reloaded before the databases are reconnected.
        loadSecurity();
        Toolbox.initSecurity();

        connectDatabases();
    }

    /**
     * Loads the security manager.
     */
    public void loadSecurity() {
        Toolbox.loadSecurityManager();
    }

    /**
     * Existing connections are kept; each one is created only when Toolbox has none. A failure is
     * printed and leaves that connection unset.
     */
    public void connectDatabases() {
        boolean admin = isLogging;

        // Connect to database
        if (Toolbox.getDbConnection() == null) {
            try {
                DBConnect dbAdmin = new DBConnect(1, admin);
                Toolbox.initProperties(dbAdmin, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Connect to Logging database
        // only if the user is running Tracker
        if (isLogging && Toolbox.getDbConnectionLogging() == Toolbox.getDbConnection()) {
            try {
                DBConnect dbLogging = new DBConnect(2, admin);
                Toolbox.setDbConnectionLogging(dbLogging);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates the temp directory and configures the VirtualData buffer sizes.
     */
    public void configureVirtualData() {
        // grab the seperator
        String seperator = System.getProperty("file.separator");

        // create the path of the temp directory
        String tempPath = Toolbox.getLocalPath() + seperator + "temp" + seperator;
        // An existing directory is left as it is; VirtualData gets the path, with its trailing
        // separator, in either case.
        File file = new File(tempPath);

        // create the directory
        file.mkdir();

        VirtualData.setTempDirectory(tempPath);

        // Start size 25600 * 0.25 = 6400 and increment 25600 * 0.10 = 2560; the int casts drop any
        // fraction.
        int bufferSize = 25600;
        int initialBufferSize = (int) (bufferSize * 0.25);
        int incrementBufferSize = (int) (bufferSize * 0.10);

        VirtualData.setMaxBufferSize(bufferSize);
        VirtualData.setStartBufferSize(initialBufferSize);
        VirtualData.setBufferSizeIncrement(incrementBufferSize);
    }

    /**
     * Look for the command line arguments and process them.
     */
    public void processArguments(String args[]) {
        // get the length of the argument list
        int len = args.length;

        // check the length to see if there are any arguments
        if (len > 0) {
            // loop through the arguments
            for (int i = 0; i < len; i++) {
                // Every argument is echoed, numbered from 1.
                System.out.println(
                        Toolbox.getResourceBundle().getString("START_BASE_ARGUMENT_NUM")
                                + (i + 1)
                                + " "
                                + args[i]);

                // has the user input the user
                if (args[i].startsWith("-user=")) {
                    // The value after the 6-character "-user=" prefix is only printed here.
                    System.out.println("User: " + args[i].substring(6));
                } else if (args[i].startsWith("-trace")) {
                    // The whole argument, prefix included, is passed on.
                    DbRecord.addTraceColumn(args[i]);
                }
            }
        }
    }

    /**
     * Common close procedure
     */
    public void requestClose() {
        closeApplication();
    }

    /**
     * Common logic for shutting down from either the requestClose or via the closing events
     */
    public void closeApplication() {
        // The closing flag is set before anything else so that isAdminClosing and isLoggingClosing
        // already report it during shutdown.
        if (isLogging) loggingClosing = true;
        else adminClosing = true;

        // Under the Taskbar only this component's reference is cleared and the JVM keeps running;
        // run alone, the process exits.
        if (StartTaskbar.isRunning()) {
            if (isLogging) StartTaskbar.shutdownTracker();
            else StartTaskbar.shutdownAdmin();

        } else {
            exitApplication();
        }
    }

    /**
     * Whether the Admin application is closing.
     */
    public static boolean isAdminClosing() {
        return adminClosing;
    }

    /**
     * Whether the Tracker application is closing.
     */
    public static boolean isLoggingClosing() {
        return loggingClosing;
    }

    /**
     * what to do after the components have been shutdown and we are allowed to close up.
     */
    private static void exitApplication() {
        // release db connections
        DBConnect dbconn = Toolbox.getDbConnection();
        // Same release order as the Taskbar: a shared connection is disconnected once, then
        // disconnectAll covers any others still open.
        DBConnect dbconnLog = Toolbox.getDbConnectionLogging();
        if (dbconn != null) {
            dbconn.Disconnect();
            Toolbox.setDbConnection(null);
        }
        if (dbconnLog != dbconn && dbconnLog != null) {
            dbconnLog.Disconnect();
            Toolbox.setDbConnectionLogging(null);
            dbconnLog = null;
        }

        // make sure that the database connections are closed...
        DBConnect.disconnectAll();

        // now take care of the certificate store...
        if (dbconn != null) {
            // The certificate store is closed only if a main connection existed on entry.
            SecurityHelper.closeCertificateStore();
        }

        dbconn = null;
        dbconnLog = null;

        // shutdown...here's your hat
        System.exit(0);
    }

    /**
     * Set the Look and Feel of the application.
     */
    protected void setLookAndFeel(String lookAndFeelString) {
        // If the look and feel cannot be set, the error is printed and the current one stays.
        try {
            UIManager.setLookAndFeel(
                    lookAndFeelString
            );
        } // end try for the setlookandfeel
        catch (Exception ex) {
            System.out.println(ex.toString());
        } // end catch for the set look and feel
    }
}
