package com.elronor.crossworks.pkix;

import com.elronor.crossworks.asn1.AbstractAsn1Encodable;
import com.elronor.crossworks.asn1.Asn1Choice;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;

/**
 * Defines the proof of possession CHOICE that is used in a certificate
 * request message.
 */
public class ProofOfPossession extends AbstractAsn1Encodable {
    /**
     * These are filled lazily by createTemplate. Each stays null until the first template is
     * built.
     */
    static Class raVerifiedClass;
    static Class signatureClass;
    static Class keyEnciphermentClass;

    /**
     * Constructor for creating a new object.
     *
     * @param keyEncipherment   The key encipherment proof of possession.
     */
    public ProofOfPossession(IntegerValueChoice keyEncipherment) {
        setKeyEncipherment(keyEncipherment);
    }

    /**
     * Constructor for creating a new object.
     *
     * @param signature A <code>PopoSigningKey</code> object for signature
     *     Proof Of Possession.
     */
    public ProofOfPossession(PopoSigningKey signature) {
        setSignature(signature);
    }

    /**
     * Constructor for reading a new object from the specified
     * <code>Asn1Object</code>.
     *
     * @param popo  An <code>Asn1Object</code> containing a proof of
     *     possession structure.
     * @exception com.elronor.crossworks.asn1.Asn1Exception If the structure
     *     cannot be decoded.
     */
    public ProofOfPossession(Asn1Object popo) throws Asn1Exception {
        decode(popo);
    }

    /**
     * This method creates and returns a new <code>Asn1Choice()</code> template
     * object for the proof of possession alternatives.
     *
     * @return A new <code>Asn1Choice()</code> template.
     */
    protected Asn1Choice createTemplate() {
        Asn1Choice template = new Asn1Choice();
        // Each class is resolved by name on first use and then cached in its static field.
        template.addExplicitType(raVerifiedClass == null ? (raVerifiedClass = loadClass("com.elronor.crossworks.asn1.NullType")) : raVerifiedClass, true);
        template.addExplicitType(signatureClass == null ? (signatureClass = loadClass("com.elronor.crossworks.pkix.PopoSigningKey")) : signatureClass, true);
        template.addExplicitType(keyEnciphermentClass == null ? (keyEnciphermentClass = loadClass("com.elronor.crossworks.pkix.IntegerValueChoice")) : keyEnciphermentClass, false);
        template.addExplicitType(keyEnciphermentClass == null ? (keyEnciphermentClass = loadClass("com.elronor.crossworks.pkix.IntegerValueChoice")) : keyEnciphermentClass, false);
        return template;
    }

    /**
     * This method determines whether this <code>ProofOfPossession</code>
     * contains a signature-based Proof of Possession structure.
     *
     * @return True for a signature-based POP, false otherwise.
     */
    public boolean isSignatureChoice() {
        // Tests the class of the value, not its tag, so it holds for any PopoSigningKey value
        // whatever tag it carries.
        return this.getValue() instanceof PopoSigningKey;
    }

    /**
     * This method determines whether this <code>ProofOfPossession</code>
     * contains a KeyEncipherment-based Proof of Possession structre.
     *
     * @return True for a KeyEncipherment-based POP, false otherwise.
     */
    public boolean isKeyEnciphermentChoice() {
        // Tests only the tag number. The 2 must stay equal to the tag written by
        // setKeyEncipherment.
        return this.getTag() == 2;
    }

    /**
     * This method constructs a proof of possession object from
     * the given key encipherment object.
     *
     * @param keyEnc The key encipherment object.
     */
    public void setKeyEncipherment(IntegerValueChoice keyEnc) {
        // Tag 2 is what isKeyEnciphermentChoice checks, so change both together.
        setTaggedEncodable(2, keyEnc);
    }

    /**
     * This method constructs a proof of possession object from
     * the given <code>PopoSigningKey</code> object.
     *
     * @param signKey The <code>PopoSigningKey</code> object.
     */
    public void setSignature(PopoSigningKey signKey) {
        // Tag 1 marks the signature alternative. isSignatureChoice checks the class of the value
        // instead of this tag.
        setTaggedEncodable(1, signKey);
    }

    /**
     * Returns the text form of the chosen alternative.
     *
     * @param encode Not used.
     * @return The text form of this object.
     */
    public String toText(boolean encode) {
        return String.valueOf(getValue());
    }

    /**
     * Internal static method for loading a class.
     *
     * @param str String class name.
     * @return Class to load.
     * @throws NoClassDefFoundError if the class could not be loaded.
     */
    static Class loadClass(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException cnfe) {
            // Same conversion as in SequenceBase: a checked lookup failure becomes an unchecked
            // error, and its message is kept.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    } //end loadClass()
}
