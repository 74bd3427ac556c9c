/*
 * After an EventsPane selection settles, passes the pane to its logging object's setMenuState to
 * update the menus; intermediate adjusting events are skipped so the update runs once.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PanelSelectionMenuListener implements ListSelectionListener
{

    private final EventsPane owner;

    PanelSelectionMenuListener(EventsPane owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            EventsPane.getLogging(this.owner).setMenuState(this.owner);
        }
    }
}
