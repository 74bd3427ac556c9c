package com.elronor.cybervan.ui;

/**
 * Provides access to the menu items for the certificate list pane (table).
 */
public class TableActionMenu extends MenuRegistry {
    /**
     * Initializes a new menu for the given pane.
     */
    protected TableActionMenu(CertificatePane pane) {
        super();
        // Remembers the creating pane; the reference is final and fixed for this menu's lifetime.
        this.pane = pane;
    }

    /** Handle to pane that spawned this menu. */
    private final CertificatePane pane;

    // individual menu items
    static final String OPEN      = "Open";
    /**
     * Keys into this menu's own registry map; each must differ from the others or putItem replaces
     * an action.
     */
    static final String NEW       = "New";
    static final String DELETE    = "Delete";
    static final String REFRESH   = "Refresh";
    static final String IMPORT    = "Import";
    static final String EXPORT    = "Export";
    static final String VIEW_RETIRED = "ViewRetired";
}
