package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CertStoreHandler;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.TrustedCertificate;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.message.SigningMessage;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;

/**
 * Base class for signed Pkcs7Mime content. Operations are delegated
 * to the underlying signing message.
 */
public abstract class Pkcs7MimeSigned extends Pkcs7MimeCertificates
{
    /**
     * True by default. The DataSource constructor of Pkcs7MimeSignedData clears it, so a parsed
     * message keeps the digest algorithm it was read with.
     */
    protected boolean canSetDigestAlgorithm = true;
    
/**
 * Construct Pkcs7MimeSigned instance. Message must be
 * a SigningMessage instance.
 */
    public Pkcs7MimeSigned(SigningMessage message)
    {
        // The constructor accepts only a SigningMessage, which is what lets the casts below hold.
        super(message);
    }

/**
 * Reports whether the digest algorithm can be set.
 * @return boolean True if the digest algorithm can be set.
 */
    public boolean canSetDigestAlgorithm()
    {
        return canSetDigestAlgorithm;
    }

/**
 * Return data stream. Delegates to the underlying message.
 * @return Input stream for data read from signed object.
 */
    public InputStream getDataStream()
    throws EnvelopedMessageException
    {
	// The stream comes straight from the message, with no extra digesting wrapper.
	return ((SigningMessage)message).getDataStream();
    }

/**
 * Return message-digest.
 * @return Message-digest of the data.
 */
    public byte[] getDigest()
    {
	return ((SigningMessage)message).getSignature();
    }

/**
 * Return message-digest algorithm.
 * @return Message-digest algorithm.
 */
    public AlgorithmIdentifier getDigestAlgorithm()
    {
	return ((SigningMessage)message).getDigestAlgorithm();
    }

    /**
     * Set whether the signed message can set its 
     * digest algorithm.
     */
    public void setCanSetDigestAlgorithm(boolean val)
    {
        this.canSetDigestAlgorithm = val;
    }
    
/**
 * Set input data stream. Delegates to the underlying message.
 * @param dataStream Input stream containing data.
 */
    public void setDataStream(InputStream dataStream)
    {
	((SigningMessage)message).setDataStream(dataStream);
    }

/**
 * Set message-digest algorithm only if the canSetDigestAlgorithm()
 * flag is set. The flag is set to true by default.
 * @param digestAlgorithm Message-digest algorithm.
 */
    public void setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm)
    throws NoSuchAlgorithmException
    {
        // When the flag is false, the call is ignored without raising an exception.
        if (canSetDigestAlgorithm())
        {
            ((SigningMessage)message).setDigestAlgorithm(digestAlgorithm);
        }
    }

/**
 * Set private key and X509 certificate for signing.
 * @param digestAlgorithm Message-digest algorithm.
 * @param signingCertificate X509 certificate of signer.
 * @param signingKey Private key for signing.
 */
    public void setSigner(AlgorithmIdentifier digestAlgorithm,
    			  CrossworksCertificate signingCertificate,
    			  PrivateKey signingKey)
    throws NoSuchAlgorithmException
    {
	((SigningMessage)message).addSigner(digestAlgorithm, signingCertificate, signingKey);
    }

    /**
     * Verify signature.
     * @return Result of the verification.
     */
    public TrustedCertificate verify()
    throws SignatureException, CertificatePathException,
           GeneralSecurityException
    {
        // Certificate path processing uses whatever trust setup the message already has.
        return ((SigningMessage)message).verify();
    }
    
    /**
     * Verify signature.
     * @param caStore a CertStore to be used during
     * certificate path processing.
     * @return Result of the verification.
     */
    public TrustedCertificate verify(CertStore caStore)
    throws SignatureException, CertificatePathException,
           GeneralSecurityException
    {
        // Path processing uses the given CertStore.
        return ((SigningMessage)message).verifyWithStore(caStore);
    }
    
    /**
     * Verify signature.
     * @param caStore a CertStore to be used during
     * certificate path processing.
     * @param certStoreHandler handler used during
     * certificate path processing.
     * @return Result of the verification.
     */
    public TrustedCertificate verify(CertStore caStore, CertStoreHandler certStoreHandler)
    throws SignatureException, CertificatePathException,
           GeneralSecurityException
    {
        // Path processing uses both the given CertStore and the given handler.
        return ((SigningMessage)message).verifyWith(caStore, certStoreHandler);
    }
    
}
