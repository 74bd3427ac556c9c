/*
 * Hands an action event to ServerDialog's static addXmlRow for the owning dialog, ignoring the
 * event's details.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddXmlListener implements ActionListener
{

    AddXmlListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ServerDialog.addXmlRow(owner);
    }

    private final ServerDialog owner;
}
