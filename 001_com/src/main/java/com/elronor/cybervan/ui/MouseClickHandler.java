/*
 * Mouse listener that refreshes its PartnerDialogBase on every click, the same refresh
 * ClickUpdateListener performs on document changes.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickHandler extends MouseAdapter {
    MouseClickHandler(PartnerDialogBase dialog) {
        this.dialog = dialog;
    }


    public void mouseClicked(MouseEvent evt) {
        PartnerDialogBase.refreshDialog(dialog);
    }

    private final PartnerDialogBase dialog;
}
