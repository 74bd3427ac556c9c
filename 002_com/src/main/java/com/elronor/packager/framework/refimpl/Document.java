package com.elronor.packager.framework.refimpl;

import com.elronor.crossworks.certmgmt.CertificateId;
import com.elronor.crossworks.certmgmt.PseId;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.CompressionAlgorithm;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.CorrelationStub;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.Disposition;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.EncryptionAlgorithm;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packager.framework.TransportProtocol;
import com.elronor.util.GUIDGenerator;
import com.elronor.util.VirtualData;

import java.io.File;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Hashtable;

/**
 * Reference implementation of an application document.
 * This can be subclassed to add additional fields/information.
 */
public class Document implements ApplicationDocumentAdapter
{
	// Overall
	protected String id;
	protected boolean isSynchronousReplyRequested;
	/**
	 * getContents exposes contents, but every addContent call writes only to workingContents.
	 * promote() is what moves the working list into contents.
	 */
	protected ContentListImpl contents = new ContentListImpl();
	protected ContentListImpl workingContents = new ContentListImpl();
	protected String sessionId;
	protected PackagerType packagingType;
	protected String packagingVersion;

	// From Header
	protected String messageId;
	protected String receiverId;

	protected String recipientAddress;
	protected String senderId;
	protected String senderAddress;

	// Errors
	protected String rejectedReason;

	//Digest
	protected byte[] digest;
	protected DigestAlgorithm digestAlgorithm;

	// Encryption
	protected EncryptionAlgorithm encryptionAlgorithm;
	// Store the information required to get an X.509 certificate
	protected String encryptionCertificateIssuerName;
	protected String encryptionCertificateSerialNumber;

	// Store a certificate ID to get an X.509 certificate
	protected CertificateId encryptionCertificateId;

	// Length of key to be used in encryptions
	protected int encryptionKeyLength;
	protected boolean allowDuplicate;

	// A place to store the PSE password
	protected String keyPassword;

	// Store the keyStore information, required to get a KeyStore
	protected String keyStoreName;
	protected String keyStoreUser;
	protected String keyStorePassword;

	// Signing certificate issuer name and hexadecimal serial number
	protected String signingCertificateIssuerName;
	protected String signingCertificateSerialNumber;

	// PSE Access
	protected PseId pseId;

	// MDN Receipt
	protected String receiptDocumentId;
	protected ReceiptRequest receiptRequest;
	protected Receipt receipt;
	protected ContentType subType;
	protected ContentType type;

	// Misc but important
	protected Date consumptionStopTime;
	protected String globalUniqueId;


	// Information stored applicable to the packager
	protected Hashtable packagingInfo;

	// A hashtable to hold the mimeheaders if necessary
	protected Hashtable mimeHeaders;

	// Miscellenous
	protected TransportProtocol transportProtocol;
	protected TransportProtocol consumerTransportProtocol;
	protected CompressionAlgorithm compressionAlgorithm;
	protected boolean shouldPayloadBeEnveloped;
	protected boolean shouldContainerBeEnveloped;
	protected boolean shouldPayloadBeSigned;
	protected boolean shouldContainerBeSigned;
	protected String trueSenderId;
	protected String trueReceiverId;
	protected String fromAddress;
	protected String controlId;

	// Correlation
	protected CorrelationStub correlationEntry;

	protected ContentType messageType;


	// Creates a new document, generating an id
	public Document()
	{
		// The id is fixed here and has no setter. DocumentFactory stores documents under this
		// value, so it has to stay unchanged for the document's lifetime.
		id = GUIDGenerator.getInstance().getGUID("D");
	}

