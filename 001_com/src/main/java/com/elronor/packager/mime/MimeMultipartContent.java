package com.elronor.packager.mime;

import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeCompressedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeContent;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeSignedData;
import com.elronor.packager.mime.util.MimeContentUtility;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimePart;

/**
 * The base class for all multipart content.
 * 
 */
public abstract class MimeMultipartContent extends StreamingMimeMultipart implements MimeContent, MimeConstants {
  
  /** Internal field. */
  protected String description;
  /** Internal field. */
  protected String id;
  /** Internal field. */
  protected String location;
  /** The parameter text last appended to the content type, or null. */
  private String appendedParameters;

  //============= constructors ================
  
  /**
   * Constructs a StreamingMimeMulipart object.
   * 
   * @param subType An optional subtype for the multi-part.
   */
  public MimeMultipartContent(final String subType) {
    super(subType);
  }
  
  /**
   * Constructs a StreamingMimeMulipart object given a DataSource.  
   * Calls the Multipart super class constructor with the given
   * datasource.
   *
   * @param dataSource The intial dataSource of the MimeMulipart object.
   * @throws MessagingException Thrown if there were errors creating
   *           the multi-part from the specified data source.
   */
  public MimeMultipartContent(final DataSource dataSource) throws MessagingException {
    super(dataSource);
  }
  
  //============== get() methods ===============

  /**
   * Retrieves the Mime description for this part.
   * The value is set from the Content-Description header
   * for reading and writing data.
   * 
   * @return Text describing this Mime part, or null.
   */
  public String getDescription() {
    return this.description;
  }
  
  /**
   * Retrieves the Mime id for this part.
   * The value is set from the Content-ID header
   * for reading and writing data.
   * 
   * @return The identification string for this Mime part, or null.
   */
  public String getId() {
    return this.id;
  }
  
  /**
   * Retrieves the Mime location URI for this part.
   * The value is set from the Content-Location header
   * for reading and writing data.
   * 
   * @return The Content-Location URI for this Mime part, or null.
   */
  public String getLocation() {
    return this.location;
  }
  
  /**
   * Retrieves this content as an input stream.
   * 
   * @return The content for this part as an input stream.
   * @throws IOException Thrown if an I/O error occurs.
   */
  public InputStream getInputStream() throws IOException {
    // Builds a new piped stream over this object on every call. Each caller reads its own copy of
    // the serialized content.
    return MimeContentUtility.createPipedInputStream(this);
  }
  
  //============= set() methods ================
  
  /**
   * Packages a MIME multi-part signed message.
   * In addition to the standard behavior, this method
   * set the Content-Type parameters.
   * 
   * @param content The MimeMultipartSigned container for this content.
   * @throws MessagingException Thrown if an error occurs.
   */
  public void setAsContent(final MimeMultipartSigned content) throws MessagingException {
    // The parameters are appended before the container is touched, so contentType already carries
    // them when this object is passed to setContentHeaders and setContent.
    this.setContentTypeParameters();
    Pkcs7MimeContent.setContentHeaders(this, content);
    content.setContent(this);
  }
  
  /**
   * Packages Pkcs7MimeEnvelopedData.
   * In addition to the standard behavior, this method
   * sets the following methods:
   * <ul>
   * <li>contentType: <b>"application/pkcs7-mime"</b></li>
   * <li>contentDescription: <b>"S/MIME Encrypted Message"</b></li>
   * <li>filename: <b>"smime.p7m"</b></li>
   * <li>rfc822 compatible</li>
   * </ul>
   * 
   * The filename associated with this object is set to:
   * <pre>
   * smime.p7m
   * </pre>
   * 
   * @param content The Pkcs7MimeEnvelopedData container for this content.
   * @throws MessagingException Thrown if an error occurs.
   * @throws IOException Thrown if an I/O error occurs.
   */
  public void setAsContent(final Pkcs7MimeEnvelopedData content) throws MessagingException, IOException {
    this.setContentTypeParameters();
    Pkcs7MimeContent.setContentHeaders(this, content);
    content.setContent(this);
  }
  
  /**
   * Packages Pkcs7MimeSignedData.
   * In addition to the standard behavior, this method
   * sets the following methods:
   * <ul>
   * <li>contentType: <b>"application/pkcs7-mime"</b></li>
   * </ul>
   * 
   * The filename associated with this object is set to:
   * <pre>
   * smime.p7s
   * </pre>
   * 
   * @param content The Pkcs7MimeSignedData container for this content.
   * @throws MessagingException Thrown if an error occurs.
   * @throws IOException Thrown if an I/O error occurs.
   */
  public void setAsContent(final Pkcs7MimeSignedData content) throws MessagingException, IOException {
    this.setContentTypeParameters();
    Pkcs7MimeContent.setContentHeaders(this, content);
    content.setContent(this);
  }
  
