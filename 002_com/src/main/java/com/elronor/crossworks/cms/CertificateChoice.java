package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.cert.Certificate;

/**
 * CMS certificate processing option chooser.
 */
public class CertificateChoice implements Encodable {

    private CrossworksCertificate certificate;
    private Asn1Object attributeCertificate;

/**
 * Constructs an unassigned certificate.
 */
    public CertificateChoice() {
        super();
    }

/**
 * Constructs a certificate for the specified X.509 certificate.
 */
    public CertificateChoice(CrossworksCertificate cert) {
        this();
        certificate = cert;
    }

    /**
     * Anything not context-specific is decoded as an X.509 certificate. A context-specific element
     * with tag number 1 is kept undecoded as an attribute certificate. Any other context-specific
     * tag is ignored and leaves this choice as it was.
     */
    public void decode(Asn1Object asnObject) throws Asn1Exception {
        if (!asnObject.matchesType(Asn1Tag.CONTEXT_SPECIFIC)) {
            certificate = new CrossworksCertificate(asnObject);
        } else if (asnObject.getAsnType().getTagNumber() == 1) {
            attributeCertificate = asnObject;
        }
    }

    /**
     * When both fields are set, the X.509 certificate wins. A choice holding neither cannot be
     * encoded and throws.
     */
    public Asn1Object toASN1Object() throws Asn1Exception {
        Asn1Object asnObj;

        if (hasCertificate()) {
            asnObj = certificate.toASN1Object();
        }
        else if (hasAttributeCertificate()) {
            asnObj = attributeCertificate;
        }
        else {
            throw new Asn1Exception("Empty CertificateChoices.");
        }

        return asnObj;
    }

/**
 * Returns the X.509 certificate, if any, represented by this certificate choice.
 * Attribute certificates are not supported; for them a message is
 * printed and <tt>null</tt> is returned.
 * @return The certificate, or <tt>null</tt> if no certificate is
 * available.
 */
    public Certificate getCertificate() {
        // Stays null both for an empty choice and for one holding only an attribute certificate,
        // so callers must check the result before use.
        Certificate cert = null;

        if (hasCertificate()) {
            cert = certificate;
        }
        else if (hasAttributeCertificate()) {

            System.err.println("AttributeCertificate's not yet implemented.");
        }

        return cert;
    }

/**
 * Returns <tt>true</tt> if this certificate choice holds an attribute
 * certificate.
 */
    public boolean hasAttributeCertificate() {
        return attributeCertificate != null;
    }

/**
 * Returns <tt>true</tt> if this certificate choice holds an X.509
 * certificate.
 */
    public boolean hasCertificate() {
        return certificate != null;
    }

    /**
     * Falls back to Object.toString() when the choice is empty.
     */
    public String toString() {
        String str = null;

        if (hasCertificate())
            str = certificate.toString();
        else if (hasAttributeCertificate())
            str = "AttributeCertificate";
        else
            str = super.toString();

        return str;
    }
}
