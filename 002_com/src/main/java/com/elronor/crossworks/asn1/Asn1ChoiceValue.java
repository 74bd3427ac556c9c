package com.elronor.crossworks.asn1;

/**
 ****************************************************************************
 *
 * The Asn1ChoiceValue object contains either an Encodable object or it
 * contains an Asn1Object.  This object is the interface layer between
 * Asn1Choice and the underlying parsed Objects as well as to the abstraction
 * of AbstractAsn1Encodable.
 *
 ****************************************************************************
 **/

public class Asn1ChoiceValue {
    /***************************************************************************
     *
     * An untagged mapping of the object
     *
     **/
    public static final int UNTAGGED = -1;



    /***************************************************************************
     *
     * The ASN.1 tag number for the given value.  The tag number will also be
     * associated to a Class type in the Asn1Choice object which contains an
     * ArrayList of ChoiceEntry objects.
     *
     **/
    protected int tag;
    
    
    
    /***************************************************************************
     *
     * The value of a member in the sequence.
     *
     **/
    protected Object value;



    /***************************************************************************
     *
     * If this object is tagged
     *
     **/
    protected boolean tagged;
    


    /***************************************************************************
     *
     * Create a new choice value for the given object.
     *
     **/
    public Asn1ChoiceValue(Object value)
    {
        this(UNTAGGED, value);
        this.tagged = false;
    }



    /***************************************************************************
     *
     * Create a new choice value for the given object.  It is expected that
     * the value is either an encodable object or an Asn1Object.
     *
     * @param tag the tag number to map to.
     * @param value the value to map to the given tag.
     *
     **/
    public Asn1ChoiceValue(int tag, Object value)
    {
        setTag(tag);
        setValue(value);
        this.tagged = true;
    }
    


    /***************************************************************************
     *
     * Return the value object of this ChoiceValue.  It is either an Asn1Object
     * or an Encodable object the is mapped to the given tag number.
     *
     **/
    public Object getValue()
    {
        return value;
    }
    


    /***************************************************************************
     *
     * Set the value object.  This value may be either an Asn1Object or
     * an Encodable object.
     *
     **/
    public void setValue(Object value)
    {
        this.value = value;
        if (!(isAsn1Object() || isEncodable()))
            throw new IllegalArgumentException("Illegal choice: " +
                this.value.getClass().getName());
    }



    /***************************************************************************
     *
     * Return the ASN.1 tag number that contains a mapping to this ChoiceValue
     * object.
     *
     **/
    public int getTag()
    {
        return tag;
    }
    


    /***************************************************************************
     *
     * Set the tag number for this ChoiceValue object.
     *
     **/
    public void setTag(int tag)
    {
        this.tag = tag;
    }
    



    /***************************************************************************
     *
     * If the value is an Asn1Object.
     *
     **/
    public boolean isAsn1Object()
    {
        return value instanceof Asn1Object;
    }
    


    /***************************************************************************
     *
     * If the value is an Encodable.
     *
     **/
    public boolean isEncodable()
    {
        return value instanceof Encodable;
    }



    /***************************************************************************
     *
     * If the tag is UNTAGGED.
     *
     **/
    public boolean isUntagged()
    {
        return tag == UNTAGGED;
    }
    


    /***************************************************************************
     *
     * If this object is tagged
     *
     **/
    public boolean isTagged()
    {
        return tagged;        
    }
    


    /***************************************************************************
     *
     * If the objects are the same.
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

        if (isTagged()) {
            if (tag != ((Asn1ChoiceValue) other).getTag())
                return false;
        }
        return value.equals(((Asn1ChoiceValue) other).value);
    }
    



    /***************************************************************************
     *
     * Decode an ASN.1 object into the value, treating it as not explicit.
     *
     **/
    public void decodeValue(Asn1Object asn1Object)
    throws Asn1Exception
    {
        decodeWithTag(asn1Object, false);
    }



    /***************************************************************************
     *
     * Decode a tagged ASN.1 object into the value of the tagged value.
     * 
     * @param asn1Object the object to assign to value
     * @param explicit if the ASN.1 Object given is in explicit form
     *
     **/
    public void decodeWithTag(Asn1Object asn1Object, boolean explicit)
    throws Asn1Exception
    {
        if (isEncodable()) {
            if (isUntagged()) {
                ((Encodable) value).decode(asn1Object);
            } else {
                ((Encodable) value).decode(
                    (Asn1Object) asn1Object.getValue());
            }
        } else {
            if (explicit) {
                value = ((TaggedObject) asn1Object)
                    .decodeAs(((Asn1Object) value).getAsnType());
            } else {
                value = asn1Object.getValue();
            }
        }
    }
    


    /***************************************************************************
     *
     * Encode this ChoiceValue into an Asn1Object.
     *
     **/
    public Asn1Object toAsn1Object()
    throws Asn1Exception
    {
        Asn1Object retVal = (isAsn1Object()) 
            ? (Asn1Object) value
            : ((Encodable) value).toASN1Object();
        return retVal;
    }
}
