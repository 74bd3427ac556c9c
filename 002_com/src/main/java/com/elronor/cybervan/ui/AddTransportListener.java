/*
 * On action, opens an AddTransactionDialog built from the server dialog's frame and partner rows.
 * It registers a callback that stores the chosen transport type back in the server dialog and runs
 * that transport, while cancelling changes nothing.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTransportListener implements ActionListener
{

    AddTransportListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        final AddTransactionDialog addtransactiondialog = new AddTransactionDialog(owner.getFrame(), owner, ServerDialog.getPartnerRows(owner));
        addtransactiondialog.setListener(new DialogListener() {
            public void receiveOK(BaseDialog dialog)
            {
                ServerDialog.setSelectedTransport(owner, addtransactiondialog.getSelectedType());
                // The stored value is read back and checked, so execute is skipped when no type
                // was set.
                if(ServerDialog.getSelectedTransport(owner) != null)
                    ServerDialog.getSelectedTransport(owner).execute();
            }
            public void receiveCancel(BaseDialog dialog) { }
        });
        addtransactiondialog.show();
    }

    private final ServerDialog owner;
}
