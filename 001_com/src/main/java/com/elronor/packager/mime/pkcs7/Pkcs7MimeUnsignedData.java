package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.message.CryptoMessage;
import com.elronor.packager.digester.MessageDigester;
import com.elronor.packager.mime.ContentBodyPart;
import com.elronor.packager.mime.MimeContent;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetHeaders;

/**
 * Provides methods common to the generation and processing of MIME types
 * that contain unsigned data.
 * It is the abstract super class to:
 * <ul>
 *   <li>
 *     <code>Pkcs7MimeEnvelopedData</code>
 *   <li>
 *     <code>Pkcs7MimeCompressedData</code>
 * </ul>
 */
public abstract class Pkcs7MimeUnsignedData extends Pkcs7MimeContent implements MimeSecurityContainer {
  /**
   * Field initializers run before the body of any constructor here. As a result, setDataStream and
   * setContent called from constructors already find the digester and contentHeaders in place.
   */
  protected MessageDigester messageDigester = new MessageDigester();
  /**
   * Saved stream from which to update the digest in the event that the
   * digest algorithm is changed.
   */
  protected InputStream savedDataStream;

  /**
   * These headers are copied into the body part only when setContent or setText builds it, so they
   * must be set before that call; later changes do not reach a stream already set. The
   * constructors that take content build the part before any header can be set.
   */
  protected InternetHeaders contentHeaders = new InternetHeaders();
  protected Part contentPart;

  /**
   * Gets the content of the part read from the data stream.
   * The part is kept for later calls to {@link #getContentHeader(String)}.
   *
   * @return The content
   * @exception IOException
   * @exception MessagingException
   * @exception GeneralSecurityException
   */
  public Object getContent() throws IOException, MessagingException, GeneralSecurityException {
    // Each call builds a new part from getDataStream, replacing the one that getContentHeader
    // reads.
    contentPart = new ContentBodyPart(getDataStream());
    return getContentFromPart(contentPart);
  }

  /**
   * Gets the content of a part; MIME content is given the part's information.
   *
   * @param part
   * @return The content of the part
   * @throws IOException
   * @throws MessagingException
   */
  public Object getContentFromPart(Part part) throws IOException, MessagingException {
    Object content = part.getContent();
    // MIME content objects are given the part they came from.
    if (content instanceof MimeContent) {
      ((MimeContent)content).setPartInfo(part);
    }
    return content;
  }

  /**
   * Gets the data stream from the message.
   *
   * @return data stream as an <code>InputStream</code>.
   * @exception IOException
   * @exception MessagingException
   * @exception GeneralSecurityException
   * @see #setDataStream(InputStream dataStream)
  */
  public abstract InputStream getDataStream()
    throws IOException, MessagingException, GeneralSecurityException;

  /**
   * Gets the digest computed by the message digester.
   *
   * @return Digest.
   */
  public byte[] getDigest() {
    return messageDigester.getDigest();
  }

  /**
   * Gets the digest algorithm.
   *
   * @return Digest algorithm applied to the content.
   */
  public AlgorithmIdentifier getDigestAlgorithm() {
    return messageDigester.getDigestAlgorithm();
  }

  /**
   * File name extension.
   *
   * @return File name extension.
   */
  public abstract String getFileNameExtension();

  /**
   * Gets the file name. Also used for the
   * file name portion of the <i>Content-Type</i> header.
   *
   * @return File name.
   */
  public String getFileName() {
    // Example: an extension of "p7m" gives "smime.p7m". getContentType sends this as the name
    // parameter, and createContent maps it back by extension.
    return "smime"+
      String.valueOf('.')+
      getFileNameExtension();

  }

  /**
   * Sets content of the message.
   * Generates a body part and sets its content base on its <code>Content-Type</code>.
   *
   * @param dataObject The object of which the data will consist.
   * @param contentType The <code>Content-Type</code> of the data object.
   * @exception MessagingException
   * @exception IOException
   */
  public void setContent(Object dataObject, String contentType)
    throws MessagingException, IOException
  {
    setContent(dataObject, contentType, null, null);
  }

  /**
   * Sets the content. If a file name is given, the part is
   * marked as an attachment with that file name.
   *
   * @param dataObject - object that represents the content
   * @param contentType - MIME object
   * @param fileName - file name that corresponds with contentType
   * @param contentTransferEncoding base64, quoted printable
   * @exception IOException
   * @exception MessagingException
   */
  public void setContent(Object dataObject, String contentType, String fileName, String contentTransferEncoding)
    throws MessagingException, IOException
  {
    ContentBodyPart mimeBodyPart;

    mimeBodyPart = new ContentBodyPart();
    mimeBodyPart.setContent(dataObject, contentType);

    // A file name makes the part an attachment; without one the disposition is left unset.
    if (fileName != null) {

      mimeBodyPart.setDisposition(Part.ATTACHMENT);
      mimeBodyPart.setFileName(fileName);
    }

    if (contentTransferEncoding != null) {
      mimeBodyPart.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
    }

    // Custom headers are added before updateHeaders fills in those derived from the content. Both
    // steps must come before getPartStream so that the stream carries the headers.
    mimeBodyPart.addHeaders(contentHeaders);
    mimeBodyPart.updateHeaders();

    setDataStream(mimeBodyPart.getPartStream());
  }

