package com.elronor.cybervan.ui;

import com.elronor.ui.SelectionTree;
import com.elronor.ui.TreeMouseListener;

import java.awt.event.MouseEvent;

/**
 * Mouse listener for the profile tree. A double click opens the selected
 * node when the owner allows it.
 */
class ProfileClickListener extends TreeMouseListener {
    private final CertificatePane owner;

    /**
     * Create a new instance of ProfileClickListener.
     *
     * @param owner Parent node
     * @param tree Specific tree
     */
    ProfileClickListener(CertificatePane owner, SelectionTree tree) {
        super(tree);
        this.owner = owner;
    }

    /**
     * Handles double clicks on the profile tree. Ignores the double click
     * when nothing is selected.
     *
     * @param evt Event
     */
    public void handleDoubleClick(MouseEvent evt) {
        // Nothing happens unless the owner allows viewing and a tree node is selected. Both checks
        // run on every double click.
        if (CertificatePane.canViewSelectedFor(owner)) {
            if (owner.certTree.getSelectedNode() != null) {
                new EditNodeAction(this, owner.frame).start();
            }
        }
    }

    /**
     * Returns the owner of the given listener.
     */
    static CertificatePane getOwner(ProfileClickListener listener) {
        // A static accessor that lets code holding the listener reach its owner pane.
        return listener.owner;
    }
}
