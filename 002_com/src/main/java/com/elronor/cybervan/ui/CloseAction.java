/*
 * Swing action that forwards each action event to its PartnerImportDialog's onClose, which runs
 * that dialog's close handling.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction
{
    private final PartnerImportDialog owner;

    CloseAction(PartnerImportDialog d)
    {
        owner = d;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.onClose();
    }
}
