/*
 * Refreshes a PartnerPane's menu state each time its list selection settles; events fired while
 * the selection is still adjusting are skipped to avoid redundant refreshes.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionUpdateListener implements ListSelectionListener
{

    private final PartnerPane owner;

    SelectionUpdateListener(PartnerPane owner)
    {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (!e.getValueIsAdjusting())
        {
            PartnerPane.refreshMenuState(this.owner);
        }
    }
}
