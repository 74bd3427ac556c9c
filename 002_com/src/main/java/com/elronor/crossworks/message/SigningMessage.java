package com.elronor.crossworks.message;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.Attribute2;
import com.elronor.crossworks.asn1.Attributes2;
import com.elronor.crossworks.asn1.ChoiceOfTime;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.cms.SignerInfo;
import com.elronor.crossworks.TrustedCertificate;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.CrossworksSecurityException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.CertStoreHandler;
import com.elronor.crossworks.cms.IssuerAndSerial;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Calendar;
import java.util.Vector;

/**
 * <p>
 * This is the superclass of all S/MIME messages that the sender signs with its
 * private key.
 * </p>
 */
public abstract class SigningMessage extends SignedDataMessage
{
    protected boolean signed = false;
    protected AlgorithmIdentifier digestAlgorithm;
    protected CrossworksCertificate defaultCertificate;

    /**
     * <p>
     * Creates an instance of this class.
     * </p>
     */
    public SigningMessage()
    {
    }

    /**
     * <p>
     * Creates an instance of this class, using the default digest algorithm
     * that is to be used in signature construction.
     * </p>
     * 
     * @param digestAlgorithm
     *            algorithm to use when signing.
     * @exception NoSuchAlgorithmException
     */
    public SigningMessage(AlgorithmIdentifier digestAlgorithm) throws NoSuchAlgorithmException
    {
        this();
        setDigestAlgorithm(digestAlgorithm);
    }

    /**
     * <p>
     * Creates an instance of this class, using the default digest algorithm and default signer credentials
     * to use in signature construction.
     * </p>
     * 
     * @param digestAlgorithm algorithm to use when signing.
     * @param keyStore {@link CycloneKeyStore} containing default signer credentials.
     * @param alias key store lookup entry for signing certificate and key.
     * @param keyPassword password to extract signing key.
     * @exception NoSuchAlgorithmException
     */
    public SigningMessage(AlgorithmIdentifier digestAlgorithm, CycloneKeyStore keyStore,
                          String alias, String keyPassword) throws NoSuchAlgorithmException
    {
        this(keyStore, alias, keyPassword);
        setDigestAlgorithm(digestAlgorithm);
    }

    /**
     * <p>
     * Creates an instance of this class, using default signer credentials from
     * the supplied key store and alias.
     * </p>
     * 
     * @param keyStore {@link CycloneKeyStore} containing default signer credentials and trusted roots.
     * @param alias key store lookup entry for signing certificate and key.
     * @param keyPassword password to extract signing key.
     */
    public SigningMessage(CycloneKeyStore keyStore, String alias, String keyPassword)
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
     * @exception EnvelopedMessageException if the input data does not represent
     *      a SignedData message.
     */
    public SigningMessage(InputStream in) throws Asn1Exception, IOException,
            EnvelopedMessageException
    {
        super(in);
    }

    /**
     * <p>
     * Creates an instance of this class, reading in the message from the
     * provided input stream, and using the default signer credentials from the
     * supplied key store and alias.
     * </p>
     * 
     * @param in DER encoded message data we want to parse.
     * @param keyStore {@link CycloneKeyStore} containing the default signer
     *            credentials and roots.
     * @param alias
     *            key store lookup entry for signing certificate and key.
     * @param keyPassword
     *            password to extract signing key.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the input data does not represent
     *      a SignedData message.
     */
    public SigningMessage(InputStream in, CycloneKeyStore keyStore, String alias, String keyPassword)
        throws Asn1Exception, IOException, EnvelopedMessageException
    {
        super(in, keyStore, alias, keyPassword);
    }

    /**
     * <p>
     * Adds the default certificate to the certificate list.
     * </p>
     * <p>
     * This is called by {@link #beforeWrite()} when the message has no
     * certificates yet.
     * </p>
     * 
     * @exception EnvelopedMessageException if no default certificate is set.
     */
    protected void applySignerCertificate() throws EnvelopedMessageException
    {
        if (defaultCertificate == null) throw new EnvelopedMessageException("No default certificate.");
        addCertificate(defaultCertificate);
    }

