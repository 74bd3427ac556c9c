/*
 * Represents a certificates-only PKCS#7 MIME document by wrapping a Pkcs7MimeCertsOnly object,
 * which handles certificate access, content type, subtype and serialization. During unpackaging,
 * addToDocument hands the certificates to the unpackager's document. The digest getters return
 * null, and setting a digest algorithm has no effect.
 */
package com.elronor.packager.mime.content;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.pkcs7.Pkcs7Content;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeCertsOnly;
import com.elronor.packager.unpackaging.UnpackagerDebugEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CertificateContent extends DocumentContent
  implements Pkcs7Content
{
  protected Pkcs7MimeCertsOnly certsOnly;

  public CertificateContent()
  {
    this.certsOnly = new Pkcs7MimeCertsOnly();
  }

  public CertificateContent(CrossworksCertificate[] certificates) {
    this.certsOnly = new Pkcs7MimeCertsOnly(certificates);
  }

  /**
   * Stores the given object itself, so later setContent calls change the same instance any other
   * holder sees.
   */
  public CertificateContent(Pkcs7MimeCertsOnly certsOnly) {
    this.certsOnly = certsOnly;
  }

  public byte[] getDigest()
  {
    return null;
  }

  public AlgorithmIdentifier getDigestAlgorithm()
  {
    return null;
  }

  public CrossworksCertificate[] getCertificates()
  {
    return this.certsOnly.getCertificates();
  }

  public String getContentType()
  {
    return this.certsOnly.getContentType();
  }

  public ContentType getDocumentPrimaryType()
  {
    return ContentType.CERTIFICATE;
  }

  public String getSubType()
  {
    return this.certsOnly.getSubType();
  }

  public void setContent(CrossworksCertificate[] certificates)
  {
    this.certsOnly.setCertificates(certificates);
  }

  public void setContent(ContentAdapter adapter)
    throws DocumentAccessException
  {
    // Takes the certificates from the adapter and replaces those held by the wrapped object.
    setContent(adapter.getCertificates());
  }

  public void setDigestAlgorithm(AlgorithmIdentifier algorithm)
  {
  }

  public void writeTo(OutputStream out)
    throws IOException
  {
    try
    {
      this.certsOnly.writeTo(out);
    } catch (EnvelopedMessageException e) {
      // The enveloped-message failure becomes an IOException whose message is the full printed
      // stack trace, since writeTo may only throw IOException.
      StringWriter writer = new StringWriter();
      e.printStackTrace(new PrintWriter(writer));
      throw new IOException(writer.toString());
    }
  }

  protected ContentAdapter addToDocument()
    throws Exception
  {
    // The second argument is passed as null; the adapter returned here is what the unpackaging
    // caller receives once the debug event is logged.
    ContentAdapter adapter = getUnpackager().getDocument().addContent(getCertificates(), null);
    new UnpackagerDebugEvent("UnpackagedContentToDocumnet", this.certsOnly).log();
    return adapter;
  }
}
