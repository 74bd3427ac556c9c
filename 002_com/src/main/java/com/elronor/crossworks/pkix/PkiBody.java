/*
 * Common contract for message body types: each implementation produces its contents as an
 * Asn1Object and supplies a readable string form.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;

public interface PkiBody {
    
    /*
     * PKI body type tag numbers.
     */
    public static final int BODY_TYPE_0 = 0;
    /**
     * Body type tag numbers; the sequence runs 0 to 8, then jumps to 19 and 21 to 23.
     */
    public static final int BODY_TYPE_1 = 1;
    public static final int BODY_TYPE_2 = 2;
    public static final int BODY_TYPE_3 = 3;
    public static final int BODY_TYPE_4 = 4;
    public static final int BODY_TYPE_5 = 5;
    public static final int BODY_TYPE_6 = 6;
    public static final int BODY_TYPE_7 = 7;
    public static final int BODY_TYPE_8 = 8;
    public static final int BODY_TYPE_19 = 19;
    public static final int BODY_TYPE_21 = 21;
    public static final int BODY_TYPE_22 = 22;
    public static final int BODY_TYPE_23 = 23;
    
    /**
     * Return the contents of this body as an ASN.1 object.
     * 
     * @return <code>Asn1Object</code>
     */
    public Asn1Object toAsn1Object() throws Asn1Exception;
    
    /**
     * Redeclared from Object so it appears in the contract; every implementation already inherits
     * one.
     */
    public String toString();
    
}