    /**
     * <p>
     * Call back method to get the default signing algorithm to use for signing
     * S/MIME.
     * </p>
     * <p>
     * This implementation simply returns {@link AlgorithmIdentifier#sha1 sha1}.
     * Subclasses may override this method.
     * </p>
     * 
     * @return algorithm SHA-1 message digest algorithm.
     */
    protected AlgorithmIdentifier defaultDigestAlgorithm()
    {
        return AlgorithmIdentifier.sha1;
    }

    /**
     * <p>
     * Default implementation of getting the {@link CrossworksCertificate} for use in
     * signing S/MIME messages.
     * </p>
     * <p>
     * This implementation returns the default certificate associated with the
     * key store credentials that are provided in, or subsequently to, the class
     * instantiation.
     * </p>
     * 
     * @return certificate X.509 certificate of our signer.
     * @exception KeyStoreException
     * @throws EnvelopedMessageException if this implementation is used and there is no
     *      key store supplied to get the certificate from.
     */
    protected CrossworksCertificate getDefaultCertificate() throws KeyStoreException,
            EnvelopedMessageException
    {
        if (getKeyStore() == null) throw new EnvelopedMessageException(
                "No key store specified to get default signing certificate");

        return (CrossworksCertificate) getKeyStore().getCertificate(getAlias());
    }

    /**
     * <p>
     * Default implementation of getting the {@link PrivateKey} for use in
     * signing S/MIME.
     * </p>
     * <p>
     * This implementation returns the private key associated with the key store
     * credentials that are provided in, or subsequently to, the class
     * instantiation.
     * </p>
     * 
     * @return key The private key.
     * @exception KeyStoreException
     * @throws EnvelopedMessageException if this implementation is used and there is no
     *               key store or key password supplied to get the private key.
     */
    protected PrivateKey getDefaultKey() throws KeyStoreException, EnvelopedMessageException
    {
        if (getKeyStore() == null) throw new EnvelopedMessageException(
                "No key store specified to get default signing key");

        if (getKeyPassword() == null) throw new EnvelopedMessageException(
                "No key password specified to get default signing key");

        return getKeyStore().getKey(getAlias(), getKeyPassword().toCharArray());
    }

    /**
     * <p>
     * Returns a stream where the message's data is contained.
     * </p>
     * 
     * @exception EnvelopedMessageException if illegal to call (such as when there is no data stream).
     */
    public abstract InputStream getDataStream() throws EnvelopedMessageException;

    /**
     * <p>
     * Gets the signature data.
     * </p>
     * 
     * @return signature byte array for the digest algorithm returned by
     *         {@link #getDigestAlgorithm()}.
     */
    public byte[] getSignature()
    {
        return signedData.getKeyBytes(getDigestAlgorithm());
    }

    /**
     * <p>
     * Gets the <code>AlgorithmIdentifier</code> of the message digest
     * algorithm currently in use.
     * </p>
     * <p>
     * In order to be compliant with <i>S/MIME</i> the return value should
     * normally be {@link AlgorithmIdentifier#sha1 sha1}.
     * </p>
     * 
     * @return AlgorithmIdentifier for the type of message digest in use; if no
     *         algorithm is set, the first one in the message, or else
     *         {@link #defaultDigestAlgorithm()}.
     */
    public AlgorithmIdentifier getDigestAlgorithm()
    {
        if (digestAlgorithm == null)
        {
            AlgorithmIdentifier[] available = signedData.getDigestAlgorithms();
            if (available.length > 0) 
                digestAlgorithm = available[0];
            else 
                digestAlgorithm = defaultDigestAlgorithm();
        }
        return digestAlgorithm;
    }

    /**
     * <p>
     * Gets the signing time, as requested by the sender.
     * </p>
     * <p>
     * This is an optionally signed attribute, so the sender might not show it. 
     * </p>
     * 
     * @return signing time of the first signer, or null if there are no
     *         signers, no signed attributes, or the time cannot be decoded.
     */
    public Calendar getSigningTime()
    {
        SignerInfo sigInfo;
        int        signerNo = 0;

        if (signedData.getSignerInfos().length <= 0) 
            return null;

        sigInfo = signedData.getSignerInfo(signerNo);
        Attributes2 signerAttrs = sigInfo.getSignedAttributes();
        if (signerAttrs != null)
        {
            // Since there is only supposed to be one signing time, grab the first value and set our
            // time with it.
            Attribute2 attr = signerAttrs.getEntry(ObjectID.signingTime);
            if (attr == null)
                return null;
            Calendar signTime = null;
            try
            {
                signTime = new ChoiceOfTime(attr.getValues()[0]).getCalendar();
            }
            catch (Asn1Exception ae)
            {
                System.err.println("Unable to decode CMS signingTime: " + ByteUtil.stackTraceToString(ae));
            }
            return signTime;
        }
        return null;
    }

