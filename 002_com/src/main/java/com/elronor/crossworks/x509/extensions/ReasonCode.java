package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.ObjectID;

/**
 * CRL entry reason code extension (an ENUMERATED); its value is kept as decoded and encoded back unchanged.
 */
public class ReasonCode extends RawExtension {

    public ReasonCode() {
        super(ObjectID.reasonCode);
    }
}
