package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.ObjectID;

/**
 * Entrust version information extension; its value is kept as decoded and encoded back unchanged.
 */
public class EntrustVersionInfo extends RawExtension {

    public EntrustVersionInfo() {
        super(ObjectID.entrustVersionInfo);
    }
}