    /**
     * <p>
     * Hook method to do any cleanup before signing a message.
     * </p>
     * <p>
     * This implementation checks the {@link #signed} flag and calls
     * {@link #signWithDefaults()} if no signer was added yet, then adds the
     * default certificate if the message has no certificates.
     * </p>
     * 
     * @throws EnvelopedMessageException if some signature material is missing and has no defaults.
     */
    protected void beforeWrite() throws EnvelopedMessageException
    {
        try
        {
            if (!signed) 
                signWithDefaults();
            if (hasNoCertificates()) 
                applySignerCertificate();
            super.beforeWrite();
        }
        catch (KeyStoreException kse)
        {
            throw new EnvelopedMessageException("KeyStoreException: "
                                                        + kse.getLocalizedMessage());
        }
        catch (NoSuchAlgorithmException nsae)
        {
            throw new EnvelopedMessageException("NoSuchAlgorithmException: "
                                                        + nsae.getLocalizedMessage());
        }
    }

    /**
     * <p>
     * Sets a stream where the message's data is contained.
     * </p>
     * 
     * @param in Data we are sending in the message.
     */
    public abstract void setDataStream(InputStream in);

    /**
     * <p>
     * Signs the document with the default digest algorithm, certificate and
     * key, which marks the message as signed.
     * </p>
     * <p>
     * This method typically is called only if the message does not yet have a
     * signature.
     * </p>
     * @throws EnvelopedMessageException if this was called without any signature material
     *      being supplied or previously set.
     */
    protected void signWithDefaults() throws KeyStoreException, NoSuchAlgorithmException,
            EnvelopedMessageException
    {
        addSigner(getDigestAlgorithm(), getDefaultCertificate(), getDefaultKey());
    }

