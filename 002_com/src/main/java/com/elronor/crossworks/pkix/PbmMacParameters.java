package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.provider.PBMParameterSpec;
import com.elronor.crossworks.util.ByteUtil;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encapsulates the information needed  to compute a password based MAC on a
 * message.
 */
public class PbmMacParameters {

  //--------------------------- Private Member Data ---------------------------

  private AlgorithmIdentifier owf;  
  /**
   * These fields hold no value until they are set through init or the setters.
   */
  private AlgorithmIdentifier mac;  
  private int iterationCount;
  private byte[] salt;
  private byte[] keyBytes;
  protected SecretKey secretKey;

  //--------------------------- Public Methods ---------------------------

  /**
   * Derives a secret key from the provided base key according to the owf.
   *
   * @param baseKey the base key to use to derive the key
   */
  public SecretKey deriveKey(byte[] baseKey) throws NoSuchAlgorithmException {
    // The hash input starts as baseKey followed by salt.
    byte[] msBuffer = ByteUtil.concat(baseKey, salt);

    MessageDigest md = MessageDigest.getInstance(owf.getTransformation());
    
    // Each round hashes the previous output, and digest() resets md between rounds. Three rounds
    // give H(H(H(baseKey||salt))). With no rounds, the plain concatenation becomes the key.
    for (int i=0; i<iterationCount; i++) {
      md.update(msBuffer);
      msBuffer = md.digest();
    }

    // Now msBuffer is the key
    return new SecretKeySpec(msBuffer, "Raw");
  } 
  
  /**
   * Computes the password based MAC on the data passed in.  
   *
   * @param data The data to compute the MAC on
   * @return The MAC
   * @throws GeneralSecurityException If the specified mac algorithm cannot be used.
   */
  public byte[] computeMac(byte[] data) throws GeneralSecurityException {
    
    // owf, salt and iterationCount are checked. mac and secretKey are not, and they come from
    // init.
    checkFields();
    // Now compute the MAC
    return macWith(data);    
  }

  protected byte[] macWith(byte[] data) throws GeneralSecurityException{
    Mac digest = Mac.getInstance(this.mac.getTransformation());
    // secretKey is the derived key set by init, not the caller's base key.
    digest.init(secretKey, this.mac.getAlgorithmParameterSpec());    
    return digest.doFinal(data);
  }
  
  protected void checkFields() {
    if (this.owf == null) {
      throw new IllegalArgumentException("owf must be initialized");
    }
    if (this.salt == null) {
      throw new IllegalArgumentException("salt must be initialized");
    }
    // Only zero is rejected. A negative count passes, and deriveKey then runs no rounds.
    if (this.iterationCount == 0) {
      throw new IllegalArgumentException("iterationCount must be initialized");
    }
  }
  
  public void init(SecretKey secretKey, AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
    if (params instanceof PBMParameterSpec) {
      PBMParameterSpec pbmParameter = (PBMParameterSpec) params;
      setOwf(pbmParameter.getOwf());
      setMac(pbmParameter.getMac());
      setIterationCount(pbmParameter.getIterationCount());
      // A null salt in the spec leaves any salt already set in place.
      if (pbmParameter.getSalt() != null) {
        setSalt(pbmParameter.getSalt());
      }
    } else {
      throw new InvalidAlgorithmParameterException("Invalid parameter spec: " + params.getClass().getName());
    }
    // The key is derived once, from the values just set. Changing owf, salt or iterationCount
    // afterwards has no effect on secretKey until init runs again.
    this.secretKey = deriveKey(secretKey.getEncoded());
  }   
  
  /**
   * Returns the salt value used.
   */
  public byte[] getSalt() {
    return salt;
  }
  
  /** The salt value to used in deriving the key */
  public void setSalt(byte[] salt) {
    this.salt = salt;
  }
  
  /** The one way function used in deriving the key */
  public AlgorithmIdentifier getOwf() {
    return owf;
  }
  
  public void setOwf(AlgorithmIdentifier owf) {
    this.owf = owf;
  }
  
  /** The iteration count used in deriving the key */
  public int getIterationCount() {
    return iterationCount;
  }
  
  public void setIterationCount(int iterationCount) {
    this.iterationCount = iterationCount;
  }
  
  /** The mac algorithm to use when computing the mac */
  public AlgorithmIdentifier getMac() {
    return mac;
  }
  
  public void setMac(AlgorithmIdentifier mac) {
    this.mac = mac;
  }

}
