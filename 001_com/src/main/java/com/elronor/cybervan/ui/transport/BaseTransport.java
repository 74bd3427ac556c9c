/*
 * Models one selectable transport protocol whose selection lives in an AttributeStore document in
 * two places: a boolean flag at flagIndex and one bit, at bitIndex, inside the integer field that
 * subclasses name through getFieldId. The enabled field is kept in memory only and gates flag
 * writes and the combined checks, but not the bit writes or isBitSet. Subclasses supply the name,
 * type code, field ID, registration and initialization.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.api.TransportType;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.util.BitField;

import java.util.ResourceBundle;

public abstract class BaseTransport implements TransportType {

    protected static ResourceBundle resourceBundle = Toolbox.getResourceBundle();

    // Protocol indexes, matching the entries of protocolNames.
    public static final int PROTOCOL_NONE = 0;
    public static final int PROTOCOL_AS1 = 1;
    public static final int PROTOCOL_AS2 = 2;
    public static final int PROTOCOL_ROSETTANET = 3;
    public static final int PROTOCOL_EBXML = 4;
    public static final int PROTOCOL_SECURE_FTP = 5;
    public static final int PROTOCOL_SECURE_MESSAGING = 6;
    public static final int PROTOCOL_SECURE_FILESYSTEM = 7;
    public static final int PROTOCOL_SECURE_WEB_MAILBOX = 8;

    /**
     * Indexed by protocolIndex, so slot 0 (PROTOCOL_NONE) is an empty name and the other slots
     * must follow the PROTOCOL_ constants.
     */
    private static final String protocolNames[] = {"",
            resourceBundle.getString("PROTOCOL_EDIINT_AS1"),
            resourceBundle.getString("PROTOCOL_EDIINT_AS2"),
            resourceBundle.getString("PROTOCOL_ROSETTANET"),
            resourceBundle.getString("PROTOCOL_EBXML"),
            resourceBundle.getString("PROTOCOL_SECURE_FTP"),
            resourceBundle.getString("PROTOCOL_SECURE_MESSAGING"),
            resourceBundle.getString("PROTOCOL_SECURE_FILESYSTEM"),
            resourceBundle.getString("PROTOCOL_SECURE_WEB_MAILBOX")};

    private BaseDialog resources;
    private int protocolIndex;
    protected AttributeStore document;


    private int flagIndex;
    private boolean enabled = false;
    private int bitIndex;

    public BaseTransport(int protocol, int bitIndex, BaseDialog resources,
                         AttributeStore doc, int transportFlagIndex) {
        this.protocolIndex = protocol;
        this.bitIndex = bitIndex;
        this.resources = resources;
        this.flagIndex = transportFlagIndex;
        this.document = doc;
        // Runs inside this constructor, so in a subclass it executes before that subclass's own
        // field initializers and constructor body.
        initialize();
    }

    protected abstract void initialize();

    public String getProtocolName() {
        // A protocol index outside 0 to 8 throws ArrayIndexOutOfBoundsException here.
        return protocolNames[protocolIndex];
    }


    public abstract String getName();

    public int getProtocolIndex() {
        return protocolIndex;
    }


    /**
     * Gets flag determining whether this transport is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public abstract int getTypeCode();


    /** Gets ID of flag for retrieving the transport's enabled status. */
    public int getFlagIndex() {
        return flagIndex;
    }


    /** Returns bit field position of this transport within its document. */
    public int getBitIndex() {
        return bitIndex;
    }


    public boolean isEnabledAndSet() {
        return isEnabled() && isBitSet();
    }


    public boolean isSetAndLocked() {
        // Stricter than isEnabledAndSet: the document flag at flagIndex must also already be true.
        return isEnabled() && document.isTrueAt(flagIndex, 0) && isBitSet();
    }


    /** Sets the transport flag if this transport is enabled and the flag is not yet set. */
    public void setFlag(boolean retryAllowed) {
        // Writes only while the flag is false, so once true it stays true until clearFlag;
        // setFlag(false) on an unset flag leaves it false.
        if (isEnabled() && !document.isTrueAt(flagIndex, 0)) {
            document.setValue(flagIndex, 0, retryAllowed);
        }
    }


    public void setFlagAndBit(boolean retryAllowed) {
        setFlag(retryAllowed);
        // Runs even when the transport is disabled, because setBitField does not check isEnabled,
        // so the bit can change while the flag does not.
        setBitField(retryAllowed);
    }


    protected void setBitField(boolean retryAllowed) {
        // Read-modify-write of the shared integer field, so the other transports' bits in the same
        // field are kept.
        BitField bitField = new BitField(document.getInt(getFieldId()));
        if (retryAllowed) {
            bitField.bitSet(bitIndex);
        } else {
            bitField.bitClear(bitIndex);
        }
        document.setValue(getFieldId(), 0, bitField.intValue());
    }


    public void clearFlag() {
        // Writes false unconditionally, ignoring isEnabled.
        document.setValue(flagIndex, 0, false);
    }


    public abstract void register();


    public boolean isBitSet() {
        BitField bitField = new BitField(document.getInt(getFieldId()));
        return bitField.isBitSet(bitIndex);
    }


    /** Returns ID of protocol field to check for state of protocol selection. */
    protected abstract int getFieldId();


    public boolean equals(Object other) {
        boolean returnValue = false;
        if (other == null) {
            returnValue = false;
        } else if (this == other) {
            returnValue = true;
        } else if (other instanceof BaseTransport) {
            BaseTransport transport = (BaseTransport) other;
            // Identity is the three indexes only; resources, document and the enabled state are
            // not compared.
            returnValue =
                    flagIndex == transport.flagIndex &&
                    protocolIndex == transport.protocolIndex &&
                    bitIndex == transport.bitIndex;
        } else {
            returnValue = super.equals(other);
        }
        return returnValue;
    }


    public String toString() {
        return "";
    }


    public boolean isSupported() {
        return true;
    }


    public BaseDialog getResources() {
        return resources;
    }
}
