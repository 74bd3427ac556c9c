/*
 * Decodes and encodes the authority key identifier value: a SEQUENCE of up to three context-tagged
 * fields, where tag 0 is the key identifier, tag 1 the issuer name and tag 2 the serial. decode
 * dispatches on each component's tag number, and any field that is absent stays null. toASN1Object
 * writes only the non-null fields, in tag order 0, 1, 2. toString lists the fields that are
 * present, separated by commas.
 */
package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.util.ByteUtil;

import java.math.BigInteger;

/**
 * Authority key identifier extension: an optional key identifier [0],
 * authority certificate issuer [1] and authority certificate serial number [2].
 */
public class AuthorityKeyIdentifier extends Extension {

    /**
     * Wraps the decoded sequence so its components can be read by index in decode.
     */
    private Asn1Dumper keyIdentifierSequence;
    private Asn1OctetString keyIdentifier;
    private GeneralName authorityCertIssuer;
    private BigInteger authorityCertSerialNumber;

    /**
     * Components may come in any order because each is chosen by its tag number. Tags other than
     * 0, 1 and 2 are skipped without error. A repeated tag overwrites the value read earlier.
     */
    public void decode(Asn1Object keyIdentifierSequence) throws Asn1Exception {
        this.keyIdentifierSequence = new Asn1Dumper(keyIdentifierSequence);
        Asn1Object obj;

        for (int i = 0; i < this.keyIdentifierSequence.size(); i++) {
            obj = this.keyIdentifierSequence.getComponent(i);
            switch (obj.getAsnType().getTagNumber()) {
                case 0:
                    // The tag 0 component wraps an inner object whose raw byte value becomes the
                    // key identifier octets.
                    Asn1Object innerObj = (Asn1Object) obj.getValue();

                    keyIdentifier =
                            new Asn1OctetString((byte[]) innerObj.getValue(), true);
                    break;

                case 1:
                    innerObj = (Asn1Object) obj.getValue();

                    authorityCertIssuer = new GeneralName(innerObj);

                    break;

                case 2:
                    Object ournum = null;

                    // The serial may arrive either wrapped in a context-specific tag around an
                    // inner object, or as the bare value. Both paths end with a byte array.
                    if (obj.matchesType(Asn1Tag.CONTEXT_SPECIFIC)) {
                        Asn1Object intObj = (Asn1Object) obj.getValue();

                        ournum = intObj.getValue();
                    } else {
                        ournum = obj.getValue();
                    }

                    // Signum 1 reads the bytes as an unsigned magnitude, so the single byte 0x80
                    // yields 128 rather than -128.
                    authorityCertSerialNumber =
                            new BigInteger(1, (byte[]) ournum);
                    break;

                default:
            }
        }
    }

    public ObjectID getObjectID() {
        return ObjectID.authorityKeyIdentifier;
    }

    /**
     * When all three fields are null, the result is an empty SEQUENCE.
     */
    public Asn1Object toASN1Object() throws Asn1Exception {
        Asn1Object obj = null;
        Asn1Collection col = new Asn1Sequence();
        if (keyIdentifier != null) {
            obj = new TaggedObject(0, keyIdentifier);
            col.addElement(obj);
        }
        if (authorityCertIssuer != null) {
            obj = new TaggedObject(1, authorityCertIssuer.toASN1Object());
            col.addElement(obj);
        }
        if (authorityCertSerialNumber != null) {
            // toByteArray is two's complement, so 128 becomes the two bytes 00 80. decode then
            // reads these back with signum 1 as 128.
            obj =
                    new TaggedObject(2, new Asn1OctetString(authorityCertSerialNumber.toByteArray()));
            col.addElement(obj);
        }
        return col;
    }

    /**
     * Sets the keyIdentifier.
     *
     * @param keyIdentifier The keyIdentifier to set
     */
    public void setKeyIdentifier(Asn1OctetString keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }

    /**
     * Sets the authorityCertIssuer.
     *
     * @param authorityCertIssuer The authorityCertIssuer to set
     */
    public void setAuthorityCertIssuer(GeneralName authorityCertIssuer) {
        this.authorityCertIssuer = authorityCertIssuer;
    }

    /**
     * Sets the authorityCertSerialNumber.
     *
     * @param authorityCertSerialNumber The authorityCertSerialNumber to set
     */
    public void setAuthorityCertSerialNumber(BigInteger authorityCertSerialNumber) {
        this.authorityCertSerialNumber = authorityCertSerialNumber;
    }

    /**
     * Gets the keyIdentifier.
     *
     * @return Returns a Asn1OctetString
     */
    public Asn1OctetString getKeyIdentifier() {
        return keyIdentifier;
    }

    /**
     * Gets the authorityCertIssuer.
     *
     * @return Returns a GeneralName
     */
    public GeneralName getAuthorityCertIssuer() {
        return authorityCertIssuer;
    }

    /**
     * Gets the authorityCertSerialNumber.
     *
     * @return Returns a BigInteger
     */
    public BigInteger getAuthorityCertSerialNumber() {
        return authorityCertSerialNumber;
    }

    /**
     * A comma is placed before a field only when an earlier field was printed. With only a serial
     * of 128 set, the output is "{Serial Number: 80}".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("{");
        if (keyIdentifier != null) {
            sb.append("KeyID: ").append(ByteUtil.bytesToHex((byte[])keyIdentifier.getValue()));
        }
        if(authorityCertIssuer != null ) {
            if(keyIdentifier != null) {
                sb.append(", ");
            }

            sb.append("Issuer: ").append(authorityCertIssuer);
        }
        if(authorityCertSerialNumber != null ) {
            if(keyIdentifier != null || authorityCertIssuer != null) {
                sb.append(", ");
            }

            sb.append("Serial Number: ").append(authorityCertSerialNumber.toString(16));
        }
        sb.append("}");

        return sb.toString();
    }

}
