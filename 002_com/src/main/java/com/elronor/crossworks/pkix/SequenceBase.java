package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.AbstractAsn1Encodable;
import com.elronor.crossworks.asn1.Asn1Choice;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;

/**
 * A CHOICE encodable with one alternative type and a default type.
 */
public class SequenceBase extends AbstractAsn1Encodable {
    /**
     * Filled on first use by createTemplate and kept for the life of the class. Null means the
     * class has not been looked up yet.
     */
    static Class choiceType;
    static Class defaultType;

    /**
     * Creates this choice from the given ASN.1 object.
     */
    public SequenceBase(Asn1Object sequence) throws Asn1Exception {
        super(sequence);
    }

    /**
     * Creates this choice from a tag and a value.
     */
    public SequenceBase(int tag, Object value) {
        super(tag, value);
    }

    /**
     * Overrides method in superclass.
     *
     * @return A new Asn1Choice template
     */
    protected Asn1Choice createTemplate() {
        Asn1Choice template = new Asn1Choice();
        // The class is looked up by name only once. A failed lookup surfaces as
        // NoClassDefFoundError from loadClass.
        template.addType(choiceType == null ? (choiceType = loadClass("com.elronor.crossworks.GeneralName")) : choiceType);
        template.setDefaultType(defaultType == null ? (defaultType = loadClass("com.elronor.crossworks.pkix.PkMacValue")) : defaultType);
        return template;
    }

    /**
     * <p>Simple method for implementing older, simpler versions of <code>Class.forName()</code>
     * for loading classes dynamically.</p>
     *
     * @param   className   A string containing the name of the class to load.
     * @return  A <code>Class</code> object correspoding to the loaded class.
     * @exception   NoClassDefFoundError   If an error occurs during the loading of the class.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // Turns the checked ClassNotFoundException into an unchecked error, so createTemplate
            // needs no throws clause. The message of the original is kept but not its stack trace.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    } //end loadClass()
}
