/*
 * Supplies a protocol name; McdHandler.getProtocolInfo returns this type.
 */
package com.elronor.businessprotocol.mcd;

public interface ProtocolInfo {
    public String getName();
}
