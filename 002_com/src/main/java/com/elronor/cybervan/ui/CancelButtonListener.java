/*
 * On action, calls ServerDialog.checkTransports with false for the owner and then onClose, so the
 * transport check always runs before the dialog closes.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener
{

    CancelButtonListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ServerDialog.checkTransports(owner, false);
        owner.onClose();
    }

    private final ServerDialog owner;
}
