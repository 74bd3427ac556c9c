package com.elronor.packager.framework;

import com.elronor.crossworks.certmgmt.PseId;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.PackagerException;
import com.elronor.util.VirtualData;

import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Hashtable;

/**
 * Adapter pattern used to wrap the applications document.
 */
public interface ApplicationDocumentAdapter
{
    /** add another content to the document */
    public abstract ContentAdapter addContent( VirtualData content, ContentAdapter adapter )
						throws DocumentAccessException;

	/** add another content to the document */
    public abstract ContentAdapter addContent( CrossworksCertificate[] certificate,
						 		ContentAdapter adapter )
						throws DocumentAccessException;

	/**
	 * Apply any needed information from the receipt into the document
	 * @param document the <code>Document</code> to apply the receipt to
	 */
	public abstract void applyReceipt( ApplicationDocumentAdapter document )
						throws DocumentAccessException;

    /*
     * Get the compression algorithm
     *
     * @return	The algorithm used during compression.
     */
    public abstract CompressionAlgorithm getCompressionAlgorithm() 
						throws DocumentAccessException;

    /*
     * Get the protocol used to consume the document.
     * Returns the protocol used to consume the doucment at the last consmer
     *
     * @return	The protocol used to consume the document.
     */
    public abstract TransportProtocol getConsumerTransportProtocol() 
						throws DocumentAccessException;

	/**
	 * Returns the stop time of consumption
	 */
	public abstract Date getConsumptionStopTime() throws DocumentAccessException;

    /**
     * ContentIterator.next throws PackagerException on a null entry, so the list should hold no
     * nulls.
     */
    public abstract ContentList getContents() throws DocumentAccessException;


    /**
     * Get the control ID correlation for log messages
     */
    public abstract String getControlId() throws DocumentAccessException;


    /**
     * Get the correlation entry
     */
    public abstract CorrelationStub getCorrelationEntry() throws DocumentAccessException;


    /**
     * Lookup a CycloneKeyStore based on the document contents.
     * @return <code>CycloneKeyStore</code>
     * @throws KeyStoreException
     */
    public abstract CycloneKeyStore getCycloneKeyStore() throws KeyStoreException, DocumentAccessException;

	/*
	 * Get the digest algorithm
	 *
	 * @return	The algorithm used to create the checksum.
	 */
	public abstract DigestAlgorithm getDigestAlgorithm() throws DocumentAccessException;

    /*
     * Get the encryption algorithm required
     *
     * @return	The algorithm required for encryption
     */
    public abstract EncryptionAlgorithm getEncryptionAlgorithm() throws DocumentAccessException;


	/**
	 * Get the encryption certificate to use for this document.
	 *
	 * @return The certificate to use.
	 */
	public abstract CrossworksCertificate getEncryptionCertificate(CertStore certStore)
						throws DocumentAccessException;


	/*
	 * Get the encryption key length
	 *
	 * @return	The key length used for encryption
	 */
	public abstract int getEncryptionKeyLength() throws DocumentAccessException;


    /**
     * Get the document globally unique ID
     */
    public abstract String getGlobalUniqueId() throws DocumentAccessException;

	/**
	* Get the document's transaction ID
	*
	* @return	value of transaction ID
	*/
	public abstract String getId() throws DocumentAccessException;


	/*
	 * Get the key password required.
	 *
	 * @return	The password required to access the key store.
	 */
	public abstract String getKeyPassword() throws DocumentAccessException;


	/**
	 * Get the Document Message ID.
	 */
	public abstract String getMessageId() throws DocumentAccessException;


	/**
	 * Get the Document MIME headers
	 */
	public abstract Hashtable getMimeHeaders() throws DocumentAccessException;


	/*
	 * Get the document packaging type
	 *
	 * @return	The document packaging type
	 */
	public abstract PackagerType getPackagingType() throws DocumentAccessException;


    /**
     * Get the document packaging version
     */
    public abstract String getPackagingVersion() throws DocumentAccessException;


	/**
	 * Get any packaging type specific information.
	 * @param key for the info
	 * @return the value for the information
	 */
	public abstract Object getPackagingInfo(Object key) throws DocumentAccessException;


	/*
	 * Get the receipt corresponding to this document.
	 *
	 */
	public abstract Receipt getReceipt() throws DocumentAccessException;


	/*
	 * Get the receipt request for this document
	 */
	public abstract ReceiptRequest getReceiptRequest() throws DocumentAccessException;


