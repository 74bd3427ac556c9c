package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.GeneralNames;
import com.elronor.crossworks.asn1.ObjectID;

/**
 * SubjectAlternativeNames (SubjectAltName) is set of one or more general names.
 */
public class SubjectAltNameExtension extends AbstractGeneralNamesExtension {

    /**
     * Creates a subject alternative name extension.
     */
    public SubjectAltNameExtension() {
    }

    /**
     * Creates a subject alternative name extension with the provided general name.
     */
    public SubjectAltNameExtension(GeneralName gn) {
        // The single name is wrapped in a GeneralNames, so it encodes as a one-element sequence.
        super(gn);
    }

    /**
     * Creates a subject alternative name extension with the provided general names.
     */
    public SubjectAltNameExtension(GeneralNames gns) {
        super(gns);
    }

    /**
     * The registry maps this OID to this class, so Extension.create returns an instance of it.
     */
    public ObjectID getObjectID() {
        return ObjectID.subjectAltName;
    }
}
