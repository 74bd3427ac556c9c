package com.elronor.cybervan.ui;

/**
 * Provides access to the menu items for a table in the
 * admin console.
 */
public class CertTableMenu extends MenuRegistry {
    /**
     * Initializes a new menu for the given pane.
     */
    protected CertTableMenu(SchedulePane pane) {
        super();
        // Keeps the SchedulePane that created this menu for the menu's lifetime.
        this.pane = pane;
    }
    /** Handle to pane that spawned this menu. */
    private final SchedulePane pane;
    // individual menu items
    static final String OPEN          = "Open";
    /**
     * Keys for this menu's own map; values repeat those of other menus without conflict.
     */
    static final String CLONE         = "Clone";
    static final String NEW           = "New";
    static final String DELETE        = "Delete";
    static final String CHANGE_STATUS = "ChangeStatus";
    static final String REFRESH       = "Refresh";
    static final String PRINT         = "Print";
    static final String SELECT_ALL    = "SelectAll";
    static final String COLUMNS       = "Columns";
}
