package com.elronor.cybervan.profile.partner;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This class represents a ARCFour encryption algorithm. 
 */
public class ArcFourEncryption extends EncryptionAlgorithm2 {
  
  /**
   * ArcFourEncryption constructor.
   */
  public ArcFourEncryption() {
    // Unlike DES and triple DES, no default key length is written. The keyLength attribute stays
    // absent until setKeyLength is called.
    super(PartnerXmlNames.ARCFOUR_ENCRYPTION);
  }
  
  /**
   * ArcFourEncryption constructor.
   * @param element is the underlying element.
   */
  public ArcFourEncryption(Element element) {
    super(element);
  }
  
  /**
   * ArcFourEncryption constructor.
   * @param element is a DOM node of the element.
   */
  public ArcFourEncryption(Node element) 
    throws ElementException
  {
    super(element);
  }
  
  /**
   * Returns the algorithm name as understood by the crypto toolkit.
   * @return the algorithm name as understood by the crypto toolkit.
   */
  public String getAlgorithmName() {
    // The toolkit name "RC4" differs from the element name ARCFourEncryption.
    return "RC4";
  }
  
  /**
   * Sets the key length for this algorithm.
   * @param keyLength is the length of the key in bits, and can be 40, 64, or 128.
   */
  public void setKeyLength(int keyLength) {
    // Only 40, 64 or 128 are allowed. Any other value, such as 56, throws before the attribute is
    // written.
    if ((keyLength != 40) && (keyLength != 64) && (keyLength != 128))
      throw new IllegalArgumentException(
          "Invalid key length parameter, value = " + keyLength + ".");
    
    super.setKeyLength(keyLength);
  }
}
