package com.elronor.crossworks.asn1;

/**
 ****************************************************************************
 *
 * The AbstractAsn1Encodable class is an implementation/abstraction of the
 * most common, or easiest case for ASN.1 parsing, namely the SEQUENCE and CHOICE
 * constructs.  It implements the Encodable interface.  Subclasses supply
 * the CHOICE template through createTemplate().
 *
 ****************************************************************************
 **/

public abstract class AbstractAsn1Encodable implements Encodable {
    /***************************************************************************
     *
     * The CHOICE template for this tlv.  Each entry in this CHOICE
     * will be a potentially encoded type returned by getValue()
     *
     **/
    protected Asn1Choice template;



    /***************************************************************************
     *
     * The value of this element
     * 
     **/
    protected Asn1ChoiceValue value;


    
    /***************************************************************************
     *
     * Create a new AbstractAsn1Encodable using the CHOICE template from
     * createTemplate().
     *
     **/
    protected AbstractAsn1Encodable()
    {
        template = createTemplate();
    }


    
    /***************************************************************************
     *
     * Create a new AbstractAsn1Encodable with the given CHOICE template and
     * ASN1Object.  This form is used to contruct an AbstractAsn1Encodable
     * from a decoded ASN.1 stream.
     *
     **/
    public AbstractAsn1Encodable(Asn1Object asn1)
    throws Asn1Exception
    {
        this();
        decode(asn1);
    }
    


    /***************************************************************************
     *
     * Create a new AbstractAsn1Encodable holding the given Encodable as
     * its value.
     *
     **/
    protected AbstractAsn1Encodable(Encodable object)
    {
        this();
        setEncodable(object);
    }
    


    /***************************************************************************
     *
     * Create a new AbstractAsn1Encodable holding the given object mapped
     * to the given tag.
     *
     **/
    protected AbstractAsn1Encodable(int tag, Object object)
    {
        this();
        setChoiceValue(new Asn1ChoiceValue(tag, object));
    }
    


    /***************************************************************************
     *
     * Decode from an ASN.1 object into the appropriate choice.
     *
     **/
    public void decode(Asn1Object asn1)
    throws Asn1Exception
    {
        setChoiceValue(template.decodeChoice(asn1));
    }
    


    /***************************************************************************
     *
     * Check if the tlvs are equal.
     *
     **/
    public boolean equals(Object other)
    {
        if (other == null)
            return false;

        if (this == other)
            return true;

        if (!getClass().equals(other.getClass())) 
            return false;

        AbstractAsn1Encodable encodable = (AbstractAsn1Encodable) other;
        return (value == null) ? (encodable.value == null)
                               : value.equals(encodable.value);
    }
    


    /***************************************************************************
     *
     * Return the value of the element chosen for this object.
     *
     * @return the parsed Asn1Object or Encodable object chosen by the value
     *         or null if no element has been decoded in this sequence yet.
     *
     **/
    public Object getValue()
    {
        return (value == null) ? null : value.getValue();
    }
    


    /***************************************************************************
     *
     * Return the ASN.1 tag of the element chosen for this object.
     *
     * @return the tag of the object chosen by the value or -1
     *         if no element has been decoded in this sequence yet.
     *
     **/
    public int getTag()
    {
        return (value == null) ? -1 : value.getTag();
    }
    


    /***************************************************************************
     *
     * Returns an Asn1Choice instance to be used in the encoding and
     * decoding of this AbstractAsn1Encodable instance.  This method needs
     * to be cheap! It is called in the constructor to avoid needing to
     * override multiple overloaded constructors.
     *
     **/
    protected abstract Asn1Choice createTemplate();
    
    

    /***************************************************************************
     *
     * Set the value with the given Encodable.  This will call the next layer
     * with a new ChoiceValue. 
     *
     **/
    public void setEncodable(Encodable encodable)
    {
        setChoiceValue(new Asn1ChoiceValue(encodable));
    }



    /***************************************************************************
     *
     * Set the value with the given ASN.1 object.  This will call the next
     * layer with a new ChoiceValue. 
     *
     **/
    public void setAsn1Object(Asn1Object object)
    {
        setChoiceValue(new Asn1ChoiceValue(object));
    }



    /***************************************************************************
     *
     * Set the value with the given Encodable.  This will call the next layer
     * with a new ChoiceValue. 
     *
     **/
    public void setTaggedEncodable(int tag, Encodable encodable)
    {
        setChoiceValue(new Asn1ChoiceValue(tag, encodable));
    }



    /***************************************************************************
     *
     * Set the value with the given ASN.1 object.  This will call the next
     * layer with a new ChoiceValue. 
     *
     **/
    public void setTaggedAsn1Object(int tag, Asn1Object object)
    {
        setChoiceValue(new Asn1ChoiceValue(tag, object));
    }



    /***************************************************************************
     *
     * Set the value with the given Encodable.  This will call the next layer
     * with a new ChoiceValue. 
     *
     **/
    public void setUntaggedEncodable(Encodable encodable)
    {
        setChoiceValue(new Asn1ChoiceValue(Asn1ChoiceValue.UNTAGGED, encodable));
    }



    /***************************************************************************
     *
     * Set the value with the given ASN.1 object.  This will call the next
     * layer with a new ChoiceValue. 
     *
     **/
    public void setUntaggedAsn1Object(Asn1Object object)
    {
        setChoiceValue(
            new Asn1ChoiceValue(Asn1ChoiceValue.UNTAGGED, object));
    }

    

    /***************************************************************************
     *
     * Set the ChoiceValue object for this AbstractEncodable.  This will be
     * an object (ASN.1 or Encodable) with a mapping to a possible ASN.1
     * tag. 
     *
     * @see #decode
     *
     **/
    protected void setChoiceValue(Asn1ChoiceValue value)
    {
        this.value = value;
    }



    /***************************************************************************
     *
     * Encode this object as an ASN.1 object using the CHOICE template.
     *
     **/
    public Asn1Object toASN1Object()
    throws Asn1Exception
    {
        return template.encodeChoice(value);
    }
}