	/*
	 * Get the receiver Id
	 */
	public abstract String getReceiverId() throws DocumentAccessException;


	/**
	 * Address the document is sent to; setRecipientAddress sets it.
	 */
	public abstract String getRecipientAddress() throws DocumentAccessException;


	/**
	 * Address the document comes from; its setter is named setFromAddress, not setSenderAddress.
	 */
	public abstract String getSenderAddress() throws DocumentAccessException;
	
	
	/*
	 * Get the sender Id
	 */
	public abstract String getSenderId() throws DocumentAccessException;

	/*
     * Get the protocol used to deliver this document 
     */
    public abstract TransportProtocol getTransportProtocol() throws DocumentAccessException;


	/**
	 * Is this document an MDN.
	 */
	public abstract boolean isMdn() throws DocumentAccessException;


	/**
	 * Set rejected reason
	 *
	 * @param reason Reason for rejecting the document
	 */
	public abstract void setRejected(String reason) throws DocumentAccessException;


    /**
     * Set the control Id for log messages
     * @param controlId	The control Id to set
     */
    public abstract void setControlId(String controlId) throws DocumentAccessException;


    /**
     * Set the correlation entry
     * @param corrEntry	The correlation entry
     */
    public abstract void setCorrelationEntry(CorrelationStub corrEntry) throws DocumentAccessException;


    /**
     * Sets the digest value for this message.
     */
    public abstract void setDigest(byte[] digest) throws DocumentAccessException;


    /**
     * Gets the digest value for this message.
     */
    public abstract byte[] getDigest() throws DocumentAccessException;


	/**
 	 * Sets the FROM address of the document.
	 *
	 * @param fromAddress	The FROM address
	 */
	public abstract void setFromAddress(String fromAddress) throws DocumentAccessException;

    /**
     * Set the global unique ID
     */
    public abstract void setGlobalUniqueId(String globalUniqueId) throws DocumentAccessException;

	/**
     * Set the document Message ID.
	 * @param messageId message-id to set
     */
    public abstract void setMessageId(String messageId) throws DocumentAccessException;

	/**
	 * Set the document packaging type
	 * @param packagingType packaging type of document
	 */
	public abstract void setPackagingType(PackagerType packagingType) throws DocumentAccessException;

    /**
     * Set the document packaging version
     * @param packagingVersion	The document packaging version
     */
    public abstract void setPackagingVersion(String packagingVersion) throws DocumentAccessException;


	/**
	 * Stores packaging type specific information that getPackagingInfo returns for the same key.
	 */
	public abstract void setPackagingInfo( Object key, Object value ) throws DocumentAccessException;


    /**
     * Set the receipt
     */
    public abstract void setReceipt(Receipt receipt) throws DocumentAccessException;


	/**
	 * Set the recipient email address
	 */
	public abstract void setRecipientAddress( String recipientAddress ) throws DocumentAccessException;


    /**
     * Set the receiver Id
     * @param receiverId	The receiver Id to set
     */
    public abstract void setReceiverId(String receiverId) throws DocumentAccessException;


    /**
     * Set the sender Id
     * @param senderId	The senderId Id to set
     */
    public abstract void setSenderId(String senderId) throws DocumentAccessException;


    /**
     * Set a flag indicating if the container should be encrypted.
     * @param enveloped Value for the flag
     */
    public abstract void setShouldContainerBeEnveloped(boolean enveloped) throws DocumentAccessException;


    /**
     * Set a flag indicating if the container should be signed.
     * @param signed Value for the flag
     */
    public abstract void setShouldContainerBeSigned(boolean signed) throws DocumentAccessException;


    /**
     * Payload counterpart of setShouldContainerBeEnveloped; the payload and container flags are
     * set independently of each other.
     */
    public abstract void setShouldPayloadBeEnveloped(boolean enveloped) throws DocumentAccessException;

    /**
     * Payload counterpart of setShouldContainerBeSigned, independent of the container flag.
     */
    public abstract void setShouldPayloadBeSigned(boolean signed) throws DocumentAccessException;

	/**
	 * Sets the certificate to use for signing.
	 * @param certificate signing certificate.
	 */
    public abstract void setSigningCertificate(Certificate certificate)
			throws DocumentAccessException, PackagerException;


    /**
     * Set the true receiver ID
     */
    public abstract void setTrueReceiverId(String trueReceiverId) throws DocumentAccessException;


