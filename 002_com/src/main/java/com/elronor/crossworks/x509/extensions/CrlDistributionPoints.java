package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.ObjectID;

/**
 * CRL distribution points extension (a SEQUENCE OF DistributionPoint); its value is kept as decoded and encoded back unchanged.
 */
public class CrlDistributionPoints extends RawExtension {

    public CrlDistributionPoints() {
        super(ObjectID.crlDistributionPoints);
    }
}
