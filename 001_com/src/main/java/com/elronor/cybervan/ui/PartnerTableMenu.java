package com.elronor.cybervan.ui;

/**
 * Provides access to the menu items for the partner table in the
 * admin console.
 */
public class PartnerTableMenu extends MenuRegistry {
    /**
     * Initializes a new menu for the given pane.
     */
    protected PartnerTableMenu(PartnerProfilesPane pane) {
        super();
        // Remembers the creating pane; the reference is final and set once here.
        this.pane = pane;
    }

    /** Handle to pane that spawned this menu. */
    private final PartnerProfilesPane pane;

    // individual menu items
    static final String OPEN          = "Open";
    /**
     * Keys must be distinct within this menu. Equal strings in other menu classes don't clash,
     * because each registry instance has its own map.
     */
    static final String CLONE         = "Clone";
    static final String NEW           = "New";
    static final String DELETE        = "Delete";
    static final String CHANGE_STATUS = "ChangeStatus";
    static final String REFRESH       = "Refresh";
    static final String IMPORT        = "Import";
    static final String EXPORT        = "Export";
    static final String PRINT         = "Print";
    static final String SELECT_ALL    = "SelectAll";
    static final String NEW_GROUP     = "NewGroup";
    static final String EDIT_GROUP    = "EditGroup";
    static final String DELETE_GROUP  = "DeleteGroup";
    static final String MOVE_PARTNER  = "MovePartner";
    static final String FIND          = "Find";
    static final String COLUMNS       = "Columns";
}
