/*
 * Collects the admin console's menu actions into one shared registry keyed by the string constants
 * below. getInstance builds the single instance on first use. Its constructor calls
 * buildMenuItems, which looks up the admin frame and registers each action with a localized label,
 * a mnemonic and an optional toolbar icon. Three items are registered only when the license
 * reports premium features as enabled. Static forwarding methods let the package's background
 * tasks open the schedule and password dialogs through this manager's private openers once their
 * work finishes.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

/**
 * Inherits the key-to-action map from MenuRegistry, so every putItem here is visible to getItem
 * and refreshEnabled callers.
 */
public class AdminMenuManager extends MenuRegistry implements DataListener {
    /**
     * Private so that instances come only from getInstance; the static bundle and settings fields
     * are already set when this runs, because class initialization completes before any instance
     * is created.
     */
    private AdminMenuManager() {
        buildMenuItems();
    }

    /**
     * A later putItem with an existing key replaces the earlier action. The frame cast fails with
     * ClassCastException if Toolbox returns a frame of another type.
     */
    private void buildMenuItems() {
        // Get a handle to the admin frame.
        FrameAdmin frame = (FrameAdmin)Toolbox.getAdminFrame();

        //** System maintenance ** e.g., File Menu Actions ****************
        // Export data chooser dialog.
        putItem(EXPORT_CONFIG, new AdminDialogAction(this, frame,
            getString("FRM_ADMIN_EXPORT_DATA_MENU_ITEM"),
            getChar("FRM_ADMIN_EXPORT_DATA_MENU_ITEM_NM"), null));
        // Exit the program.
        putItem(EXIT, new ShutdownAction(this, frame,
            getString("EXIT_MENU_ITEM"),
            getChar("EXIT_MENU_ITEM_NM"),
            null));
        
        // Edit > Edit root list action        
        putItem(EDIT_ROOT_LIST, new SecurityDocumentAction(this, frame,
            getString("EDIT_ROOTLIST_MENU_ITEM"),
            getChar("EDIT_ROOTLIST_MENU_ITEM_NM"),
            Toolbox.getImage(bundle.getString("TOOLBAR_EDIT_ROOTS_GIF"))));
        // Edit > Edit CRL list action.
        putItem(EDIT_CRLS, new SecurityRevisionAction(this, frame,
            getString("EDIT_CRLS_MENU_ITEM"),
            getChar("EDIT_CRLS_MENU_ITEM_NM"),
            Toolbox.getImage(bundle.getString("TOOLBAR_EDIT_CRL_GIF"))));          
            
        // Edit several items at once.
        putItem(BATCH_EDIT, new ClearCacheAction(this,
            getString("FRM_ADMIN_MULTI_EDIT_MENU_ITEM"),
            getChar("FRM_ADMIN_MULTI_EDIT_MENU_ITEM_NM"), null));            

        // Show the server information.
        putItem(MONITOR_SERVER, new ServerInfoAction(this, frame,
            getString("FRM_ADMIN_MONITOR_SERVER_MENU_ITEM"),
            getChar("FRM_ADMIN_MONITOR_SERVER_MENU_ITEM_NM"), null));
        // Profile management.
        putItem(PROFILE_MANAGEMENT, new SessionPanelAction(this, frame,
            getString("MANAGEMENT_MENU_ITEM"),
            getChar("MANAGEMENT_MENU_ITEM_NM"), null));
        // View or modify the API authentication.
        putItem(API_INTEGRATION, new LicenseAction(this, frame,
            getString("API_AUTHENTICATION_MENU_ITEM"),
            getChar("API_AUTHENTICATION_MENU_ITEM_NM"), null));
        // View or modify the JMS integration settings.
        putItem(JMS_INTEGRATION, new DocumentAction(this, frame,
            getString("JMS_INTEGRATION_MENU_ITEM"),
            getChar("JMS_INTEGRATION_MENU_ITEM_NM"), null));
        // Allow the user to release locks.
        putItem(REMOVE_LOCKS, new ServerPanelAction(this, frame,
            getString("FRM_ADMIN_REMOVE_LOCKS_MENU_ITEM"),
            getChar("FRM_ADMIN_REMOVE_LOCKS_MENU_ITEM_NM"), null));
        // View or modify admin console settings.
        putItem(PREFERENCES, new AdminTaskAction(this, frame,
            getString("PREFERENCES_MENU_ITEM"),
            getChar("PREFERENCES_MENU_ITEM_NM"), null));            
        //** End of file menu actions ****************************************

        //** Help ** ****************************************************
        // Help Index             
        putItem(HELP, new AdminHelpAction(this, frame,
            getString("INDEX_MENU_ITEM"),
            getChar("INDEX_MENU_ITEM_NM"),
            Toolbox.getImage(bundle.getString("TOOLBAR_HELP_GIF"))));  
        // Display version info dialog.
        putItem(VERSION_INFO, new TaskBrowseAction(this, frame,
            getString("PRODUCT_INFO_MENU_ITEM"),
            getChar("PRODUCT_INFO_MENU_ITEM_NM"), null));
        // Show the about message. 
        putItem(ABOUT, new TaskMonitorAction(this, frame,
            getString("ABOUT_MENU_ITEM"),
            getChar("ABOUT_MENU_ITEM_NM"),null));           
        //** End of help actions ********************************************
        
        //** Premium-only actions *******************************************
        if (settings.isPremiumEnabled()) {
            // When premium is off these keys are never stored, so getItem(CONFIGURE_SEND_SCHEDULE)
            // returns null and callers must allow for that.
            putItem(CONFIGURE_SEND_SCHEDULE, new ReportListAction(this, frame,
                getString("SEND_SCHED_MENU_ITEM"),
                getChar("SEND_SCHED_MENU_ITEM_NM"),
                null));
        }
        
        // The license is consulted only here, during construction, so a later change to it does
        // not add or remove premium items in the existing instance.
        if (settings.isPremiumEnabled()) {
            putItem(CONFIGURE_ARCHIVE_SCHEDULE, new ReportDetailAction(this, frame,
                getString("ARCHIVE_SCHED_MENU_ITEM"),
                getChar("ARCHIVE_SCHED_MENU_ITEM_NM"),
                null));
        }
        
        if (settings.isPremiumEnabled()) {
            putItem(CHANGE_PASSWORD, new ItemDetailAction(this, frame,
                getString("CHANGE_PASSWORD_MENU_ITEM"),
                getChar("CHANGE_PASSWORD_MENU_ITEM_NM"),
                null));            
        }

    }
    
