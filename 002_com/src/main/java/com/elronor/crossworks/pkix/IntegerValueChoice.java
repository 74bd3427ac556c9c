/*
 * Wraps an ASN.1 CHOICE whose alternatives are set up by createTemplate, and treats the integer
 * alternative under tag 1 as its usual value. The no-argument constructor and setValue both store
 * an IntegerType under that tag, isOne reports whether that tag is current, and getValue5 reads it
 * back as an int.
 */
package com.elronor.crossworks.pkix;

import java.math.BigInteger;

import com.elronor.crossworks.asn1.AbstractAsn1Encodable;
import com.elronor.crossworks.asn1.Asn1Choice;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.IntegerType;

public class IntegerValueChoice extends AbstractAsn1Encodable {
    
    /**
     * These cache the results of loadClass. They are filled on the first createTemplate call,
     * reused by later calls, and shared by all instances.
     */
    static Class bitStringClass;
    static Class integerClass;
    
    public IntegerValueChoice() {
        super();
        setTaggedAsn1Object(1, new IntegerType(0));       
    }
    
    public IntegerValueChoice(Asn1Object encodedValue) throws Asn1Exception {
        super();
        decode(encodedValue);
    }
    
    protected Asn1Choice createTemplate() {
        // The template slots are positional: slots 0 and 2 take a bit string, slot 1 takes an
        // IntegerType, and slot 3 is left null.
        return new Asn1Choice(null, 
            new Class[] { 
                bitStringClass != null ? bitStringClass : (bitStringClass = loadClass("com.elronor.crossworks.asn1.Asn1BitString")),
                integerClass != null ? integerClass : (integerClass = loadClass("com.elronor.crossworks.asn1.IntegerType")),
                bitStringClass != null ? bitStringClass : (bitStringClass = loadClass("com.elronor.crossworks.asn1.Asn1BitString")),
                null}, 
            true);
    }
    
    public int getValue5() {
        // This works only when the current alternative is an IntegerType holding a BigInteger;
        // otherwise a cast throws ClassCastException. BigInteger.intValue keeps only the low 32
        // bits, so 2^32 + 5 comes back as 5.
        return ((BigInteger)((IntegerType)getValue()).getValue()).intValue();       
    }
    
    public boolean isOne() {
        return getTag() == 1;
    }
    
    public void setValue(int val) {
        setTaggedAsn1Object(1, new IntegerType(val));           
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nthisMessage: ");
        return sb.toString();    
    }
    
    //--------------------------- Private Methods ---------------------------   
    
    /**
     * Load the class with the given fully-qualified name.
     * 
     * @param className <code>String</code>
     */
    static Class loadClass(String className) {
        Class c = null;
        try {
            c = Class.forName(className);        
        } catch (ClassNotFoundException e) {
            // The exception is rethrown as an Error so that createTemplate needs no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c;
    }
    
}
