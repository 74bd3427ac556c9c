package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;

/**
 * A custom mouse handler for the server table.
 */
class ServerClickListener extends TableMouseHandler {

    private final ServerDialogOwner owner;

    /**
     * Instantiate a new mouse listener.
     *
     * @param owner Which dialog owns this handler.
     * @param table The table to attach the handler to.
     */
    ServerClickListener(ServerDialogOwner owner, PrintableTable table) {
        super(table);
        this.owner = owner;
    }

    /**
     * Doubleclick of the mouse
     * @param e The MouseEvent 
     */
    public void onDoubleClick(MouseEvent e) {
        // Every double click starts a new GroupRefreshTask; the event itself is not examined.
        new GroupRefreshTask(this, owner.frame).start();
    }

    /**
     * Returns the owner of the given listener.
     */
    static ServerDialogOwner getOwner(ServerClickListener listener) {
        // A static accessor that lets code holding the listener reach its owner dialog.
        return listener.owner;
    }

}
