/*
 * Variant of RegEmailTransDialog whose receiveOK activates, through PartnerBaseDialog, the
 * transport currently selected on the owner of the given RevocationMenuItem.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class RegEmailTransOkHandler extends RegEmailTransDialog
{
    private final RevocationMenuItem owner;
    
    RegEmailTransOkHandler(final RevocationMenuItem owner, final JFrame frame, final DocumentBase documentBase) {
        super(frame, documentBase);
        this.owner = owner;
    }
    
    @Override
    public void receiveOK(final BaseDialog baseDialog) {
        PartnerBaseDialog.activateTransport(RevocationMenuItem.getOwner(this.owner), PartnerBaseDialog.getSelectedTransport(RevocationMenuItem.getOwner(this.owner)));
    }
}
