/*
 * Updates menus for a HistoryPane by calling its logging object's setMenuState with the pane, but
 * only after the selection stops adjusting, so drags cause no repeated updates.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PanelSelectionMenuListener2 implements ListSelectionListener
{

    private final HistoryPane owner;

    PanelSelectionMenuListener2(HistoryPane owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            HistoryPane.getLogging(this.owner).setMenuState(this.owner);
        }
    }
}
