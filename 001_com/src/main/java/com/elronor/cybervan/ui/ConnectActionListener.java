/*
 * Opens a dialog listing the owner's inactive transports and registers the transport picked there.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.ui.transport.BaseTransport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectActionListener implements ActionListener {
    private final ServerConfigDialog owner;

    ConnectActionListener(ServerConfigDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        AddTransportDialog nd = new AddTransportDialog(owner.getFrame(), owner, owner.inactiveTransports);
        // A return of 0 from showDialog counts as confirmation; any other result, or a null
        // selected transport, leaves everything as it was.
        if (nd.showDialog() == 0) {
            BaseTransport trans = nd.getSelectedTransport();
            if (trans != null)
                trans.register();
        }
    }
}
