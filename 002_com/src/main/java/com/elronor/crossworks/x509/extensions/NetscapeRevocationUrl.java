package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.ObjectID;

/**
 * Netscape revocation URL extension (an IA5String); its value is kept as decoded and encoded back unchanged.
 */
public class NetscapeRevocationUrl extends RawExtension {

    public NetscapeRevocationUrl() {
        super(ObjectID.netscapeRevocationURL);
    }
}
