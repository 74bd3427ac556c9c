package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.AbstractAsn1Encodable;
import com.elronor.crossworks.asn1.Asn1Choice;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier;

/**
 * The ASN.1 encoded value of the recipient identifier: either an issuer and
 * serial number or a subject key identifier.
 *
 */
public class RecipientIdentifier
  extends AbstractAsn1Encodable
{

  public RecipientIdentifier(Asn1Object anAsn1Object) throws Asn1Exception
  {
    super(anAsn1Object);
  }

  public RecipientIdentifier(IssuerAndSerial anIssuerAndSerial)
  {
    super(anIssuerAndSerial);
  }

  public RecipientIdentifier(RecipientKeyIdentifier aSubjectKeyIdentifierChoice)
  {
    super(aSubjectKeyIdentifierChoice);
  }

  /**
   * The subject key identifier is wrapped in a RecipientKeyIdentifier with no optional components.
   */
  public RecipientIdentifier(SubjectKeyIdentifier aSubjectKeyIdentifier)
  {
    super(new RecipientKeyIdentifier(aSubjectKeyIdentifier));
  }

  /**
   * Identifies the recipient by the issuer and serial number of the certificate.
   */
  public RecipientIdentifier(CrossworksCertificate certificate)
  {
    // A certificate always yields the issuer-and-serial form. Build from a RecipientKeyIdentifier or a
    // SubjectKeyIdentifier for the other form.
    this(new IssuerAndSerial(certificate));
  }

  /**
   * Creates a template for decoding incoming Asn1 messages.
   *
   * @return The template.
   */
  protected Asn1Choice createTemplate()
  {
    // Class objects are loaded by name once and cached in static fields. This is unsynchronized,
    // so two threads may both load them; that is harmless, since both get the same class.
    return new Asn1Choice(
      issuerAndSerialClass == null ? (issuerAndSerialClass = classForName("com.elronor.crossworks.cms.IssuerAndSerial")) : issuerAndSerialClass,
      new Class[] {
      recipientKeyIdentifierClass == null ? (recipientKeyIdentifierClass = classForName("com.elronor.crossworks.cms.RecipientKeyIdentifier")) : recipientKeyIdentifierClass
    },
    true);
  }

  public boolean isMatch(CrossworksCertificate aCertificate)
  {
    // Any value that is not an IssuerAndSerial is cast to RecipientKeyIdentifier.
    if (getValue() instanceof IssuerAndSerial)
      return ((IssuerAndSerial) getValue()).matches(aCertificate);
    else
      return ((RecipientKeyIdentifier) getValue()).isMatch(aCertificate);
  }

  static Class recipientKeyIdentifierClass;
  static Class issuerAndSerialClass;

  /**
   * Loads the named class.
   * @param  className java.lang.String
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException exception)
    {
      // Rethrown as an Error so template creation needs no checked exception.
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }

} /* class decl */
