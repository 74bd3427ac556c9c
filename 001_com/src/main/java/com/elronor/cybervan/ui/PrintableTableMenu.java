/*
 * Table menu registry for a ServerDialogOwner, defining the string keys its actions are stored
 * under in MenuRegistry. Callers outside the class use the two-argument constructor, which
 * delegates to the private one to record the owner.
 */
package com.elronor.cybervan.ui;

class PrintableTableMenu extends MenuRegistry {
    private PrintableTableMenu(ServerDialogOwner owner) {
        super();
        this.owner = owner;
    }


    PrintableTableMenu(ServerDialogOwner owner, ListSelectionRefreshHandlerB listener) {
        this(owner);
    }

    /** Handle to pane that spawned this menu. */
    private final ServerDialogOwner owner;

    // individual menu items
    static final String OPEN          = "Open";
    static final String CLONE         = "Clone";
    static final String NEW           = "New";
    static final String DELETE        = "Delete";
    static final String CHANGE_STATUS = "ChangeStatus";
    static final String REFRESH       = "Refresh";
    static final String PRINT         = "Print";
    static final String SELECT_ALL    = "SelectAll";
    static final String COLUMNS       = "Columns";
}
