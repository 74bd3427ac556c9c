package com.elronor.crossworks.asn1;

/**
 * Contains the descriptions and various numeric representations as well
 * as singleton instances for each possible ASN.1 tag.
 * <P>
 * It also contains a factory method that can be used to create the
 * object to be used for a tag.
 */
public class Asn1Tag implements Cloneable {
    /** Mask of bits in the tag identifier octet */
    public static final int CLASS_MASK = 0xC0; 

    /** Mask of tag number bits in the tag identifier octet */
    public static final int TAG_MASK = 0x1F;

    /** The constructed/primitive bit in the identifier octet */
    public static final int CONSTRUCTED_BIT = 32;

    /** Identifies when the tag number is using the high tag number form.
      * Used in the tag identifier octet
      */
    public static final int HIGH_TAG_NUMBER = 0x1F;

    /** the constructed bit in the identifier octet */
    public static final int CONSTRUCTED_FLAG = 32;

    /** identifies UNIVERSAL_CLASS in class field - used in identifier octet */
    public static final int UNIVERSAL_CLASS = 0x00;

    /** identifies APPLICATION_CLASS in class field - used in identifier octet */
    public static final int APPLICATION_CLASS = 0x40;

    /** identifies CONTEXT_SPECIFIC in class field - used in identifier octet */
    public static final int CONTEXT_CLASS = 0x80;

    /** identifies PRIVATE_CLASS in class field - used in identifier octet */
    public static final int PRIVATE_CLASS = 0xC0; 


    /** The largest value in a length octet */
    public static final int MAX_SHORT_LENGTH = 0x7F;

    /** Mask to in indicate use of indefinite length form in a length octet */
    public static final int INDEFINITE_FORM = 0x80;

    /**
     * The marker that an indefinite length is being used 
     * (in the first octet).
     */
    public static final int LENGTH_INDEFINITE_MARKER = 0x80;

    /** The mask for finding the length. */
    public static final int MAX_SINGLE_OCTET_LENGTH = 0x7F;

    /** Length value indicating an indefinite length. */
    public static final int UNKNOWN_LENGTH = -1;

    /** Value returned to indicate no (more) tags. */
    public static final int UNKNOWN_TAG = -1;


    //
    // List of ASN.1 universal tag numbers.
    //
    public static final int BOOLEAN_TAG_NUMBER                   = 0x0001;
    public static final int INTEGER_TAG_NUMBER                   = 0x0002;
    public static final int BIT_STRING_TAG_NUMBER                = 0x0003;
    public static final int OCTET_STRING_TAG_NUMBER              = 0x0004;
    public static final int NULL_TAG_NUMBER                      = 0x0005;
    public static final int OBJECT_ID_TAG_NUMBER                 = 0x0006;
    public static final int OBJECT_DESCRIPTOR_TAG_NUMBER         = 0x0007;
    public static final int EXTERNAL_TAG_NUMBER                  = 0x0008;
    public static final int REAL_TAG_NUMBER                      = 0x0009;
    public static final int ENUMERATED_TAG_NUMBER                = 0x000a;
    public static final int UTF8_STRING_TAG_NUMBER               = 0x000c;
    public static final int SEQUENCE_TAG_NUMBER                  = 0x0010;
    public static final int SET_TAG_NUMBER                       = 0x0011;
    public static final int PRINTABLE_STRING_TAG_NUMBER          = 0x0013;
    public static final int T61_STRING_TAG_NUMBER                = 0x0014;
    public static final int IA5_STRING_TAG_NUMBER                = 0x0016;
    public static final int UTC_TIME_TAG_NUMBER                  = 0x0017;
    public static final int GENERALIZED_TIME_TAG_NUMBER          = 0x0018;
    public static final int ISO646_STRING_TAG_NUMBER             = 0x001a;
    public static final int GENERAL_STRING_TAG_NUMBER            = 0x001b;
    public static final int UNIVERSAL_STRING_TAG_NUMBER          = 0x001c;
    public static final int BMP_STRING_TAG_NUMBER                = 0x001e;