    /**
     * Reached from other classes only through openEditorOf.
     */
    private void openEditor() {
        // This local bundle hides the static field of the same name; both come from
        // Toolbox.getResourceBundle().
        ResourceBundle bundle = Toolbox.getResourceBundle();
        // Get a handle to the administration frame.
        FrameAdmin frame = (FrameAdmin)Toolbox.getAdminFrame();    
        PartnerSetupAction action = new PartnerSetupAction(this, frame, bundle, frame);
        action.start();
    }


    /**
     * A missing key throws MissingResourceException, which aborts construction; instance then
     * stays null, so the next getInstance call tries again.
     */
    private String getString(String key) {
        return bundle.getString(key);
    }


    /**
     * @return The first character of the localized string, used as a mnemonic.
     */
    private char getChar(String key) {
        // An empty localized value makes charAt(0) throw StringIndexOutOfBoundsException; a value
        // such as "Exit" yields the mnemonic 'E'.
        return bundle.getString(key).charAt(0);
    }


    private void openServiceDialog(FrameAdmin owner) {
        // Reached via showAdminDialog from ScheduleSendAction.done, which passes the parent frame
        // of the originating ReportListAction.
        ScheduleDailyDialog.showConfigDialog(owner);
    }


    private void openArchiveScheduleDialog(FrameAdmin owner) {
        // Reached via showArchiveScheduleDialog from ScheduleArchiveAction.done.
        ArchiveScheduleDialog.show(owner);
    }


    private void openRetryDialog(FrameAdmin owner) {
        // Reached via showRetryDialog from ChangePasswordAction.done; each call builds a fresh
        // ChangePasswordDialog.
        new ChangePasswordDialog(owner).showDialog();
    }


    /**
     * Exposes the license instance captured at class initialization to classes in this package.
     */
    static License getSettings() {
        return settings;
    }


    static void openEditorOf(AdminMenuManager manager) {
        manager.openEditor();
    }


    /**
     * These forwarders take the manager explicitly, so package classes can trigger its private
     * openers; a null manager causes a NullPointerException.
     */
    static void showAdminDialog(AdminMenuManager manager, FrameAdmin owner) {
        manager.openServiceDialog(owner);
    }


    static void showArchiveScheduleDialog(AdminMenuManager manager, FrameAdmin owner) {
        manager.openArchiveScheduleDialog(owner);
    }


    static void showRetryDialog(AdminMenuManager manager, FrameAdmin owner) {
        manager.openRetryDialog(owner);
    }


    /** Handle to the localized resource bundle. */
    private static final ResourceBundle bundle = Toolbox.getResourceBundle();

    /** Handle to the license settings. */
    private static final License settings = License.getInstance();

    // individual menu items
    public static final String EXPORT_CONFIG           = "ExportConfig";
    public static final String EDIT_CRLS               = "EditCRLs";
    public static final String EDIT_ROOT_LIST          = "EditRootList";
    public static final String HELP                    = "Help";
    public static final String EXIT                    = "Exit";
    public static final String VERSION_INFO            = "VersionInfo";
    public static final String MONITOR_SERVER          = "MonitorServer";
    public static final String ABOUT                   = "About";
    public static final String API_INTEGRATION         = "APIIntegration";
    public static final String JMS_INTEGRATION         = "JMSIntegration";
    public static final String PROFILE_MANAGEMENT      = "ProfileManagement";
    public static final String REMOVE_LOCKS            = "RemoveLocks";
    public static final String PREFERENCES             = "Preferences";
    public static final String BATCH_EDIT              = "BatchEdit";
    /**
     * This key and the two below exist in the registry only when premium is enabled.
     */
    public static final String CONFIGURE_SEND_SCHEDULE = "ConfigureSendSchedule";
    public static final String CONFIGURE_ARCHIVE_SCHEDULE = "ConfigureArchiveSchedule";
    public static final String CHANGE_PASSWORD = "ChangePassword";    
    
    /**
     * Stays null until the first getInstance call completes a construction.
     */
    private static AdminMenuManager instance;
    public static AdminMenuManager getInstance() {
        if (instance == null) {
            instance = new AdminMenuManager();
        }
        return instance;
    }
}
