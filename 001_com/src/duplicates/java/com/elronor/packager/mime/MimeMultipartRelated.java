package com.elronor.packager.mime;

import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.mime.util.MimeUtility;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.UnpackagerErrorEvent;
import com.elronor.packager.unpackaging.UnpackagerTraceEvent;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * A MimeMultipartMixed for handling the <code>Multipart/related</code> MIME
 * multipart contents. The first body part of the encapsulated MIME contents is
 * the "root" body, whose semantics may be qualified by the "type" parameter in
 * the Content-Type header of this MimeMultipartRelated's Content-Type header.
 * Additional parameters of the Content-Type header allow the identification of
 * the root part via either a "start" or "start-info" parameter.
 * 
 */
public class MimeMultipartRelated extends MimeMultipartMixed {
  
  /** Internal field. */
  protected String rootPrimaryType;
  /** Internal field. */
  protected String rootSubType;
  /** Internal field. */
  protected String rootStart;
  /** Internal field. */
  protected String rootStartInfo;
  
  //============= constructors ================

  /**
   * Creates an empty MimeMultipartRelated object.
   */
  public MimeMultipartRelated() {
    super(RELATED);
  }
  
  /**
   * Constructs a MimeMultiPartRelated object using the contents of the
   * specified DataSource. The "type", "start" and "start-info" parameters
   * are read from the Content-Type of the specified DataSource.
   * 
   * @param dataSource
   *          The DataSource for this object.
   * @throws MessagingException Thrown if an error occurs.
   */
  public MimeMultipartRelated(DataSource dataSource) throws MessagingException {
    super(dataSource);
    // Runs after the superclass has read the data source, so the root type, start and start-info
    // come from its Content-Type.
    this.setContentTypeParameters(dataSource);
  }

  //============ set() methods ==================
  
  /**
   * Sets the primary Content-Type for the "root" body part of this
   * MimeMultipartRelated message.
   * 
   * @param primaryType
   *          The primary content type for the root part.
   */
  public void setRootPrimaryType(String primaryType) {
    this.rootPrimaryType = primaryType;
  }

  /**
   * Sets the sub Content-Type for the "root" body part of this
   * MimeMultipartRelated message.
   * 
   * @param subType
   *          The secondary content type for the root part.
   */
  public void setRootSubType(String subType) {
    this.rootSubType = subType;
  }

  /**
   * Sets the primary and sub Content-Types for the "root" body part of this
   * MimeMultipartRelated message.
   * 
   * @param primaryType
   *          The primary content type for the root part.
   * @param subType
   *          The secondary content type for the root part.
   */
  public void setRootType(String primaryType, String subType) {
    this.setRootPrimaryType(primaryType);
    this.setRootSubType(subType);
  }
  
  /**
   * Sets the msgid of the "root" body part of this MimeMultipartRelated
   * message.
   * 
   * @param rootMsgId
   *          The MsgId of the root part.
   * 
   * @see #getRootStart()
   */
  public void setRootStart(String rootMsgId) {
    this.rootStart = rootMsgId;
  }

  /**
   * Sets the Content-Info for the "root" body part of the MimeMultipartRelated
   * message.
   * 
   * @param rootInfo
   *          The Content-Info of the root part.
   * 
   * @see #getRootStartInfo()
   */
  public void setRootStartInfo(String rootInfo) {
    this.rootStartInfo = rootInfo;
  }

  //========== get() methods =====================
  
  /**
   * Gets the primary Content-Type for the "root" body part of this
   * MimeMultipartRelated message.
   * 
   * @return The primary content type for the root part.
   */
  public String getRootPrimaryType() {
    return this.rootPrimaryType;
  }
  
  /**
   * Gets the secondary Content-Type for the "root" body part of this
   * MimeMultipartRelated message.
   * 
   * @return The secondary content type for the root part.
   */
  public String getRootSubType() {
    return this.rootSubType;
  }

