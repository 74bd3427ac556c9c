package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.message.CryptoMessage;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeSinglePartContent;
import com.elronor.packager.mime.util.MimeUtility;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * Abstract base class for PKCS #7 MIME content
 * (MIME subtype <code>pkcs7-mime</code>).
 * <p>
 * Each content object wraps an underlying PKCS #7 message and maps the
 * <code>smime-type</code> parameter and the file name extension of the
 * <i>Content-Type</i> to one of the following content classes:
 * <ul>
 *   <li><code>Pkcs7MimeEnvelopedData</code>: smime-type="enveloped-data", extension .p7m
 *   <li><code>Pkcs7MimeSignedData</code>: smime-type="signed-data", extension .p7m
 *   <li><code>Pkcs7MimeCertsOnly</code>: smime-type="certs-only", extension .p7c
 *   <li><code>Pkcs7MimeCompressedData</code>: smime-type="compressed-data", extension .p7m
 *   <li><code>Pkcs7Signature</code>: extension .p7s
 * </ul>
 *
 * A content object is a single MIME body part,
 * though the body part itself may be a multipart MIME object.
 */

public abstract class Pkcs7MimeContent extends MimeSinglePartContent implements Pkcs7Content {
  protected String contentTransferEncoding;
  protected CryptoMessage message;

  /**
   * The list mapping smime-type and file extensions to the appropriate
   * S/MIME content classes.
   */
  private static final Object[][] contentClassMap = {
    {
      Pkcs7MimeEnvelopedData.class,
      "enveloped-data",
      "p7m"
    },{
      Pkcs7MimeSignedData.class,
      "signed-data",
      "p7m"
    },{
      Pkcs7MimeCertsOnly.class,
      "certs-only",
      "p7c"
    },{
      Pkcs7MimeCompressedData.class,
      "compressed-data",
      "p7m"
    },{
      Pkcs7Signature.class,
      null,
      "p7s"
    }
  };

  /**
   * These are column positions in each contentClassMap row. Row order matters because the first
   * match wins, so the enveloped-data row decides what a bare .p7m name maps to. The
   * Pkcs7Signature row has no smime-type and is found only by a .p7s name.
   */
  private static final int classIndex = 0;
  private static final int smimeTypeIndex = 1;
  private static final int fileExtensionIndex = 2;

  /**
   * Constructs from scratch.
   */
  public Pkcs7MimeContent() {
    super();
  }

  /**
   * Constructs from an in-memory message.
   */
  public Pkcs7MimeContent(CryptoMessage message) {
    this();
    this.message = message;
  }

  /**
   * Content factory method which maps a
   * DataSource to an S/MIME content class from the Content-Type.
   */
  public static Pkcs7MimeContent createContent(DataSource source)
    throws ParseException, IOException,
           Asn1Exception, MessagingException
  {
    // Create a MimeType object out of the Content-Type
    // and get the file name and smime-type.

    ContentType contentType = new ContentType(source.getContentType());
    // Either parameter may be absent. The lookup handles null values, and a missing smime-type
    // falls back to enveloped data.
    String smimeType = contentType.getParameter("smime-type");
    String fileName = contentType.getParameter("name");

    Class contentClass = contentClassForSmimeTypeAndFileName(smimeType, fileName);

    // Check the content class for valid mappings

    if (contentClass == null) {
      throw new MessagingException(
        "No content class found for PKCS #7 MIME content: "+
        "smime-type="+smimeType+", "+
        "name"+"="+fileName
      );
    }

    Pkcs7MimeContent content;
    // The class needs a public constructor taking a DataSource. Any failure there comes back as
    // null, without the original exception.
    content = newContentInstance(source, contentClass);

    if (content == null) {
      throw new MessagingException(
        "Unable to create PKCS #7 MIME content from "+contentClass.getName()
      );
    }

    return content;
  }

  /**
   * Sets the headers for description, content ID and location.
   *
   * @param content  The content from which the data will be acquired.
   * @param security The security container in which the headers will be set.
   */
  public static void setContentHeaders(MimeContent content, MimeSecurityContainer security)
    throws MessagingException
  {
    // Content Description

    String description = content.getDescription();
    // Only headers with a non-null value are set; the others are left as they are in the
    // container.
    if (description != null) {
      security.setContentHeader("Content-Description", description);
    }

    // Content ID

    String contentId = content.getId();
    if (contentId != null) {
      // The Content-ID value is written with enclosing angle brackets.
      contentId = MimeUtility.addEnclosingAngleBrackets(contentId);
      security.setContentHeader("Content-ID", contentId);
    }

    // Content Location

    String contentLocation = content.getLocation();
    if (contentLocation != null) {
      security.setContentHeader("Content-Location", contentLocation);
    }
  }