	public CompressionAlgorithm getCompressionAlgorithm()
	throws DocumentAccessException
	{
		return compressionAlgorithm;
	}
	public TransportProtocol getConsumerTransportProtocol()
	throws DocumentAccessException
	{
		return consumerTransportProtocol;
	}
	public void setConsumerTransportProtocol( TransportProtocol proto )
	{
		consumerTransportProtocol = proto;
	}
	public Date getConsumptionStopTime()
	throws DocumentAccessException
	{
		// An unset stop time is fixed to the moment of the first read. Later reads return that
		// same time, not the current time.
		if (consumptionStopTime == null)
		{
			consumptionStopTime = new Date();
		}
		return consumptionStopTime;
	}
	public String getControlId()
	throws DocumentAccessException
	{
		return controlId;
	}
	public void setControlId(String value)
	throws DocumentAccessException
	{
		controlId = value;
	}
	public void setDigest(byte[] value)
	throws DocumentAccessException
	{
		digest = value;
	}
	public DigestAlgorithm getDigestAlgorithm()
	throws DocumentAccessException
	{
		return digestAlgorithm;
	}
	public void setDigestAlgorithm(DigestAlgorithm value)
	throws DocumentAccessException
	{
		digestAlgorithm = value;
	}
	public EncryptionAlgorithm getEncryptionAlgorithm()
	throws DocumentAccessException
	{
		return encryptionAlgorithm;
	}

	public void setEncryptionCertificateIssuerName(String in)
	{
		encryptionCertificateIssuerName = in;
	}

	public void setEncryptionCertificateSerialNumber(String in)
	{
		encryptionCertificateSerialNumber = in;
	}

	public int getEncryptionKeyLength()
	throws DocumentAccessException
	{
		return encryptionKeyLength;
	}

	public void setFromAddress(String addr)
	throws DocumentAccessException
	{
		fromAddress = addr;
	}

	public String getGlobalUniqueId()
	throws DocumentAccessException
	{
		return globalUniqueId;
	}
	public void setGlobalUniqueId(String value)
	throws DocumentAccessException
	{
		globalUniqueId = value;
	}
	public String getId()
	throws DocumentAccessException
	{
		return id;
	}
	public String getKeyPassword()
	throws DocumentAccessException
	{
		return keyPassword;
	}
	public void setKeyPassword(String value)
	throws DocumentAccessException
	{
		keyPassword = value;
	}
	public void setKeyStoreName(String value)
	throws DocumentAccessException
	{
		keyStoreName = value;
	}
	public void setKeyStorePassword(String value)
	throws DocumentAccessException
	{
		keyStorePassword = value;
	}
	public void setKeyStoreUser(String value)
	throws DocumentAccessException
	{
		keyStoreUser = value;
	}
	public String getMessageId()
	throws DocumentAccessException
	{
		return messageId;
	}

	public void setMessageId(String value)
	throws DocumentAccessException
	{
		messageId = value;
	}
	public ContentType getMessageType()
	throws DocumentAccessException
	{
		return messageType;
	}

	public void setMessageType(ContentType in)
	throws DocumentAccessException
	{
		messageType = in;
	}

	public PackagerType getPackagingType()
	throws DocumentAccessException
	{
		return packagingType;
	}
	public void setPackagingType(PackagerType value)
	throws DocumentAccessException
	{
		packagingType = value;
	}
	public String getPackagingVersion()
	throws DocumentAccessException
	{
		return packagingVersion;
	}
	public void setPackagingVersion(String value)
	throws DocumentAccessException
	{
		packagingVersion = value;
	}
	public Receipt getReceipt()
	throws DocumentAccessException
	{
		return receipt;
	}
	public void setReceipt(Receipt rct)
	throws DocumentAccessException
	{
		// A receipt that carries content also adds an ACKNOWLEDGEMENT content to the working
		// contents, subtyped with the receipt's type. Calling this again adds another such
		// content. A null receipt throws NullPointerException here.
		if( rct.getContent() != null )
			addContent(rct.getContent(), ContentType.ACKNOWLEDGEMENT, null).setSubtype(rct.getType());
		receipt = rct;

	}
	public String getReceiptDocumentId()
	{
		return receiptDocumentId;
	}
	public void setReceiptDocumentId(String value)
	{
		receiptDocumentId = value;
	}
	public ReceiptRequest getReceiptRequest()
	throws DocumentAccessException
	{
		return receiptRequest;
	}

