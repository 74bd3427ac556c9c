/*
 * Defines the contract for the body of a PKI message: each implementer supplies its ASN.1 form and
 * a text form. The constants give the tag number for each kind of body.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;

public interface PkiBody {
    
    /*
     * PKI body type tag numbers.
     */
    public static final int BODY_TYPE_IR = 0;
    public static final int BODY_TYPE_IP = 1;
    public static final int BODY_TYPE_CR = 2;
    public static final int BODY_TYPE_CP = 3;
    public static final int BODY_TYPE_P10CR = 4;
    public static final int BODY_TYPE_POPDECC = 5;
    public static final int BODY_TYPE_POPDECR = 6;
    public static final int BODY_TYPE_KUR = 7;
    public static final int BODY_TYPE_KUP = 8;
    /**
     * Numbers 9 to 18 and 20 have no constant here.
     */
    public static final int BODY_TYPE_PKICONF = 19;
    public static final int BODY_TYPE_GENM = 21;
    public static final int BODY_TYPE_GENP = 22;
    public static final int BODY_TYPE_ERROR = 23;
    
    /**
     * Return the contents of this body as an ASN.1 object.
     * 
     * @return <code>Asn1Object</code>
     */
    public Asn1Object toAsn1Object() throws Asn1Exception;
    
    public String toString();
    
}
