/*
 * Mouse handler for the certificate roots list: a double click on an item opens that item, and a
 * single click refreshes the dialog's buttons.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
    private final CertRootsDialog owner;

    DoubleClickListener(CertRootsDialog owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        int index = CertRootsDialog.getRootList(owner).locationToIndex(e.getPoint());
        // An index of -1 means no list cell lies under the point, for example in an empty list, so
        // no view is opened.
        if ((e.getClickCount() == 2) && (index != -1))
            owner.viewSelected();
        if (e.getClickCount() == 1)
            CertRootsDialog.updateButtonsOf(owner);
    }
}
