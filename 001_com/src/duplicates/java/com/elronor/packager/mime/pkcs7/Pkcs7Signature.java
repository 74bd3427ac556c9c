package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.HandshakeMessage;
import com.elronor.crossworks.message.SignatureMessage;
import com.elronor.packager.mime.MimeConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

import javax.activation.DataSource;
import javax.mail.internet.ContentType;

/**
 * A signature body part according to the standard.  This specifies that
 * the body part is a signature of some other part.  Content type is
 * "application/pkcs7-signature".
 */
public class Pkcs7Signature extends Pkcs7MimeSigned implements MimeConstants
{
  /**
   * Default constructor constructs an empty part.
   */
  public Pkcs7Signature()
  {
    // Every constructor hands the superclass a SignatureMessage, which the cast in
    // getDetachedSignature depends on.
    super(new SignatureMessage());
  }

  /**
   * Constructs an empty part which will use the specified digest algorithm.
   *
   * @param digestAlgorithm digest algorithm identifer object
   * @exception java.security.NoSuchAlgorithmException if
   *  an invalid or unsupported algorithm is specified
   */
  public Pkcs7Signature(AlgorithmIdentifier digestAlgorithm)
      throws NoSuchAlgorithmException
  {
    this();
    // The empty message must exist before the digest algorithm can be set on it. An unsupported
    // algorithm throws from this constructor.
    setDigestAlgorithm(digestAlgorithm);
  }

  /**
   * Constructs a part using data from the specified input stream.
   * @param in an input stream containing data to be signed
   */
  public Pkcs7Signature(InputStream in)
  {
    this();
    setDataStream(in);
  }

  /**
   * Constructs a part using data from the specified input stream.
   *
   * @param in an input stream containing data to be signed
   * @param digestAlgorithm digest algorithm identifer object
   * @exception java.security.NoSuchAlgorithmException if
   *  an invalid or unsupported algorithm is specified
   */
  public Pkcs7Signature(InputStream in, AlgorithmIdentifier digestAlgorithm)
      throws NoSuchAlgorithmException
  {
    this();
    // The data stream is attached before the algorithm is checked. If the algorithm is rejected,
    // the constructor throws and the part is never returned.
    setDataStream(in);
    setDigestAlgorithm(digestAlgorithm);
  }

  /**
   * Constructs a signature part containing a signature in the specified
   * data source.
   */
  public Pkcs7Signature(DataSource ds)
      throws IOException, Asn1Exception, HandshakeMessage
  {
    // This parses an existing signature rather than starting an empty one. Read and ASN.1 errors
    // from the data source propagate to the caller.
    super(new SignatureMessage(ds.getInputStream()));
  }
  public String getContentType()
  {
    ContentType ct = new ContentType();
    ct.setPrimaryType("application");
    ct.setSubType("pkcs7-signature");
    String filename;
    // The name parameter is added only when a file name is set. Without one the header is just
    // "application/pkcs7-signature".
    if ((filename = getFileName()) != null)
      ct.setParameter("name", filename);
    return ct.toString();
  }
  public OutputStream getOutputStream(OutputStream os)
      throws NoSuchAlgorithmException
  {
    // The bytes written are the detached signature's own encoding, sent through os.
    return getDetachedSignature().getOutputStream(os);
  }

  /**
   * Reads the signature from a stream.
   *
   * @param is input stream
   * @exception java.io.IOException exception reading stream
   * @exception com.elronor.crossworks.asn1.Asn1Exception
   *  error parsing Asn.1 object
   */
  public void readFrom(InputStream is) throws IOException, Asn1Exception
  {
    getDetachedSignature().readFrom(is);
  }

  /**
   * This cast holds because every constructor installs a SignatureMessage.
   */
  protected SignatureMessage getDetachedSignature()
  {
    return (SignatureMessage)getMessage();
  }
}
