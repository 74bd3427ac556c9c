package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.ObjectID;

/**
 * An ObjectID paired with a value. infoValue is typed Object because it may hold either an
 * Encodable or an Asn1Object.
 */
public class InfoTypeAndValue implements Encodable {
    
    protected ObjectID infoType;
    protected Object infoValue;
    
    public InfoTypeAndValue(ObjectID infoType, Encodable encodableValue) {
        this.infoType = infoType;
        this.infoValue = encodableValue;
    }
    
    /**
     * Create an InfoTypeAndValue from a ObjectID and Asn1Object.
     */
    public InfoTypeAndValue(ObjectID infoType, Asn1Object asn1Object) {
        this.infoType = infoType;
        this.infoValue = asn1Object;
    }
    
    /**
     * Construct this InfoValue from a decoded Asn1Object.
     * 
     * @param decoded <code>Asn1Object</code>
     */
    public InfoTypeAndValue(Asn1Object decoded) throws Asn1Exception {
        decode(decoded);
    }    
    
    /**
     * Decode the parameter into its components.
     *
     * @param encoded an asn1 encoded <code>Asn1Object</code>
     */
    public void decode(Asn1Object encoded) throws Asn1Exception {
        // Component 0 must be an ObjectID, or a ClassCastException is thrown. Component 1 is
        // stored undecoded.
        infoType = (ObjectID) encoded.getComponentAt(0);
        infoValue = encoded.getComponentAt(1);
    }
    
    /**
     * Return the contents of InfoValue as an ASN.1 sequence.
     * 
     * @return <code>Asn1Object</code>
     */
    public Asn1Object toASN1Object () throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence();            
        // infoType is written first and infoValue second, matching the indexes that decode reads.
        seq.addElement(this.infoType);
        seq.addComponent(this.infoValue);
        return seq;
    }
    
    /**
    * Set the InfoType.
    * 
    * @param infoType <code>ObjectID</code>
    */
    public void setInfoType(ObjectID infoType) {
        this.infoType = infoType;
    }
    
    /**
    * Set the InfoValue. 
    * 
    * @param infoValue <code>Asn1Object</code>
    */
    public void setInfoValue(Asn1Object infoValue) {
        this.infoValue = infoValue;
    }
    
    /**
    * Set the InfoValue. 
    * 
    * @param infoValue <code>Encodable</code>
    */
    public void setInfoValue(Encodable infoValue) {
        this.infoValue = infoValue;
    }
    
    /**
    * To String method
    */
    public String toString() {
        return describe(false);
    }
    
    public String describe (boolean verbose) {
        StringBuffer sb = new StringBuffer();
        // Both fields must be non-null here, or a NullPointerException is thrown.
        sb.append("infoType: " + this.infoType.toString()).append("\n");
        sb.append("infoValue: " + this.infoValue.toString());
        return sb.toString();
    }
       
}
