package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.AbstractAsn1Encodable;
import com.elronor.crossworks.asn1.Asn1Choice;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.BooleanType;

/**
 * Archive options as an ASN.1 CHOICE built from createTemplate. Only the BOOLEAN alternative at
 * TAG_TWO can be set from this class.
 */
public class PkiArchiveOptions extends AbstractAsn1Encodable implements AttributeType {
    
    static final int TAG_ZERO = 0;
    static final int TAG_ONE = 1;
    static final int TAG_TWO = 2;
    
    /**
     * These are filled on the first createTemplate call and reused after that.
     */
    static Class templateClass;
    static Class secondFieldClass;
    static Class booleanClass;
    
    /** No arg constructor */
    public PkiArchiveOptions() {
        super();
    }
    
    /**
     * Construct this entity with the archive private key flag set.
     */
    public PkiArchiveOptions(boolean archivePrivateKey) {
        super();
        // TAG_TWO selects the third alternative, which holds the archive private key flag.
        setTaggedAsn1Object(TAG_TWO, new BooleanType(archivePrivateKey));
    }
    
    /**
     * Construct this entity from a <code>Asn1Object</code>.
     */
    public PkiArchiveOptions(Asn1Object encodedValue) throws Asn1Exception {
        super();
        decode(encodedValue);
    }
    
    /**
     * Create the template for the archive options choice; the third
     * alternative is the BOOLEAN archive private key flag.
     */
    protected Asn1Choice createTemplate() {
        Asn1Choice rtn = new Asn1Choice();
        // The alternatives are added in tag order, so this order has to stay in line with
        // TAG_ZERO, TAG_ONE and TAG_TWO. setTaggedEncodable(TAG_TWO, bf) relies on bf being added
        // third.
        rtn.addExplicitType(
            templateClass != null ? 
                templateClass : (templateClass = loadClass("com.elronor.crossworks.pkix.EncryptedValue")), 
            false);
        rtn.addExplicitType(
            secondFieldClass != null ? 
                secondFieldClass : (secondFieldClass = loadClass("com.elronor.crossworks.asn1.Asn1OctetString")), 
            true);
        rtn.addExplicitType(
            booleanClass != null ? 
                booleanClass : (booleanClass = loadClass("com.elronor.crossworks.asn1.BooleanType")), 
            true);
        return rtn;
    }
    
    /**
     * Return the ObjectID used to identify this message type
     */
    public ObjectID getObjectId() {
        return ObjectID.id_regCtrl_ArchiveOptions;
    }
    
    /**
     * Set the archive private key flag.
     */
    public void setArchivePrivateKey(boolean val) {
        setTaggedAsn1Object(TAG_TWO, new BooleanType(val));
    }
    
    public String toString() {
        StringBuffer rtn = new StringBuffer();
        rtn.append("\nPKIArchiveOptions: ");
        rtn.append(super.toString());
        return rtn.toString();
    }
    
    //--------------------------- Private Methods ---------------------------   
    
    /**
     * Load the class with the given fully-qualified name.
     * 
     * @param className <code>String</code>
     */
    static Class loadClass(String className) {
        // ClassNotFoundException is rethrown as NoClassDefFoundError, which callers need not
        // declare. A missing class therefore shows up on the first createTemplate call.
        Class c = null;
        try {
            c = Class.forName(className);        
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c;
    }
    
}
