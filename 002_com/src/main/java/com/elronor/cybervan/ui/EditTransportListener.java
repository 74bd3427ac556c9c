/*
 * Takes the transport list's selected value as the server dialog's selected transport and runs its
 * execute when one is set.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditTransportListener implements ActionListener
{

    EditTransportListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ServerDialog.setSelectedTransport(owner, (AbstractRowItem)ServerDialog.getTransportList(owner).getSelectedValue());
        // The stored value is checked so that nothing runs when no transport is selected.
        if(ServerDialog.getSelectedTransport(owner) != null)
            ServerDialog.getSelectedTransport(owner).execute();
    }

    private final ServerDialog owner;
}
