package com.elronor.crossworks.message;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.pse.CycloneKeyStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * Used to indicate a detached signature.
 * </p>
 *
 */
public class DetachedSignature extends SigningMessage
{
    protected MessageDigest digest;

    /**
     * <p>
     * Creates an instance of this class.
     * </p>
     */
    public DetachedSignature()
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
    public DetachedSignature(AlgorithmIdentifier digestAlgorithm) throws NoSuchAlgorithmException
    {
        super(digestAlgorithm);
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
    public DetachedSignature(AlgorithmIdentifier digestAlgorithm, CycloneKeyStore keyStore,
                             String alias, String keyPassword) throws NoSuchAlgorithmException
    {
        super(digestAlgorithm, keyStore, alias, keyPassword);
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
    public DetachedSignature(CycloneKeyStore keyStore, String alias, String keyPassword)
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
     *               a SignedData message.
     */
    public DetachedSignature(InputStream in) throws Asn1Exception, IOException,
            EnvelopedMessageException
    {
        super(in);
    }

    /**
     * <p>
     * Creates an instance of this class, and reads in the message from the provided input stream, 
     * using the default digest algorithm and default signer credentials to use in signature construction.
     * </p>
     * 
     * @param in DER encoded message data we want to parse.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the input data does not represent
     *               a SignedData message.
     * @exception NoSuchAlgorithmException if the requested algorithm is not
     *               available
     */
    public DetachedSignature(InputStream in, AlgorithmIdentifier digestAlgorithm)
            throws Asn1Exception, IOException, EnvelopedMessageException, NoSuchAlgorithmException
    {
        this(in);
        setDigestAlgorithm(digestAlgorithm);
    }

    /**
     * <p>
     * Creates an instance of this class, reading in the message from the
     * provided input stream, using the default digest algorithm for signing
     * (overriding that specified by the encoded message), and using the default
     * signer credentials from the supplied key store and alias.
     * </p>
     * 
     * @param in DER encoded message data we want to parse.
     * @param digestAlgorithm algorithm to be used for digest generation.
     * @param keyStore {@link CycloneKeyStore} containing the default signer
     *                  credentials and roots.
     * @param alias
     *            key store lookup entry for signing certificate and key.
     * @param keyPassword
     *            password to extract signing key.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the input data does not represent
     *               a SignedData message.
     * @exception NoSuchAlgorithmException if the requested algorithm is not
     *               available
     */
    public DetachedSignature(InputStream in, AlgorithmIdentifier digestAlgorithm,
                             CycloneKeyStore keyStore, String alias, 
                             String keyPassword)
        throws Asn1Exception, IOException, EnvelopedMessageException, NoSuchAlgorithmException
    {
        super(in, keyStore, alias, keyPassword);
        setDigestAlgorithm(digestAlgorithm);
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
     *   certificate and key.
     * @param alias key store lookup entry for signing certificate and key.
     * @param keyPassword password to extract signing key.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the input data does not represent
     *               a SignedData message.
     */
    public DetachedSignature(InputStream in, CycloneKeyStore keyStore, String alias,
                             String keyPassword) throws Asn1Exception, IOException,
            EnvelopedMessageException
    {
        super(in, keyStore, alias, keyPassword);
    }

    /**
     * <p>
     * Returns a stream where the encapsulated data is contained.
     * </p>
     * 
     * @exception EnvelopedMessageException if the data stream is not set.
     */
    public InputStream getDataStream() throws EnvelopedMessageException
    {
        InputStream dataStream = signedData.getContentStream();
        if (dataStream == null) throw new EnvelopedMessageException(
                "No data stream specified in DetachedSignature");
        return dataStream;
    }

    /**
     * Returns the digest of the data, for the digest algorithm of this signature, as held by the
     * signed data (computed over the data stream when the signature was checked), or null.
     */
    public byte[] getDigest()
    {
        return signedData.getKeyBytes(getDigestAlgorithm());
    }

    /**
     * <p>
     * Opens an output stream to a digest from the data stream that we write to.
     * </p>
     * <p>
     * A new message digest is created each time this method is called.
     * </p>
     * 
     * @param out stream to writer the data from this 
     * @return a stream that performs the same write operation to <code>out</code> 
     *     and updates its underlying message digest whenever a <code>write</code> is called.
     * @see SigningMessage#getDigestAlgorithm
     * @exception NoSuchAlgorithmException if the digest algorithm is not available.
     */
    public OutputStream openDigestStream( OutputStream out ) throws NoSuchAlgorithmException
    {
        digest = MessageDigest.getInstance(getDigestAlgorithm().getTransformation());
        return new DigestOutputStream(out, digest);
    }

    /**
     * <p>
     * This is used in conjunction with the {@link #openDigestStream( OutputStream out )} method.
     * </p>
     * <p>
     * Each call completes the digest of the data written since the last call
     * (or since {@link #openDigestStream( OutputStream out )}) and resets it.
     * </p>
     * <p>
     * This method is expected to be used in subclasses to get the appropriate
     * digest for signing, and so generally is really only useful for
     * subclasses. Invoking this method without having the
     * {@link #openDigestStream( OutputStream out )} will result in an
     * exception being thrown.
     * </p>
     * 
     * @return digest for the data content.
     * @see SigningMessage#getDigestAlgorithm
     * @exception EnvelopedMessageException if no digest was ever computed.
     */
    protected byte[] computeDigest() throws EnvelopedMessageException
    {
        if (this.digest == null) 
            throw new EnvelopedMessageException("No message digest computed for DetachedSignature");
        return digest.digest();
    }

    /**
     * <p>
     * Initializes the DetachedSignature for use as a detached signature.
     * </p>
     */
    protected void init()
    {
        super.init();
        signedData.setDetached(true);
    }

    /**
     * <p>
     * Adds the digest for the data and invokes <code>super.beforeWrite()</code>.
     * </p>
     * 
     * @exception EnvelopedMessageException if there is no digest provided for the internal signature.
     */
    protected void beforeWrite() throws EnvelopedMessageException
    {
        signedData.addDigest(getDigestAlgorithm(), computeDigest());

        super.beforeWrite();
    }

    /**
     * <p>
     * Overrides default super() so that we can stream in the data.
     * </p>
     * 
     * @param in where to read from (raw data).
     * @exception Asn1Exception
     * @exception IOException
     */
    public void read(InputStream in) throws Asn1Exception, IOException
    {
        Asn1InputStream ain = cmsContent.readFrom(in);
        signedData.decodeFromASN1Stream(ain);
    }

    /**
     * <p>
     * Sets whatever stream of data that will be used to verify the signature.
     * </p>
     * 
     * @param in A stream with the data to sign.
     */
    public void setDataStream(InputStream in)
    {
        signedData.setContentStream(in);
    }

    /**
     * <p>
     * Overrides default super() so that the digest algorithm gets added in the
     * {@link com.elronor.crossworks.cms.SignedData} message and made available via
     * {@link com.elronor.crossworks.cms.SignedData#getDigestAlgorithms()}.
     * </p>
     * 
     * @param digestAlgorithm
     *            AlgorithmIdentifier object that we should use for the message
     *            digest when signing.
     * @exception NoSuchAlgorithmException if the algorithm specified is not
     *               supported.
     */
    public void setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm)
        throws NoSuchAlgorithmException
    {
        super.setDigestAlgorithm(digestAlgorithm);
        signedData.addDigestAlgorithm(digestAlgorithm);
    }

    /**
     * <p>
     * The signed data content is <em>not</em> replaced, since it was already
     * decoded by {@link #read(InputStream)} and replacing it would overwrite
     * existing digests, etc.
     * </p>
     */
    protected void loadSignedData()
    {
    }

}
