package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;

/**
 * Defines the CertReqMsg value that is used in a CertReqMessages object.
 * This object implements Encodable to provide marshalling instead
 * of using the Template class.
 *
 * CertReqMsg ::= SEQUENCE {
 * certReq   CertRequest,
 * pop       ProofOfPossession  OPTIONAL,
 * -- content depends upon key type
 * regInfo   SEQUENCE OF AttributeTypeAndValue OPTIONAL
 * }
 */
public class CertReqMsg implements Encodable {
    /**
     * popo may be null. regInfo has no field and is never kept or written.
     */
    private CertRequest certReq;
    private ProofOfPossession popo;

    //------------------------------------------------------
    // Constructor
    //------------------------------------------------------

    /**
     * Constructor for returning an empty object.
     */
    public CertReqMsg() {
        // executed if no object is given.
    }

    /**
     * Constructor.
     *
     * @param certReq A Certificate Request.
     * @param popo     Proof of possession.
     */
    public CertReqMsg(CertRequest certReq, ProofOfPossession popo) {
        setCertReq(certReq);
        setPopo(popo);
    }

    /**
     * Constructor for reading a new object from the specified
     * <code>Asn1Object</code>.
     *
     * @param code The Asn1Object that is the profile template object.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     *
     * @see     decode()
     */
    public CertReqMsg(Asn1Object code) throws Asn1Exception {
        // this() runs the empty constructor first, so all fields start null.
        this();
        decode(code);
    }

    /**
     * Constructor for reading a new object from the specified
     * <code>byte[]</code>.
     *
     * @param code The code that is the profile template object.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     *
     * @see     decode()
     */
    public CertReqMsg(byte[] code) throws Asn1Exception {
        this();
        decode(Asn1Coder.decodeFromBytes(code));
    }

    //------------------------------------------------------
    // Methods
    //------------------------------------------------------

    /**
     * Conversion method.
     *
     * @param code The Asn1Object that is the profile template object.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     */
    public void decode(Asn1Object code) throws Asn1Exception {
        int pos = 0;

        certReq = new CertRequest(code.getComponentAt(pos++));

        // Only the second component is examined. A third or later component is ignored.
        if (code.countComponents() > 1) {
            Asn1Object popCode = code.getComponentAt(pos++);
            // pop is told apart from regInfo by its context-specific tag. A second component
            // without one is taken as regInfo, which this class rejects.
            if (popCode.matchesType(Asn1Tag.CONTEXT_SPECIFIC)) {
                popo = new ProofOfPossession(popCode);
            }
            else
            {
                throw new Asn1Exception("CertReqMsg.regInfo not implementented yet.");
            }
        }
    }

    /**
     * Conversion method.
     *
     * @return The Asn1Object that represents this object.
     * @exception Asn1Exception If the conversion cannot occur.
     */
    public Asn1Object toASN1Object() throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence();
        seq.addEncodable(certReq);
        // A null popo is left out, giving a one-element sequence that decode reads back with popo
        // null.
        if (popo != null)
            seq.addEncodable(popo);
        return seq;
    }

    //-----------------------------------------
    // Public methods
    //-----------------------------------------

    /**
     * @return Returns the certReq.
     */
    public CertRequest getCertReq() {
        return certReq;
    }

    /**
     * @param certReq   The certReq to set.
     */
    public void setCertReq(CertRequest certReq) {
        this.certReq = certReq;
    }

    /**
     * @return  Returns the popo.
     */
    public ProofOfPossession getPopo() {
        return popo;
    }

    /**
     * @param popo   The popo to set.
     */
    public void setPopo(ProofOfPossession popo) {
        this.popo = popo;
    }

    /**
     * Creates a string representation of this CertReqMsg.
     *
     * @return This CertReqMsg formatted as a String.
     */
    public String toString() {
        return format(false);
    }

    /**
     * Creates a string representation of this CertReqMsg.
     *
     * @return This CertReqMsg formatted as a String.
     */
    public String format(boolean encode) {
        StringBuffer sb = new StringBuffer();
        sb.append("\nCertRequest: ");
        // certReq must be set. A null one throws NullPointerException here.
        sb.append(certReq.toString());
        if (popo != null) {
            sb.append("\nPOP: ");
            sb.append(popo.toString());
        }
        return sb.toString();
    } //end format()
}