	public void setReceiptRequest(ReceiptRequest value)
	throws DocumentAccessException
	{
		receiptRequest = value;
	}

	public String getReceiverId()
	throws DocumentAccessException
	{
		return receiverId;
	}
	public void setReceiverId(String value)
	throws DocumentAccessException
	{
		receiverId = value;
	}
	public String getRecipientAddress()
	throws DocumentAccessException
	{
		return recipientAddress;
	}
	public void setRecipientAddress(String value)
	throws DocumentAccessException
	{
		recipientAddress = value;
	}
	public String getSenderAddress()
	throws DocumentAccessException
	{
		return senderAddress;
	}
	public String getSenderId()
	throws DocumentAccessException
	{
		return senderId;
	}
	public void setSenderId(String value)
	throws DocumentAccessException
	{
		senderId = value;
	}
	public void setShouldContainerBeEnveloped(boolean value)
	throws DocumentAccessException
	{
		shouldContainerBeEnveloped = value;
	}
	public void setShouldContainerBeSigned(boolean value)
	throws DocumentAccessException
	{
		shouldContainerBeSigned = value;
	}
	public void setShouldPayloadBeEnveloped(boolean value)
	throws DocumentAccessException
	{
		shouldPayloadBeEnveloped = value;
	}
	public void setShouldPayloadBeSigned(boolean value)
	throws DocumentAccessException
	{
		shouldPayloadBeSigned = value;
	}
	public ContentType getSubType()
	throws DocumentAccessException
	{
		return subType;
	}
	public void setSubType(ContentType value)
	throws DocumentAccessException
	{
		subType = value;
	}
	public TransportProtocol getTransportProtocol()
	throws DocumentAccessException
	{
		return transportProtocol;
	}
	public void setTransportProtocol(TransportProtocol value)
	throws DocumentAccessException
	{
		transportProtocol = value;
	}
	public String getTrueReceiverId()
	throws DocumentAccessException
	{
		return trueReceiverId;
	}
	public void setTrueReceiverId(String value)
	throws DocumentAccessException
	{
		trueReceiverId = value;
	}
	public String getTrueSenderId()
	throws DocumentAccessException
	{
		return trueSenderId;
	}
	public void setTrueSenderId(String value)
	throws DocumentAccessException
	{
		trueSenderId = value;
	}
	public ContentType getType()
	throws DocumentAccessException
	{
		return type;
	}
	public void setType(ContentType value)
	throws DocumentAccessException
	{
		type = value;
	}
	/**
	* Adds the certificates as certificate content to this document's working contents.
	* @param cert The certificates to be added to this document.
	* @param packagerContent A hint from the packager; not used here.
	* @return An adapter which wraps the content.
	*/
	public ContentAdapter addContent(CrossworksCertificate cert[], ContentAdapter packagerContent)
	throws DocumentAccessException
	{
		// The packagerContent hint is ignored, and the whole certificate array becomes a single
		// content item.
		Content c;
		c = new Content();
		c.setData( cert );
		c.setType(ContentType.CERTIFICATE);
		workingContents.add(c);
		return(c);
	}
	public ContentAdapter addContent(VirtualData vd, ContentAdapter packagerContent)
	throws DocumentAccessException
	{
		Content c;
		// This overload sets no content type and no original name.
		c = new Content();
		c.setData(vd);
		workingContents.add(c);
		return(c);
	}

	/**
	* Applies the receipt to this document by linking the ids of this
	* document and the receipt document.
	* @param receiptDocument The receipt document to apply.
	*/
	public void applyReceipt(ApplicationDocumentAdapter receiptDocument)
	throws DocumentAccessException
	{
		// This links both ways: this document records the receipt document's id, and the receipt
		// records this document's id. The argument must be a Document with a receipt set,
		// otherwise the cast or the getReceipt call fails.
		setReceiptDocumentId( receiptDocument.getId() );
		((Document)receiptDocument).getReceipt().setOriginalDocumentId( getId() );
	}

