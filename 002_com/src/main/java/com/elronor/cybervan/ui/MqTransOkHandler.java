/*
 * Variant of MqTransDialog whose receiveOK activates, through PartnerBaseDialog, the transport
 * currently selected on the owner of the given IgnoredPeerMenuItem.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class MqTransOkHandler extends MqTransDialog
{
    private final IgnoredPeerMenuItem owner;
    
    MqTransOkHandler(final IgnoredPeerMenuItem owner, final JFrame frame, final DocumentBase documentBase) {
        super(frame, documentBase);
        this.owner = owner;
    }
    
    @Override
    public void receiveOK(final BaseDialog baseDialog) {
        PartnerBaseDialog.activateTransport(IgnoredPeerMenuItem.getOwner(this.owner), PartnerBaseDialog.getSelectedTransport(IgnoredPeerMenuItem.getOwner(this.owner)));
    }
}
