/*
 * Variant of PopTransDialog whose receiveOK activates, through ServerDialog, the transport
 * currently selected on the owner of the given ConnectionMenuItem.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class PopTransOkHandler extends PopTransDialog
{
    private final ConnectionMenuItem owner;
    
    PopTransOkHandler(final ConnectionMenuItem owner, final JFrame frame, final DocumentBase documentBase) {
        super(frame, documentBase);
        this.owner = owner;
    }
    
    @Override
    public void receiveOK(final BaseDialog baseDialog) {
        ServerDialog.activateTransport(ConnectionMenuItem.getOwner(this.owner), ServerDialog.getSelectedTransport(ConnectionMenuItem.getOwner(this.owner)));
    }
}
