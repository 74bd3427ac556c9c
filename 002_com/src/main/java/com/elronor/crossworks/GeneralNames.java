package com.elronor.crossworks;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Abstraction to encapsulate a sequence of GeneralName objects in a GeneralNames entity.
 */
public class GeneralNames implements Encodable
{
    /**
     * Insertion order is kept, and it is the order used when encoding.
     */
    protected Vector names = new Vector();

    /**
     * Create a new GeneralNames object.
     */
    public GeneralNames()
    {
        super();
    }

    /**
     * Create a new GeneralNames object with the specified GeneralName.
     * @param general first GeneralName
     */
    public GeneralNames(GeneralName general)
    {
        this();
        addGeneralName(general);
    }

    public GeneralNames(Asn1Object asn)
            throws Asn1Exception
    {
        this();
        decode(asn);
    }

    public void decode(Asn1Object asn)
            throws Asn1Exception
    {
        // make sure not TaggedObject
        if((asn.matchesType(Asn1Tag.CONTEXT_SPECIFIC)))
        {
            throw new Asn1Exception("Invalid ASN.1 encoding for GeneralNames.");
        }
        else
        {
            // decode each component as a GeneralName
            names = asn.decodeComponents(GeneralName.class);
        }
    }

    /**
     * Append a general name to the end of the underlying generals vector.
     * @param general new element in generalNames Sequence
     */
    public void addGeneralName(GeneralName general)
    {
        names.addElement(general);
    }

    /**
     * Clear all the General Names from this object
     */
    public void clear()
    {
        names.removeAllElements();
    }

    /**
     * An enumeration of the underlying GeneralName elements
     * @return an enumeration of all the GeneralNames in this object
     */
    public Enumeration elements()
    {
        return names.elements();
    }

    public Asn1Object toASN1Object()
            throws Asn1Exception
    {
        // The names are encoded as a SEQUENCE in vector order.
        return new Asn1Sequence(names);
    }

    /**
     * Compound text representation of GeneralNames entity.
     * @return a String printable form of this object (Sequence of GeneralNames)
     */
    public String toString()
    {
        // size is the last index, so an empty vector gives -1 and the output is "{}". Two names
        // give "{a, b}".
        int size = names.size() - 1;
        StringBuffer str = new StringBuffer();
        Iterator itrc = names.iterator();
        str.append("{");
        for(int i = 0; i <= size; i++)
        {
            str.append(((GeneralName) itrc.next()).toString());
            if(i < size)
                str.append(", ");
        }
        str.append("}");
        return str.toString();
    }
}
