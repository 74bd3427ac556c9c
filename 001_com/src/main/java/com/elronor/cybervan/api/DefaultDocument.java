package com.elronor.cybervan.api;

import java.io.File;
import java.io.Serializable;
import java.util.Properties;

/**
 * Holder for document metadata. Most String fields start as NA_LIT rather than null. Fingerprint,
 * transport, persistedName and the ebXML and packaging fields start as null.
 */
public class DefaultDocument implements IntegrationDocument, Serializable {
	static final long serialVersionUID = 549282249048660345L;
	
	/**
	 * Created up front so the String id and name setters work before any CompanyId is supplied.
	 */
	private CompanyId 
		senderId = new CompanyId(), 
		receiverId = new CompanyId();
	
	private String
		controlId = NA_LIT,
		uniqueId = NA_LIT,
		correlationId = NA_LIT,
		refToMessageId = NA_LIT,
		path = NA_LIT,
		directory = NA_LIT,
		name = NA_LIT,
		originalName = NA_LIT,
		fingerprint, transport = null;
		
	private DocumentType type = new DocumentType();
	private int originalSize = 0,
		transportSize = 0,
		sequenceId = 0;
	private SecurityLevel securityLevel = new SecurityLevel();
	private InterchangeURL url = null, httpsUrl = null;
	
	/**
	 * Three reference slots, pre-filled with empty strings so unset slots return "" instead of
	 * null.
	 */
	private String references[] = { "", "", "" };

	// Persisted document fields
	private String persistedName = null;

    private String ebXmlService = null;
    private String ebXmlAction = null;
    private String packagingType = null;
    private String packagingVersion = null;
    
    private Properties userProperties = null;
    
	public DefaultDocument() {
		super();
	}

	/**
	 * Method getSenderId.
	 * @return CompanyId
	 */
	public CompanyId getSenderId() {
		return senderId;
	}

	/**
	 * Method setSenderId.
	 * @param senderId The senderId to set
	 */
	public void setSenderId(CompanyId senderId) {
		this.senderId = senderId;
	}
	
	/**
	 * Sets the sender's EDI id.
	 */
	public void setSenderId(String senderId) {
		// Updates the current CompanyId in place. If one was passed to setSenderId(CompanyId),
		// that caller's object changes too.
		this.senderId.setEDIId(senderId);
	}
	
	/**
	 * Method setSenderName.
	 */
	public void setSenderName(String senderName) {
		this.senderId.setName(senderName);
	}

	/**
	 * Method getReceiverId.
	 * @return CompanyId
	 */
	public CompanyId getReceiverId() {
		return receiverId;
	}

	/**
	 * Method setReceiverId.
	 * @param receiverId The receiverId to set
	 */
	public void setReceiverId(CompanyId receiverId) {
		this.receiverId = receiverId;
	}

    /**
	 * Sets the receiver's EDI Id.
	 */
	public void setReceiverId(String receiverId) {
		// Same in-place update as setSenderId(String), and the same sharing applies.
		this.receiverId.setEDIId(receiverId);
	}
	
	/**
	 * Method setReceiverName.
	 */
	public void setReceiverName(String receiverName) {
		this.receiverId.setName(receiverName);
	}	
	
	/**
	 * Method getControlId.
	 * @return String
	 */
	public String getControlId() {
		return controlId;
	}

	/**
	 * Method setControlId.
	 * @param controlId The controlId to set
	 */
	public void setControlId(String controlId) {
		// Null is ignored and the previous value is kept.
		if( controlId != null )
			this.controlId = controlId;
	}

	/**
	 * Method getUniqueId.
	 * @return String
	 */
	public String getUniqueId() {
		return uniqueId;
	}

	/**
	 * Method setUniqueId.
	 * @param uniqueId The uniqueId to set
	 */
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	
	/**
	 * Method setCorrelationId.
	 */
	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	/**
	 * Method getCorrelationId.
	 * @return String
	 */
	public String getCorrelationId() {
		return correlationId;
	}

	/**
	 * Method getRefToMessageId.
	 * @return String
	 */
	public String getRefToMessageId() {
		return refToMessageId;
	}

	/**
	 * Method setRefToMessageId.
	 * @param refToMessageId The refToMessageId to set
	 */
	public void setRefToMessageId(String refToMessageId) {
		this.refToMessageId = refToMessageId;
	}

	/**
	 * Method getType.
	 * @return DocumentType
	 */
	public DocumentType getType() {
		return type;
	}

	/**
     * Sets the document subtype.
	 */
	public void setSubtype(String subtype) {
		// Updates the current DocumentType in place, as the String setType and setFileExt also do.
		type.setSubtype( subtype );
	}

	/**
	 * Method setType.
	 * @param type The type to set
	 */
	public void setType(DocumentType type) {
		this.type = type;
	}
	
	/**
	 * Sets the name of the document type.
	 */
	public void setType(String typeName) {
		type.setType(typeName);
	}

	/**
	 * Sets the file extension of the document type.
	 * @param fileExt The file extension to set
	 */
	public void setFileExt(String fileExt) {
		type.setFileExt(fileExt);	
	}

	/**
	 * Method getPath.
	 * @return String
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Method setPath.
	 * @param path The path to set
	 */
	public void setPath(String path) {
		this.path = path;

		// Derives name and directory from the path. "/in/order.edi" gives name "order.edi" and
		// directory "/in". A bare "order.edi" gives directory null. A null path throws
		// NullPointerException here, after path has already been assigned.
		File f = new File(this.path);
		name = f.getName();
		directory = f.getParent();
	}
	
