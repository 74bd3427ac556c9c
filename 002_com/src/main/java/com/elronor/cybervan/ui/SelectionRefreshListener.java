package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for valueChanged() on a ListSelectionModel and updates menu state.
 * This is the table selection listener for the server pane.
 */
class SelectionRefreshListener implements ListSelectionListener
{

    private final ServerPane owner;

    SelectionRefreshListener(ServerPane owner)
    {
        this.owner = owner; /*needed for inner class compilation*/
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Acts only once a selection change has settled, so the server pane's menus update once
        // per change.
        if (!e.getValueIsAdjusting())
        {
            this.owner.saveState();
        }
    }
}
