package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.ObjectID;

/**
 * Private key usage period extension; its value is kept as decoded and encoded back unchanged.
 */
public class PrivateKeyUsagePeriod extends RawExtension {

    public PrivateKeyUsagePeriod() {
        super(ObjectID.privateKeyUsagePeriod);
    }
}
