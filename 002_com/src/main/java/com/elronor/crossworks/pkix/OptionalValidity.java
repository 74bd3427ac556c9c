/*
 * Holds two optional validity bounds, notBefore and notAfter, as CharacterString values under
 * context tags 0 and 1. parseFields walks every component of a decoded sequence and assigns each
 * by its tag number; toAsn1Object writes back only the bounds that are set, in tag order, so an
 * instance with neither yields an empty sequence. equals accepts two instances when each bound is
 * absent in both or equal in both.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.CharacterString;
import com.elronor.crossworks.asn1.TaggedObject;

public class OptionalValidity {
    
    protected CharacterString notBefore;
    protected CharacterString notAfter;
    
    public OptionalValidity() {
        super();
    }
    
    public OptionalValidity(Asn1Object encodedObject) throws Asn1Exception {
        super();
        parseFields(encodedObject);    
    }
    
    private void parseFields(Asn1Object decoded) throws Asn1Exception {
        // An empty sequence leaves both bounds null; a repeated tag overwrites the earlier value,
        // so the last one wins.
        int sz = decoded.countComponents();
        
        Asn1Object thisElem;
        for (int x = 0; x < sz; x++) {
            thisElem = decoded.getComponentAt(x);
            if (thisElem.getAsnType().getTagNumber() == 0) {               
                // The cast requires the tagged element's value to be a CharacterString.
                this.notBefore = (CharacterString)thisElem.getValue();
            } else if (thisElem.getAsnType().getTagNumber() == 1) {
                this.notAfter = (CharacterString)thisElem.getValue();
            } else {
                // Any other tag, such as 2, stops parsing with the tag number in the message;
                // bounds assigned before it stay set.
                throw new Asn1Exception("Unsupported OptionalValidity field: Tag=" +
                    thisElem.getAsnType().getTagNumber());
            }
        }
    }
    
    public Asn1Object toAsn1Object() throws Asn1Exception {
        Asn1Collection seq = new Asn1Sequence();
        if (this.notBefore != null) {
            seq.addElement(new TaggedObject(0, notBefore));
        }
        
        if (this.notAfter != null) {
            seq.addElement(new TaggedObject(1, notAfter));
        }
        return seq;
    }
    
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        
        if (!this.getClass().equals(o.getClass())) {
            return false;
        }
        
        OptionalValidity x = (OptionalValidity) o;
        // both values need to be non-null or null.
        if ((this.notBefore == null) ^ (x.notBefore == null)) {
            return false;
        }
        // Reached only when both are null or both are non-null, so equals is never called on a
        // null receiver.
        if (this.notBefore != null && !this.notBefore.equals(x.notBefore)) {
            return false;
        }
        
        // both values need to be non-null or null.
        if ((this.notAfter == null) ^ (x.notAfter == null)) {
            return false;
        }
        if (this.notAfter != null && !this.notAfter.equals(x.notAfter)) {
            return false;
        }
        return true;
    }
    
    public CharacterString getNotBefore() {
        return this.notBefore;
    }
    
    public void setNotBefore(CharacterString notBefore) {
        this.notBefore = notBefore;
    }
    
    public CharacterString getNotAfter() {
        return this.notAfter;    
    }
    
    public void setNotAfter(CharacterString notAfter) {
        this.notAfter = notAfter;
    }
    
    public String toString() {
        return this.describe(false);
    }
    
    /**
     * The flag does not change the output, which lists each set bound on its own line and is empty
     * when neither is set.
     */
    public String describe(boolean verb) {
        StringBuffer sb = new StringBuffer();
        if (this.notBefore != null) {
            sb.append("\nNotBefore: " + this.notBefore.toString());
        }
        if (this.notAfter != null) {
            sb.append("\nNotAfter: " + this.notAfter.toString());
        }
        return sb.toString();
    }
    
}
