/*
 * Fixes the selection field at 11613, so transports built on this class that keep getFieldId()
 * share one bit field and differ only by bitIndex.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.ui.BaseDialog;

public abstract class SecureTransport extends BaseTransport {

    public SecureTransport(int protocolIndex, int bitIndex, BaseDialog resources, AttributeStore document, int flagId) {
        super(protocolIndex, bitIndex, resources, document, flagId);
    }

    protected int getFieldId() {
        return 11613;
    }

}
