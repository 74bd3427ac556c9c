package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.ObjectID;

/**
 * Netscape certificate type extension (a BIT STRING); its value is kept as decoded and encoded back unchanged.
 */
public class NetscapeCertType extends RawExtension {

    public NetscapeCertType() {
        super(ObjectID.netscapeCertType);
    }
}
