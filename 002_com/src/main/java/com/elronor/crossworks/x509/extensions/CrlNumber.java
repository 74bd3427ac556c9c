package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.ObjectID;

/**
 * CRL number extension (an INTEGER); its value is kept as decoded and encoded back unchanged.
 */
public class CrlNumber extends RawExtension {

    public CrlNumber() {
        super(ObjectID.crlNumber);
    }
}
