/*
 * Gives certificate and CRL access to PKCS #7 MIME content by delegating every call to the
 * SignedDataMessage held in the inherited message field.
 */
package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.message.SignedDataMessage;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;

/**
 *  A bean class to represent generic PKCS #7 MIME certificates, such as
 *  certificate and CRLs.
 */
public abstract class Pkcs7MimeCertificates
    extends Pkcs7MimeContent
{
    /**
     * Accepting only a SignedDataMessage is what makes the casts below hold, as long as message is
     * not later replaced with another type.
     */
    public Pkcs7MimeCertificates(SignedDataMessage message) {
        super(message);
    }

    public void addCertificate(CrossworksCertificate cert) {
        ((SignedDataMessage)message).addCertificate(cert);
    }

    public void addCrl(CrossworksCrl crl) {
        ((SignedDataMessage)message).addCrl(crl);
    }

    public CrossworksCertificate[] getCertificates() {
        return ((SignedDataMessage)message).getCertificates();
    }

    public CrossworksCrl[] getCrls() {
        return ((SignedDataMessage)message).getCrls();
    }

    public void setCertificates(CrossworksCertificate[] certs) {
        ((SignedDataMessage)message).setCertificates(certs);
    }

    public void setCrls(CrossworksCrl[] crls) {
        ((SignedDataMessage)message).setCrls(crls);
    }
}
