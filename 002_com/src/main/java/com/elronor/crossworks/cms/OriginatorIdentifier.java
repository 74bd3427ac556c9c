package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.AbstractAsn1Encodable;
import com.elronor.crossworks.asn1.Asn1Choice;
import com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier;

/**
 * The ASN.1 encoded value of the originator identifier.
 *
 */
public class OriginatorIdentifier
  extends AbstractAsn1Encodable
{
  /**
   * There is one constructor per alternative of the choice built in createTemplate.
   */
  public OriginatorIdentifier(IssuerAndSerial anIssuerAndSerial)
  {
    super(anIssuerAndSerial);
  }

  public OriginatorIdentifier(OtherKeyAttribute anUnimplementedAsn1Object)
  {
    super(anUnimplementedAsn1Object);
  }

  public OriginatorIdentifier(SubjectKeyIdentifier aSubjectKeyIdentifier)
  {
    super(aSubjectKeyIdentifier);
  }

  /**
   * Creates a template for decoding incoming Asn1 messages.
   *
   * @return The template.
   */
  protected Asn1Choice createTemplate()
  {
    // IssuerAndSerial is the primary type, and SubjectKeyIdentifier and OtherKeyAttribute are the
    // alternatives. Their class objects are loaded lazily and cached in the static fields below.
    return new Asn1Choice(issuerAndSerialClass == null ? (issuerAndSerialClass = classForName("com.elronor.crossworks.cms.IssuerAndSerial")) : issuerAndSerialClass,
                          new Class[] {
          subjectKeyIdentifierClass == null ? (subjectKeyIdentifierClass = classForName("com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier")) : subjectKeyIdentifierClass,
          otherKeyAttributeClass == null ? (otherKeyAttributeClass = classForName("com.elronor.crossworks.cms.OtherKeyAttribute")) : otherKeyAttributeClass
        });
  }

  static Class subjectKeyIdentifierClass;
  static Class otherKeyAttributeClass;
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
      // An unchecked Error, so callers need not declare a checked exception.
      throw new NoClassDefFoundError(exception.getMessage());
    } // try

  }

} /* class decl */
