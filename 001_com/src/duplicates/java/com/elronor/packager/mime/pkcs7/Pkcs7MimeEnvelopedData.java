package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CertificatePathValidator;
import com.elronor.crossworks.CrossworksException;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.ContentType2;
import com.elronor.crossworks.message.HandshakeMessage;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.packager.mime.ContentBodyPart;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.mime.Pkcs7ContentUnpackager;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;

/**
 * Provides ability to encrypt MIME data.
 *
 * The MIME type is
 * <pre><font color="maroon">application/pkcs7-mime</font></pre>
 * with a <code><font color="maroon">smime-type</font></code> parameter
 * of <code><font color="maroon">enveloped-data</font></code>.
 */

public class Pkcs7MimeEnvelopedData extends Pkcs7MimeUnsignedData {
  /**
   * Constructs from scratch.
   */
  public Pkcs7MimeEnvelopedData() {
    // Builds an empty message for creating enveloped data; the DataSource constructor is the one
    // that reads an existing message.
    super(new ContentType2());
  }

  /**
   * Constructs from a stream.
   *
   * @param dataStream The stream whose contents the user wishes to envelope.
   */
  public Pkcs7MimeEnvelopedData(InputStream dataStream) {
    super(new ContentType2(), dataStream);
  }

  /**
   * Constructs from a stream with a specified encryption algorithm
   * and key size.
   *
   * @param dataStream The stream whose contents the user wishes
   *        to encrypt.
   * @param contentEncryptionAlgorithm The encryption algorithm to use.
   * @param keySize The key size for the encryption algorithm.
   */
  public Pkcs7MimeEnvelopedData(InputStream dataStream, AlgorithmIdentifier contentEncryptionAlgorithm, int keySize) {
    // The algorithm and key size go to the message. Constructors without them leave the message's
    // own setting.
    super(new ContentType2(contentEncryptionAlgorithm, keySize), dataStream);
  }

  /**
   * Constructs from a content object and sets the content type.
   *
   * @param content The content the user wishes to envelope.
   * @param contentType MIME content type
   * @exception MessagingException
   * @exception IOException
   */
  public Pkcs7MimeEnvelopedData(Object content, String contentType) throws MessagingException, IOException {
    super(new ContentType2(), content, contentType);
  }

  /**
   * Constructs from a content object, sets the content type and
   * the encryption algorithm.
   *
   * @param content The content the user wishes to envelope.
   * @param contentType MIME content type
   * @param contentEncryptionAlgorithm The encryption algorithm to use.
   * @param keySize The key size for the encryption algorithm.
   * @exception MessagingException
   * @exception IOException
   */
  public Pkcs7MimeEnvelopedData(Object content, String contentType, AlgorithmIdentifier contentEncryptionAlgorithm, int keySize)
    throws MessagingException, IOException
  {
    super(new ContentType2(contentEncryptionAlgorithm, keySize), content, contentType);
  }

  /**
   * Constructs from a DataSource whose stream holds the enveloped message.
   *
   * @param dataSource Input data source.
   * @exception IOException
   * @exception Asn1Exception
   * @exception HandshakeMessage
   */
  public Pkcs7MimeEnvelopedData(DataSource dataSource) throws IOException, Asn1Exception, HandshakeMessage {
    // The source stream is read at construction, so ASN.1 and I/O errors surface here.
    super(new ContentType2(dataSource.getInputStream()));
  }

  /**
   * Constructs from MIME multipart content and sets the content type.
   *
   * @param mimeMultipart A MIME multipart object containing the content
   *        of the EnvelopedMessage to be created.
   * @exception MessagingException
   * @exception IOException
   */
  public Pkcs7MimeEnvelopedData(Multipart mimeMultipart) throws MessagingException, IOException {
    super(new ContentType2(), mimeMultipart);
  }

  /**
   * Constructs from MIME multipart content and sets the encryption algorithm.
   *
   * @param mimeMultipart A MIME multipart object containing the content
   *        of the EnvelopedMessage to be created.
   * @param contentEncryptionAlgorithm The encryption algorithm to use.
   * @param keySize The key size for the encryption algorithm.
   * @exception MessagingException
   * @exception IOException
   */
  public Pkcs7MimeEnvelopedData(Multipart mimeMultipart, AlgorithmIdentifier contentEncryptionAlgorithm, int keySize)
    throws MessagingException, IOException
  {
    super(new ContentType2(contentEncryptionAlgorithm, keySize), mimeMultipart);
  }

