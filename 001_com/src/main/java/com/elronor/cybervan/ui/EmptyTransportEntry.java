/*
 * Placeholder SecureTransport entry built with zero ids and a null fourth argument; it turns
 * itself on at initialize, reports type code -1 and an empty name.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.ui.transport.SecureTransport;

class EmptyTransportEntry extends SecureTransport {
    private final AddTransportDialog dialog;

    EmptyTransportEntry(AddTransportDialog dialog) {
        super(0, 0, dialog, null, 0);
        this.dialog = dialog;
    }

    protected void initialize() {
        setEnabled(true);
    }

    public int getTypeCode() {
        return -1;
    }

    /**
     * Registering this entry has no effect.
     */
    public void register() {
    }

    public String getName() {
        return "";
    }
}
