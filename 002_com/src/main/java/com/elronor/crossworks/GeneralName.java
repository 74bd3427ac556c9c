package com.elronor.crossworks;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.IA5String;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.util.CharacterConvert;

import java.io.UnsupportedEncodingException;

/**
 * This class represents an instance of the GeneralName structure used in certificates.
 * Depending on the type, the value is a string or a data structure.
 */
public class GeneralName implements Encodable
{
    /**
     * These values double as the context-specific tag numbers: toASN1Object tags with type, and
     * decode reads type from the tag.
     */
    public final static int OTHER_NAME = 0;
    public final static int RFC822_NAME = 1;
    public final static int DNS_NAME = 2;
    public final static int X400_ADDRESS = 3;
    public final static int DIRECTORY_NAME = 4;
    public final static int EDI_PARTY_NAME = 5;
    public final static int URI = 6;
    public final static int IP_ADDRESS = 7;
    public final static int REGISTERED_ID = 8;

    /**
     * This is indexed by type, so its order must follow the constants 0 through 8.
     */
    public static final String[] TYPE_NAMES =
    {
        "otherName", "rfc822Name", "dNSName", "x400Address",
        "directoryName", "ediPartyName", "uniformResourceIdentifier",
        "iPAddress", "registeredID"
    };

    private int type;
    private Object value;
    private boolean explicit; // not used when encoding or decoding

    {
        explicit = false;
    }

    /**
     * Default constructor. Initialize this GeneralName with no value and a type of 0.
     */
    public GeneralName()
    {
        super();
    }

    /**
     * Constructor. Initialize this GeneralName with the specified data type and a value.
     * @param type type of data
     * @param value data
     * @throws IllegalArgumentException if type is not between 0 and REGISTERED_ID
     */
    public GeneralName(int type, Object value)
    {
        this();
        // Only the range is checked here. A value of the wrong class shows up later as a
        // ClassCastException in toASN1Object.
        if(type < 0 || type > REGISTERED_ID)
        {
            throw new IllegalArgumentException("Type must be between 0 and "+REGISTERED_ID+", inclusive");
        }
        this.type = type;
        this.value = value;
    }

    /**
     * Initialize this GeneralName value from the ASN.1 object. This value may or may not
     * be explicity tagged, as determined by the specified boolean parameter.
     * @param parsedObject object to parse into a GeneralName
     * @param explicit is this parsedObject explicitly tagged?
     * @throws Asn1Exception if parsedObject does not match the form of a GeneralName structure
     */
    public GeneralName(Asn1Object parsedObject, boolean explicit) throws Asn1Exception
    {
        this();

        this.explicit = explicit;
        decode(parsedObject);
    }

    /**
     * Initialize this GeneralName instance from the ASN.1 object.
     * @param parsedObject object to parse into a GeneralName
     * @throws Asn1Exception if parsedObject does not match the form of a GeneralName structure
     */
    public GeneralName(Asn1Object parsedObject) throws Asn1Exception
    {
        this();

        decode(parsedObject);
    }

    public Asn1Object toASN1Object() throws Asn1Exception
    {
        Asn1Object valueObject = null;
        switch(type)
        {
            case RFC822_NAME:
            case DNS_NAME:
            case URI:
                valueObject = new IA5String((String) value, true);
                break;
            case IP_ADDRESS:
                // A String value is encoded character by character rather than parsed as an
                // address. The field is overwritten, so getValue returns byte[] afterwards.
                if(value instanceof String)
                {
                    try
                    {
                        value = ((String) value).getBytes(CharacterConvert.getEncodingName());
                    }
                    catch(UnsupportedEncodingException ex)
                    {
                        throw new Asn1Exception("Unable to convert string to byte array: " + ex.toString());
                    }
                }
                valueObject = new Asn1OctetString((byte[]) value, true);
                break;
            case DIRECTORY_NAME:
                valueObject = ((DistinguishedName) value).toASN1Object();
                break;
            case REGISTERED_ID:
                valueObject = new ObjectID((String) value);
                break;

            // not supported for encoding
            case OTHER_NAME:
            case X400_ADDRESS:
            case EDI_PARTY_NAME:
            default:
                throw new Asn1Exception("GeneralName "+type+" not implemented yet");
        }
        // type becomes the tag number of the context-specific wrapper.
        return new TaggedObject(type, valueObject);
    }

    /**
     * Method used to obtain the object value; its class depends on the type.
     *
     * @return the object value of this GeneralName
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * Obtain the type of the value. The GeneralName itself is a structure.
     * @return The type of object.
     */
    public int getType()
    {
        return type;
    }

    /**
     * Get the type name for the assigned value. If the type is not defined, returns a string
     * in the form "undefined type: int" for the integer value of the undefined type.
     * @return the name of this type
     */
    public String getTypeName()
    {
        String name = null;
        // Types past the end of the table get the "undefined type" text.
        if(type < TYPE_NAMES.length)
        {
            name = TYPE_NAMES[type];
        }
        return name == null ? "undefined type: " + type : name;
    }

    /**
     * Convert this General Name to a printable form; general form is "typeName: value.toString()".
     * @return a printable form of this GeneralName
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append(getTypeName());
        // After the default constructor, value is null with type 0, so only the type name
        // is printed.
        if(value != null)
        {
            result.append(": ");
            result.append(value.toString());
        }
        return result.toString();
    }

    public void decode(Asn1Object parsedObject) throws Asn1Exception
    {
        // Only context-specific tags are accepted, and the tag number becomes the type. A tag
        // number above 8 matches no case and leaves value unchanged.
        if(parsedObject.matchesType(Asn1Tag.CONTEXT_SPECIFIC))
        {
            type = parsedObject.getAsnType().getTagNumber();
            TaggedObject to = (TaggedObject) parsedObject;
            switch(type)
            {
                case OTHER_NAME:
                    // otherName keeps the inner object without conversion.
                    value = to.getValue(); // don't convert value
                    break;
                case RFC822_NAME:
                case DNS_NAME:
                case URI:
                    // these are IA5 strings
                    IA5String str = (IA5String) to.decodeAs(Asn1Tag.IA5_STRING);
                    value = (String) str.getValue();
                    break;
                case IP_ADDRESS:
                    // The IP address is kept as raw octets and is not converted to text.
                    value = (byte[]) ((Asn1Object) to.getValue()).getValue();
                    break;
                case REGISTERED_ID:
                    value = to.getValue();
                    break;
                case DIRECTORY_NAME:
                    Asn1Object dirFullName = (Asn1Object)to.getValue();
                    // The inner object of a directoryName is parsed into a DistinguishedName.
                    value = new DistinguishedName(dirFullName);
                    break;
                case X400_ADDRESS:
                    // x400Address and ediPartyName get placeholder text as the value. toASN1Object
                    // refuses both types.
                    value = new String("General name x400Address not implemented!");
                    break;
                case EDI_PARTY_NAME:
                    value = new String("General name ediPartyName not implemented!");
                    break;
            }
        }
        else
        {
            throw new Asn1Exception("No GeneralName structure!");
        }
    }
}
