package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.message.CompressedMessage;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.mime.Pkcs7ContentUnpackager;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;

/**
 * Provides compressed MIME data.
 *
 * The MIME type is
 * <pre><font color="maroon">application/pkcs7-mime</font></pre>
 * with a <code><font color="maroon">smime-type</font></code> parameter
 * of <code><font color="maroon">compressed-data</font></code>.
 */

public class Pkcs7MimeCompressedData extends Pkcs7MimeUnsignedData {
  /**
   * Only the DataSource constructor sets this, and getDataStream rebuilds the message from it on
   * every call.
   */
  protected DataSource dataSource;

  /**
   * Constructs from scratch.
   */
  public Pkcs7MimeCompressedData() {
    super(new CompressedMessage());
  }

  /**
   * Constructs from a stream.
   *
   * @param dataStream The stream whose contents the user wishes to compress.
   */
  public Pkcs7MimeCompressedData(InputStream dataStream) {
    super(new CompressedMessage(), dataStream);
  }

  /**
   * Constructs from a content object and sets the content type.
   *
   * @param content The content the user wishes to compress.
   * @param contentType MIME content type
   * @exception MessagingException
   * @exception IOException
   */
  public Pkcs7MimeCompressedData(Object content, String contentType) throws MessagingException, IOException {
    super(new CompressedMessage(), content, contentType);
  }

  /**
   * Constructs from a DataSource.
   * The underlying message is created from the data source when the
   * data stream is requested.
   *
   * @param dataSource Input data source.
   */
  public Pkcs7MimeCompressedData(DataSource dataSource) {
    // No message exists yet. It is created from the data source when getDataStream calls
    // createCompressedMessage, so methods that use message directly before that find it null.
    super(null);
    this.dataSource = dataSource;
  }

  /**
   * Constructs from MIME multipart content and sets the content type.
   *
   * @param mimeMultipart A MIME multipart object containing the content
   *        of the CompressedMessage to be created.
   * @exception MessagingException
   * @exception IOException
   */
  public Pkcs7MimeCompressedData(Multipart mimeMultipart) throws MessagingException, IOException {
    super(new CompressedMessage(), mimeMultipart);
  }

  /**
   * Gets the data stream from the message.
   *
   * @return data stream as an <code>InputStream</code>.
   * @exception IOException
   * @exception MessagingException
   * @exception GeneralSecurityException
   */
  public InputStream getDataStream() throws IOException, MessagingException, GeneralSecurityException {
    // Runs before every read and replaces message with a fresh CompressedMessage built from the data
    // source, so each call reads the source stream again. Without a data source the message built
    // by the constructor is used.
    if (dataSource != null) {
      createCompressedMessage();
    }

    // The stream is wrapped by this object's digester, so getDigest reports that digester's
    // result.
    return messageDigester.getDigestedStream(
      getCompressedMessage().getDataStream()
    );
  }

  /**
   * Gets the S/MIME type.
   *
   * @return Always "compressed-data"
   */
  public String getSmimeType() {
    return "compressed-data";
  }

  /**
   * Sets the data stream.
   *
   * @param dataStream data stream as an <code>InputStream</code>.
   */
  public void setDataStream(InputStream dataStream) {
    // The superclass call keeps the raw stream so that setDigestAlgorithm can call this again. The
    // message itself gets the digesting wrapper.
    super.setDataStream(dataStream);
    getCompressedMessage().setDataStream(messageDigester.getDigestedStream(dataStream));
  }

  /**
   * Unpackages content.
   *
   * @param unpackager An unpackager.
   * @exception Exception
   * @exception GeneralSecurityException
   */
  public void unpackage(Unpackager unpackager) throws Exception, GeneralSecurityException {
    new Pkcs7ContentUnpackager(unpackager).unpackage(this);
  }

  /**
   * File name extension.
   *
   * @return Always "p7m"
   */
  public String getFileNameExtension() {
    return "p7m";
  }

  /**
   * Creates the underlying message from the data source.
   *
   * @exception IOException
   * @exception MessagingException
   * @exception GeneralSecurityException
   */
  protected void createCompressedMessage()
    throws IOException, MessagingException, GeneralSecurityException
  {
    if (dataSource == null) {
      throw new MessagingException("No data source provided from which to create CompressedMessage");
    }
    // Overwrites any message set earlier, including one built by another constructor.
    message = new CompressedMessage(dataSource.getInputStream());
  }

  /**
   * Gets the message in strongly type form.
   *
   * @return Message in the form of a CompressedMessage.
   */
  protected CompressedMessage getCompressedMessage() {
    return (CompressedMessage) getMessage();
  }
}
