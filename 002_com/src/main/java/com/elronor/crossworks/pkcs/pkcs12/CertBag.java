/*
 * Holds one certificate as a PKCS#12 certificate bag value and converts it to and from a SEQUENCE
 * of a type identifier and a tag-0 OCTET STRING holding the encoded certificate. decode reads only
 * the second component and builds a CrossworksCertificate from its bytes.
 */
package com.elronor.crossworks.pkcs.pkcs12;

import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

/**
 * SafeBag value for certificate objects
 */
public class CertBag implements SafeBagValue {

  private Certificate certificate;
  private ObjectID certType;

  /**
   * Leaves both fields null, so decode must run before toString, getCertificate or toASN1Object.
   */
  public CertBag() {
  }

  public CertBag(ObjectID certType, Certificate certificate) {
    this.certType = certType;
    this.certificate = certificate;
  }

  public CertBag(CrossworksCertificate certificate) {
    this.certType = ObjectID.x509Certificate;
    this.certificate = certificate;
  }

  public void decode(Asn1Object obj) throws Asn1Exception {
    // Component 1 is the tagged object; its value is the OCTET STRING, whose value in turn is the
    // raw certificate bytes.
    Asn1Object td = (Asn1Object)(obj.getComponentAt(1)).getValue();
    byte[] octets = (byte[])td.getValue();
    certificate = new CrossworksCertificate(octets);
  }

  public String toString() {
    return new StringBuffer()
      .append("x509Certificate: [\n")
      .append(certificate.toString())
      .append("\n]")
      .toString();
  }

  public Certificate getCertificate() {
    return certificate;
  }

  public Asn1Object toASN1Object() throws Asn1Exception {
    Asn1Collection seq = new Asn1Sequence();
    try {
      seq.addElement(ObjectID.x509Certificate);
      byte[] encoded = certificate.getEncoded();
      Asn1OctetString os = new Asn1OctetString(encoded);
      seq.addElement(new TaggedObject(0, os));
    }
    catch (CertificateEncodingException x) {
      // Only the message survives; the original exception is not kept as a cause.
      throw new Asn1Exception(x.getMessage());
    }
    return seq;
  }

  public void reset() {
  }
}
