package com.elronor.cybervan.profile.partner;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This class represents a RC2 encryption algorithm. 
 */
public class Rc2Encryption extends EncryptionAlgorithm2 {
  
  /**
   * Rc2Encryption constructor.
   */
  public Rc2Encryption() {
    // No default key length is written. The keyLength attribute stays absent until setKeyLength is
    // called.
    super(PartnerXmlNames.RC2_ENCRYPTION);
  }
  
  /**
   * Rc2Encryption constructor.
   * @param element is the underlying element.
   */
  public Rc2Encryption(Element element) {
    super(element);
  }
  
  /**
   * Rc2Encryption constructor.
   * @param element is a DOM node of the element.
   */
  public Rc2Encryption(Node element) 
    throws ElementException
  {
    super(element);
  }
  
  /**
   * Returns the algorithm name as understood by the crypto toolkit.
   * @return the algorithm name as understood by the crypto toolkit.
   */
  public String getAlgorithmName() {
    // The toolkit name matches the element's RC2 naming.
    return "RC2";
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
