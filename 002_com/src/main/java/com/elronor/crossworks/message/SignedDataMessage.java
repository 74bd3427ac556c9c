package com.elronor.crossworks.message;

import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.cms.SignedData;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

/**
 * <p>
 * This is the superclass of all <i>S/MIME</i> messages that utilize the Cryptographic Message Syntax's 
 * SignedData message body.
 * </p><p>
 * SignedData encapsulates a <i>PKCS#7</i> message that is signed by one or more Signers.
 * </p>
 * 
 */
public abstract class SignedDataMessage extends CryptoMessage
{

    protected Vector certificates, crls;
    protected SignedData signedData;

    /**
     * <p>
     * Creates an instance of this class.
     * </p>
     */
    public SignedDataMessage()
    {
    }

    /**
     * <p>
     * Creates an instance of this class, using the default signer credentials
     * from the supplied key store and alias.
     * </p>
     * 
     * @param keyStore {@link CycloneKeyStore} containing default signer credentials.
     * @param alias key store lookup entry for signing certificate and key.
     * @param keyPassword password to extract signing key.
     */
    public SignedDataMessage(CycloneKeyStore keyStore, String alias, String keyPassword)
    {
        super(keyStore, alias, keyPassword);
    }

    /**
     * <p>
     * Creates an instance of this class, and reads in the message from the provided input stream.
     * </p>
     * 
     * @param in DER encoded message data we want to parse.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the input data does not represent a SignedData message.
     */
    public SignedDataMessage(InputStream in) throws Asn1Exception, IOException, EnvelopedMessageException
    {
        super(in);
        loadSignedData();
    }

    /**
     * <p>
     * Creates an instance of this class, reading in the message from the provided input stream, and using 
     * the default signer credentials from the supplied key store and alias.
     * </p>
     * 
     * @param in DER encoded message data we want to parse.
     * @param keyStore {@link CycloneKeyStore} containing the default signer certificate
     *                and key.
     * @param alias key store lookup entry for signing certificate and key.
     * @param keyPassword password to extract signing key.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the input data does not represent a SignedData message.
     */
    public SignedDataMessage(InputStream in, CycloneKeyStore keyStore, String alias, String keyPassword)
        throws Asn1Exception, IOException, EnvelopedMessageException
    {
        this(in);
        setSigningCredentials(keyStore, alias, keyPassword);
    }

    /**
     * <p>
     * Adds a certificate.
     * </p>
     * 
     * @param cert
     *            Certificate that certifies the public key used to sign this
     *            message.
     */
    public void addCertificate(CrossworksCertificate cert)
    {
        certificates.addElement(cert);
    }

    /**
     * <p>
     * Adds a CRL.
     * </p>
     * 
     * @param crl
     *            Certificate Revocation List that can be used to check validity
     *            of this message.
     */
    public void addCrl(CrossworksCrl crl)
    {
        crls.addElement(crl);
    }

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     * <p>
     * This implementation always returns {@link ObjectID#pkcs7_signedData}.
     * </p>
     */
    protected ObjectID getContentType()
    {
        return ObjectID.pkcs7_signedData;
    }

    /**
     * <p>
     * Gets the array of certificates used to sign this message.
     * </p>
     * 
     * @return an array of all certificates in the message content. May be null if no certificates are set.
     */
    public CrossworksCertificate[] getCertificates()
    {
        if (hasNoCertificates()) 
            setCertificates(signedData.getCertificates());
        if (hasNoCertificates()) 
            return null;
        return (CrossworksCertificate[]) certificates.toArray(new CrossworksCertificate[1]);
    }

    /**
     * <p>
     * Gets the array of Certificate Revocation Lists (CRLs) associated with this message.
     * </p>
     * <p>
     * May be null if no CRLs are set.
     * </p>
     * 
     * @return signer's Certification Revocation List(s).
     */
    public CrossworksCrl[] getCrls()
    {
        if (hasNoCrls()) 
            setCrls(signedData.getCrls());
        if (hasNoCrls()) 
            return null;
        return (CrossworksCrl[]) crls.toArray(new CrossworksCrl[1]);
    }

    protected void init()
    {
        super.init();
        signedData = new SignedData();
        certificates = new Vector<CrossworksCertificate>();
        crls = new Vector<CrossworksCrl>();
    }

    protected boolean hasNoCertificates()
    {
        return certificates.isEmpty();
    }

    protected boolean hasNoCrls()
    {
        return crls.isEmpty();
    }

    /**
     * <p>
     * Based on what the class contains, this will construct the internal data fields necessary to write 
     * this message out to a stream.
     * </p>
     */
    protected void beforeWrite() throws EnvelopedMessageException
    {
        CrossworksCertificate certs[] = getCertificates();
        if (certs != null)
            signedData.setCertificates(certs);
        if (!hasNoCrls()) 
            signedData.setCrls(getCrls());
        cmsContent.setSignedData(signedData);

        super.beforeWrite();
    }

    /**
     * <p>
     * Set the array of certificates to be used for signature verifications.
     * </p>
     * <p>
     * Use this method to manually configure which certificates to process, or
     * to override what is used in the signature verification process from what
     * values may have already been loaded via decoding this object.
     * </p>
     * 
     * @param certificates
     *            List of signing certificates.
     */
    public void setCertificates(CrossworksCertificate certificates[])
    {
        if (certificates != null) 
            this.certificates = new Vector<CrossworksCertificate>(Arrays.asList(certificates));
        else 
            this.certificates = new Vector<CrossworksCertificate>();
    }

    /**
     * <p>
     * Sets the Certificate Revocation Lists (CRLs) associated with this message.
     * </p>
     * 
     * @param crlArray
     *            CRLs associated with this message (may be null). See {@link #getCrls()}.
     */
    public void setCrls(CrossworksCrl crlArray[])
    {
        if (crlArray != null) 
            crls = new Vector<CrossworksCrl>(Arrays.asList(crlArray));
        else 
            crls = new Vector<CrossworksCrl>();
    }

    /**
     * <p>
     * Loads the SignedData content from the parsed <i>CMS</i> message.
     * </p>
     */
    protected void loadSignedData()
    {
        signedData = (SignedData) cmsContent.getSignedData();
    }
}