	/**
	* Returns the list of contents appended to this document.
	* @return The content list.
	*/
	public ContentList getContents()
	throws DocumentAccessException
	{
		return contents;
	}
	/**
	* Gets a cyclone keystore from this document.
	* @return A cyclone keystore, or null if no keystore information is set.
	*/
	public CycloneKeyStore getCycloneKeyStore()
	throws DocumentAccessException, KeyStoreException
	{
		CycloneKeyStore ckeyStore = null;

		// Null is returned only when all three keystore values are unset. If any one is set, the
		// others are passed on even when null.
		if (keyStoreName == null && keyStoreUser == null && keyStorePassword == null)
		{
			// Return a null keystore, for no value set
			return ckeyStore;
		}

		ckeyStore = com.elronor.packager.util.PackagerUtility.getCycloneKeyStore(keyStoreName, keyStoreUser, keyStorePassword);
		return ckeyStore;
	}

	/**
	* The encryption certificate of this document, if known.
	* @return The encryption certificate, or null if none is set.
	*/
	public CrossworksCertificate getEncryptionCertificate(CertStore certStore)
	throws DocumentAccessException
	{
		// A certificate id takes precedence over issuer name and serial number, and certStore is
		// not consulted on that path.
		if (encryptionCertificateId != null)
		{
			// If cert ID is set, then use this
			return getCertificate(encryptionCertificateId);
		}
		else
		{
			try
			{
				// Lookup by issuer and serial runs when at least one of the two is set; a missing
				// one is passed on as null.
				if (encryptionCertificateIssuerName == null &&
					encryptionCertificateSerialNumber == null)
				{
					return null;
				}
				else
				{
					return com.elronor.packager.util.PackagerUtility.getCertificate(encryptionCertificateIssuerName, encryptionCertificateSerialNumber, certStore);
				}
			}
			catch(com.elronor.crossworks.dnparser.DnParseException dpe)
			{
				// Parser and store failures are both rethrown as DocumentAccessException, so
				// callers handle a single exception type.
				throw new DocumentAccessException(dpe);
			}
			catch(com.elronor.crossworks.certstore.CertStoreException cse)
			{
				throw new DocumentAccessException(cse);
			}
		}
	}

	/**
	 * Returns a hashtable of the mime headers of this
	 * document, creating it on first use.
	 */
	public Hashtable getMimeHeaders()
	{
		// The table is created on first use, so a document without headers carries none.
		// addMimeHeader and removeMimeHeader also go through here.
		if (mimeHeaders == null)
		{
			mimeHeaders = new Hashtable();
		}
		return mimeHeaders;
	}

	/**
	* Checks a type to see if it represents an asynchronous MDN.
	*/
	public boolean isAsynchronousMdn( ContentType type )
	{
		// Only the asynchronous MDN type matches. MDN_SYNC is handled by isSynchronousMdn.
		return ContentType.MDN.equals(type);
	}

	/**
	* Checks if the document is an MDN.
	*/
	public boolean isMdn()
	throws DocumentAccessException
	{
		// Unlike isMdn(ContentType), this requires the document type to be ACKNOWLEDGEMENT, and it
		// accepts either MDN subtype.
		return (ContentType.ACKNOWLEDGEMENT.equals( type ) &&
				(ContentType.MDN.equals( subType ) || ContentType.MDN_SYNC.equals( subType ))
				);
	}

	/**
	* Checks if the type represents an MDN.
	*/
	public boolean isMdn( ContentType type )
	{
		return( isAsynchronousMdn( type ) || isSynchronousMdn( type ) );
	}

	/**
	* Checks a type to see if it represents a synchronous MDN.
	*/
	public boolean isSynchronousMdn( ContentType type )
	{
		return ContentType.MDN_SYNC.equals(type);
	}
	/**
	* Makes the working contents the document's contents, if any were added,
	* and starts a new empty working list.
	*/
	public void promote(){
		// An empty working list leaves the current contents in place, so a second promote with
		// nothing added does not clear them. Otherwise the previous contents are replaced, not
		// merged.
		if (!workingContents.isEmpty())
		{
			contents = workingContents;
			workingContents = new ContentListImpl();
		}
	}

