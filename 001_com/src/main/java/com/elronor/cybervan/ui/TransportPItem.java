/*
 * Placeholder FlaggedTransport entry for a partner dialog that turns itself on at initialize,
 * reports type code -1 and an empty name.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.ui.transport.FlaggedTransport;

class TransportPItem extends FlaggedTransport {
    private final PartnerDialogBase dialog;

    TransportPItem(PartnerDialogBase dialog, int id, int index, BaseDialog parentDialog, AttributeStore attributes, int mode) {
        super(id, index, parentDialog, attributes, mode);
        this.dialog = dialog;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getTypeCode() {
        return -1;
    }

    /**
     * ListDoubleClickRunAdapter calls register on a double click; for this entry that call does
     * nothing.
     */
    @Override
    public void register() {
    }

    @Override
    protected void initialize() {
        setEnabled(true);
    }
}
