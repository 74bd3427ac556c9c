/*
 * Declares everything an application document must expose so a packager can build, secure and
 * track a message. It covers addressing and identity (sender, receiver, true sender and receiver,
 * message, control and global ids), security settings (digest and encryption algorithms, key
 * store, PSE id, signing certificate, and separate sign and envelope flags), receipt (MDN) data,
 * and the content list. Most values come as getter/setter pairs, so whatever one side sets the
 * other reads back. Every method declares DocumentAccessException, so any access can fail and
 * callers must handle it.
 */
package com.elronor.packager.framework;

import com.elronor.crossworks.certmgmt.SessionId;
import com.elronor.crossworks.certstore.RecordInputStream;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.packager.PackagerException;
import com.elronor.util.VirtualData;

import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Hashtable;

/**
 * This interface defines the methods an application must implement 
 * in order to expose its business documents to a Packager.  All
 * application document classes must implement this interface.
 */
public interface ApplicationDocumentAdapter
{
	/**
	 * Takes new data plus an existing ContentAdapter and returns a ContentAdapter, which need not
	 * be the one passed in; callers should use the returned value.
	 */
	public ContentAdapter addContent( VirtualData content,
							 ContentAdapter adapter) 
							 throws DocumentAccessException;

	/**
	 * Same contract as the VirtualData overload, but the content added is an array of
	 * certificates.
	 */
	public ContentAdapter addContent( CyberCertificate[] certificates,
							 ContentAdapter adapter) 
							 throws DocumentAccessException;

	/**
	 * The receipt is itself a document behind this interface; isMdn on it tells whether it carries
	 * MDN status.
	 */
	public void applyReceipt( ApplicationDocumentAdapter mdn )
						throws DocumentAccessException;

	public CompressionAlgorithm getCompressionAlgorithm()
						throws DocumentAccessException;

	public TransportProtocol getConsumerTransportProtocol()
						throws DocumentAccessException;

	public Date getConsumptionStopTime()
						throws DocumentAccessException;

	public ContentList getContents()
						throws DocumentAccessException;

	public String getControlId()
						throws DocumentAccessException;

	public CorrelationStub getCorrelationEntry()
						throws DocumentAccessException;

	/**
	 * Besides DocumentAccessException, key store access may fail with KeyStoreException.
	 */
	public CycloneKeyStore getCycloneKeyStore() 
						throws KeyStoreException, DocumentAccessException;

	public DigestAlgorithm getDigestAlgorithm()
						throws DocumentAccessException;

	public EncryptionAlgorithm getEncryptionAlgorithm()
						throws DocumentAccessException;

	/**
	 * The certificate is read from the supplied record stream rather than held by the document.
	 */
	public CyberCertificate getEncryptionCertificate( RecordInputStream inStream )
						throws DocumentAccessException;

	/**
	 * Written together with the algorithm by setEncryptionAlgorithm below; there is no separate
	 * setter.
	 */
	public int getEncryptionKeyLength()
						throws DocumentAccessException;

	public String getGlobalUniqueId()
						throws DocumentAccessException;

	public String getId()
						throws DocumentAccessException;

	public String getKeyPassword()
						throws DocumentAccessException;

	public String getMessageId()
						throws DocumentAccessException;

	public Hashtable getMimeHeaders()
						throws DocumentAccessException;

	public PackagerType getPackagingType()
						throws DocumentAccessException;

	public String getPackagingVersion()
						throws DocumentAccessException;

	/**
	 * Open-ended store keyed by any Object; pairs with setPackagingInfo for values that have no
	 * dedicated accessor.
	 */
	public Object getPackagingInfo( Object key )
						throws DocumentAccessException;

	public Receipt getReceipt()
						throws DocumentAccessException;

	public ReceiptRequest getReceiptRequest()
						throws DocumentAccessException;

	public String getReceiverId()
						throws DocumentAccessException;

	public String getRecipientAddress()
						throws DocumentAccessException;

	public String getSenderAddress()
						throws DocumentAccessException;

	public String getSenderId()
						throws DocumentAccessException;

	public TransportProtocol getTransportProtocol()
						throws DocumentAccessException;

	/**
	 * Returns the message disposition notification (MDN) status
	 * for this document.
	 */
	public boolean isMdn()
						throws DocumentAccessException;

	/**
	 * Marks the document rejected and records the reason text.
	 */
	public void setRejected( String errorMessage )
						throws DocumentAccessException;

	public void setControlId( String value )
						throws DocumentAccessException;

	public void setCorrelationEntry( CorrelationStub correlationEntry )
						throws DocumentAccessException;

