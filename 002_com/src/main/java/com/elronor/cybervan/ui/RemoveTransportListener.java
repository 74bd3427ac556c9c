/*
 * Passes the transport list's selected value, cast to AbstractRowItem, to
 * ServerDialog.deactivateTransport for the owning dialog.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveTransportListener implements ActionListener
{

    RemoveTransportListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ServerDialog.deactivateTransport(owner, (AbstractRowItem)ServerDialog.getTransportList(owner).getSelectedValue());
    }

    private final ServerDialog owner;
}
