package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.util.Vector;

/**
 * This is carried in the body section of a reply message. It is used to
 * return a number of responses to the original requests. Some of the
 * response messages contain a certificate.
 *
 * CertRepMessage ::= SEQUENCE {
 * caPubs     [1] SEQUENCE SIZE (1..MAX) OF Certificate OPTIONAL,
 * response   SEQUENCE OF CertResponse
 * }
 */
public class CertRepMessage implements PkiBody {
    /**
     * Decoding appends to these vectors rather than replacing them, so decoding twice into one
     * object accumulates entries.
     */
    private Vector caPubs = new Vector();
    private Vector responses = new Vector();

    /** Version of the responses contained. */
    private int version;

    /**
     * Creation method to initialize this object.
     *
     * @param ver The version (0 or 1) of the messages contained.
     */
    public CertRepMessage(int ver) {
        // The version selects how caPubs is read and written. Only 0 and 1 encode; any other value
        // throws from toAsn1Object, while decode treats every non-zero value like 1.
        version = ver;
    }

    /**
     * Conversion (decoding) method.
     *
     * @param code The Asn1Object to convert to this object type.
     * @param ver The version (0 or 1) of the messages contained.
     * @exception Asn1Exception Thrown if conversion cannot occur.
     */
    public CertRepMessage(Asn1Object code, int ver) throws Asn1Exception {
        this(ver);
        decode(code);
    }

    /**
     * Conversion (decoding) method.
     *
     * @param code The Asn1Object to convert to this object type.
     * @param ver The version (0 or 1) of the messages contained.
     * @exception Asn1Exception Thrown if conversion cannot occur.
     */
    public CertRepMessage(byte[] code, int ver) throws Asn1Exception {
        this(ver);
        decode(Asn1Coder.decodeFromBytes(code));
    }

    /**
     * Conversion (decoding) method.
     *
     * @param code The Asn1Object to convert to this object type.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     */
    public void decode(Asn1Object code) throws Asn1Exception {
        int pos = 0;

        Asn1Object seq = code.getComponentAt(pos);
        // caPubs is optional. A context-specific first component is taken as caPubs; anything else
        // means the responses start at index 0.
        if (seq.matchesType(Asn1Tag.CONTEXT_SPECIFIC)) {
            pos++;
            Asn1Collection caPubSeq = null;
            if (version == 0) {
                // Version 0 reads the content of the tagged object as a sequence. Version 1
                // expects the tagged value to be an Asn1Sequence already and throws
                // ClassCastException otherwise.
                caPubSeq = ((TaggedObject)seq).asSequence();
            }
            else
            {
                caPubSeq = (Asn1Sequence)seq.getValue();
            }
            for (int j = 0; j < caPubSeq.countComponents(); ++j) {
                caPubs.addElement(new CrossworksCertificate(caPubSeq.getComponentAt(j)));
            }
        }

        // The responses element must be a sequence. Any other type throws ClassCastException, not
        // Asn1Exception.
        Asn1Collection respSeq = (Asn1Sequence) code.getComponentAt(pos);
        for (int i = 0; i < respSeq.countComponents(); ++i) {
            responses.addElement(new CertResponse(respSeq.getComponentAt(i)));
        }
    }

    /**
     * Constructs and returns an Asn1Object instance which represents
     * this object.
     *
     * @return The Asn1Object representation of this object.
     * @exception Asn1Exception Thrown if the conversion cannot occur.
     */
    public Asn1Object toAsn1Object() throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence();

        if (version == 0) {
            if (caPubs.size() > 0) {
                // Version 0 writes only the first certificate, as the content of [1]. With three
                // caPubs, two are not encoded.
                seq.addElement(new TaggedObject(1,
                            ((CrossworksCertificate)caPubs.elementAt(0)).toASN1Object()));
            }
        }
        else if (version == 1) {
            if (caPubs.size() > 0) {
                // Version 1 writes every certificate inside one sequence under [1]. An empty
                // caPubs leaves the field out in both versions.
                seq.addElement(new TaggedObject(1,
                            new Asn1Sequence(caPubs)));
            }
        }
        else {
            throw new Asn1Exception("Unsupported version of CertRepMessage: " + version);
        }

        seq.addElement(new Asn1Sequence(responses));
        return seq;
    }

    //------------------------------------------------------
    // Getter and Setter Methods
    //------------------------------------------------------

    /**
     * @return Returns the caPubs.
     */
    public Vector getCaPubs() {
        // Returns the live vector, so changes made through it show up in later encodings.
        return caPubs;
    }

    /**
     * @return Returns the responses.
     */
    public Vector getResponses() {
        return responses;
    }

    /**
     * @return Returns the responses as an array of CertResponse objects.
     */
    public CertResponse[] getResponseArray() {
        // Every element must be a CertResponse, or toArray throws ArrayStoreException.
        return (CertResponse[]) responses.toArray(new CertResponse[0]);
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
     * Returns a formatted string representation of
     * the current CertRepMessage.
     *
     * @param encode Not used.
     * @return Formatted string representation of the listed
     *     properties in this CertRepMessage.
     */
    public String format(boolean encode) {
        StringBuffer sb = new StringBuffer();
        sb.append("\nCertRepMessage: ");
        for (int i = 0; i < caPubs.size(); i++) {
            sb.append("\ncaPub: ");
            sb.append(((CrossworksCertificate) caPubs.elementAt(i)).toString());
        }
        for (int i = 0; i < responses.size(); i++) {
            sb.append("\nCertResponse: ");
            sb.append(((CertResponse) responses.elementAt(i)).toString());
        }

        return sb.toString();
    }
}