	public void setReceiptDigest(byte[] value)
	throws DocumentAccessException
	{
		// The receipt setters act on the receipt object, so setReceipt must be called first. With
		// no receipt set they throw NullPointerException.
		receipt.setDigest(value);
	}
	public void setReceiptDigestAlgorithm(DigestAlgorithm value)
	throws DocumentAccessException
	{
		receipt.setDigestAlgorithm(value);
	}
	public void setReceiptDisposition(Disposition value)
	throws DocumentAccessException
	{
		receipt.setDisposition(value);
	}
	public void setReceiptDispositionDetails(DispositionDetail value)
	throws DocumentAccessException
	{
		receipt.setDispositionDetails(value);
	}
	public void setResendParameters(int limit, int interval)
	throws DocumentAccessException
	{
	}

	public void setSigningCertificate(Certificate cert )
	throws DocumentAccessException, PackagerException
	{
		// The argument must be a CrossworksCertificate. The serial number is kept as base-16 text,
		// so serial 255 is stored as "ff".
		signingCertificateIssuerName = ((CrossworksCertificate)cert).getIssuer().toString();
		signingCertificateSerialNumber = ((CrossworksCertificate)cert).getSerialNumber().toString(16);
	}

	public boolean shouldContainerBeEnveloped()
	throws DocumentAccessException
	{
		return shouldContainerBeEnveloped;
	}
	public boolean shouldContainerBeSigned()
	throws DocumentAccessException
	{
		return shouldContainerBeSigned;
	}
	public boolean shouldGenerateReceipt()
	throws DocumentAccessException
	{
		// A receipt is generated whenever a receipt object is set, whether or not a receiptRequest
		// is present.
		return (receipt != null);
	}
	public boolean shouldPayloadBeEnveloped()
	throws DocumentAccessException
	{
		return shouldPayloadBeEnveloped;
	}
	public boolean shouldPayloadBeSigned()
	throws DocumentAccessException
	{
		return shouldPayloadBeSigned;
	}
	public void updateLastWorkingContent(ContentAdapter content)
	throws DocumentAccessException
	{
	}
	/**
	 * Sets the compression algorithm to use to compress the payloads
	 * of this document.
	 */
	public void setCompressionAlgorithm(CompressionAlgorithm algorithm)
	{
	 compressionAlgorithm = algorithm;
	}
	/**
	 * Set the date/time that this document was consumed.
	 */
	public void setConsumptionStopTime(Date date)
	{
		consumptionStopTime = date;
	}
	/**
	 * Set the encryption algorithm to use to encrypt the payloads
	 * of this document.
	 */
	public void setEncryptionAlgorithm(EncryptionAlgorithm algorithm)
	{
		encryptionAlgorithm = algorithm;
	}

	/**
	 * Set the key length to use in the encryption
	 */
	public void setEncryptionKeyLength(int keyLength)
	{
		encryptionKeyLength = keyLength;
	}

	public void setEncryptionAlgorithm(EncryptionAlgorithm algorithm, int length)
	{
		encryptionAlgorithm = algorithm;
		encryptionKeyLength = length;
	}

	public void setAllowDuplicate(boolean duplicate)
	{
		allowDuplicate = duplicate;
	}

