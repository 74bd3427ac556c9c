package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.util.BitField;

/**
 * Keeps a second bit in field 6473, at the same position as its transport bit in field 6474, in
 * addition to the document flag.
 */
public abstract class FlaggedTransport extends BaseTransport {

    private int bitFlagIndex;

    /**
     * Constructor.
     * @param protocolIndex Identifies the protocol
     * @param bitIndex Bit offset of the transport in its bit field.
     * @param parent Resource parent containing this transport.
     * @param doc Attribute store holding this transport's values.
     * @param transportFlagIndex The flag of this transport.
     */
    public FlaggedTransport(
            int protocolIndex, int bitIndex, BaseDialog parent, AttributeStore doc, int transportFlagIndex
        ) {
        super(protocolIndex, bitIndex, parent, doc, transportFlagIndex);
        // The flag bit and the transport bit always share a position. They differ only in the
        // field that holds them.
        bitFlagIndex = bitIndex;
    }


    /**
     * Locked also requires the bit in field 6473.
     */
    public boolean isSetAndLocked() {
        return super.isSetAndLocked() && isFlagSet();
    }


    /** Returns whether this transport's bit is set in the flag bit field. */
    private boolean isFlagSet() {
        BitField bf = new BitField(document.getInt(6473));
        return bf.isBitSet(bitFlagIndex);
    }


    /** Sets the flag, the transport bit and the flag bit if this transport is enabled. */
    public void setFlags(boolean enabled, boolean retryAllowed) {
        // Nothing is written while the transport is disabled. The flag and the 6473 bit follow
        // enabled, and the 6474 bit follows retryAllowed. An already set flag stays set even when
        // enabled is false.
        if (isEnabled()) {
            setFlag(enabled);
            setBitField(retryAllowed);
            setFlagBit(enabled);
        }
    }


    private void setFlagBit(boolean retryAllowed) {
        BitField bitField = new BitField(document.getInt(6473));
        if (retryAllowed) {
            bitField.bitSet(bitFlagIndex);
        } else {
            bitField.bitClear(bitFlagIndex);
        }
        document.setValue(6473, 0, bitField.intValue());
    }


    /**
     * Clears the flag and the 6473 bit. The bit in field 6474 is left as it is.
     */
    public void clearFlag() {
        super.clearFlag();
        clearFlagBit();
    }


    private void clearFlagBit() {
        BitField bitField = new BitField(document.getInt(6473));
        bitField.bitClear(bitFlagIndex);
        document.setValue(6473, 0, bitField.intValue());
    }


    protected int getFieldId() {
        return 6474;
    }


    /** Default value. */
    public boolean allowsRetry() {
        return false;
    }


    /** Default value. */
    public boolean allowsResend() {
        return false;
    }


    public boolean isAs2Protocol() {
        return getProtocolIndex() == PROTOCOL_AS2;
    }


    /**
     * bitFlagIndex always equals the bit index that super.equals already compared.
     */
    public boolean equals(Object other) {
        boolean returnValue = false;
        if (other == null) {
            returnValue = false;
        } else if (this == other) {
            returnValue = true;
        } else if (super.equals(other) && (other instanceof FlaggedTransport)) {
            FlaggedTransport transport = (FlaggedTransport) other;
            returnValue = bitFlagIndex == transport.bitFlagIndex;
        } else {
            returnValue = false;
        }
        return returnValue;
    }
}
