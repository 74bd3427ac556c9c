/*
 * When an AlertsPane table selection finishes changing, the pane is passed to its logging object's
 * setMenuState; adjusting events are ignored so menus update once per change.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionMenuListener implements ListSelectionListener
{

    private final AlertsPane owner;

    TableSelectionMenuListener(AlertsPane owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            AlertsPane.getLogging(this.owner).setMenuState(this.owner);
        }
    }
}
