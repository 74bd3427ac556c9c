/*
 * Wraps one recipient of an encrypted key as an ASN.1 choice whose template offers a single class,
 * loaded by name. Each accessor casts the held value to RecipientInfo2 and delegates to it, so a
 * value of any other type fails with ClassCastException.
 */
package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.AbstractAsn1Encodable;
import com.elronor.crossworks.asn1.Asn1Choice;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.crypto.SecretKey;

/**
 * A representation of a recipient of an encrypted key.
 **/
public class RecipientInfo extends AbstractAsn1Encodable
{
  /**
   * Keeps the template class after the first createTemplate call, so the lookup by name runs once
   * and is reused.
   */
  static Class recipientClass;

  public RecipientInfo()
  {
    super();
  }

  public RecipientInfo( Asn1Object obj )
    throws Asn1Exception
  {
    super(obj);
  }

  public RecipientInfo( RecipientInfo2 info2 )
  {
    super( info2 );
  }

  public boolean isVersionZero()
  {
    return getVersion() == 0;
  }

  protected Asn1Choice createTemplate()
  {
    Asn1Choice choice;
    
    // The array of alternatives is empty, so the key-transport class is the only form the choice
    // can take.
    choice = new Asn1Choice( recipientClass == null ? ( recipientClass = loadClass( "com.elronor.crossworks.cms.KeyTransRecipientInfo" ) ) : recipientClass,
                             new Class[] {} );
    return choice;
  }

  public int getVersion()
  {
    return ((RecipientInfo2)getValue()).getVersion();
  }

  public void setKey( SecretKey key )
    throws GeneralSecurityException
  {
    ((RecipientInfo2)getValue()).setSecretKey(key);
  }

  public String toString()
  {
    return getValue().toString();
  }

  public SecretKey unwrapKey( CrossworksCertificate recipientCert,
			      PrivateKey recipientPrivateKey )
    throws GeneralSecurityException
  {
    return ((RecipientInfo2)getValue()).unwrapKey( recipientCert, recipientPrivateKey );
  }
  
  public SignerIdentifier getIdentifier()
  {
    return ((RecipientInfo2)getValue()).getKeyInfo();
  }

  /**
   * A missing class is turned into NoClassDefFoundError, an unchecked error, so createTemplate
   * needs no throws clause.
   */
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
