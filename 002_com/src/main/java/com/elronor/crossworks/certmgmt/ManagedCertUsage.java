package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.util.ConstantString;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.KeyUsage;

/**
 * What the key of a managed certificate is used for: verifying signatures,
 * encryption, or both.
 */
public class ManagedCertUsage extends ConstantString
{
  public static final ManagedCertUsage ANY = new ManagedCertUsage("any");
  public static final ManagedCertUsage VERIFICATION = new ManagedCertUsage("verification");
  public static final ManagedCertUsage ENCRYPTION = new ManagedCertUsage("encryption");

  public ManagedCertUsage(String value)
  {
    super(value);
  }

  /**
   * The usage that the key usage extension of the certificate allows; ANY
   * when it has none or allows both.
   */
  public static ManagedCertUsage fromCertificate(CrossworksCertificate certificate)
  {
    boolean[] bits = certificate.getKeyUsage();
    if (bits == null) {
      return ANY;
    }
    boolean signing = bits[0] || bits[1];
    boolean encryption = bits[2] || bits[3] || bits[4];
    if (signing && !encryption) {
      return VERIFICATION;
    }
    if (encryption && !signing) {
      return ENCRYPTION;
    }
    return ANY;
  }

  public boolean isAny()
  {
    return equals(ANY);
  }

  public boolean isEncryption()
  {
    return equals(ENCRYPTION);
  }

  public boolean isVerification()
  {
    return equals(VERIFICATION);
  }

  /**
   * The key usage extension a certificate of this usage carries.
   */
  public KeyUsage toKeyUsage()
  {
    if (equals(VERIFICATION)) {
      return new KeyUsage(KeyUsage.DIGITAL_SIGNATURE | KeyUsage.NON_REPUDIATION);
    }
    if (equals(ENCRYPTION)) {
      return new KeyUsage(KeyUsage.KEY_ENCIPHERMENT | KeyUsage.DATA_ENCIPHERMENT);
    }
    return new KeyUsage(KeyUsage.DIGITAL_SIGNATURE | KeyUsage.KEY_ENCIPHERMENT);
  }
}