  /**
   * Finds declared S/MIME content classes using a specified file name.
   *
   * @param fileName File name.
   * @return Vector containing classes matching <code>fileName</code>.
   */
  static Vector contentClassesForFileName(String fileName) {
    Vector contentClasses;

    if (fileName == null) {
      contentClasses = new Vector();
    } else {
      // Example: "smime.p7m" gives "p7m", while "smime." and "smime" give no extension and so no
      // classes. Only the text after the last dot counts, so "a.p7m.txt" gives "txt".
      int lastDelimeter = fileName.lastIndexOf('.');

      // Determine if the file has an extension.
      // That is, make sure that there are characters beyond the last dot (.).
      // Also, if there is no "extension," there is no content class.

      if (
        (lastDelimeter == -1) ||
        (lastDelimeter+1 >= fileName.length())
      ) {
        contentClasses = new Vector();
      } else {
        String fileExtension = fileName.substring(lastDelimeter+1);

        // Find the appropriate class

        contentClasses =
          contentClassesFromClassMap(fileExtension, fileExtensionIndex);
      }

    }

    return contentClasses;
  }

  /**
   * Finds declared S/MIME content classes using a specified smime-type.
   *
   * @param smimeType S/MIME type.
   * @return Vector containing classes matching <code>smimeType</code>.
   */
  static Vector contentClassesForSmimeType(String smimeType) {
    Vector contentClasses;
    // Determine the actual content class from the smimeType

    if (smimeType == null) {
      contentClasses = new Vector();
    } else {
      contentClasses = contentClassesFromClassMap(smimeType, smimeTypeIndex);
    }

    return contentClasses;
  }

  /**
   * Retrieves the S/MIME contents classes whose entry at <code>valueIndex</code>
   * matches <code>requestedValue</code>, ignoring case.
   */
  static Vector contentClassesFromClassMap(String requestedValue, int valueIndex) {
    Vector contentClasses = new Vector();

    for (int index=0; index<contentClassMap.length; index++) {
      // Skipping null entries keeps the Pkcs7Signature row out of smime-type lookups.
      // requestedValue must not be null, which both callers ensure.
      if (contentClassMap[index][valueIndex] == null) {
        continue;
      }
      if (
        requestedValue.equalsIgnoreCase(
          (String) contentClassMap[index][valueIndex]
        )
      ) {
        contentClasses.add(contentClassMap[index][classIndex]);
      }
    }

    return contentClasses;
  }

  /**
   * Finds S/MIME content class from both smime-type and file name.
   * A class matching both is preferred, then one matching the file name,
   * then one matching the smime-type. Without an smime-type the default
   * is <code>Pkcs7MimeEnvelopedData</code>.
   *
   * @param smimeType S/MIME type.
   * @param fileName File name.
   * @return Matching class, or null if none was found.
   */
  static Class contentClassForSmimeTypeAndFileName(String smimeType, String fileName) {
    Class defaultClass;

    // The enveloped-data default is used only when neither the smime-type nor the file name yields
    // a class.
    if (smimeType == null) {
      defaultClass = Pkcs7MimeEnvelopedData.class;
    } else {
      defaultClass = null;
    }

    Class resultClass = defaultClass;
    Vector smimeTypeClasses = contentClassesForSmimeType(smimeType);
    Vector fileNameClasses = contentClassesForFileName(fileName);
    // Copied so that retainAll leaves smimeTypeClasses unchanged, because it is still needed as
    // the last fallback.
    Vector matchingClasses = new Vector(smimeTypeClasses);

    // Keep only the classes found from both the file name and the smime-type.

    matchingClasses.retainAll(fileNameClasses);

    // Precedence is classes matching both, then the file name alone, then the smime-type alone.
    // Examples: "signed-data" with "smime.p7m" gives Pkcs7MimeSignedData. "certs-only" with
    // "smime.p7m" gives Pkcs7MimeEnvelopedData, because the file name wins. An unknown smime-type
    // with no name gives null.
    if (!matchingClasses.isEmpty()) {
      resultClass = (Class) matchingClasses.firstElement();
    } else {
      if (!fileNameClasses.isEmpty()) {
        resultClass = (Class) fileNameClasses.firstElement();
      } else {
        if (!smimeTypeClasses.isEmpty()) {
          resultClass = (Class) smimeTypeClasses.firstElement();
        }
      }
    }

    return resultClass;
  }

