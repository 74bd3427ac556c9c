/*
 * Identifies a certificate by its issuer name and serial number, and converts that pair to and
 * from ASN.1. toASN1Object builds a SEQUENCE holding the issuer's own encoding followed by an
 * INTEGER serial, and decode reads the same two components back by position, so the two methods
 * must change together. toDer and encodeBytes both encode through toASN1Object, while matches
 * compares the id with a certificate and equals compares it with another id.
 */
package com.elronor.crossworks.pkix;

import java.math.BigInteger;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.x509.CrossworksCertificate;

public class OldCertificateId implements AttributeType {
    
    private GeneralName issuer;
    private BigInteger serialNumber;
    
    /** Empty constructor */
    public OldCertificateId() {
        super();
    }
    
    /** Construct from an issuingDN and serialNumber. */
    public OldCertificateId(GeneralName issuingDN, BigInteger serialNumber) {
        super();
        this.issuer = issuingDN;
        this.serialNumber = serialNumber;
    }
    
    /** Construct from an issuingDN and serialNumber. */
    public OldCertificateId( DistinguishedName issuingDN, BigInteger serialNumber) {
        // general name type 4 holds a directory name
        this(new GeneralName(4, issuingDN), serialNumber);
    }    
    
    public OldCertificateId(CrossworksCertificate cert) {
        this(cert.getIssuer(), cert.getSerialNumber());
    }
    
    /**
     * Convenience constructor for converting a DER encoded record into an OldCertificateId
     * object.
     * @see AttributeType
     * @param encoded <code>byte[]</code>
     */
    public OldCertificateId(byte[] encoded) throws Asn1Exception {
        decode(Asn1Coder.decodeFromBytes(encoded));
    }
    
    /** Construct from an ASN1 encoded Object */
    public OldCertificateId(Asn1Object encodedValue) throws Asn1Exception {
        super();
        decode(encodedValue);
    }
    
    /**
     * Expects a sequence with the issuer GeneralName at position 0 and an integer at position 1,
     * matching toASN1Object. If the second component's value is not a BigInteger, the cast throws
     * ClassCastException.
     */
    public void decode(Asn1Object asn1Object) throws Asn1Exception {
        // element 0 is GeneralName, need to convert to GeneralName
        issuer = new GeneralName(asn1Object.getComponentAt(0));
        
        // element 1 is serialNumber
        serialNumber = (BigInteger) asn1Object.getComponentAt(1).getValue();        
    }
    
    /**
     * Return the ObjectID used to identify this message type
     */
    public ObjectID getObjectId() {
        return ObjectID.id_regCtrl_oldCertID;    
    }   
    
    public byte[] toDer() throws Asn1Exception {
        return Asn1Coder.encodeToBytes(toASN1Object());
    }
    
    public GeneralName getIssuer() {
        return issuer;    
    }
    
    public BigInteger getSerialNumber() {
        return serialNumber;    
    }    
    
    public boolean matches(CrossworksCertificate cert) {
        // The stored issuer GeneralName must hold a DistinguishedName, or the cast throws
        // ClassCastException. Serial numbers are compared numerically with compareTo.
        return ((DistinguishedName)this.issuer.getValue()).equals(cert.getIssuer()) && 
            this.serialNumber.compareTo(cert.getSerialNumber()) == 0;
    }
    
    public byte[] encodeBytes() {
        // Unlike toDer, an encoding failure is swallowed here and null is returned, so callers
        // must check for null.
        byte[] rtn = null;
        try {
            Asn1Dumper dumper = new Asn1Dumper(toASN1Object()); 
            rtn = dumper.getEncoded();
        } catch (Asn1Exception ae) { 
            
        }
        return rtn;    
    }
    
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        // The classes must match exactly, so a subclass instance never equals an OldCertificateId.
        // Both fields must be non-null, or the comparison below throws NullPointerException.
        if (o == null || o.getClass() != this.getClass()) {
            return false;
        }
        
        OldCertificateId id = (OldCertificateId) o;
        return this.issuer.equals(id.getIssuer()) && this.serialNumber.equals(id.getSerialNumber());
    }
    
    public Asn1Object toASN1Object() throws Asn1Exception {
        // The order of elements here fixes the positions decode reads: issuer first, serial
        // second.
        Asn1Collection seq = new Asn1Sequence();
        seq.addElement(issuer.toASN1Object());
        seq.addElement(new IntegerType(serialNumber));
        return seq;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(issuer).append("\n");
        sb.append(serialNumber).append("\n");
        return sb.toString();
    }
    
}
