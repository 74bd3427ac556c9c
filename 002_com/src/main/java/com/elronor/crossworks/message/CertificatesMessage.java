package com.elronor.crossworks.message;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * A message that just sends certificates.
 * </p>
 * <p>
 * It can be used as a move-able repository to carry the Certificate Authority's certificate(s), or a named
 * repository of particular certificates of interest to your S/MIME agent.
 * </p>
 * <p>
 * We are only interested in the CMS wrapper of a certificate-only SignedData
 * message.
 * </p>
 * 
 */
public class CertificatesMessage extends SignedDataMessage {
    /**
     * <p>
     * Creates an instance of this class.
     * </p>
     */
    public CertificatesMessage() {
    }

    /**
     * <p>
     * Creates an instance of this class from an encoded stream.
     * </p>
     * 
     * @param in stream that represents the encoded certificates-only stream.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the encoded message is not a SignedData message.
     */
    public CertificatesMessage(InputStream in) throws Asn1Exception, IOException,
            EnvelopedMessageException {
        super(in);
    }

    /**
     * <p>
     * Creates an instance of this class with the array of certificates passed in.
     * </p>
     * 
     * @param certificates An array of {@link com.elronor.crossworks.x509.CrossworksCertificate}
     *   objects.
     */
    public CertificatesMessage(CrossworksCertificate[] certificates) {
        setCertificates(certificates);
    }
}