    //
    //
    // Defines built-in Asn1Types / Asn1Tags.
    //
    //
    public static final Asn1Tag BOOLEAN                 = new Asn1Tag(BOOLEAN_TAG_NUMBER, "BOOLEAN");
    public static final Asn1Tag INTEGER                 = new Asn1Tag(INTEGER_TAG_NUMBER, "INTEGER");
    public static final Asn1Tag BIT_STRING              = new Asn1Tag(BIT_STRING_TAG_NUMBER, "BIT STRING");
    public static final Asn1Tag OCTET_STRING            = new Asn1Tag(OCTET_STRING_TAG_NUMBER, "OCTET STRING");
    public static final Asn1Tag NULL                    = new Asn1Tag(NULL_TAG_NUMBER, "NULL");
    public static final Asn1Tag OBJECT_ID               = new Asn1Tag(OBJECT_ID_TAG_NUMBER, "OBJECT ID");
    public static final Asn1Tag OBJECT_DESCRIPTOR       = new Asn1Tag(OBJECT_DESCRIPTOR_TAG_NUMBER, "ObjectDescriptor");
    public static final Asn1Tag EXTERNAL                = new Asn1Tag(EXTERNAL_TAG_NUMBER, "EXTERNAL");
    public static final Asn1Tag REAL                    = new Asn1Tag(REAL_TAG_NUMBER, "REAL");
    public static final Asn1Tag ENUMERATED              = new Asn1Tag(ENUMERATED_TAG_NUMBER, "ENUMERATED");
    public static final Asn1Tag UTF8_STRING             = new Asn1Tag(UTF8_STRING_TAG_NUMBER, "UTF8String");
    public static final Asn1Tag SEQUENCE                = new Asn1Tag(SEQUENCE_TAG_NUMBER, "SEQUENCE");
    public static final Asn1Tag SET                     = new Asn1Tag(SET_TAG_NUMBER, "SET");
    public static final Asn1Tag PRINTABLE_STRING        = new Asn1Tag(PRINTABLE_STRING_TAG_NUMBER, "PrintableString");
    public static final Asn1Tag T61_STRING              = new Asn1Tag(T61_STRING_TAG_NUMBER, "T61String");
    public static final Asn1Tag IA5_STRING              = new Asn1Tag(IA5_STRING_TAG_NUMBER, "IA5String");
    public static final Asn1Tag UTC_TIME                = new Asn1Tag(UTC_TIME_TAG_NUMBER, "UTCTime");
    public static final Asn1Tag GENERALIZED_TIME        = new Asn1Tag(GENERALIZED_TIME_TAG_NUMBER, "GeneralizedTime");
    public static final Asn1Tag ISO646_STRING           = new Asn1Tag(ISO646_STRING_TAG_NUMBER, "ISO646String");
    public static final Asn1Tag GENERAL_STRING          = new Asn1Tag(GENERAL_STRING_TAG_NUMBER, "GeneralString");
    public static final Asn1Tag UNIVERSAL_STRING        = new Asn1Tag(UNIVERSAL_STRING_TAG_NUMBER, "UniversalString");
    public static final Asn1Tag BMP_STRING              = new Asn1Tag(BMP_STRING_TAG_NUMBER, "BMPString");
    /**
     * Its number is the context class bit 0x80, whose low five bits are 0; under equals only those
     * five bits count.
     */
    public static final Asn1Tag CONTEXT_SPECIFIC        = new Asn1Tag(CONTEXT_CLASS, "ContextSpecific");

    /**
     * This is the base-class key under which every implementation below is registered; if it is
     * not found, it stays null.
     */
    private static Class objectClass;
    /**
     * Created before the static block runs, because static initializers run in textual order and
     * registerClass needs it.
     */
    static final Asn1Instantiator instantiator = new Asn1Instantiator();

    /**
     * The number of the tag
     */
    protected int tagNumber;
    /**
     * The name of the tag
     * @see #getName
     */
    protected String name;

    /**
     * Lazily filled caches of the implementation classes; each one is set on its first
     * registration below.
     */
    static Class booleanTypeClass;
    static Class integerTypeClass;
    static Class bitStringTypeClass;
    static Class octetStringTypeClass;
    static Class nullTypeClass;
    static Class objectIdTypeClass;
    static Class enumeratedTypeClass;
    static Class utf8StringTypeClass;
    static Class sequenceTypeClass;
    static Class setTypeClass;
    static Class printableStringTypeClass;
    static Class t61StringTypeClass;
    static Class ia5StringTypeClass;
    static Class utcTimeTypeClass;
    static Class generalizedTimeTypeClass;
    static Class iso646StringTypeClass;
    static Class generalStringTypeClass;
    static Class universalStringTypeClass;
    static Class bmpStringTypeClass;
    static Class contextSpecificTypeClass;