  /**
   * Packages a standard MIME multi-part content.
   * 
   * @param content The MIME part to use to create this content.
   * @throws MessagingException Thrown if an error occurs.
   */
  public void setAsContent(final MimePart content) throws MessagingException {
    // Here the content is set before the headers are copied, which is the reverse of the PKCS7
    // overloads. A JavaMail MimeBodyPart clears its Content-Type header when its content is set,
    // so copying first would lose it.
    this.setContentTypeParameters();
    content.setContent(this);
    MimeSinglePartContent.setContentHeaders(this, content);
  }
  
  /**
   * Sets the Mime description for this part.
   * The value will be set to the Content-Description header
   * for reading and writing data.
   * 
   * @param description Description for this Mime part, or null.
   */
  public void setDescription(final String description) {
    this.description = description;
  }
  
  /**
   * Sets the Mime id for this part.
   * The value will be set to the Content-ID header
   * for reading and writing data.
   * 
   * @param id The identification string for this Mime part, or null.
   */
  public void setId(final String id) {
    this.id = id;
  }
  
  /**
   * Sets the Mime location URI for this part.
   * The value will be set to the Content-Location header
   * for reading and writing data.
   * 
   * @param location The Content-Location URI for this Mime part, or null.
   */
  public void setLocation(final String location) {
    this.location = location;
  }
  
  /**
   * Sets this part's attributes from another part.
   * 
   * @param part The part to copy information from.
   * @throws MessagingException Thrown if a messaging error occurs.
   */
  public void setPartInfo(final Part part) throws MessagingException {
    // Shares the copy logic with single parts, so both kinds take the same attributes from another
    // part.
    MimeSinglePartContent.setPartInfo(part, this);
  }
  
  //=============== unpackager methods ================
  
  /**
   * Recreates this object from the original received content.
   * 
   * The <code>unpackager</code>'s configuration may be used to rebuild
   * this object.
   * 
   * When recreated, the contents are not cleared.  Therefore, if
   * <code>addBodyPart()</code> or <code>addBodyPartAt()</code> methods are
   * called on this object after <code>unpackage()</code>, then expect them to
   * be added *in addition* to the content that was already there.
   * 
   * @param unpackager Used to retrieve object building parameters/objects.
   * @throws Exception Thrown if some implementation specific error occurred.
   * @throws GeneralSecurityException Thrown if a security related error
   *           occurred such as a problem obtaining required keys.
   */
  public void unpackage(final Unpackager unpackager) throws Exception, GeneralSecurityException {
    // default to override w/o implementation
  }
  
  //================= protected methods  =================
  
  /**
   * Retrieves the Content-Type parameters.
   * The default implementation generates nothing.
   * 
   * This method should be overriden by subclasses to
   * provide the Content-Type parameters value.
   * 
   * @return <code>null</code>, since no parameters are set.
   * @throws MessagingException Thrown if an error occurs.
   */
  protected String getContentTypeParameters() throws MessagingException {
    // Returning null, empty or blank text tells setContentTypeParameters to leave the content type
    // unchanged.
    return null;
  }
  
  /**
   * Sets the Content-Type parameters.
   * The base implementation appends the parameters from
   * the <code>getContentTypeParameters()</code> method
   * to the existing content type; this allows the
   * base class and the concrete subclass to set
   * different parameters.
   * 
   * To add Content-Type parameters, override
   * <code>getContentTypeParameters()</code>
   * and not this method.
   */
  protected void setContentTypeParameters() throws MessagingException {
    // Subclasses may throw here. In MimeMultipartRelated that happens when no root type is known,
    // and it aborts every setAsContent overload.
    String parms = this.getContentTypeParameters();
    String type = this.getContentType();
    if (this.appendedParameters != null && type != null && type.endsWith(this.appendedParameters)) {
      type = type.substring(0, type.length() - this.appendedParameters.length());
    }
    this.appendedParameters = null;
    if (!StringUtil.isNullEmptyOrBlank(parms)) {
      // Appended to the current type. For example "multipart/related" with parameters
      // type="text/xml" becomes "multipart/related; type="text/xml"".
      this.appendedParameters = "; " + parms;
      type = type + this.appendedParameters;
    }
    this.contentType = type;
  }

  
  /**
   * Packages Pkcs7MimeCompressedData.
   * In addition to the standard behavior, this method sets the following
   * methods:
   * <ul>
   * <li>contentType: <b>"application/pkcs7-mime"</b></li>
   * </ul>
   * 
   * The filename associated with this object is set to:
   * <pre>
   * smime.p7m
   * </pre>
   * 
   * @param content The Pkcs7MimeCompressedData container for this content.
   * @throws MessagingException Thrown if an error occurs.
   * @throws IOException Thrown if an I/O error occurs.
   */
  public void setAsContent(final Pkcs7MimeCompressedData content) throws MessagingException, IOException {
    // Same order as the other PKCS7 overloads: parameters, then headers, then content.
    this.setContentTypeParameters();
    Pkcs7MimeContent.setContentHeaders(this, content);
    content.setContent(this);
  }

}
