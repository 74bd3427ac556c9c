package com.elronor.cybervan.api;

import com.elronor.I18n.ORMLib;

import java.io.InputStream;

/**
 * This interface defines the methods used by Trackables.  It makes generalization
 * of the documents possible and aids in the action of targeting specific documents.
 *
 */
public interface IntegrationDocument
{

  /**
   * NA_LIT and NA look up the same localized key. Both are resolved once, when the interface is
   * first initialized.
   */
  public final static String NA_LIT = ORMLib.getText("cyc_id_2_166");
  /**
   * Serves as the "not applicable" marker. DocumentType starts with it as its type, and
   * getIdDescription treats a true ID equal to it as absent.
   */
  public final static String NA = ORMLib.getText("cyc_id_2_166");
  /**
   * Shared reference count; getMaxReferences is the per-document value.
   */
  public final static int MAX_REFERENCES = 3;

  /**
   * Returns a stream.
   * The caller is responsible for closing it.
   * @return InputStream
   */
  public abstract InputStream getContent();

  /**
   * Returns the control number string.
   * @return String
   */
  public abstract String getControlId();

  /**
   * Returns the fingerprint.
   * @return String
   */
  public abstract String getFingerprint();

  /**
   * Returns the name of the object.
   * @return String
   */
  public abstract String getName();

  /**
   * Returns the original name.
   * @return String
   */
  public abstract String getOriginalName();

  /**
   * Returns the pre-transport size.
   * @return int
   */
  public abstract int getOriginalSize();

  /**
   * Returns the document's path on disk.
   * @return String
   */
  public abstract String getPath();

  /**
   * Sets the document's path on disk.
   */
  public abstract void setPath(String path);

  /**
   * Returns the receiver ID.
   * @return CompanyId
   */
  public abstract CompanyId getReceiverId();

  /**
   * Returns the specified reference if it exists.
   * @param nIndex The index that identifies the reference.
   * @return String
   */
  public abstract String getReference(int nIndex);

  /**
   * Returns the InterchangeURL for this object.
   * @return InterchangeURL
   */
  public abstract InterchangeURL getInterchangeURL();

  /**
   * HTTPS counterpart of getInterchangeURL, stored through setInterchangeHttpsURL.
   */
  public abstract InterchangeURL getInterchangeHttpsURL();


  /**
   * Returns the security level.
   * @return SecurityLevel
   */
  public abstract SecurityLevel getSecurityLevel();

  /**
   * Returns the sender ID.
   * @return CompanyId
   */
  public abstract CompanyId getSenderId();

  /**
   * Returns the transport size.
   * @return int
   */
  public abstract int getTransportSize();

  /**
   * Returns the name of the protocol.
   * @return String
   */
  public abstract String getTransport();

  /**
   * Returns the type.
   * @return DocumentType
   */
  public abstract DocumentType getType();

  /**
   * Returns the unique ID.
   * @return String
   */
  public abstract String getUniqueId();

  /**
   * Returning the correlation ID.
   * @return String
   */
  public abstract String getCorrelationId();

  /**
   * Sets the correlation ID.
   */
  public abstract void setCorrelationId(String cid);

  /**
   * Returning the refToMessageId.
   * @return String
   */
  public abstract String getRefToMessageId();

  /**
   * Sets the refToMessageId
   */
  public abstract void setRefToMessageId(String refToMessageId);

  /**
   * Returns the sequence ID if available.
   * @return int
   */
  public abstract int getSequenceId();

  /**
   * Returns the actual file name on disk.
   * @return String
   */
  public abstract String getPersistedName();

  /**
   * Sets the URL for the destination.
   */
  public abstract void setInterchangeURL(InterchangeURL oURL);

    /**
     * Sets the HTTPS URL for the destination.
     */
  public abstract void setInterchangeHttpsURL(InterchangeURL oURL);


  /**
   * Sets the content.
   */
  public abstract void setContent(String sContent);

  /**
   * Sets the recipient.
   */
  public abstract void setReceiverId(CompanyId oId);

  /**
   * Sets the reference.
   * @param nIndex The reference index.
   */
  public abstract void setReference(int nIndex, String sString);

  /**
   * Sets the sender information.
   */
  public abstract void setSenderId(CompanyId oId);

  /**
   * Gets the maximum number of references this document can have.
   */
  public int getMaxReferences();
}