  /**
   * Adds a recipient.
   *
   * @param recipientCertificate Recipient's certificate.
   * @param keyEncryptionAlgorithm Key encryption algorithm to use.
   * @exception CrossworksException
   * @exception HandshakeMessage
   */
  public void addRecipient(CyberCertificate recipientCertificate, AlgorithmIdentifier keyEncryptionAlgorithm)
    throws CrossworksException, HandshakeMessage
  {
     // Recipients accumulate in the underlying message, one per call.
     getEnvelopedMessage().addRecipient(recipientCertificate, keyEncryptionAlgorithm);
  }

  /**
   * Gets the content from the decrypted stream of the recipient
   * selected by <code>recipientNumber</code>.
   *
   * @param recipientNumber Selects the recipient whose private key
   *        decrypts the data.
   * @param decryptionKey Key to decrypt the session key contained in
   *        <code>EnvelopedData</code>.
   * @return The content.
   * @exception MessagingException
   * @exception IOException
   * @exception GeneralSecurityException
   */
  public Object getContent(int recipientNumber, PrivateKey decryptionKey)
    throws MessagingException, IOException, GeneralSecurityException
  {
    // The decrypted part is kept so that getContentHeader can read its headers afterwards.
    contentPart = new ContentBodyPart(getDataStream(recipientNumber, decryptionKey));
    Object content = getContentFromPart(contentPart);

    return content;
  }

  /**
   * Gets the data stream from the encrypted message.
   *
   * @return data stream as an <code>InputStream</code>.
   * @exception GeneralSecurityException
   */
  public InputStream getDataStream() throws GeneralSecurityException {
    // Without a recipient and key this yields the encrypted stream, so the digest covers the
    // ciphertext, not the decrypted content.
    return messageDigester.getDigestedStream(
      getEnvelopedMessage().getEncryptedStream()
    );
  }

  /**
   * Gets the data stream from the encrypted message.
   *
   * @param recipientNumber
   * @param decryptionKey
   * @return data stream decrypted as an <code>InputStream</code>.
   * @exception GeneralSecurityException
   */
  public InputStream getDataStream(int recipientNumber, PrivateKey decryptionKey) throws GeneralSecurityException {
    // Here the digest covers the content decrypted for the chosen recipient.
    return messageDigester.getDigestedStream(
      getEnvelopedMessage().getDecryptedStream(recipientNumber, decryptionKey)
    );
  }

  /**
   * Gets the S/MIME type.
   *
   * @return Always "enveloped-data"
   */
  public String getSmimeType() {
    return "enveloped-data";
  }

  /**
   * Sets a certificate path validator.
   */
  public void setCertificatePathValidator(CertificatePathValidator certificatePathValidator) {
    getEnvelopedMessage().setCertificatePathValidator(certificatePathValidator);
  }

  /**
   * Sets the encryption algorithm for encrypting the body of a PKCS
   * <i>EnvelopedData</i> object.
   *
   * @param contentEncryptionAlgorithm Encryption algorithm.
   * @param keySize Size of encryption key.
   */
  public void setContentEncryptionAlgorithm(AlgorithmIdentifier contentEncryptionAlgorithm, int keySize) {
    getEnvelopedMessage().setContentEncryptionAlgorithm(contentEncryptionAlgorithm, keySize);
  }

  /**
   * Sets the data stream.
   *
   * @param dataStream data stream as an <code>InputStream</code>.
   */
  public void setDataStream(InputStream dataStream) {
    // The raw stream is saved first, because setDigestAlgorithm later passes that same stream back
    // here to wrap it with the new algorithm.
    super.setDataStream(dataStream);
    getEnvelopedMessage().setDataStream(messageDigester.getDigestedStream(dataStream));
  }

  /**
   * Unpackages content.
   *
   * @param unpackager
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
   * Gets the message in strongly type form.
   *
   * @return Message in the form of a ContentType2.
   */
  protected ContentType2 getEnvelopedMessage() {
    // The cast holds only while message is a ContentType2, which every constructor of this class
    // supplies.
    return (ContentType2) getMessage();
  }
}
