package com.elronor.cybervan.ui;

import com.elronor.cybervan.ui.transport.BaseTransport;

/**
 * Entry of the add transport dialog's type combo: one transport, shown by its name.
 */
class TransportEntry {
    private final AddTransportDialog dialog;
    private BaseTransport transport;

    TransportEntry(AddTransportDialog dialog, BaseTransport transport) {
        this.dialog = dialog;
        this.transport = transport;
    }

    public BaseTransport getTransport() {
        return this.transport;
    }

    public String toString() {
        return this.transport.getName();
    }

    /**
     * Two entries are equal when their transports are, so the combo holds each transport once.
     */
    public boolean equals(Object other) {
        if (other instanceof TransportEntry) {
            return this.transport.equals(((TransportEntry) other).transport);
        }
        return false;
    }
}
