/*
 * Holds a subject key identifier plus two optional parts, originatorKey and originatorIssuer, and
 * converts them to and from an ASN.1 SEQUENCE. decode reads the key identifier from the first
 * component and fills the optional fields according to the component count. toASN1Object writes
 * the key identifier first and appends each optional part only when it is set, so the two methods
 * agree on order. Every constructor runs the no-argument constructor and then either decodes, sets
 * the identifier directly, or takes it from a certificate.
 */
package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.PrintableString;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier;

/**
 * The wrapper around an ASN.1 encoded subject key identifier with two
 * optional components.
 *
 */
public class RecipientKeyIdentifier
  implements Encodable
{
  //--ivars-------------------------------------------------------------
  protected PrintableString originatorKey;
  /**
   * Required when set: setKeyIdentifier rejects null, but the no-argument constructor leaves this
   * null until it is set or decoded.
   */
  protected SubjectKeyIdentifier keyIdentifier;
  protected OtherKeyAttribute originatorIssuer;

  //--constructor-------------------------------------------------------
  public RecipientKeyIdentifier()
  {
  } /* ctor */

  public RecipientKeyIdentifier(Asn1Object anAsn1Object) throws Asn1Exception
  {
    this();
    decode(anAsn1Object);
  } /* ctor */

  public RecipientKeyIdentifier(SubjectKeyIdentifier aSubjectKeyIdentifier)
  {
    this();
    setKeyIdentifier(aSubjectKeyIdentifier);
  } /* ctor */

  public RecipientKeyIdentifier(CrossworksCertificate aCertificate)
  {
    this();
    useCertificateKeyIdentifier(aCertificate);
  } /* ctor */

  public void decode(Asn1Object anObject) throws Asn1Exception
  {
    // Component 0 is always the key identifier; counts other than 2 or 3 leave both optional
    // fields as they were.
    keyIdentifier = new SubjectKeyIdentifier(anObject.getComponentAt(0));
    if (anObject.countComponents() == 3)
    {
      originatorKey = new PrintableString(anObject.getComponentAt(1));
      originatorIssuer = new OtherKeyAttribute(anObject.getComponentAt(2));
    }
    else if (anObject.countComponents() == 2)
    {
      // with one optional component, its tag tells which one it is
      Asn1Object options = anObject.getComponentAt(1);
      // A GeneralizedTime tag sends the single optional component to originatorKey; any other tag
      // sends it to originatorIssuer.
      if (options.matchesType(Asn1Tag.GENERALIZED_TIME))
      {
        originatorKey = new PrintableString(options);
      }
      else
      {
        originatorIssuer = new OtherKeyAttribute(options);
      }
    }
  }

  public PrintableString getOriginatorKey()
  {
    return originatorKey;
  }

  public OtherKeyAttribute getOriginatorIssuer()
  {
    return originatorIssuer;
  }

  public SubjectKeyIdentifier getKeyIdentifier()
  {
    return keyIdentifier;
  }

  /**
   * Does a check to see if the selected choice matches the received
   * certificate.
   *
   * @param aCertificate The certificate to compare.
   * @throws UnsupportedOperationException Thrown if the operation is not yet implemented
   */
  public boolean isMatch(CrossworksCertificate aCertificate)
  {
    throw new UnsupportedOperationException("isMatch for SubjectKeyIdentifier is not implemented yet");
  }

  public void setOriginatorKey(PrintableString newOriginatorKey)
  {
    originatorKey = newOriginatorKey;
  }

  public void setOriginatorIssuer(OtherKeyAttribute newOriginatorIssuer)
  {
    originatorIssuer = newOriginatorIssuer;
  }

  public void setKeyIdentifier(SubjectKeyIdentifier newKeyIdentifier)
  {
    if (newKeyIdentifier == null)
      throw new IllegalArgumentException("Subject key identifier cannot be null");

    keyIdentifier = newKeyIdentifier;
  }

  public void useCertificateKeyIdentifier(CrossworksCertificate aCertificate)
  {
    // If the certificate's getSubjectKeyIdentifier returns null, setKeyIdentifier throws
    // IllegalArgumentException.
    setKeyIdentifier(aCertificate.getSubjectKeyIdentifier());
  }

  public Asn1Object toASN1Object() throws Asn1Exception
  {
    // Absent optional parts are left out, giving 1, 2 or 3 components, which are the counts decode
    // tells apart.
    return new Asn1Sequence().addComponent(keyIdentifier).addIfNotNull(
      originatorKey).addEncodableIfNotNull(originatorIssuer);
  } /* toASN1Object */
} /* class decl */