	public String getDirectory() {
		return directory;
	}
	
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Method getOriginalName.
	 * @return String
	 */
	public String getOriginalName() {
		return originalName;
	}

	/**
	 * Method setOriginalName.
	 * @param originalName The originalName to set
	 */
	public void setOriginalName(String originalName) {
		if( originalName != null )
		this.originalName = originalName;
	}
	
	/**
	 * Method getTransportSize.
	 * @return int
	 */
	public int getTransportSize() {
		return transportSize;
	}

	/**
	 * Method setTransportSize.
	 * @param transportSize The transportSize to set
	 */
	public void setTransportSize(int transportSize) {
		this.transportSize = transportSize;
	}
	
	/**
	 * Method getOriginalSize.
	 * @return int
	 */
	public int getOriginalSize() {
		return originalSize;
	}

	/**
	 * Method setOriginalSize.
	 * @param originalSize The originalSize to set
	 */
	public void setOriginalSize(int originalSize) {
		this.originalSize = originalSize;
	}
	
	/**
	 * Get the value of the specified reference.
	 */
	public String getReference(int refNum) {
		// Indexes at or beyond the three slots return null instead of throwing.
		if (refNum >= references.length)
			return null;
		return references[refNum];
	}

	/**
	 * Set the value of the specified reference.
	 */
	public void setReference(int refNum, String value) {
		// Indexes at or beyond the three slots are ignored.
		if (refNum >= references.length)
			return;
		references[refNum] = value;
	}
	
	/**
	 * Method getSecurityLevel.
	 * @return SecurityLevel
	 */
	public SecurityLevel getSecurityLevel() {
		return securityLevel;
	}
	
	/**
	 * Method setSecurityLevel.
	 * @param securityLevel The securityLevel to set
	 */
	public void setSecurityLevel(int securityLevel) {
		// Changes the level on the existing SecurityLevel object rather than replacing the object.
		this.securityLevel.setLevel(securityLevel);
	}
	
	/**
	 * Method addSecurityLevel.
	 * @param securityLevel Turn on the specified security level (1 = signed, 2 = encrypted)
	 */
	public void addSecurityLevel(int securityLevel) {
		// Bit flags that are only ever turned on. A value of 3 sets both signed and encrypted, 0
		// changes nothing, and no existing flag is cleared.
		if( (securityLevel & 1) > 0 )
			this.securityLevel.setSigned();

		if( (securityLevel & 2) > 0)
			this.securityLevel.setEncrypted();
	}

	/**
	 * Method getFingerprint.
	 * @return String
	 */
	public String getFingerprint() {
		return fingerprint;
	}

	/**
	 * Method setFingerprint.
	 * @param fingerprint The fingerprint to set
	 */
	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	/**
	 * Method getMaxReferences.
	 * @return int
	 */
	public int getMaxReferences() {
		return references.length;
	}
	
	public InterchangeURL getInterchangeURL() {
		return url;
	}
	
	public void setInterchangeURL( InterchangeURL url ) {
		this.url = url;
	}
	
	public InterchangeURL getInterchangeHttpsURL() {
		return httpsUrl;
	}
	
	public void setInterchangeHttpsURL( InterchangeURL httpsUrl ) {
		this.httpsUrl = httpsUrl;
	}

	/**
	 * Sets the path of the document content.
	 */
	public void setContent(String content) {
		// Only path changes. Name and directory keep whatever setPath or their own setters last
		// gave them.
		path = content;
	}

	/**
	 * Set the transport type for the document.
	 */
	public void setTransport(String transport) {
		this.transport = transport;
	}
	
	/**
	 * Get the transport type of this document.
	 */
	public String getTransport() {
		return transport;
	}

	/**
	 * Sets the name used when this document is persisted.
	 */
	public void setPersistedName(String persistedName) {
		this.persistedName = persistedName;
	}

	/**
	 * Gets the name used when this document is persisted, or the original
	 * name if none was set.
	 */
	public String getPersistedName() {
		// Falls back to the original name, which stays NA_LIT until setOriginalName receives a
		// non-null value.
		if (persistedName == null)
			return getOriginalName();
		else
			return persistedName;
	}

	/**
     * Sets the sequence ID of the document.
     */
	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	/**
     * Returns the sequence ID of the document.
	 */
	public int getSequenceId() {
		return sequenceId;
	}
	
	/**
     * Marks this document as encrypted or not encrypted.
	 */
	public void setEncrypted(boolean encrypted) {
		if (encrypted)
			securityLevel.setEncrypted();
		else
			securityLevel.turnOffEncrypted();
	}
	
	/**
     * Marks this document as signed or not signed.
	 */
	public void setSigned(boolean signed) {
		if (signed)
			securityLevel.setSigned();
		else
			securityLevel.turnOffSigned();
	}
	
    public String getEbXmlService() {
        return ebXmlService;
    }
    
    public void setEbXmlService( String ebXmlService ) {
        this.ebXmlService = ebXmlService;
    }
    
    public String getEbXmlAction() {
        return ebXmlAction;
    }

    public void setEbXmlAction( String ebXmlAction ) {
        this.ebXmlAction = ebXmlAction;
    }
    
    public String getPackagingType() {
        return packagingType;
    }    

    public void setPackagingType( String packagingType ) {
        this.packagingType = packagingType;
    }
    
    public String getPackagingVersion() {
        return packagingVersion;
    }

    public void setPackagingVersion( String packagingVersion ) {
        this.packagingVersion = packagingVersion;
    }
    
    public void setUserData(Properties props) {
    	userProperties = props;
    }
    
    public Properties getUserData() {
    	return userProperties;
    }

}