    /**
     * <p>
     * Sets the message digest to be used in signing the document.
     * </p>
     * <p>
     * To be <i>S/MIME</i> compliant, you should use a {@link AlgorithmIdentifier#sha1
     * sha1} algorithm. Note that a different algorithm other than that returned from a 
     * call to <code>getDigestAlgorithm()</code> will result in a different signature value. 
     * </p>
     * 
     * @param digestAlgorithm <code>AlgorithmIdentifier</code> describing the message digest to use.
     * @exception NoSuchAlgorithmException if the algorithm cannot be found.
     */
    public void setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm) throws NoSuchAlgorithmException
    {
        this.digestAlgorithm = digestAlgorithm;
    }

    /**
     * <p>
     * Adds a signer to this message.
     * </p>
     * <p>
     * This will also add the signer information into the signed data content,
     * so any subclasses <em>should</em> override the {@link #beforeWrite()} method to
     * ensure that all signature information is added before writing.
     * </p>
     * <p>
     * Note that repeated calls to this method will add the same signer to this
     * message, causing multiple signatures to to appear. Subclasses may want to
     * add checks to ensure that a signer is only added once.
     * </p>
     * 
     * @param digestAlgorithm message digest to use when signing.
     * @param cert X.509-compliant certificate that will validate the signature.
     * @param key private key matching the public key contained in the provided
     *            certificate.
     * @exception NoSuchAlgorithmException if the algorithm cannot be found
     */
    public void addSigner(AlgorithmIdentifier digestAlgorithm, CrossworksCertificate cert, PrivateKey key)
            throws NoSuchAlgorithmException
    {
        SignerInfo signer = new SignerInfo(cert, digestAlgorithm, key);
        Attributes2 signedAttributes = new Attributes2();
        signedAttributes.addEntry(new Attribute2(ObjectID.signingTime, new Encodable[]
            { new ChoiceOfTime(Calendar.getInstance()) }));
        signer.setSignedAttributes(signedAttributes);

        signedData.addSignerInfo(signer);
        signed = true;

        if (defaultCertificate == null) 
            defaultCertificate = cert;

        // just in case we haven't added a digest algorithm
        setDigestAlgorithm(digestAlgorithm);
    }

    /**
     * <p>
     * Verifies a message by checking the digest with the digest in the
     * certificate.
     * </p>
     * 
     * @param certs repository of all possible certificates that might be able to verify the signature. 
     *                   Pass in a <code>null</code> if you do not wish to trust any signer certificates 
     *                   other than the one in the message.
     * @param pathVal software module that handles building and validation of certificate paths. 
     *                 Pass in a <code>null</code> if you do not wish to validate certificate paths.
     * @exception java.security.SignatureException
     * @exception CertificatePathException
     * @exception Asn1Exception
     * @exception GeneralSecurityException
     * @exception CrossworksSecurityException
     * @exception CertStoreException
     * @return TrustedCertificate whether or not the certificate used to verify the signatures was trusted and the identity of the signer. 
     */
    public TrustedCertificate verifyWith(CertStore certs, CertStoreHandler pathVal)
            throws java.security.SignatureException, CertificatePathException, Asn1Exception,
            GeneralSecurityException, CrossworksSecurityException, CertStoreException
    {
        // Get signer's certificate
        int signerNo = 0; 
        CrossworksCertificate cert = signedData.getSignerCertificate(signerNo);
        if (cert == null)
        {
            if (certs == null) 
                throw new CrossworksSecurityException("No Signer's certificate in message and no repository to find cert.");

            // Have a repository of certs, look for our signer's certificate
            Vector<CrossworksCertificate> foundCerts = new Vector<CrossworksCertificate>();

            IssuerAndSerial issuerAndSerial = signedData.getSignerInfo(signerNo).getSignerIdentifier().getIssuerAndSerial();
            certs.findBySerial(issuerAndSerial.getIssuer(), issuerAndSerial.getSerialNumber(), foundCerts);
            if (foundCerts.size() == 0) 
                throw new CrossworksSecurityException("Unable to find signer's certificate.");
                
            cert = (CrossworksCertificate) foundCerts.firstElement();
        }

        signedData.verifySigner(cert);
        boolean trusted = true;
        if (pathVal != null)
            trusted = pathVal.isTrusted(cert);
        return new TrustedCertificate(trusted, cert);
    }

    /**
     * <p>
     * Verifies a message by checking the digest with the digest in the
     * certificate.
     * </p>
     * 
     * @param certs repository of all possible certificates that might be able
     *          to verify the signature.
     * @exception java.security.SignatureException
     * @exception CertificatePathException
     * @exception Asn1Exception
     * @exception GeneralSecurityException
     * @exception CrossworksSecurityException
     * @exception CertStoreException
     * @exception EnvelopedMessageException if no key store is set.
     * @return whether or not the certificate used to verify the signatures was
     *         trusted and the identity of the signer.
     */
    public TrustedCertificate verifyWithStore(CertStore certs) 
        throws java.security.SignatureException, CertificatePathException, Asn1Exception,
            GeneralSecurityException, CrossworksSecurityException, CertStoreException,
            EnvelopedMessageException
    {
        CertStoreHandler certVal = buildCertPathValidator(certs);
        return verifyWith(certs, certVal);
    }

    /**
     * <p>
     * Verifies a message with the repository set by {@link #setCertStore(CertStore)}.
     * </p>
     * 
     * @exception java.security.SignatureException
     * @exception CertificatePathException
     * @exception Asn1Exception
     * @exception GeneralSecurityException
     * @exception CrossworksSecurityException
     * @exception CertStoreException
     * @return whether or not the certificate used to verify the signatures was
     *         trusted and the identity of the signer.
     * @throws EnvelopedMessageException if no certificate store is set.
     * @see #verifyWithStore(CertStore certs)
     */
    public TrustedCertificate verify() throws java.security.SignatureException,
            CertificatePathException, Asn1Exception, GeneralSecurityException,
            CrossworksSecurityException, CertStoreException, EnvelopedMessageException
    {
        CertStore certs = getCertStore();
        if (certs == null)
            throw new EnvelopedMessageException("No certificate store specified to verify signature");
        return verifyWithStore(certs);
    }
}
