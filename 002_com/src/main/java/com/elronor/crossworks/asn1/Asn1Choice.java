package com.elronor.crossworks.asn1;

import java.util.ArrayList;

/**
 ****************************************************************************
 *
 * The class Asn1Choice defines how an ASN.1 CHOICE type is encode/decoded
 * to/from Encodable objects when ASN.1 streams are encoded and decoded.
 *
 ****************************************************************************
 **/

public class Asn1Choice {
    /***************************************************************************
     *
     * The default type to use for a decode if there is not an associate tag
     * in Class object mapping tree.  
     *
     **/
    protected Class defaultType;


    
    /***************************************************************************
     *
     * List of Asn1ChoiceEntry's to map from tag to Encodable classes.
     *
     **/
    protected ArrayList entries;



    /***************************************************************************
     *
     * Create a new template.
     *
     **/
    public Asn1Choice()
    {
        entries = new ArrayList();
    }



    /***************************************************************************
     *
     * Create a new template for the given CHOICE map with the given
     * default type.
     *
     **/
    public Asn1Choice(Class defaultType, Class[] types)
    {
        this(defaultType, types, false);
    }



    /***************************************************************************
     *
     * Create a new template for the given CHOICE map with the given
     * default type, every type being added with the given explicitness.
     *
     **/
    public Asn1Choice(Class defaultType, Class[] types, boolean explicit)
    {
        this();
        setDefaultType(defaultType);
        for (int i = 0; i < types.length; i++)
            addExplicitType(types[i], explicit);
    }



    /***************************************************************************
     *
     * Decide which ASN.1 element belongs to this CHOICE.
     *
     **/
    public Asn1ChoiceValue decodeChoice(Asn1Object asn1Object)
    throws Asn1Exception
    {
        Asn1ChoiceValue retVal = null;
        if (asn1Object.matchesType(Asn1Tag.CONTEXT_SPECIFIC)) {
            retVal = parseTagged(asn1Object);
        } else {
            retVal = parseDefault(asn1Object);
        }
        return retVal;
    }
    

    
    /***************************************************************************
     *
     * Parse the given Asn1Object into one of the element of the element map.
     *
     **/
    protected Asn1ChoiceValue parseTagged(Asn1Object asn1Object)
    throws Asn1Exception
    {
        Asn1ChoiceValue retVal = null;

        Class type = null;

        try {
            int tag = asn1Object.getTag();
            type = getTagType(tag);
            retVal = new Asn1ChoiceValue(tag, type.newInstance());
            retVal.decodeWithTag(asn1Object, isTagExplicit(tag));                    
        } catch (IllegalAccessException e) {
            throwInstantiationError(type);
        } catch (InstantiationException e) {
            throwInstantiationError(type);
        }
        return retVal;
    }



    /***************************************************************************
     *
     * Parse the given Asn1Object into an instance of the default type.
     *
     **/
    protected Asn1ChoiceValue parseDefault(Asn1Object asn1Object)
    throws Asn1Exception
    {
        Asn1ChoiceValue retVal = null;
        try {
            if (defaultType == null)
                throw new Asn1Exception("No default class for this ASN.1 Choice.");

            retVal = new Asn1ChoiceValue(defaultType.newInstance());
            retVal.decodeValue(asn1Object);
        } catch (InstantiationException e) {
            throwInstantiationError(defaultType);
        } catch (IllegalAccessException e) {
            throwInstantiationError(defaultType);
        }
        return retVal;
    }
    


    /***************************************************************************
     *
     * Encode the given ChoiceValue object into an Asn1Object.  This will
     * be an object with a tag mapping.
     *
     * @see #decodeChoice
     *
     * @return the Asn1Object from the value object
     **/
    public Asn1Object encodeChoice(Asn1ChoiceValue value)
    throws Asn1Exception
    {
        int tag;
        Class valueClass = value.getValue().getClass();
        if (value.isTagged()) {
            Class tagClass = null;
            if (value.isUntagged())
                tagClass = defaultType;
            else 
                tagClass = getTagType(value.getTag());

            if (tagClass == null || !(tagClass.isAssignableFrom(valueClass)))
                throw new Asn1Exception("Choice map mismatch, expected " +
                    ((tagClass == null) ? "null" : tagClass.getName()) +
                    " not " + valueClass.getName()); 
            tag = value.getTag();
        } else {
            // check for default type
            if (defaultType == valueClass) {
                tag = Asn1ChoiceValue.UNTAGGED;
            } else 
                tag = findTagIndex(value.getValue());
        }
        
        Asn1Object retVal = null;
        
        if (tag == Asn1ChoiceValue.UNTAGGED) {
            retVal = value.toAsn1Object();
        } else {
            retVal = new TaggedObject(
                tag, value.toAsn1Object(), isTagExplicit(tag));
        }
        return retVal;
    }
        
    

    /***************************************************************************
     *
     * Return the type mapped to the given tag.
     *
     * @throws Asn1Exception if there is no entry at the tag index.
     *
     **/
    protected Class getTagType(int tag)
    throws Asn1Exception
    {
        try {
            return ((Asn1ChoiceEntry) entries.get(tag)).type;
        } catch (IndexOutOfBoundsException oobe) {
            throw new Asn1Exception("Invalid tag: " + tag);
        }
    }



    /***************************************************************************
     *
     * If the tag at index is explicit
     *
     **/
    protected boolean isTagExplicit(int tag)
    throws Asn1Exception
    {
        try {
            return ((Asn1ChoiceEntry) entries.get(tag)).explicit;
        } catch (IndexOutOfBoundsException oobe) {
            throw new Asn1Exception("Invalid tag: " + tag);
        }
    }
    

    
    /***************************************************************************
     *
     * Find and return the context specific tag value for a given object.
     *
     **/
    protected int findTagIndex(Object object)
    throws Asn1Exception
    {
        int retVal = -1;

        int count = entries.size();
        for (int i = 0; i < count; i++) {
            Asn1ChoiceEntry entry = (Asn1ChoiceEntry) entries.get(i);
            if (entry.type.equals(object.getClass())) {
                retVal = i;
                break;
            }
        }
        if (retVal == -1) 
            throw new Asn1Exception(
                "Could not retrieve context specific " +
                "tag for " + object.getClass());

        return retVal;
    }

    

    /***************************************************************************
     *
     * Throw an Asn1Exception.
     *
     **/
    protected void throwInstantiationError(Class clazz)
    throws Asn1Exception
    {
        throw new Asn1Exception("Could not instantiate an instance of " + clazz);
    }
    


    /***************************************************************************
     *
     * Add a non-explicit type to the end of the choice, mapped to its index.
     *
     **/
    public Asn1Choice addType(Class clazz)
    {
        entries.add(new Asn1ChoiceEntry(clazz));
        return this;
    }



    /***************************************************************************
     *
     * Add a type to the end of the choice where mapping to the index.  The
     * same tagged types may be added with this function because of differing
     * explicity.
     *
     **/
    public Asn1Choice addExplicitType(Class clazz, boolean explicit)
    {
        entries.add(new Asn1ChoiceEntry(clazz, explicit));
        return this;
    }

    

    /***************************************************************************
     *
     * Set the default tag value.  An Asn1Choice must have a default tag value
     * in order to decode/encode non-tagged ASN.1 objects.
     *
     **/
    public void setDefaultType(Class c)
    {
        this.defaultType = c;
    }
}
