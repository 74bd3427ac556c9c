package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.ObjectID;

/**
 * CRL issuing distribution point extension; its value is kept as decoded and encoded back unchanged.
 */
public class IssuingDistributionPoint extends RawExtension {

    public IssuingDistributionPoint() {
        super(ObjectID.issuingDistributionPoint);
    }
}
