package com.elronor.cybervan.api;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;

/**
 * A mutable holder for document metadata that is Serializable. String fields start as NA_LIT and
 * the object fields start as fresh instances, so their setters that take a String can modify them
 * in place.
 */
public class DefaultDocument implements IntegrationDocument, Serializable {
/**
 * Creates a document with all fields set to their defaults.
 */
public DefaultDocument() {
	super();
	
	senderId = new CompanyId();
	receiverId = new CompanyId();
	controlId = NA_LIT;
	uniqueId = NA_LIT;
	correlationId = NA_LIT;
	refToMessageId = NA_LIT;
	type = new DocumentType();
	path = NA_LIT;
	directory = NA_LIT;
	name = NA_LIT;	
	originalName = NA_LIT;
	originalSize = 0;
	transportSize = 0;
	securityLevel = new SecurityLevel();
	fingerprint = null;
	url = null;
    httpsUrl = null; 
	// The reference count of 3 is hard-coded here, in getMaxReferences, and in both bounds checks.
	// All four must change together.
	references = new String[3];
	
	// Unset references read back as an empty string rather than null.
	for(int i = 0; i < 3; i ++)
		references[i] = "";
	
	transport = null;
	sequenceId = 0;
    persistedName = null;
} 

/**
 * Return the senderId object
 */
public CompanyId getSenderId() {
	return senderId;
}
/**
 * Set the senderId object
 */
public void setSenderId(CompanyId val) {
	senderId = val;
}
/**
 * Set the edi id in the senderId object
 */
public void setSenderId(String val) {
	// This changes the existing CompanyId in place, so it also changes any caller holding that
	// object. After setSenderId((CompanyId) null) it throws NullPointerException.
	senderId.setEDIId(val);
}
/**
 * Set the name in the senderId object
 */
public void setSenderName(String val) {
	senderId.setName(val);
}
/**
 * Return the receiverId object
 */
public CompanyId getReceiverId() {
	return receiverId;
}
/**
 * Set the receiverId object
 */
public void setReceiverId(CompanyId val) {
	receiverId = val;
}
/**
 * Set edi id in receiverId object
 */
public void setReceiverId(String val) {
	receiverId.setEDIId(val);
}
/**
 * Set the name in the receiverId object
 */
public void setReceiverName(String val) {
	receiverId.setName(val);
}
/**
 * Get the control id of the Document
 * @see IntegrationDocument
 */
public String getControlId() {
	return controlId;
}
/**
 * Set the control id of the Document
 * @see IntegrationDocument
 */
public void setControlId(String val) {
	// A null argument is ignored and the previous value is kept. setUniqueId and the other id
	// setters accept null.
	if(val != null)
		controlId = val;
}
/**
 * Return the unique id of this document
 * @see IntegrationDocument
 */
public String getUniqueId() {
	return uniqueId;
}

/**
 * Set the unique id of this document
 * @see IntegrationDocument
 */
public void setUniqueId(String val) {
	uniqueId = val;
}
public void setCorrelationId(String val) {
	correlationId = val;
}
public String getCorrelationId() {
	return correlationId;
}

/**
 * Return the referencing id of this document
 * @see IntegrationDocument
 */
public String getRefToMessageId() {
	return refToMessageId;
}
/**
 * Set the referencing id of this document
 * @see IntegrationDocument
 */
public void setRefToMessageId(String val) {
	refToMessageId = val;
}
/**
 * Return the DocumentType object representing the document type
 * @return the DocumentType object
 */
public DocumentType getType() {
	return type;
}
public void setSubtype(String val) {
	type.setSubtype(val);
}
/**
 * Set the document type
 * @param val the DocumentType object
 */
public void setType(DocumentType val) {
	// The given object is stored, not copied. Later calls to setType(String), setSubtype or
	// setFileExt modify that same object.
	type = val;
}
/**
 * Set the document type
 * @param val the type string
 */
public void setType(String val) {
	type.setType(val);
}
public void setFileExt(String val) {
	type.setFileExt(val);
}
/**
 * Return the full path of the Document.
 */
public String getPath() {
	return path;
}
/**
 * Set the full path of the Document and
 * maps it to the individual portions
 * of the path.
 */
public void setPath(String val) {
	// name and directory are derived from the path. For example, "/in/a.edi" gives name "a.edi"
	// and directory "/in", while "a.edi" alone gives a null directory. A null path throws from the
	// File constructor.
	path = val;
	File f = new File(path);
	name = f.getName();
	directory = f.getParent();
}
/**		
 * Returns the directory of the Document
 */
public String getDirectory() {
	return directory;
}
/**
 * Set the directory of the document
 */
public void setDirectory(String val) {
	directory = val;
}
/**
 * Return the name of the document
 * @return the name of the document
 */
public String getName() {
	return name;
}	
/**
 * Set the name of the document
 * @param val the name of the document
 */
public void setName(String val) {
	name = val;
}
/**
 * Return the original name of the document
 * @return the original name of the document
 */
public String getOriginalName() {
	return originalName;
}
/**
 * Set the original name of the document.
 * @param val the original name of the document
 */
public void setOriginalName(String val) {
	if(val != null)
		originalName = val;
}
/**
 * Return the size in bytes of the document as transported
 * @return the transport size of the document as transported
 */
public int getTransportSize() {
	return transportSize;
}
/**
 * Set the size in bytes of the document as transported.
 * @param val the transport size of the document as transported
 */
public void setTransportSize(int val) {
	transportSize = val;
}
/**
 * Return the original size in bytes of the document
 * @return the original size in bytes of the document
 */
public int getOriginalSize() {
	return originalSize;
}
/**
 * Set the size in bytes of the original document
 * @param val the original size in bytes of the document
 */
public void setOriginalSize(int val) {
	originalSize = val;
}
/**
 * Get the reference at the specified index.
 * If index is at or above getMaxReferences() this 
 * method returns null.
 * @param index the index to get the reference from.
 * @return the reference at the specified index
 */
public String getReference(int index) {
	// Only the upper bound is checked. A negative index throws ArrayIndexOutOfBoundsException.
	if(index >= 3)
		return null;
	return references[index];
}

/**
 * Set the reference position at the specified index.
 * If index is at or above getMaxReferences() this 
 * method does nothing.
 * @param index the index the set of reference in.
 * @param val the value of the reference
 */
public void setReference(int index, String val) {
	if(index >= 3)
		return;
	references[index] = val;
}
public SecurityLevel getSecurityLevel() {
	return securityLevel;
}
public void setSecurityLevel(int val) {
	securityLevel.setLevel(val);
}
/**
 * Unlike setSecurityLevel, this only turns flags on and never clears them. For example, 3 sets
 * signed and encrypted, 2 sets only encrypted, and 0 changes nothing.
 */
public void addSecurityLevel(int val) {
	// bit 1 marks signed, bit 2 marks encrypted
	if((val & 1) > 0)
		securityLevel.setSigned();
	if((val & 2) > 0)
		securityLevel.setEncrypted();
}
/**
 * Return the fingerprint of the attached document
 */
public String getFingerprint() {
	return fingerprint;
}
/**
 * Set the fingerprint of the attached document.
 * @param val the fingerprint of the attached document
 */
public void setFingerprint(String val) {
	fingerprint = val;
}
/**
 * Return the maximum number of references allowed in this document
 * 
 */
public int getMaxReferences() {
	return 3;
}
public InputStream getContent() {
	// This always returns null. setContent stores its value in path instead.
	return null;
}
public InterchangeURL getInterchangeURL() {
	return url;
}
public void setInterchangeURL(InterchangeURL val) {
	url = val;
}
public InterchangeURL getInterchangeHttpsURL() {
    return httpsUrl; 
}
public void setInterchangeHttpsURL(InterchangeURL val) {
    httpsUrl = val; 
}
public void setContent(String val) {
	// This writes path directly, so name and directory are not rederived as they are in setPath.
	path = val;
}
public void setTransport(String val) {
	transport = val;
}
public String getTransport() {
	return transport;
}

/**
 * Sets the persisted name of the document.  
 * @param val the persisted name of the document.
 */
public void setPersistedName(String val) {
    persistedName = val;
}

/**
 * Retrieves the persisted name of the document.  The 
 * persisted name is what the document will be named when 
 * and if it is persisted. If none was set, the original
 * name is returned.
 * @return String the persisted name of the document.
 */
public String getPersistedName() {
    // With no persisted name set, this returns the original name, which is NA_LIT until
    // setOriginalName is called with a non-null value.
    if (persistedName == null) {
        return getOriginalName();
    }
    return persistedName;
}

/**
 * Sets the sequence id of the document.
 * @param sequenceId the sequence id of the document
 */
public void setSequenceId(int sequenceId) {
    this.sequenceId = sequenceId; 
}

/**
 * Gets the sequence id of the document.
 * @return int sequence id of the document.
 */
public int getSequenceId() {
    return this.sequenceId; 
}

/**
 * Sets the encrypted flag for this document.
 * 
 * @param encrypted - flag value
 */
public void setEncrypted(boolean encrypted) {
	if(encrypted)
		securityLevel.setEncrypted();
	else
		securityLevel.turnOffEncrypted();
}

/**
 * Sets the signed flag for this document.
 * 
 * @param signed - flag value
 */
public void setSigned(boolean signed) {
	if(signed)
		securityLevel.setSigned();
	else
		securityLevel.turnOffSigned();
}

private CompanyId senderId; 
private CompanyId receiverId;
private String controlId;
private String uniqueId;
private String correlationId;
private String refToMessageId;
private DocumentType type;
private String path;
private String directory;
private String name;
private String originalName;
private int originalSize;
private int transportSize;
private SecurityLevel securityLevel;
private String fingerprint; 
private InterchangeURL url;
private InterchangeURL httpsUrl; 
private String []references;
private String transport;
private int sequenceId; 
private String persistedName;

static final long serialVersionUID = 549282249048660345L;
}
