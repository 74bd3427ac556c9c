/*
 * Names the signer's certificate either by issuer and serial number or by subject key identifier,
 * stored as the value of an ASN.1 choice. The setters pick the form and the is-methods report it.
 * matches lets a certificate selector compare a candidate certificate against the
 * issuer-and-serial form.
 */
package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.AbstractAsn1Encodable;
import com.elronor.crossworks.asn1.Asn1Choice;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier;

public class SignerIdentifier extends AbstractAsn1Encodable
  implements com.elronor.crossworks.certmgmt.CertificateSelector
{
  /**
   * Both class fields keep the choice's template classes after they are first loaded by name in
   * createTemplate.
   */
  static Class subjectKeyIdClass;

  static Class issuerSerialClass;

  public SignerIdentifier()
  {
    super();
  }

  public SignerIdentifier( Encodable value )
  {
    super( value );
  }

  public SignerIdentifier( Asn1Object obj )
    throws Asn1Exception
  {
    super( obj );
  }

  /**
   * Returns false when no value is set. The certificate must be a CrossworksCertificate or the
   * cast throws ClassCastException. A subject key identifier value throws IllegalArgumentException
   * instead of giving a result.
   */
  public boolean matches( java.security.cert.Certificate cert )
  {
    if( getValue() instanceof IssuerAndSerial )
      return ((IssuerAndSerial)getValue()).matches((CrossworksCertificate)cert);
    else if( getValue() instanceof SubjectKeyIdentifier )
      {
	throw new IllegalArgumentException("SubjectKeyIdentifier.match(X509Certificate) not implemented yet.");
      }

    return false;
  }

  public void setCertificate( CrossworksCertificate aCert )
  {
    setEncodable( new IssuerAndSerial(aCert) );
  }

  public IssuerAndSerial getIssuerAndSerial()
  {
    // Gives null rather than throwing when the identifier holds a subject key identifier or
    // nothing.
    return isIssuerAndSerial()?(IssuerAndSerial)getValue():null;
  }
  
  public void setSubjectKeyId( CrossworksCertificate aCert )
  {
    setEncodable( aCert.getSubjectKeyIdentifier() );
  }

  public boolean isIssuerAndSerial()
  {
    return getValue() instanceof IssuerAndSerial;
  }

  public boolean isSubjectKeyId()
  {
    return getValue() instanceof SubjectKeyIdentifier;
  }

  protected Asn1Choice createTemplate()
  {
    // IssuerAndSerial is passed as the first class and SubjectKeyIdentifier as the only
    // alternative.
    return new Asn1Choice
      ( issuerSerialClass == null ? (issuerSerialClass = loadClass( "com.elronor.crossworks.cms.IssuerAndSerial" ) ) : issuerSerialClass,
        new Class[] { subjectKeyIdClass == null ? ( subjectKeyIdClass = loadClass( "com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier" ) ) : subjectKeyIdClass } );
  }

  public String toString()
  {
    // Returns a fixed text when no value is set, so printing an empty identifier does not throw.
    return (getValue()!=null)?getValue().toString():"No certificate identifier";
  }
  
  static Class loadClass( String className )
  {
    try
      {
        return Class.forName( className );
      }
    catch( ClassNotFoundException e )
      {
        throw new NoClassDefFoundError( e.getMessage() );
      }
  }
}