  /**
   * Gets the Content-Type (without parameters) for the "root" body part of
   * this MimeMultipartRelated message.
   * 
   * @return The Content-Type for the root part, or null.
   */
  public String getRootType() {
    // Both halves must be non-blank, otherwise null is returned. For example "text" and "xml" give
    // "text/xml".
    if (!StringUtil.isNullEmptyOrBlank(this.rootPrimaryType) &&
        !StringUtil.isNullEmptyOrBlank(this.rootSubType)) {
      
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.rootPrimaryType).append(String.valueOf('/')).append(this.rootSubType);
      return buffer.toString();
    }
    return null;
  }
  
  /**
   * Gets the msgid of the "root" body part of this MimeMultipartRelated
   * message.
   * 
   * @return The msgid of the root part.
   * 
   * @see #setRootStart(String)
   */
  public String getRootStart() {
    return this.rootStart;
  }

  /**
   * Gets the Content-Info for the "root" body part of the MimeMultipartRelated
   * message.
   * 
   * @return The Content-Info of the root part.
   * 
   * @see #setRootStartInfo(String)
   */
  public String getRootStartInfo() {
    return this.rootStartInfo;
  }

  //=============== overriden methods ==================
  
  /**
   * Builds the ContentTypeParameters in format <code>"type=&quot;something&quot;</code>
   * including optional <code>"; start=&quot;something&quot";</code>
   * and <code>"; start-info=&quot;something&quot";</code>
   * 
   * @return The content type parameters.
   * 
   * @see javax.mail.internet.ContentType
   * @throws MessagingException Thrown if no root type is known or an error occurs.
   */
  protected String getContentTypeParameters() throws MessagingException {
    // An unset root type is derived from the start part, or else the first part. It is then stored
    // so later calls reuse it.
    String rootType = this.getRootType();
    if (StringUtil.isNullEmptyOrBlank(rootType)) {
      rootType = this.getRootTypeFromBodyPart();
      if (rootType != null) {
        this.setRootType(rootType);
      }
    }
    if (StringUtil.isNullEmptyOrBlank(rootType)) {
      // With no explicit type and no usable body part, packaging fails here, because every
      // setAsContent overload calls this method.
      throw new MessagingException("Content-Type type parameter not specified for multipart/related");
    }
    // check if start and start-info are specified
    StringBuffer parms = new StringBuffer();
    parms.append("type=\"").append(rootType).append('"');
    if (!StringUtil.isNullEmptyOrBlank(this.rootStart)) {
      // The start is kept without angle brackets and the brackets are added back only when it is
      // written out.
      parms.append("; start=\"").append(MimeUtility.addEnclosingAngleBrackets(this.rootStart)).append('"');
    }
    if (!StringUtil.isNullEmptyOrBlank(this.rootStartInfo)) {
      // start-info is copied into the quotes as it is, with no quoting or escaping of its own
      // characters.
      parms.append("; start-info=\"").append(this.rootStartInfo).append('"');
    }
    return parms.toString();
  }

  /**
   * Gets the type parameters of the ContentType header.
   * 
   * @param dataSource The data source to use to create the content.
   * @exception MessagingException Thrown if an error occurs.
   */
  protected void setContentTypeParameters(DataSource dataSource) throws MessagingException {
    // parse the multipart/related parameters from the data source's Content-Type
    String contentType = dataSource.getContentType();
    ContentType ct;
    try {
      ct = new ContentType(contentType);
    } catch (ParseException e) {
      throw new MessagingException(new StringBuffer().append("Bad multipart/related Content-Type: ").append(contentType).toString());
    }
    String rootType = ct.getParameter("type");
    // A missing type parameter does not stop parsing. The root type stays null and can be derived
    // from the body parts later.
    if (rootType == null) {
      new UnpackagerErrorEvent("NoMultipartRelatedTypeParameter",
                               new StringBuffer().append( "No type parameter in multipart/related Content-Type: ").append(contentType).toString());
    }
    this.setRootType(rootType); // validates rootType and sets rootPrimaryType and rootSubType
    // The start is stored without brackets, which is why getRootTypeFromBodyPart also retries the
    // lookup with brackets added.
    this.setRootStart(MimeUtility.stripEnclosingAngleBrackets(ct.getParameter("start")));
    this.setRootStartInfo(ct.getParameter("start-info"));    
  }

  /**
   * Sets the Content-Type (usually without parameters) for the "root" body
   * part of this MimeMultipartRelated message to <code>rootType</code>.
   * Normally, this method is used with the <code>type</code> parameter present
   * in the <code>Content-Type</code> header of an inbound message to
   * MimeMultipartRelated.
   * 
   * @param rootType
   *          The Content-Type for the root part.
   * 
   * @exception MessagingException
   *              if <code>rootType</code> is not a properly formatted
   *              Content-Type, excluding parameters.
   */
  public void setRootType(String rootType) throws MessagingException {
    // A null type clears both halves instead of failing.
    if (rootType == null) {
      this.setRootPrimaryType(null);
      this.setRootSubType(null);
      return;
    }
    ContentType ct;
    try {
      // Any parameters in rootType are dropped and only the primary and sub types are kept. For
      // example "text/xml; charset=x" gives "text" and "xml".
      ct = new ContentType(rootType);
    } catch (ParseException e) {
      throw new MessagingException(new StringBuffer().append("Bad multipart/related Content-Type type parameter: ").append(rootType).toString());
    }

    this.setRootPrimaryType(ct.getPrimaryType());
    this.setRootSubType(ct.getSubType());
  }

  /**
   * Creates a multipart/related MIME content.
   * 
   * @param ds The data source to use to create the content.
   * @return The new multipart/related MIME content.
   * @throws IOException Thrown if an I/O error occurs.
   * @throws MessagingException Thrown if an error occurs.
   */
  public static MimeMultipartRelated createContent(DataSource ds) throws MessagingException,
      IOException {
    return new MimeMultipartRelated(ds);
  }
  
  //================ protected methods =================
  
  /**
   * Derives the root type from the start body part, or the first body part
   * if no start is set.
   * 
   * @return the root type or <code>null</code> if one is not found.
   */
  protected String getRootTypeFromBodyPart() {
    try {
      BodyPart rootPart = null;
      if (rootStart == null) {
        // With no start parameter the first body part is the root. An empty multipart throws
        // IndexOutOfBoundsException, which is caught below and gives null.
        rootPart = this.getBodyPart(0);
      } else {
        // JavaMail looks the part up by Content-ID. The stored start has no brackets while a
        // Content-ID header usually has them, so both forms are tried.
        rootPart = this.getBodyPart(this.rootStart);
        if (rootPart == null) {
          // maybe the Content-ID is enclosed in angle brackets, add them
          rootPart = this.getBodyPart(MimeUtility.addEnclosingAngleBrackets(this.rootStart));
        }
      }
      if (rootPart == null) {
        return null;
      }
      DataHandler rootPartDh = rootPart.getDataHandler();
      // getBaseType drops parameters from the root part's type. A type that cannot be parsed
      // throws ParseException, a MessagingException, which is caught below and gives null.
      return rootPartDh == null ? null : new ContentType(rootPartDh.getContentType()).getBaseType();
    } catch (IndexOutOfBoundsException e) {
      // no body parts
    } catch (MessagingException e) {
      // broken root part
    }
    return null;
  }
  
  //====================== unpackager methods =====================
  
  /**
   * Recreates this object from the original received content.
   * 
   * The <code>Unpackager</code>'s configuration may be used to rebuild
   * this object.
   * 
   * When recreated, the contents are not cleared.  Therefore, if
   * <code>addContent</code> methods are called on this object after
   * <code>unpackage()</code>, then expect them to be added *in addition*
   * to the content that was already there.
   *  
   * @param unpackager Used to retrieve object building parameters/objects.
   * @throws Exception Thrown if some implementation specific error occurred.
   * @throws GeneralSecurityException Thrown if a security related error
   *           occurred such as a problem obtaining required keys.
   */
  public void unpackage(Unpackager unpackager) throws Exception, GeneralSecurityException
  {
    new UnpackagerTraceEvent("UnpackagingMimeMultipartRelated").a();
    // The packaging type is set before the parts are unpackaged by the superclass. A null root
    // type matches neither constant.
    if (MimeConstants.APPLICATION_X_CHEMXML.equalsIgnoreCase(this.getRootType())) {
      // special case for mime with root type of x-ChemXML
      unpackager.setPackagingType(PackagerType.CIDX, "01.10");
    } else if (MimeConstants.APPLICATION_X_ROSETTANET.equalsIgnoreCase(this.getRootType())) {
      // special case for mime with root type of x-RosettaNet
      unpackager.setPackagingType(PackagerType.ROSETTANET, "01.10");
    }
    super.unpackage(unpackager);
    new UnpackagerTraceEvent("UnpackagedMimeMultipartRelated").a();
  }

}
