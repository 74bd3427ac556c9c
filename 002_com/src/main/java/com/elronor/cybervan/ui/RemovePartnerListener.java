/*
 * Relays an action event to ServerDialog's static removePartner for the owning dialog; the event
 * is not read.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemovePartnerListener implements ActionListener
{

    RemovePartnerListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ServerDialog.removePartner(owner);
    }

    private final ServerDialog owner;
}
