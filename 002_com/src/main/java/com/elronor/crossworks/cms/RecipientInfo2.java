package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.crypto.SecretKey;

/**
 * A recipient of an enveloped message: carries the content encryption key
 * encrypted for that recipient.
 **/
public abstract class RecipientInfo2
  implements Encodable
{
  /**
   * The CMS version of this kind of recipient info.
   */
  public abstract int getVersion();

  /**
   * Encrypts the content encryption key for the recipient.
   */
  public abstract void setSecretKey( SecretKey key )
    throws GeneralSecurityException;

  /**
   * Decrypts the content encryption key with the recipient's private key.
   */
  public abstract SecretKey unwrapKey( CrossworksCertificate certificate, PrivateKey privateKey )
    throws GeneralSecurityException;

  /**
   * Identifies the recipient's certificate.
   */
  public abstract SignerIdentifier getKeyInfo();
}
