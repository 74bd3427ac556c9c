package com.elronor.packager.mime;

import com.elronor.packager.mime.util.MimeUtility;
import com.elronor.packager.util.PackagerUtility;

import javax.mail.internet.ParseException;

/**
 * Provides implementation to create and manipulate a
 * Message Id object as defined within RFC 822.
 * 
 * Note: All indexing is zero-based.
 * 
 */
public class MessageId {

  /**
   * The internal composite fields.
   */
  protected CompositeStringWithNullParts composite = new CompositeStringWithNullParts(3, '#', true);

  /** Internal constant. */
  protected static final int PART_COUNT = 3;
  /** Internal constant. */
  protected static final int PRIMARY_ID = 0;
  /** Internal constant. */
  protected static final int CONTROL_ID = 1;
  /** Internal constant. */
  protected static final int UNIQUE_ID = 2;
  /** Internal constant. */
  protected static final char SEPARATOR = '#';
  /** Internal constant. */
  protected static final String IDSPECIALS = "()<>,;\\\"[] @";

  /**
   * Constructs a MessageId object with no internal values.
   */
  public MessageId() {
    // default constructor to be used for parsing and creating empty id's
  }

  /**
   * Constructs a MessageId object based on the full id, e.g.,
   * &lt;primary.id#control.id#unique.id@host.name&gt;
   * 
   * @param messageId The full id to parse into its part, e.g.,
   *                  &lt;primary.id#control.id#unique.id@host.name&gt;
   * @throws ParseException Thrown if the message id could not be parsed.
   * @throws IllegalArgumentException Thrown if a null message id was specified or
   *           invalid characters are present in one or more of the parts of the message id.
   */
  public MessageId(final String messageId) throws ParseException, IllegalArgumentException {
    // Delegates to the no-argument constructor, which adds nothing beyond the field initializer of
    // composite.
    this();
    this.setMessageId(messageId);
  }

  /**
   * Constructs a MessageId object using the specified parameters.
   * 
   * @param primaryId The primary id part to the message id.
   * @param controlId The control id part to the message id.
   * @param uniqueId The unique id part to the message id.
   * @throws IllegalArgumentException Thrown if invalid characters are present in
   *           one or more of the parts of the message id.
   */
  public MessageId(final String primaryId, final String controlId, final String uniqueId)
    throws IllegalArgumentException
  {
    this();
    // A null part is skipped rather than passed to the composite, so that part stays as the field
    // initializer left it.
    if (primaryId != null) {
      this.setPrimaryId(primaryId);
    }
    if (controlId != null) {
      this.setControlId(controlId);
    }
    if (uniqueId != null) {
      this.setUniqueId(uniqueId);
    }
  }

  /**
   * Retrieves the Control Id portion of the Message Id. 
   *
   * @return   a <code>String</code> representing the Control portion.
   */
  public String getControlId() {
    return this.composite.getPart(CONTROL_ID);
  }

  /**
   * Retrieves the Primary Id of the Message Id.
   *
   * @return   a <code>String</code> representing the Primary Id.
   */
  public String getPrimaryId() {
    return this.composite.getPart(PRIMARY_ID);
  }

  /**
   * Retrieves the Unique Id of the Message Id.
   *
   * @return  <code>Unique Id</code> represented as a String.
   */
  public String getUniqueId() {
    return this.composite.getPart(UNIQUE_ID);
  }

  /**
   * Sets the Control Id of the Message Id. 
   *
   * @param controlId The new Control Id.
   * @throws IllegalArgumentException Thrown if invalid characters are present in
   *           one or more of the parts of the message id.
   */
  public void setControlId(final String controlId) throws IllegalArgumentException {
    this.composite.setPart(CONTROL_ID, controlId);
  }

  /**
   * Sets the Message Id for this object.
   *
   * @param messageId The full message id string a "primaryId#controlId#uniqueId@hostName"
   * @throws ParseException Thrown if the message id could not be parsed.
   * @throws IllegalArgumentException Thrown if <code>null</code> message id was specified.
   */
  public void setMessageId(final String messageId) throws ParseException {
    if (messageId == null) {
      throw new IllegalArgumentException("Invalid message id: null");
    }
    
    // strip the host part after the last '@', unless that '@' lies inside a quoted section
    String value = MimeUtility.stripEnclosingAngleBrackets(messageId);
    int atIndex = value.lastIndexOf('@');
    // If there is no '@' both indexes can be -1 and nothing is stripped. For "a#b#c"@host the last
    // quote is at index 6 and '@' at 7, so the result is "a#b#c". An '@' before the last quote is
    // kept as part of the id.
    if (atIndex > value.lastIndexOf('\"')) {
      value = value.substring(0, atIndex);
    }
    // Unquoting runs only after the host is cut off, so the quotes around the left part are gone
    // before the composite splits it on '#'.
    this.composite.setComposite(MimeUtility.unquoteHeaderValue(value));
  }

  /**
   * Sets the Primary Id of the Message Id. 
   *
   * @param primaryId The new Primary Id.
   * @throws IllegalArgumentException Thrown if invalid characters are present in
   *           one or more of the parts of the message id.
   */
  public void setPrimaryId(final String primaryId) throws IllegalArgumentException {
    this.composite.setPart(PRIMARY_ID, primaryId);
  }

  /**
   * Sets the Unique Identifier of the Message Id of this object. 
   *
   * @param   uniqueId <code>String</code> representing the Unique Id.
   * @throws IllegalArgumentException Thrown if invalid characters are present in
   *           one or more of the parts of the message id.
   */
  public void setUniqueId(final String uniqueId) throws IllegalArgumentException {
    this.composite.setPart(UNIQUE_ID, uniqueId);
  }
  
  /**
   * Returns a fully qualified message id where the string is formatted
   * as: &lt;primary.id#control.id#unique.id@host.name&gt;
   * 
   * @return A fully qualified message id where the string is formatted
   *         as: &lt;primary.id#control.id#unique.id@host.name&gt;
   */
  public String toString() {
    StringBuffer msgId = new StringBuffer();
    // The left part is the '#'-joined composite, quoted with IDSPECIALS; the host comes from this
    // machine and not from any parsed id.
    msgId.append('<').append(this.getLeftPart());
    msgId.append(this.getRightPart()).append('>');
    return msgId.toString();
  }
  
  /**
   * Retrieves the host name for this machine.
   * 
   * @return The host name for this machine.
   */
  protected String getHostName() {
    // Looked up on every call. The host parsed by setMessageId is never stored, so toString always
    // writes this machine's host name.
    return PackagerUtility.getHostName();
  }
  
  /**
   * Retrieves the left part of the fully qualified message of the format
   * &lt;leftPart&#64;rightPart&gt;
   * 
   * @return The left part of the fully qualified message of the format
   *         &lt;leftPart&#64;rightPart&gt;
   */
  protected String getLeftPart() {
    // IDSPECIALS lists space and '@' but not '.' or '#', so the dots and '#' separators are not
    // among the characters passed for quoting.
    return MimeUtility.quoteHeaderValue(this.composite.toString(), IDSPECIALS);
  }
  
  /**
   * Retrieves the right part of the fully qualified message of the format
   * &lt;leftPart&#64;host.name&gt;
   * 
   * @return The right part of the fully qualified message of the format
   *         &lt;leftPart&#64;host.name&gt;
   */
  protected String getRightPart() {
    return new StringBuffer().append('@').append(this.getHostName()).toString();
  }
  
}
