package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ObjectID;

/**
 * An extension of a type this package does not know: its value is kept as the
 * decoded ASN.1 object and encoded back unchanged.
 */
public class RawExtension extends Extension {

    private ObjectID oid;
    private Asn1Object value;

    public RawExtension(ObjectID oid) {
        this.oid = oid;
    }

    public void decode(Asn1Object asnobject) throws Asn1Exception {
        this.value = asnobject;
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public Asn1Object toASN1Object() throws Asn1Exception {
        return value;
    }
}
