package com.elronor.crossworks.asn1;

/**
 ****************************************************************************
 *
 * The Asn1ChoiceEntry object is used by the Asn1Choice object to map a 
 * ASN.1 type (between Encoded mappings) for decoding and encoding.
 *
 ****************************************************************************
 **/

public class Asn1ChoiceEntry {
    /***************************************************************************
     *
     * If the choice is explicit (ie, EXPLICIT or IMPLICIT tag)
     *
     **/
    protected boolean explicit;
    


    /***************************************************************************
     *
     * The Encodable type we will map to.
     *
     **/
    protected Class type;



    /***************************************************************************
     *
     * Create a new entry according to the explicitness of the type.
     *
     **/
    public Asn1ChoiceEntry(Class type, boolean explicit)
    {
        this.explicit = explicit;
        this.type = type;
    }
    


    /***************************************************************************
     *
     * Create a new entry that is not explicit.
     *
     **/
    public Asn1ChoiceEntry(Class type)
    {
        this(type, false);
    }
}
