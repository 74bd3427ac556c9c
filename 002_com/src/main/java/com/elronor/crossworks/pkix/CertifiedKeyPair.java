package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.x509.CrossworksCertificate;

/**
 * This structure is used to support distribution of a certificate and a private key to
 * an end entity.
 *
 * CertifiedKeyPair ::= SEQUENCE {
 * certOrEncCert     CHOICE {
 * certificate             [0] CMPCertificate,
 * encryptedCert           [1] EncryptedValue }                                                                      OPTIONAL,
 * privateKey        [0] EncryptedValue
 * }
 */
public class CertifiedKeyPair implements Encodable {
    /**
     * decode sets at most one of certificate and encryptedCert. toASN1Object writes whichever are
     * non-null.
     */
    private CrossworksCertificate certificate;
    private EncryptedValue encryptedCert;
    private EncryptedValue privateKey;
    /** 0 for private key and publication info tagged [2] and [3], 1 for [0] and [1]. */
    private int kind;
    private PkiPublicationInfo publicationInfo;

    private Asn1Dumper seq;

    //------------------------------------------------------
    // Constructors
    //------------------------------------------------------

    /**
     * Creation for CertifiedKeyPair.
     */
    public CertifiedKeyPair() {
        // empty
    }

    /**
     * Conversion (decoding) method.
     *
     * @param code The Asn1Object to convert to this object type.
     * @exception Asn1Exception Thrown if conversion cannot occur.
     */
    public CertifiedKeyPair(Asn1Object code) throws Asn1Exception {
        decode(code);
    }

    /**
     * Conversion (decoding) method.
     *
     * @param code The Asn1Object to convert to this object type.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     */
    public void decode(Asn1Object code) throws Asn1Exception {
        int pos = 0;

        Asn1Object seq;
        // The first component is always taken as certOrEncCert. A tag other than 0 or 1 sets
        // neither field, leaves any earlier values in place, and that component is still skipped.
        seq = code.getComponentAt(pos++);
        if (seq.getAsnType().getTagNumber() == 0) {
            certificate = new CrossworksCertificate((Asn1Object) seq.getValue());
            encryptedCert = null;
        } else if (seq.getAsnType().getTagNumber() == 1) {
            encryptedCert = new EncryptedValue((Asn1Object) seq.getValue());
            certificate = null;
        }

        // Tags [0]/[1] and [2]/[3] are two tagging schemes for the same two fields. kind records
        // which one was seen, so encoding repeats it. If both schemes appear, the last component
        // read decides kind.
        for (int i = pos; i < code.countComponents(); i++) {
            seq = code.getComponentAt(i);
            if (seq.getAsnType().getTagNumber() == 0) {
                kind = 1;
                privateKey = new EncryptedValue((Asn1Object) seq.getValue());
            } else if (seq.getAsnType().getTagNumber() == 1) {
                kind = 1;
                publicationInfo = new PkiPublicationInfo((Asn1Object) seq.getValue());
            } else if (seq.getAsnType().getTagNumber() == 2) {
                kind = 0;
                privateKey = new EncryptedValue((Asn1Object) seq.getValue());
            } else if (seq.getAsnType().getTagNumber() == 3) {
                kind = 0;
                publicationInfo = new PkiPublicationInfo((Asn1Object) seq.getValue());
            } else {
                // Any tag above 3 rejects the whole structure.
                throw new Asn1Exception("Unsupported CertifiedKeyPair field");
            }
        }
    }

    /**
     * Constructs and returns an Asn1Object instance which represents
     * this object.
     *
     * @return The Asn1Object representation of this object.
     * @exception Asn1Exception Thrown if the conversion cannot occur.
     */
    public Asn1Object toASN1Object() throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence();

        if (certificate != null) {
            // Writes follow the decode order: certOrEncCert first, then private key, then
            // publication info.
            seq.addElement(new TaggedObject(0, certificate.toASN1Object()));
        }
        if (encryptedCert != null) {
            seq.addElement(new TaggedObject(1, encryptedCert.toASN1Object()));
        }
        if (privateKey != null) {
            // A new object keeps kind 0, so its private key goes out as [2] and its publication
            // info as [3]. A pair decoded with its private key under [0] has kind 1 and re-encodes
            // it under [0].
            if (kind == 0) {
                seq.addElement(new TaggedObject(2, privateKey.toASN1Object()));
            } else {
                // Under kind 1, the private key shares tag number 0 with the certificate. The two
                // are told apart only by their position in the sequence.
                seq.addElement(new TaggedObject(0, privateKey.toASN1Object()));
            }
        }
        if (publicationInfo != null) {
            if (kind == 0) {
                seq.addElement(new TaggedObject(3, publicationInfo.toASN1Object()));
            } else {
                seq.addElement(new TaggedObject(1, publicationInfo.toASN1Object()));
            }
        }
        return seq;
    }

    //------------------------------------------------------
    // Getter and Setter Methods
    //------------------------------------------------------

    /**
     * Returns the certificate.
     *
     * @return CrossworksCertificate object code.
     */
    public CrossworksCertificate getCertificate() {
        return certificate;
    }

    /**
     * Returns true when a encrypted certificate is present.
     *
     * @return true when a encrypted certificate is present.
     */
    public boolean hasEncryptedCert() {
        return encryptedCert != null;
    }

    /**
     * Returns the encryptedCert.
     *
     * @return EncryptedValue object code.
     */
    public EncryptedValue getEncryptedCert() {
        return encryptedCert;
    }

    /**
     * Returns the privateKey.
     *
     * @return EncryptedValue object code.
     */
    public EncryptedValue getPrivateKey() {
        return privateKey;
    }

    //------------------------------------------------------
    // Utility Methods
    //------------------------------------------------------

    /**
     * Formats the object's contents as a String.
     * @return The contents of the object in String format.
     */
    public String toString() {
        return format(false);
    }

    /**
     * Returns an unformatted string representation of
     * the current CertifiedKeyPair.
     *
     * @param encode Not used.
     * @return Formatted string representation of the listed
     *     properties in this CertifiedKeyPair.
     */
    public String format(boolean encode) {
        StringBuffer sb = new StringBuffer();

        if (certificate != null) {
            sb.append("\nCertificate: " + certificate.toString());
        }
        if (encryptedCert != null) {
            sb.append("\nEncryptedCert");
        }
        if (privateKey != null) {
            sb.append("\nPrivate Key");
        }
        if (publicationInfo != null) {
            sb.append("PublicationInfo: " + publicationInfo.toString());
        }
        return sb.toString();
    }
}