	public void setSenderAddress(String address)
	{
		senderAddress = address;
	}
	public ContentAdapter addContent(byte[] c, ContentType type, String originalName)
	throws DocumentAccessException
	{
		// Like the other addContent overloads, the new content only joins the working list and is
		// not returned by getContents until promote(). originalName may be null.
		Content tmp = new Content();
		tmp.setData( c );
		tmp.setType( type );
		tmp.setOriginalName( originalName );

		workingContents.add( tmp );
		return tmp;
	}
	/**
	* Adds the content to this document's working contents.
	* @param data The content to be added to this document.
	* @param contentType The type of the content.
	* @param originalName The original file name, if any, of this content (may be null)
	* @return An adapter which wraps the content.
	*/
	public ContentAdapter addContent(VirtualData data, ContentType contentType, String originalName)
	throws DocumentAccessException
	{
		Content tmp = new Content();
		tmp.setData( data );
		tmp.setType( contentType );
		tmp.setOriginalName( originalName );

		workingContents.add( tmp );
		return tmp;
	}
	public ContentAdapter addContent(File c, ContentType type, String originalName)
	throws DocumentAccessException
	{
		Content tmp = new Content();
		tmp.setData( c );
		tmp.setType( type );
		tmp.setOriginalName( originalName );
		workingContents.add( tmp );
		return tmp;
	}

	public byte[] getDigest()
	throws DocumentAccessException
	{
		return digest;
	}

	public String getSigningCertificateIssuerName()
	{
		return signingCertificateIssuerName;
	}

	public String getSigningCertificateSerialNumber()
	{
		return signingCertificateSerialNumber;
	}

	public String getFromAddress()
	{
		return fromAddress;
	}

	public Object getPackagingInfo(Object key)
	throws DocumentAccessException
	{
		Object returnValue = null;
		// Returns null for a null key or when nothing has been stored, without creating the table.
		if (packagingInfo != null && key != null)
		{
			returnValue = packagingInfo.get(key);
		}
		return returnValue;
	}

	public void setPackagingInfo(Object key, Object info)
	throws DocumentAccessException
	{
		// Null keys and values are dropped silently because Hashtable rejects them. A stored entry
		// therefore cannot be cleared by passing null.
		if (key == null || info == null)
		{
			return;
		}

		if (packagingInfo == null)
		{
			packagingInfo = new Hashtable();
		}
		packagingInfo.put(key, info);
	}

	public CorrelationStub getCorrelationEntry()
	throws DocumentAccessException
	{
		return correlationEntry;
	}

	public void setCorrelationEntry(CorrelationStub cs)
	throws DocumentAccessException
	{
		correlationEntry = cs;
	}

	public com.elronor.crossworks.certmgmt.PseId getPSEId()
	{
		return pseId;
	}

	public void setPSEId(com.elronor.crossworks.certmgmt.PseId pseId_param)
	{
		pseId = pseId_param;
	}

	public void setEncryptionCertificateId(com.elronor.crossworks.certmgmt.CertificateId certID)
	{
		encryptionCertificateId = certID;
	}

	public CrossworksCertificate getCertificate(com.elronor.crossworks.certmgmt.CertificateId certID)
	throws DocumentAccessException
	{
		try
		{
			// Security failures are wrapped with the id in the message, so callers only handle
			// DocumentAccessException.
			return com.elronor.crossworks.certmgmt.ManagedX509Certificate.getInstance(certID).getCertificate();
		}
		catch(java.security.GeneralSecurityException e)
		{
			throw new DocumentAccessException("Unable to get certificate with id \"" + certID + '"', e);
		}
	}

	public String getSessionId()
	throws DocumentAccessException
	{
		return sessionId;
	}

	public void setSessionId( String sessionId_param )
	throws DocumentAccessException
	{
		sessionId = sessionId_param;
	}

	public boolean isSynchronousReplyRequested()
	throws DocumentAccessException
	{
		return isSynchronousReplyRequested;
	}

	public void setSynchronousReplyRequested( boolean isSynchronousReplyRequested_param )
	throws DocumentAccessException
	{
		isSynchronousReplyRequested = isSynchronousReplyRequested_param;
	}

	public void setRejected( String rejectedReason_param )
	throws DocumentAccessException
	{
		rejectedReason = rejectedReason_param;
	}

	public void addMimeHeader(String name, String value)
	{
		// Hashtable rejects a null name or value with NullPointerException.
		getMimeHeaders().put(name, value);
	}

	public void removeMimeHeader(String name)
	{
		getMimeHeaders().remove(name);
	}
}
