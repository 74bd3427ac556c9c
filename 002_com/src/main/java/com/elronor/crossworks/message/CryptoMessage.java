package com.elronor.crossworks.message;

import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.CertStoreHandler;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CertificatePathValidator;
import com.elronor.crossworks.cms.SignedDataInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * This is the abstract superclass of all S/MIME messages.
 * </p>
 *
 */
public abstract class CryptoMessage
{
    protected CycloneKeyStore keyStore;
    protected String alias, keyPassword;
    protected CertStore certStore;
    protected SignedDataInfo cmsContent;

    /**
     * <p>
     * Creates an instance of this class.
     * </p>
     */
    public CryptoMessage()
    {
        init();
    }

    /**
     * <p>
     * Creates an instance of this class, using the default signer credentials
     * from the supplied key store and alias.
     * </p>
     * 
     * @param keyStore
     *            {@link CycloneKeyStore} containing default signer credentials.
     * @param alias
     *            key store lookup entry for signing certificate and key.
     * @param keyPassword
     *            password to extract signing key.
     */
    public CryptoMessage(CycloneKeyStore keyStore, String alias, String keyPassword)
    {
        this();
        setSigningCredentials(keyStore, alias, keyPassword);
    }

    /**
     * <p>
     * Creates an instance of this class, and reads in the message from the
     * provided input stream.
     * </p>
     * 
     * @param in
     *            DER encoded message data we want to parse.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the input data does not
     *      represent the same type of content as the subclass implements.
     */
    public CryptoMessage(InputStream in) throws Asn1Exception, IOException, EnvelopedMessageException
    {
        this();
        read(in);
        ObjectID tmpOid = cmsContent.getContentType();
        ObjectID targetOid = getContentType();
        if (!tmpOid.equals(targetOid))
            throw new EnvelopedMessageException("Bad content type: expected " + targetOid
                                                + ", got " + tmpOid);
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
     *      certificate and key.
     * @param alias key store lookup entry for signing certificate and key.
     * @param keyPassword password to extract signing key.
     * @exception Asn1Exception
     * @exception IOException
     * @exception EnvelopedMessageException if the input data does not
     *      represent the same type of content as the subclass implements.
     */
    public CryptoMessage(InputStream in, CycloneKeyStore keyStore, String alias, String keyPassword)
        throws Asn1Exception, IOException, EnvelopedMessageException
    {
        this(in);
        setSigningCredentials(keyStore, alias, keyPassword);
    }

    /**
     * <p>
     * Creates and returns a {@link CertStoreHandler}.
     * </p>
     * <p>
     * This method returns null if there is no certificate store.
     * If there is a certificate store, the default implementation uses
     * {@link #buildCertPathValidator(CertStore)} to return an instance of
     * {@link CertificatePathValidator} which is initialized with the
     * CycloneKeyStore and a {@link CertStore} containing possible trusted
     * signers. Subclasses may override this method to return other implementations
     * of {@link CertStoreHandler}, or to initialize the specified validator
     * differently.
     * </p>
     *
     * @return an instance of {@link CertStoreHandler}.
     * @throws EnvelopedMessageException if a certificate store is set but no key store is.
     */
    protected CertStoreHandler getCertPathValidator() throws EnvelopedMessageException
    {
        CertStore repo = getCertStore();
        return repo == null ? null : buildCertPathValidator(repo);
    }

    /**
     * <p>
     * Builds a {@link CertStoreHandler} for verifying signatures.
     * </p>
     * <p>
     * This method initializes the default implementation of {@link
     * CertificatePathValidator} with the CycloneKeyStore and {@link CertStore}
     * to establish validation credibility for signatures. Subclasses may
     * override this method to use other implementations of {@link
     * CertStoreHandler} or initialize a {@code CertStoreHandler} differently.
     * </p>
     *
     * @param repo A {@link CertStore} containing possible trusted signers.
     * @return an initialized {@code CertStoreHandler}.
     * @throws EnvelopedMessageException if no key store is set.
     * @throws IllegalArgumentException if {@code repo} is null.
     */
    protected CertStoreHandler buildCertPathValidator(CertStore repo) throws EnvelopedMessageException
    {
        CycloneKeyStore tks = getKeyStore();
        if (tks == null)
            throw new EnvelopedMessageException(
                    "No key store specifed to set trusted certificates in default certificate path validator");

        if (repo == null)
            throw new IllegalArgumentException(
                    "null certificate store provided to build default certificate path validator");

        CertStoreHandler cpv = new CertificatePathValidator();
        cpv.setKeyStore(tks);
        cpv.setCertStore(repo);
        return cpv;
    }

    /**
     * <p>
     * Gets the OID that identifies the type of data contained in the message.
     * </p>
     * <p>
     * This is intended to show the
     * {@link com.elronor.crossworks.cms.ContentInfo} data type of the
     * message.
     * </p>
     * <p>
     * The implementation of this method must be consistent with the OID that
     * {@link SignedDataInfo#getContentType()} returns for messages read in the
     * {@link #CryptoMessage(InputStream)} constructor.
     * </p>
     * @return the ObjectID that identifies the type of the inner content type
     *         this implementation uses for message data.
     */
    protected abstract ObjectID getContentType();

    /**
     * <p>
     * Gets the {@link CertStore} backing this message.
     * </p>
     * 
     * @return null if no certificate store is set, or an instance of
     *         CertStore otherwise.
     */
    public CertStore getCertStore()
    {
        return certStore;
    }

    /**
     * <p>
     * Gets the <c>CycloneKeyStore</c> containing signing credentials.
     * </p>
     * 
     * @return null if no key store is specified, or a <c>CycloneKeyStore</c>
     *         otherwise.
     */
    public CycloneKeyStore getKeyStore()
    {
        return keyStore;
    }

    /**
     * <p>
     * Gets the password used to extract signing keys from the key store.
     * </p>
     * 
     * @return null if no key password is set, or a String otherwise.
     */
    public String getKeyPassword()
    {
        return keyPassword;
    }

    /**
     * <p>
     * Gets the alias used to lookup the private key to sign content with.
     * </p>
     * 
     * @return null if no alias is set, or a String otherwise.
     */
    public String getAlias()
    {
        return alias;
    }

    /**
     * <p>
     * This method is used internally by subclasses to set themselves up in a
     * consistent state. By default, it instantiates the class's internal CMS
     * data content object.
     * </p>
     */
    protected void init()
    {
        cmsContent = new SignedDataInfo();
    }

    /**
     * <p>
     * This method is used to perform housekeeping operations before writing
     * the content to an output stream.
     * </p>
     * <p>
     * This implementation simply returns without doing anything, but
     * subclasses should override this method to do things like utilize defaults
     * or recompute digests if necessary.
     * </p>
     * @throws EnvelopedMessageException if some required data is missing for the
     *      subclass.
     */
    protected void beforeWrite() throws EnvelopedMessageException
    {
    }

    /**
     * <p>
     * Parses bits into the message.
     * </p>
     * <p>
     * Note that subclasses may implement multiple read methods to suit their
     * needs. For example, they may want to read the data and signature from a
     * source that is different from the <code>InputStream</code> where the
     * check and signature came from in the first place.
     * </p>
     * 
     * @param in raw data to parse.
     * @exception Asn1Exception
     * @exception IOException
     */
    public void read(InputStream in) throws Asn1Exception, IOException
    {
        cmsContent.decode(in);
    }

    /**
     * <p>
     * Sets the certificate store that is to be used in verifying the signature.
     * </p>
     * 
     * @param repo
     *            previously opened CertStore containing valid signing and
     *            issuer certificates.
     */
    public void setCertStore(CertStore repo)
    {
        certStore = repo;
    }

    /**
     * <p>
     * Sets default signing credentials.
     * </p>
     * 
     * @param keyStore
     *            {@link CycloneKeyStore} containing default signer credentials.
     * @param alias
     *            key store lookup entry for signing certificate and key.
     * @param keyPassword
     *            password to extract signing key.
     */
    public void setSigningCredentials(CycloneKeyStore keyStore, String alias, String keyPassword)
    {
        this.keyStore = keyStore;
        this.alias = alias;
        this.keyPassword = keyPassword;
    }

    /**
     * <p>
     * Returns a human-readable representation of the message content.
     * </p>
     */
    public String toString()
    {
        return cmsContent.describe(true);
    }

    /**
     * <p>
     * Writes the message to the specified output stream.
     * </p>
     * 
     * @param out
     *            Output buffer that will receive the message's DER
     *            encoded data. It must already be opened for us
     * @exception IOException
     */
    public void write(OutputStream out) throws IOException, EnvelopedMessageException
    {
        beforeWrite();
        cmsContent.writeTo(out);
    }

}
