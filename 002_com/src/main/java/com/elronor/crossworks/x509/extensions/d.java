package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.GeneralNames;
import com.elronor.crossworks.asn1.ObjectID;

/**
 * Issuer alternative name extension.
 */
public class d extends AbstractGeneralNamesExtension {

    /**
     * Creates an issuer alternative name extension.
     */
    public d() {
    }

    /**
     * Creates an issuer alternative name extension with the provided general names.
     */
    public d(GeneralNames gns) {
        super(gns);
    }

    /**
     * Only this OID differs from SubjectAltNameExtension; encoding and decoding come from
     * AbstractGeneralNamesExtension.
     */
    public ObjectID getObjectID() {
        return ObjectID.issuerAltName;
    }
}