  /**
   * Sets content of the message for a multipart content.
   * Generates a body part and sets its content base on its <code>Content-Type</code>.
   *
   * @param content The multipart object of which the data will consist.
   * @exception MessagingException
   * @exception IOException
   */
  public void setContent(Multipart content) throws MessagingException, IOException {
    ContentBodyPart mimeBodyPart;

    mimeBodyPart = new ContentBodyPart();
    mimeBodyPart.setContent(content);

    mimeBodyPart.addHeaders(contentHeaders);
    mimeBodyPart.updateHeaders();

    setDataStream(mimeBodyPart.getPartStream());
  }

  /**
   * Sets the data stream.
   *
   * @param dataStream data stream as an <code>InputStream</code>.
   */
  public void setDataStream(InputStream dataStream) {
    // The stream is kept only so that setDigestAlgorithm can pass it again. Subclass overrides
    // also hand the message a digesting wrapper.
    this.savedDataStream = dataStream;
  }

  /**
   * Sets the digest algorithm and, if a data stream was already set,
   * sets it again so that the digest is computed with the new algorithm.
   *
   * @param digestAlgorithm Digest algorithm.
   * @exception NoSuchAlgorithmException
   */
  public void setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm)
    throws NoSuchAlgorithmException
  {
    // The algorithm is changed first so that the stream set again below is wrapped with the new
    // one.
    messageDigester.setDigestAlgorithm(digestAlgorithm);

    // Update the digest with any data that was written
    // prior to setting the digest algorithm.

    if (savedDataStream != null) {
      // This dispatches to the subclass override, which wraps the saved stream again for the
      // message. With no stream yet, only the algorithm changes.
      setDataStream(savedDataStream);
    }
  }

  /**
   * Sets the message.
   *
   * @param text Plain text data.
   * @exception MessagingException
   * @exception IOException
   */
  public void setText(String text) throws MessagingException, IOException {
    setText(text, null);
  }

  /**
   * Sets the content as text.
   *
   * @param text Plain text data.
   * @param charset Character set of the text.
   * @exception MessagingException
   * @exception IOException
   */
  public void setText(String text, String charset) throws MessagingException, IOException {
    ContentBodyPart mimeBodyPart = new ContentBodyPart();
    mimeBodyPart.setText(text, charset);

    mimeBodyPart.addHeaders(contentHeaders);
    mimeBodyPart.updateHeaders();

    setDataStream(mimeBodyPart.getPartStream());
  }

  /** See {@link MimeSecurityContainer#addContentHeader(String, String)}. */
  public void addContentHeader(String name, String value) {
    contentHeaders.addHeader(name, value);
  }

  /**  See {@link MimeSecurityContainer#getContentHeader(String)}. */
  public String[] getContentHeader(String headerName) throws MessagingException {
    // contentPart is set only by a getContent call.
    if (contentPart == null) {
      throw new MessagingException("Must call getContent() before calling getContentHeader()");
    }
    return contentPart.getHeader(headerName);
  }

  /**  See {@link MimeSecurityContainer#setContentHeader(String,String)}. */
  public void setContentHeader(String headerName, String headerValue) {
    // This replaces any existing values for the name, while addContentHeader appends another
    // value.
    contentHeaders.setHeader(headerName, headerValue);
  }

  /**
   * See {@link com.elronor.packager.mime.pkcs7.Pkcs7MimeContent#Pkcs7MimeContent(CryptoMessage)}.
   */
  public Pkcs7MimeUnsignedData(CryptoMessage message) {
    super(message);
  }

  /**
   * See {@link com.elronor.packager.mime.pkcs7.Pkcs7MimeContent#Pkcs7MimeContent(CryptoMessage)}.
   */
  public Pkcs7MimeUnsignedData(CryptoMessage message, InputStream dataStream) {
    // The message is stored before the stream, because the subclass setDataStream passes the
    // wrapped stream to it.
    this(message);
    setDataStream(dataStream);
  }

  /**
   * See {@link com.elronor.packager.mime.pkcs7.Pkcs7MimeContent#Pkcs7MimeContent(CryptoMessage)}.
   */
  public Pkcs7MimeUnsignedData(CryptoMessage message, Object dataObject, String contentType)
    throws MessagingException, IOException
  {
    this(message);
    setContent(dataObject, contentType);
  }

  /**
   * See {@link com.elronor.packager.mime.pkcs7.Pkcs7MimeContent#Pkcs7MimeContent(CryptoMessage)}.
   */
  public Pkcs7MimeUnsignedData(CryptoMessage message, Multipart content)
    throws MessagingException, IOException
  {
    this(message);
    setContent(content);
  }

  /** Gets the part read by the last call to a <code>getContent</code> method. */
  public Part getContentPart() {
    return contentPart;
  }
}
