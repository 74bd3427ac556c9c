package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Set;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 * CMS certificate storage object.
 */
public class CertificateSet {
    /**
     * Holds CertificateChoice instances in insertion order. Duplicates are kept, since nothing
     * checks for them.
     */
    protected ArrayList certificateChoices;

/**
 * Constructs an new empty certificate set.
 */
    public CertificateSet() {
        super();
        certificateChoices = new ArrayList();
    }

/**
 * Constructs a certificate set containing the specified array of
 * X.509 certificates.
 */
    public CertificateSet(CrossworksCertificate[] certificates) {
        this();
        setCertificates(certificates);
    }

/**
 * Constructs a certificate set from the specified ASN.1 input stream.
 * @param ais A stream containing an encoded certificate set.
 * @exception IOException Will be thrown on inability to read from the input stream .
 * @exception Asn1Exception Will be thrown on ASN.1 encoding error.
 */
    public CertificateSet(Asn1InputStream ais) throws Asn1Exception, IOException {
        this();
        decodeFromStream(ais);
    }

/**
 * Constructs a certificate set from the specified ASN.1 object.
 */
    public CertificateSet(Asn1Object object) throws Asn1Exception {
        this();
        decodeFromObject(object);
    }

/**
 * Adds the specified certificate choice to the certificate set.
 */
    public boolean addCertificateChoice(CertificateChoice choice) {
        // ArrayList.add always returns true, so the result never signals a rejected duplicate.
        return certificateChoices.add(choice);
    }

/**
 * Populates this certificate set from the specified ASN.1 input stream.
 */
    public void decodeFromStream(Asn1InputStream ais) throws Asn1Exception, IOException {
        // Reads the next element of the stream as a SET and decodes it.
        decodeFromObject(ais.readObject(Asn1Tag.SET));
    }

/**
 * Populates the set of certificate choices from the specified ASN.1
 * data.
 * @param asn1Obj Contains the encoded certificate choices.
 */
    public void decodeFromObject(Asn1Object asn1Obj) throws Asn1Exception {
        // Each SET component is built as an instance of the class returned here, so a subclass can
        // override getCertificateChoiceClass to decode into its own choice type.
        Class certClass = getCertificateChoiceClass();
        CertificateChoice[] certChoices = (CertificateChoice[]) asn1Obj.toComponentArray(certClass);
        // Replaces, rather than appends to, any choices already held.
        setCertificateChoices(certChoices);
    }

/**
 * Returns the certificate from the set using the specified
 * <tt>SignerIdentifier</tt> for match criteria..
 */
    public CrossworksCertificate findCertificate(SignerIdentifier signerIdentifier) {
        // Returns the first match in list order, or null if none matches. Choices holding only an
        // attribute certificate are skipped.
        Iterator iter = certificateChoices.iterator();
        CertificateChoice nextChoice;
        CrossworksCertificate selectedCert = null;

        while (iter.hasNext()) {
            nextChoice = (CertificateChoice) iter.next();
            if (nextChoice.hasCertificate() && signerIdentifier.matches((CrossworksCertificate) nextChoice.getCertificate())) {
                selectedCert = (CrossworksCertificate) nextChoice.getCertificate();
                break;
            }
        }

        return selectedCert;
    }

/**
 * Returns an array containing the certificate set's certificate
 * choices. Each certificate choice is based on an X.509 certificate
 * or attribute certificate.
 */
    public CertificateChoice[] getCertificateChoices() {
        // Presized so toArray fills and returns this same array.
        CertificateChoice[] choices = new CertificateChoice[certificateChoices.size()];
        return (CertificateChoice[]) certificateChoices.toArray(choices);
    }

/**
 * Returns an array containing the certificate set's certificates.
 * Each certificate choice is based on an X.509 certificate or
 * attribute certificate.  Only the certificates corresponding
 * to the X.509 certificate choices are returned.
 * @return The array of X.509 certificates in the certificate set.
 */
     public CrossworksCertificate[] getCertificates() {
        Iterator iter = certificateChoices.iterator();
        CertificateChoice nextChoice;
        Vector certVector = new Vector();
        while (iter.hasNext()) {
            nextChoice = (CertificateChoice) iter.next();
            // Attribute-certificate choices are left out, so the result can be shorter than
            // size().
            if (nextChoice.hasCertificate())
                certVector.add(nextChoice.getCertificate());
        }

        CrossworksCertificate[] certificates = new CrossworksCertificate[certVector.size()];
        certVector.toArray(certificates);
        return certificates;
    }

/**
 * Returns an array containing the encoded form of this certificate set.
 */
    public byte[] getEncoded() throws Asn1Exception {
        return Asn1Coder.encodeToBytes(this.toASN1Object());
    }

/**
 * Sets the certificate choices for this certificate set.
 */
    public void setCertificateChoices(CertificateChoice[] choices) {
        // The list is cleared before the new array is read. A null array throws only after the old
        // contents are gone.
        certificateChoices.clear();
        certificateChoices.addAll(Arrays.asList(choices));
    }

/**
 * Set the certificates of this certificate set.
 */
    public void setCertificates(CrossworksCertificate[] newCertificates) {
        // A null array throws at .length only after the list has already been emptied.
        certificateChoices.clear();

        for (int i = 0; i < newCertificates.length; i++)
            certificateChoices.add(new CertificateChoice(newCertificates[i]));
    }

/**
 * Returns the number of certificate choices in this certificate set.
 */
    public int size() {
        return certificateChoices.size();
    }

    public Asn1Object toASN1Object() throws Asn1Exception {
        CertificateChoice[] choices = getCertificateChoices();
        // An empty set is passed on as a zero-length array of choices.
        return choices == null ? null : new Asn1Set(choices);
    }

    public String toString() {
        return certificateChoices.toString();
    }

    /**
     * Loaded on first use and shared by every instance and subclass. The check is unsynchronized,
     * so concurrent first calls may each load it, with the same result.
     */
    static Class certificateChoiceClass;
    protected Class getCertificateChoiceClass() {
        if (certificateChoiceClass == null)
            certificateChoiceClass = loadClass(CertificateChoice.class.getName());
        return certificateChoiceClass;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers need no handler.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
