/*
 * Holds one choice among an IssuerAndSerial, a SubjectKeyIdentifier or an OtherKeyAttribute. Each
 * constructor passes its value to AbstractAsn1Encodable. createTemplate supplies the Asn1Choice
 * used for decoding, with IssuerAndSerial as the first class and the other two as alternatives.
 */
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
    // Each Class is loaded by name on first use and cached in its static field, so later templates
    // reuse it.
    return new Asn1Choice(tClass == null ? (tClass = classForName("com.elronor.crossworks.cms.IssuerAndSerial")) : tClass,
                          new Class[] {
          rClass == null ? (rClass = classForName("com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier")) : rClass,
          vClass == null ? (vClass = classForName("com.elronor.crossworks.cms.OtherKeyAttribute")) : vClass
        });
  }

  static Class rClass;
  static Class vClass;
  static Class tClass;
  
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
      // A missing class surfaces as an Error, so createTemplate declares no checked exception.
      throw new NoClassDefFoundError(exception.getMessage());
    } // try

  }

} /* class decl */