  /**
   * Attempts to create a new instance of a PKCS object.
   *
   * @return PKCS content, or null if it could not be created.
   */
  private static Pkcs7MimeContent newContentInstance(DataSource source, Class contentClass) {
    Pkcs7MimeContent content = null;
    try {
      content = (Pkcs7MimeContent)
        contentClass.getConstructor(
          new Class[] {
            DataSource.class
          }
        ).
        newInstance(
          new Object[]{
            source
          }
        );
    } catch (Exception e) {
      // The exception is only printed. The caller sees null, and createContent reports the class
      // name instead.
      e.printStackTrace();

    }

    return content;
  }

  /**
   * Gets the <i>Content-Transfer-Encoding</i>, by default <code>base64</code>.
   *
   * @return <i>Content-Transfer-Encoding</i>.
   * @see #setContentTransferEncoding(String).
   */
  public String getContentTransferEncoding() {
    // The default is filled in lazily, so setting null restores base64 on the next call.
    if (contentTransferEncoding == null) {
      contentTransferEncoding = defaultContentTransferEncoding();
    }

    return contentTransferEncoding;
  }

  /**
   * Sets the <i>Content-Transfer-Encoding</i> header.
   *
   * @param contentTransferEncoding Value to be applied for the
   *        <i>Content-Transfer-Encoding</i> header
   * @see #getContentTransferEncoding()
   */
  public void setContentTransferEncoding(String contentTransferEncoding) {
    this.contentTransferEncoding = contentTransferEncoding;
  }

  /**
   * Gets the message strongly typed.
   *
   * @return An in-memory message.
   */
  protected CryptoMessage getMessage() {
    return message;
  } //getMessage

  /**
   * Gets the MIME type.
   *
   * @return MIME content type.
   */
  public String getContentType() {
    // Get the Smime-Type

    String smimeType = getSmimeType();

    // Parameters are set before the superclass builds the header string. Blank values are skipped
    // so that no empty parameter is emitted.
    if (!StringUtil.isNullEmptyOrBlank(smimeType)) {
      setContentTypeParameter("smime-type", smimeType);
    }

    // Get the File-Name

    String fileName = getFileName();

    if (!StringUtil.isNullEmptyOrBlank(fileName)) {
      setContentTypeParameter("name", fileName);
    }

    return super.getContentType();
  }

  /**
   * Sets a certificate store in the message.
   *
   * @param certificateStore Local certificate store.
   */
  public void setCertificateStore(CertStore certificateStore) {
    // This and the other delegating methods need message to be set, either by a constructor or by
    // createCompressedMessage.
    message.setCertStore(certificateStore);
  }

  /**
   * To string.
   *
   * @return Descriptive string.
   */
  public String toString() {
    return getClass().getName()+"<"+message.toString()+">";
  }

  /**
   * Writes the content to an output stream
   *
   * @param outputStream The message will be written here.
   * @exception IOException
   * @exception EnvelopedMessageException
   */
  public void writeTo(OutputStream outputStream)
    throws IOException, EnvelopedMessageException
  {
    message.write(outputStream);
  }

  /**
   * Gets default <i>Content-Transfer-Encoding</i>, in this case <code>base64</code>.
   *
   * @return Default <i>Content-Transfer-Encoding</i>.
   * @see #setContentTransferEncoding(String contentTransferEncoding).
   */
  protected String defaultContentTransferEncoding() {
    return "base64";
  }

  /** Gets the S/MIME type; none by default. */
  protected String getSmimeType() {
    // Without an override, getContentType adds no smime-type parameter.
    return null;
  }

  /** See super class. */
  public String getSubType() {
    return "pkcs7-mime";
  } //getSubType()

  /**
   * Sets the key store, certificate alias, and key password.
   *
   * @param signerKeyStore Local key store.
   * @param certificateAlias Local certificate.
   * @param certificatePassword Local private key password.
   */
  public void setKeyStore(CycloneKeyStore signerKeyStore, String certificateAlias, String certificatePassword) {
    message.setSigningCredentials(signerKeyStore, certificateAlias, certificatePassword);
  }
}
