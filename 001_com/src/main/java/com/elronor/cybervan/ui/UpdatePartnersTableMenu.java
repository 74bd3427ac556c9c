package com.elronor.cybervan.ui;

/**
 * Provides access to the menu items for the update partner table in the
 * admin console.
 */
public class UpdatePartnersTableMenu extends MenuRegistry {
    /**
     * Initializes a new menu for the given pane.
     */
    protected UpdatePartnersTableMenu(ServerPane pane) {
        super();
        // Keeps the ServerPane that created this menu; final, so it never changes.
        this.pane = pane;
    }
    /** Handle to pane that spawned this menu. */
    private final ServerPane pane;
    // individual menu items
    static final String OPEN          = "Open";
    static final String CLONE         = "Clone";
    static final String NEW           = "New";
    static final String DELETE        = "Delete";
    static final String CHANGE_STATUS = "ChangeStatus";
    static final String REFRESH       = "Refresh";
    static final String IMPORT        = "Import";
    static final String EXPORT        = "Export";
    /**
     * Keys for this menu's own registry map; they must stay distinct from one another or actions
     * get replaced.
     */
    static final String UPDATE_PARTNERS = "UpdatePartners";
    static final String PRINT         = "Print";
    static final String SELECT_ALL    = "SelectAll";
    static final String COLUMNS       = "Columns";
}
