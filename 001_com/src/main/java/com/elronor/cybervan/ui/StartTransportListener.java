/*
 * Registers the transport currently selected in the owner's transport list. With nothing selected
 * the list returns null and the click does nothing; the cast assumes list items are BaseTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.ui.transport.BaseTransport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartTransportListener implements ActionListener {
    private final ServerConfigDialog owner;

    StartTransportListener(ServerConfigDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        BaseTransport trans = (BaseTransport)owner.transportList.getSelectedValue();
        if (trans != null)
            trans.register();
    }
}
