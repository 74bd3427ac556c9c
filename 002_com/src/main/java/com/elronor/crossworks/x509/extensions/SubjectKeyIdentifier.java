package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.util.ByteUtil;

/**
 * Subject key identifier extension: an OCTET STRING naming the subject's
 * key.  Also used on its own to identify a key (CMS signer and recipient
 * identifiers).
 */
public class SubjectKeyIdentifier extends Extension implements Encodable {

    private byte[] keyIdentifier;

    public SubjectKeyIdentifier() {
    }

    public SubjectKeyIdentifier(byte[] keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }

    public SubjectKeyIdentifier(Asn1Object asnobject) throws Asn1Exception {
        decode(asnobject);
    }

    public void decode(Asn1Object asnobject) throws Asn1Exception {
        keyIdentifier = (byte[]) asnobject.getValue();
    }

    public ObjectID getObjectID() {
        return ObjectID.subjectKeyIdentifier;
    }

    public byte[] getKeyIdentifier() {
        return keyIdentifier;
    }

    public Asn1Object toASN1Object() throws Asn1Exception {
        return new Asn1OctetString(keyIdentifier);
    }

    public String toString() {
        return ByteUtil.bytesToHex(keyIdentifier);
    }
}