    /**
     * Set the true sender ID
     */
    public abstract void setTrueSenderId(String trueSenderId) throws DocumentAccessException;


	/*
	 * Set the content type
	 */
	public abstract void setType(ContentType type) throws DocumentAccessException;


	/*
	 * Get the content type
	 */
	public abstract ContentType getType() throws DocumentAccessException;


	/*
	 * Set the content sub-type
	 */
	public abstract void setSubType(ContentType subType) throws DocumentAccessException;


	/*
	 * Get the content sub-type
	 */
	public abstract ContentType getSubType() throws DocumentAccessException;


	/*
	 * Set the message type
	 */
	public abstract void setMessageType(ContentType type) throws DocumentAccessException;


	/*
	 * Get the message type
	 */
	public abstract ContentType getMessageType() throws DocumentAccessException;


    /**
     * Return a flag if the package should be encrypted.
     */
    public abstract boolean shouldContainerBeEnveloped() throws DocumentAccessException;


    /**
     * Return a flag if the package should be signed.
     */
    public abstract boolean shouldContainerBeSigned() throws DocumentAccessException;


    /**
     * Returns the flag set by setShouldPayloadBeEnveloped.
     */
    public abstract boolean shouldPayloadBeEnveloped() throws DocumentAccessException;


    /**
     * Returns the flag set by setShouldPayloadBeSigned.
     */
    public abstract boolean shouldPayloadBeSigned() throws DocumentAccessException;

    /**
     * Whether a receipt should be produced for this document; this interface has no setter for it.
     */
    public abstract boolean shouldGenerateReceipt() throws DocumentAccessException;


	/**
	 * Takes a ContentAdapter such as the ones addContent returns.
	 */
	public abstract void updateLastWorkingContent(ContentAdapter adapter) throws DocumentAccessException;


    /**
     * Get the true receiver ID
     */
    public abstract String getTrueReceiverId() throws DocumentAccessException;


    /**
     * Get the true sender ID
     */
    public abstract String getTrueSenderId() throws DocumentAccessException;


    /**
     * Digest carried by the receipt, kept apart from the document's own digest set through
     * setDigest.
     */
    public abstract void setReceiptDigest(byte[] receiptDigest) throws DocumentAccessException;

    /**
     * Uses the packager DigestAlgorithm constants, as setDigestAlgorithm does.
     */
    public abstract void setReceiptDigestAlgorithm(DigestAlgorithm digestAlgorithm) throws DocumentAccessException;

    /**
     * Disposition is either PROCESSED or FAILED.
     */
    public abstract void setReceiptDisposition(Disposition disposition) throws DocumentAccessException;

    /**
     * Details come from the DispositionDetail constants, such as DECRYPTION FAILED or UNSUPPORTED
     * MIC ALGORITHM.
     */
    public abstract void setReceiptDispositionDetails(DispositionDetail details) throws DocumentAccessException;

    /**
     * Stores the request that getReceiptRequest returns.
     */
    public abstract void setReceiptRequest(ReceiptRequest receiptRequest) throws DocumentAccessException;

	public abstract void setResendParameters(int resendCount, int resendInterval) throws DocumentAccessException;

	/**
	 * Get the PSEId for the PSE to use when processing this document
	 * @return PSE id
	 */
	public PseId getPSEId() throws DocumentAccessException;

	/**
	 * Get the session ID for the session to be used for processing this document.
	 * @return the session ID of the session to be used for processing this document
	 */
	public String getSessionId() throws DocumentAccessException;

	/**
	 * ContentType.MDN_SYNC describes the response from a synchronous call.
	 */
	public abstract boolean isSynchronousReplyRequested() throws DocumentAccessException;

	/**
	 * Set the session ID for the session to be used for processing this document.
	 */
	public void setSessionId(String sessionId) throws DocumentAccessException;

	/**
	 * Sets the flag read by isSynchronousReplyRequested.
	 */
	public abstract void setSynchronousReplyRequested(boolean requested) throws DocumentAccessException;

    /**
     * Takes a packager DigestAlgorithm constant, not a crossworks AlgorithmIdentifier as
     * MessageDigester does; a ConstantsMap can convert between the two kinds of constants.
     */
    public abstract void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) throws DocumentAccessException;

    public abstract void setEncryptionAlgorithm(EncryptionAlgorithm algorithm, int keyLength) throws DocumentAccessException;

    public abstract void setAllowDuplicate(boolean value) throws DocumentAccessException;
}
