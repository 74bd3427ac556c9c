/*
 * Routes an action event to ServerDialog's static addPartner for the dialog captured at
 * construction; the event is never inspected.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddPartnerListener implements ActionListener
{

    AddPartnerListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ServerDialog.addPartner(owner);
    }

    private final ServerDialog owner;
}
