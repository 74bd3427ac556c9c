/*
 * Forwards every tree selection event to the owning certificate pane without passing the event
 * itself.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener {
    private final CertificatePane owner;

    TreeSelectionHandler(CertificatePane owner) {
        this.owner = owner;
    }

    public void valueChanged(TreeSelectionEvent e) {
        owner.treeSelectionChanged();
    }
}
