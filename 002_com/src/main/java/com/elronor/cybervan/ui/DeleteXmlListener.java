/*
 * Forwards an action event to ServerDialog's static deleteXmlRow for the dialog captured at
 * construction; the event is unused.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteXmlListener implements ActionListener
{

    DeleteXmlListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ServerDialog.deleteXmlRow(owner);
    }

    private final ServerDialog owner;
}
