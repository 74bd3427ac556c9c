/*
 * Wraps a BaseTransport so that lists display and compare it by its protocol name.
 */
package com.elronor.cybervan.ui;

import java.text.Collator;

class TransportNameItem {
    private com.elronor.cybervan.ui.transport.BaseTransport transport;
    /**
     * Built for the default locale when the item is created; equals uses this item's collator, not
     * the other item's.
     */
    private Collator collator = Collator.getInstance();

    TransportNameItem(com.elronor.cybervan.ui.transport.BaseTransport transport) {
        this.transport = transport;
    }

    public String getName() {
        return this.transport.getProtocolName();
    }

    public com.elronor.cybervan.ui.transport.BaseTransport getTransport() {
        return this.transport;
    }

    public String toString() {
        return this.transport.getProtocolName();
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if ((other instanceof TransportNameItem)) {
            TransportNameItem otherItem = (TransportNameItem) other;
            // Collator equality follows locale rules at the collator's strength, so two names that
            // differ only in ways that strength ignores count as equal.
            return this.collator.equals(this.transport.getProtocolName(), otherItem.transport.getProtocolName());
        }
        // For other types this is Object identity, already known to be false at this point.
        return super.equals(other);
    }
}