    static {
        try {
            // Must be resolved before any registerClass call, since objectClass is the
            // registration key.
            objectClass = Class.forName("com.elronor.crossworks.asn1.Asn1Object");
        } catch (ClassNotFoundException ex) {
            System.err.println("Class com.elronor.crossworks.asn1.ASN1Object not found!");
        }        
        // loadClass turns a missing class into NoClassDefFoundError, which aborts initialization
        // of Asn1Tag itself.
        registerClass(BOOLEAN, booleanTypeClass == null ? (booleanTypeClass = loadClass("com.elronor.crossworks.asn1.BooleanType")) : booleanTypeClass);
        registerClass(INTEGER, integerTypeClass == null ? (integerTypeClass = loadClass("com.elronor.crossworks.asn1.IntegerType")) : integerTypeClass);
        registerClass(BIT_STRING, bitStringTypeClass == null ? (bitStringTypeClass = loadClass("com.elronor.crossworks.asn1.Asn1BitString")) : bitStringTypeClass);
        registerClass(OCTET_STRING, octetStringTypeClass == null ? (octetStringTypeClass = loadClass("com.elronor.crossworks.asn1.Asn1OctetString")) : octetStringTypeClass);
        registerClass(NULL, nullTypeClass == null ? (nullTypeClass = loadClass("com.elronor.crossworks.asn1.NullType")) : nullTypeClass);
        registerClass(OBJECT_ID, objectIdTypeClass == null ? (objectIdTypeClass = loadClass("com.elronor.crossworks.asn1.ObjectID")) : objectIdTypeClass);
        registerClass(ENUMERATED, enumeratedTypeClass == null ? (enumeratedTypeClass = loadClass("com.elronor.crossworks.asn1.EnumeratedType")) : enumeratedTypeClass);
        registerClass(UTF8_STRING, utf8StringTypeClass == null ? (utf8StringTypeClass = loadClass("com.elronor.crossworks.asn1.UTF8String")) : utf8StringTypeClass);
        registerClass(SEQUENCE, sequenceTypeClass == null ? (sequenceTypeClass = loadClass("com.elronor.crossworks.asn1.Asn1Sequence")) : sequenceTypeClass);
        registerClass(SET, setTypeClass == null ? (setTypeClass = loadClass("com.elronor.crossworks.asn1.Asn1Set")) : setTypeClass);
        registerClass(PRINTABLE_STRING, printableStringTypeClass == null ? (printableStringTypeClass = loadClass("com.elronor.crossworks.asn1.PrintableString")) : printableStringTypeClass);
        registerClass(T61_STRING, t61StringTypeClass == null ? (t61StringTypeClass = loadClass("com.elronor.crossworks.asn1.T61String")) : t61StringTypeClass);
        registerClass(IA5_STRING, ia5StringTypeClass == null ? (ia5StringTypeClass = loadClass("com.elronor.crossworks.asn1.IA5String")) : ia5StringTypeClass);
        registerClass(UTC_TIME, utcTimeTypeClass == null ? (utcTimeTypeClass = loadClass("com.elronor.crossworks.asn1.UTCTime")) : utcTimeTypeClass);
        registerClass(GENERALIZED_TIME, generalizedTimeTypeClass == null ? (generalizedTimeTypeClass = loadClass("com.elronor.crossworks.asn1.GeneralizedTime")) : generalizedTimeTypeClass);
        registerClass(ISO646_STRING, iso646StringTypeClass == null ? (iso646StringTypeClass = loadClass("com.elronor.crossworks.asn1.ISO646String")) : iso646StringTypeClass);
        registerClass(GENERAL_STRING, generalStringTypeClass == null ? (generalStringTypeClass = loadClass("com.elronor.crossworks.asn1.GeneralString")) : generalStringTypeClass);
        registerClass(UNIVERSAL_STRING, universalStringTypeClass == null ? (universalStringTypeClass = loadClass("com.elronor.crossworks.asn1.UniversalString")) : universalStringTypeClass);
        registerClass(BMP_STRING, bmpStringTypeClass == null ? (bmpStringTypeClass = loadClass("com.elronor.crossworks.asn1.BMPString")) : bmpStringTypeClass);
        registerClass(CONTEXT_SPECIFIC, contextSpecificTypeClass == null ? (contextSpecificTypeClass = loadClass("com.elronor.crossworks.asn1.TaggedObject")) : contextSpecificTypeClass);
    }

    /**
     * @param tag the TAG used with this instance
     */
    protected Asn1Tag(int tag) {
        // The default name includes the decimal tag number; for example, 16 gives "ASN.1 Tag: 16".
        this(tag, "ASN.1 Tag: " + tag);
    }

    /**
     * @param tag the TAG used with this instance
     * @param name the name of the TAG
     */
    protected Asn1Tag(int tag, String name) {
        this.tagNumber = tag;
        this.name = name;
    }
    
