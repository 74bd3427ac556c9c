package com.elronor.packager.mime;

import com.elronor.crossworks.message.HandshakeMessage;
import com.elronor.packager.digester.MessageDigestProvider;
import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeCompressedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeSignedData;
import com.elronor.packager.unpackaging.Unpackager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimePart;

/**
 * The base interface for all content, single and multiparts.
 * All content classes implement MimeContent to provide
 * common attributes and behaviors.
 * 
 * MimeContent is basically the MimeBodyPart interface, but with
 * methods to set content IDs, descriptions, and locations.
 * 
 * For subclassing purposes, extending the following classes is recommended:
 * MimeSinglePartContent or MimeMultipartContent.
 * 
 */
public interface MimeContent extends MessageDigestProvider {

  /**
   * Retrieves the Mime description for this part.
   * The value is set from the Content-Description header
   * for reading and writing data.
   * 
   * @return A description for this Mime part, or null.
   */
  String getDescription();
  
  /**
   * Retrieves the Mime id for this part.
   * The value is set from the Content-ID header
   * for reading and writing data.
   * 
   * @return The identification string for this Mime part, or null.
   */
  String getId();
  
  /**
   * Retrieves this content as an input stream.
   * 
   * @return The content for this part as an input stream.
   * @throws IOException Thrown if an I/O error occurs.
   */
  InputStream getInputStream() throws IOException;
  
  /**
   * Retrieves the Mime location URI for this part.
   * The value is set from the Content-Location header
   * for reading and writing data.
   * 
   * @return The Content-Location URI for this Mime part, or null.
   */
  String getLocation();
  
  /**
   * Packages a MIME multi-part signed message.
   * In addition to the standard behavior, this method
   * set the Content-Type parameters.
   * 
   * @param content The MimeMultipartSigned container for this content.
   * @throws MessagingException Thrown if an error occurs.
   */
  void setAsContent(MimeMultipartSigned content) throws MessagingException;

  /**
   * Packages Pkcs7MimeEnvelopedContent.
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
   * @param content The Pkcs7MimeEnvelopedContent container for this content.
   * @throws MessagingException Thrown if an error occurs.
   * @throws IOException Thrown if an I/O error occurs.
   */
  void setAsContent(Pkcs7MimeEnvelopedData content) throws MessagingException, IOException;
  
  /**
   * Packages Pkcs7MimeSignedContent.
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
  void setAsContent(Pkcs7MimeSignedData content) throws MessagingException, IOException;

  /**
   * Packages a standard MIME multi-part content.
   * 
   * @param content The MIME part to use to create this content.
   * @throws MessagingException Thrown if an error occurs.
   */
  void setAsContent(MimePart content) throws MessagingException;

  /**
   * Sets the Mime description for this part.
   * The value will be set to the Content-Description header
   * for reading and writing data.
   * 
   * @param description A description for this Mime part, or null.
   */
  void setDescription(String description);
  
  /**
   * Sets the Mime id for this part.
   * The value will be set to the Content-ID header
   * for reading and writing data.
   * 
   * @param id The identification string for this Mime part, or null.
   */
  void setId(String id);
  
  /**
   * Sets the Mime location URI for this part.
   * The value will be set to the Content-Location header
   * for reading and writing data.
   * 
   * @param location The Content-Location URI for this Mime part, or null.
   */
  void setLocation(String location);
  
  /**
   * Sets this part's attributes from another part.
   * 
   * @param part The part to copy information from.
   * @throws MessagingException Thrown if a messaging error occurs.
   */
  void setPartInfo(Part part) throws MessagingException;
  
  /**
   * Recreates this object from the original received content.
   * 
   * The <CODE>unpackager</CODE>'s configuration may be used to rebuild
   * this object.
   * 
   * When recreated, the contents are not cleared.  Therefore, if
   * <CODE>add</CODE> methods are called on this object after
   * <CODE>unpackage()</CODE>, then expect them to be added *in addition*
   * to the content that was already there.
   *  
   * @param unpackager Used to retrieve object building parameters/objects.
   * @throws Exception Thrown if some implementation specific error occurred.
   * @throws GeneralSecurityException Thrown if a security related error
   *           occurred such as a problem obtaining required keys.
   */
  void unpackage(Unpackager unpackager) throws Exception, GeneralSecurityException;
  
  /**
   * Writes this object to the specified stream as a Mime part.
   * 
   * @param stream The stream to output this object to.
   * @throws IOException Thrown if an I/O error occurs.
   * @throws MessagingException Thrown if a messaging error occurs.
   * @throws HandshakeMessage Thrown if a specific HTTP handshake error code
   *           needs to be sent back to the receiver of this object.
   */
  void writeTo(OutputStream stream) throws IOException, MessagingException, HandshakeMessage;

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
  void setAsContent(Pkcs7MimeCompressedData content) throws MessagingException, IOException;

}
