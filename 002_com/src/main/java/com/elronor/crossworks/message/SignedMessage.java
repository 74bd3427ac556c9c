package com.elronor.crossworks.message;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pse.CycloneKeyStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * A signed message, encapsulating an arbitrary data type.
 * </p>
 * <p>
 * Please note that a signed message is <em>not</em> the same as a signature. 
 * For pure signature work, please see {@link DetachedSignature}.
 * </p>
 *
 */
public class SignedMessage extends SigningMessage
{
    protected InputStream contentStream;

    /**
     * <p>
     * Creates an instance of this class.
     * </p>
     */
    public SignedMessage() {
    }

    /**
     * <p>
     * Creates an instance of this class, using default signer credentials from
     * the supplied key store and alias.
     * </p>
     * 
     * @param keyStore {@link CycloneKeyStore} containing default signer
     *   credentials and trusted roots.
     * @param alias key store lookup entry for signing certificate and key.
     * @param keyPassword password to extract signing key.
     */
    public SignedMessage(CycloneKeyStore keyStore, String alias, String keyPassword)
    {
        super(keyStore, alias, keyPassword);
    }

    /**
     * <p>
     * Creates an instance of this class, and parses this message from the given input stream.
     * </p>
     * 
     * @param in DER encoded data for the signed message.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the stream does not represent a
     *      SignedData message.
     */
    public SignedMessage(InputStream in) throws Asn1Exception, IOException,
            EnvelopedMessageException
    {
        super(in);

        contentStream = signedData.getContentStream();
    }

    /**
     * <p>
     * Creates an instance of this class, parsing the DER-encoded data for the
     * signed message from the given input stream, using the specified default signer credentials.
     * </p>
     * 
     * @param in DER encoded data for the signed message.
     * @param keyStore {@link CycloneKeyStore} containing default signer
     *   credentials and trusted roots.
     * @param alias key store lookup entry for signing certificate and key.
     * @param keyPassword password to extract signing key.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the stream does not represent a
     *      SignedData message.
     */
    public SignedMessage(InputStream in, CycloneKeyStore keyStore, String alias,
                         String keyPassword) throws Asn1Exception, IOException,
            EnvelopedMessageException
    {
        super(in, keyStore, alias, keyPassword);

        contentStream = signedData.getContentStream();
    }

    /**
     * <p>
     * {@inheritDoc}
     * </p>
     * <p>
     * This implementation always returns the stream that was set using
     * {@link #setDataStream(InputStream)} if it has been set, or by
     * {@link #read(InputStream)} if only {@link #read(InputStream)} was used.
     * </p>
     */
    public InputStream getDataStream()
    {
        return contentStream;
    }

    /**
     * <p>
     * Adds the data stream to the signed data content, as well as the rest
     * of the message.
     * </p>
     * 
     * @exception EnvelopedMessageException if a data stream is not set.
     */
    protected void beforeWrite() throws EnvelopedMessageException
    {
        if (contentStream == null) 
            throw new EnvelopedMessageException("No data stream specified in SignedMessage");
        signedData.setContentStream(contentStream);
        super.beforeWrite();
    }

    /**
     * <p>
     * Sets the data stream that is utilized in signing the message.
     * </p>
     *
     * @param contentStream stream containing raw data to encapsulate.
     */
    public void setDataStream(InputStream contentStream)
    {
        this.contentStream = contentStream;
    }

}