    /**
     * Returns the object representation of this type
     * @return the ASN.1 object type suitable for use in creating these objects.
     * @exception Asn1Exception
     */
    public Asn1Object createObject() throws Asn1Exception {
        // This tag is the specifier that is matched against the registrations made in the static
        // block.
        try {
            // try to create the object via this instantiator class
            return (Asn1Object) instantiator.getInstance(objectClass, this, false);
        } catch (InstantiationException ie){
            throw new Asn1Exception("ASN.1 creation error: " + ie.toString());
        }
    }

    
    /**
     * returns the ASN.1 type object representation of this type,
     * handles null as a NULL object for placeholders.
	 * @param type the tag's type
	 * @return the object associated with the type tag
	 * @exception Asn1Exception
	 */
    public static Asn1Object createFromTag(Asn1Tag type) throws Asn1Exception {
        // A null type yields a NULL object, so callers can use it as a placeholder.
        return (type == null) ? NULL.createObject() : type.createObject();
    }

    
    /**
	 * Return a new tagged object with the given
	 * value
	 * @param type the tag type
	 * @param value the object to tag
	 * @return the tagged object
	 * @exception Asn1Exception
	 */
    public static Asn1Object createWithValue(Asn1Tag type, Object value) throws Asn1Exception {
        // The value is set on a freshly created object, so shared instances are never modified.
        Asn1Object object = createFromTag(type);
        
        object.setValue(value);
        
        return object;
    }

    
    /**
	 * Registers the class that is instantiated for a certain tag.
	 * @param tag the tag representing the class type
	 * @param toRegister the class that represents this tag
	 */
    protected static void registerClass(Asn1Tag tag, Class toRegister) {
        instantiator.register(objectClass, tag, toRegister);
    }

    
    public String getName() {
        return name;
    }

    
    public int getTagNumber() {
        return tagNumber;
    }

    
    /**
	 * Compares this <code>Object</code> with the specified Object for equality.
     * This comparison ignores the tag class and form; only the low five
     * bits of the tag number are compared.
	 *
	 * @param      obj   the Object to compare with.
	 * @return     true if the Objects are equal; false otherwise.
	 * @see        java.lang.Object
	 */
    public boolean equals(Object obj) {
        if (!(obj instanceof Asn1Tag)) {
            return false;
        }
        
        Asn1Tag c = (Asn1Tag) obj;
        
        // and the tag number the same
        return (this.tagNumber & HIGH_TAG_NUMBER) == (c.tagNumber & HIGH_TAG_NUMBER);
    }

    
    /**
	 * Generate a the hashCode for this.
	 * @return a hashCode for this.
	 * @see        java.lang.Object
	 */
    public int hashCode() {
        return tagNumber & HIGH_TAG_NUMBER;
    }

    
    /**
	 * Standard clone() method.
	 * <p>Implements the method defined by <code>java.lang.Object</code>.</p>
	 * @see        java.lang.Object
	 * @return A clone.
	 */
    public Object clone() {
        // Always builds a plain Asn1Tag, so a subclass instance clones to the base type.
        return new Asn1Tag(tagNumber, name);
    }

    
    /**
	 * Returns a sequence containing the type objects
	 * @param objects the array of objects to sequence
	 * @return the sequence object.
	 * @exception Asn1Exception
	 */
    public static Asn1Object createSequence(Encodable[] objects) throws Asn1Exception {
        // Builds the Asn1Sequence directly rather than through createObject and the instantiator.
        return new Asn1Sequence(objects);
    }

	/**
	 * Returns a set containing the type objects
	 * @param objects the array of objects to set
	 * @return the set object.
	 * @exception Asn1Exception
	 */
    public static Asn1Object createSet(Encodable[] objects) throws Asn1Exception {
        return new Asn1Set(objects);
    }

    /**
	 * Standard toString() method.
	 * <p>Implements the method defined by java.lang.Object</p>
	 * @see        java.lang.Object
	 * @return The tag number and name of this type.
	 */
    public String toString() {
        return new StringBuffer().append("[").append(tagNumber).append(",").append(name).append("]").toString();
    }

    
    /**
	 * Sets the number representing this tag
	 * @param number the number representing the tag
	 */
    public void setTagNumber(int number) {
        // Calling this on one of the shared constants, such as SEQUENCE, changes it for every
        // user.
        tagNumber = number;
    }

    static Class loadClass(String className) {
        try {
            // Resolved through Class.forName, which also initializes the loaded class.
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            NoClassDefFoundError ncde = new NoClassDefFoundError(cnfe.getMessage());
            throw ncde;
        }
    }

}
