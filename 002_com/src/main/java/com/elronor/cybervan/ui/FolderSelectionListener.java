/*
 * Events whose selection is still adjusting are skipped, so SchedulePane recomputes its menu state
 * once per settled selection rather than for each intermediate step of a drag.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * SelectionListener that updates the menu state of the schedule pane.
 */
class FolderSelectionListener implements ListSelectionListener
{

    private final SchedulePane owner;

    FolderSelectionListener(SchedulePane owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            SchedulePane.updateMenuStateOf(this.owner);
        }
    }
}
