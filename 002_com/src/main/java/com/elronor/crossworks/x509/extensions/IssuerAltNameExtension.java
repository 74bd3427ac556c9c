package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.GeneralNames;
import com.elronor.crossworks.asn1.ObjectID;

/**
 * Issuer alternative name extension.
 */
public class IssuerAltNameExtension extends AbstractGeneralNamesExtension {

    /**
     * Creates an issuer alternative name extension.
     */
    public IssuerAltNameExtension() {
    }

    /**
     * Creates an issuer alternative name extension with the provided general names.
     */
    public IssuerAltNameExtension(GeneralNames gns) {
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
