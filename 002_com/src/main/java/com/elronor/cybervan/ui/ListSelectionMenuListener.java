/*
 * Once an AuditPane selection settles, hands the pane to its logging object's setMenuState so the
 * menus follow the new selection; events fired while still adjusting are ignored.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionMenuListener implements ListSelectionListener
{

    private final AuditPane owner;

    ListSelectionMenuListener(AuditPane owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            AuditPane.getLogging(this.owner).setMenuState(this.owner);
        }
    }
}