	/**
	 * Raw digest bytes, read back by getDigest.
	 */
	public void setDigest( byte[] value )
						throws DocumentAccessException;

	public byte[] getDigest()
						throws DocumentAccessException;

	public void setFromAddress( String value )
						throws DocumentAccessException;

	public void setGlobalUniqueId( String value )
						throws DocumentAccessException;

	public void setMessageId( String value )
						throws DocumentAccessException;

	public void setPackagingType( PackagerType type )
						throws DocumentAccessException;

	public void setPackagingVersion( String version )
						throws DocumentAccessException;

	public void setPackagingInfo( Object key, Object value )
						throws DocumentAccessException;

	public void setReceipt( Receipt receipt )
						throws DocumentAccessException;

	public void setRecipientAddress( String value )
						throws DocumentAccessException;

	public void setReceiverId( String value )
						throws DocumentAccessException;

	public void setSenderId( String value )
						throws DocumentAccessException;

	/**
	 * Read side of setAllowDuplicate.
	 */
	public boolean allowDuplicate()
						throws DocumentAccessException;

	public void setAllowDuplicate( boolean value )
						throws DocumentAccessException;

	/**
	 * These four flags are independent, so signing and enveloping can be chosen separately for the
	 * container and for the payload; the should methods below read them back.
	 */
	public void setShouldContainerBeEnveloped( boolean value )
						throws DocumentAccessException;

	public void setShouldContainerBeSigned( boolean value )
						throws DocumentAccessException;

	public void setShouldPayloadBeEnveloped( boolean value )
						throws DocumentAccessException;

	public void setShouldPayloadBeSigned( boolean value )
						throws DocumentAccessException;

	/**
	 * The only setter that can also throw PackagerException.
	 */
	public void setSigningCertificate( Certificate value )
						throws DocumentAccessException, PackagerException;

	public void setTrueReceiverId( String value )
						throws DocumentAccessException;

	public void setTrueSenderId( String value )
						throws DocumentAccessException;

	public void setType( ContentType type )
						throws DocumentAccessException;

	public ContentType getType()
						throws DocumentAccessException;

	public void setSubType( ContentType subType )
						throws DocumentAccessException;

	public ContentType getSubType()
						throws DocumentAccessException;

	public void setMessageType( ContentType messageType )
						throws DocumentAccessException;

	public ContentType getMessageType()
						throws DocumentAccessException;

	public boolean shouldContainerBeEnveloped()
						throws DocumentAccessException;

	public boolean shouldContainerBeSigned()
						throws DocumentAccessException;

	public boolean shouldPayloadBeEnveloped()
						throws DocumentAccessException;

	public boolean shouldPayloadBeSigned()
						throws DocumentAccessException;

	/**
	 * Records the content adapter most recently worked on.
	 */
	public void updateLastWorkingContent( ContentAdapter content)
						throws DocumentAccessException;

	public String getTrueReceiverId()
						throws DocumentAccessException;

	public String getTrueSenderId()
						throws DocumentAccessException;

	/**
	 * Receipt fields are set one at a time: digest, its algorithm, disposition and disposition
	 * detail.
	 */
	public void setReceiptDigest( byte[] value)
						throws DocumentAccessException;

	public void setReceiptDigestAlgorithm( DigestAlgorithm value )
						throws DocumentAccessException;

	public void setReceiptDisposition( Disposition value )
						throws DocumentAccessException;

	public void setReceiptDispositionDetails( DispositionDetail value )
						throws DocumentAccessException;

	public void setReceiptRequest( ReceiptRequest value )
						throws DocumentAccessException;;

	/**
	 * Retry count and the interval between retries, in seconds.
	 */
	public void setResendParameters( int retryCount,
						int retryIntervalInSeconds)
						throws DocumentAccessException;

	/**
	 * A non-null result makes CrossworksSecurity take key material from the PSE registry instead
	 * of the document's key store.
	 */
	public SessionId getPSEId() 
						throws DocumentAccessException;

	public String getSessionId()
						throws DocumentAccessException;

	public boolean isSynchronousReplyRequested()
						throws DocumentAccessException;

	public void setSessionId( String value )
						throws DocumentAccessException;

	public void setSynchronousReplyRequested( boolean value )
						throws DocumentAccessException;

	public void setDigestAlgorithm( DigestAlgorithm algorithm )
						throws DocumentAccessException;

	/**
	 * Sets the algorithm and key length in one call, so the two cannot be updated separately.
	 */
	public void setEncryptionAlgorithm( EncryptionAlgorithm algorithm,
						int keyLength )
						throws DocumentAccessException;
}
