/*
 * Handles clicks on the ServerConfigDialog transport list. A double click calls register on the
 * selected transport unless the list is empty, where JList gives index -1. Any other click count
 * updates the dialog's transport buttons.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.ui.transport.BaseTransport;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListMouseHandler extends MouseAdapter {
	private final ServerConfigDialog list;

    ListMouseHandler(ServerConfigDialog list) {
        this.list = list;
    }

    public void mouseClicked(MouseEvent e) {
        int index = ServerConfigDialog.transportListOf(list).locationToIndex(e.getPoint());
        if (e.getClickCount() == 2) {
            if (index != -1) {
                BaseTransport transport = (BaseTransport) ServerConfigDialog.transportListOf(list).getSelectedValue();
                if (transport != null)
                    transport.register();
            }
        } else
            ServerConfigDialog.updateTransportButtonsOf(list);
    }
}
