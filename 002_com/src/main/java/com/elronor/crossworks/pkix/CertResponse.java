package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.IntegerType;

import java.math.BigInteger;

/**
 * A response to a single certificate request.
 *
 * CertResponse ::= SEQUENCE {
 * certReqId        INTEGER,
 * status           PkiStatusInfo,
 * certifiedKeyPair CertifiedKeyPair                                                                                 OPTIONAL,
 * rspInfo          OCTET STRING                                                                                                                 OPTIONAL
 * }
 */
public class CertResponse implements Encodable {
    /**
     * Matches this response to the CertRequest with the same id.
     */
    private int certReqId;
    private PkiStatusInfo status;
    private CertifiedKeyPair certifiedKeyPair;
    private Asn1OctetString responseInfo;

    /**
     * Creation for CertResponse.
     */
    public CertResponse() {
        // empty
    }

    /**
     * Conversion (decoding) method.
     *
     * @param code The Asn1Object to convert to this object type.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     */
    public CertResponse(Asn1Object code) throws Asn1Exception {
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

        // Same narrowing as in CertRequest: only the low 32 bits of the id are kept.
        certReqId = ((BigInteger) code.getComponentAt(pos++).getValue()).intValue();
        status = new PkiStatusInfo(code.getComponentAt(pos++));

        // Optional fields are recognised by type, not by position. An OCTET STRING is rspInfo and
        // anything else is taken as a CertifiedKeyPair; a repeated field overwrites the earlier
        // one.
        for (int i = pos; i < code.countComponents(); ++i) {
            Asn1Object seq = code.getComponentAt(i);
            if (seq.matchesType(Asn1Tag.OCTET_STRING)) {
                responseInfo = (Asn1OctetString) seq;
            } else {
                // Any exception from decoding the key pair propagates and fails the whole
                // response.
                certifiedKeyPair = new CertifiedKeyPair(seq);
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

        seq.addElement(new IntegerType(certReqId));
        seq.addEncodable(status);
        // Encoding always writes the key pair before rspInfo, whatever order they had when
        // decoded.
        if (certifiedKeyPair != null) {
            seq.addComponent(certifiedKeyPair);
        }
        if (responseInfo != null) {
            seq.addElement(responseInfo);
        }

        return seq;
    }

    //------------------------------------------------------
    // Getter and Setter Methods
    //------------------------------------------------------

    /**
     * Returns the certReqId.
     * @return Returns the certReqId.
     */
    public int getCertReqId() {
        return certReqId;
    }

    /**
     * Returns the PKI status.
     * @return Returns the PKI status.
     */
    public PkiStatusInfo getStatus() {
        return status;
    }

    /**
     * Returns the certifiedKeyPair as an object code.
     * @return CertifiedKeyPair object code.
     */
    public CertifiedKeyPair getCertifiedKeyPair() {
        return certifiedKeyPair;
    }

    //------------------------------------------------------
    // Utility Methods
    //------------------------------------------------------

    /**
     * Formats the object's contents as a String.
     * @return The contents of the object in String format.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("certReqID: " + certReqId);
        // status must be set. A null one throws NullPointerException here.
        sb.append("\nStatus: " + status.toString());

        if (certifiedKeyPair != null) {
            sb.append("\nCertifiedKeyPair: " + certifiedKeyPair.toString());
        }

        if (responseInfo != null) {
            sb.append("\nResponseInfo: " + responseInfo.toString());
        }
        return sb.toString();
    }
}
