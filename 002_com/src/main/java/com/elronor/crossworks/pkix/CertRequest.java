package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.IntegerType;

import java.math.BigInteger;

/**
 * It requests the creation of a certificate.
 *
 * CertRequest ::= SEQUENCE {
 * certReqId         INTEGER,            -- ID for matching request and reply
 * certTemplate      CertTemplate,       -- Selected fields of cert to be issued
 * controls          Controls OPTIONAL } -- Attributes affecting issuance
 */
public class CertRequest implements Encodable {
    private int certReqId;
    private CertTemplate certTemplate;
    /**
     * Optional. Null means the controls element is left out when encoding.
     */
    private Attributes2 controls;

    private int version = 1;

    /**
     * Creation for CertRequest.
     */
    public CertRequest() {
        // empty
    }

    /**
     * Creation for CertRequest.
     *
     * @param certReqId ID for matching request and reply
     * @param certTemplate Selected fields of cert to be issued
     * @param controls Attributes affecting issuance
     */
    public CertRequest(int certReqId, CertTemplate certTemplate, Attributes2 controls) {
        setCertReqId(certReqId);
        setCertTemplate(certTemplate);
        setControls(controls);
    }

    /**
     * Conversion (decoding) method.
     *
     * @param code The Asn1Object to convert to this object type.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     *
     * @see     decode()
     */
    public CertRequest(byte[] code) throws Asn1Exception {
        this();
        decode(Asn1Coder.decodeFromBytes(code));
    }

    /**
     * Conversion (decoding) method.
     *
     * @param code The Asn1Object to convert to this object type.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     *
     * @see     decode()
     */
    public CertRequest(Asn1Object code) throws Asn1Exception {
        this();
        decode(code);
    }

    /**
     * Conversion method.
     *
     * @param code The Asn1Object to convert to this object type.
     * @exception Asn1Exception    Thrown if conversion cannot occur.
     */
    public void decode(Asn1Object code) throws Asn1Exception {
        int pos = 0;

        // BigInteger.intValue keeps only the low 32 bits, so an id outside the int range wraps;
        // 4294967301 (2^32 + 5) decodes as 5. A non-integer element throws ClassCastException.
        certReqId = ((BigInteger) code.getComponentAt(pos++).getValue()).intValue();
        // The template is always decoded with 1 as its first argument, whatever the version field
        // holds.
        certTemplate = new CertTemplate(1, code.getComponentAt(pos++));

        // A third component is read as controls. A fourth or later one is ignored.
        if (code.countComponents() > 2) {
            controls = new Attributes2(code.getComponentAt(pos++));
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

        // The id is written from the int field, so a value that wrapped during decode is written
        // in its wrapped form.
        seq.addElement(new IntegerType(certReqId));
        // certTemplate must be set. A null template throws NullPointerException here, and also in
        // format.
        seq.addElement(certTemplate.toASN1Object());

        if (controls != null) {
            seq.addElement(controls.toASN1Object());
        }

        return seq;
    }

    //------------------------------------------------------
    // Getter and Setter Methods
    //------------------------------------------------------

    /**
     * @return Returns the certReqId.
     */
    public int getCertReqId() {
        return certReqId;
    }

    /**
     * Sets the certReqId.
     * @param certReqId The certReqId to set.
     */
    public void setCertReqId(int certReqId) {
        this.certReqId = certReqId;
    }

    /**
     * @return Returns the certTemplate.
     */
    public CertTemplate getCertTemplate() {
        return certTemplate;
    }

    /**
     * Sets the certTemplate.
     * @param certTemplate The certTemplate to set.
     */
    public void setCertTemplate(CertTemplate certTemplate) {
        this.certTemplate = certTemplate;
    }

    /**
     * @return Returns the controls.
     */
    public Attributes2 getControls() {
        return controls;
    }

    /**
     * Sets the controls.
     * @param controls The controls to set.
     */
    public void setControls(Attributes2 controls) {
        this.controls = controls;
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
     * the current CertRequest.
     *
     * @param encode Not used.
     * @return Formatted string representation of the listed
     *     properties in this CertRequest.
     */
    public String format(boolean encode) {
        StringBuffer sb = new StringBuffer();
        sb.append("\nCertRequestID: " + certReqId);
        sb.append("\nCertTemplate: ");
        sb.append(certTemplate.toString());
        if (controls != null) {
            sb.append("\nControls: ");
            sb.append(controls.toString());
        }
        return sb.toString();
    }
}
