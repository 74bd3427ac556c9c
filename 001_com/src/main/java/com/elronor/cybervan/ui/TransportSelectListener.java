/*
 * Passes the transport selected in the owner's list to activateTransport; with no selection the
 * argument is null, and the cast assumes list items are BaseTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.ui.transport.BaseTransport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TransportSelectListener implements ActionListener {
    private final ServerConfigDialog owner;

    TransportSelectListener(ServerConfigDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        owner.activateTransport((BaseTransport)owner.transportList.getSelectedValue());
    }
}
