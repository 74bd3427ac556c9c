/*
 * Recomputes the server dialog's partner buttons through updatePartnerButtons on every partner
 * selection change, including adjusting events.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PartnerSelectionListener implements ListSelectionListener
{

    PartnerSelectionListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        ServerDialog.updatePartnerButtons(owner);
    }

    private final ServerDialog owner;
}
