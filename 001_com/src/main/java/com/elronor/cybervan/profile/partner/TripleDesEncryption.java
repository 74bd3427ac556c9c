package com.elronor.cybervan.profile.partner;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This class represents a triple DES encryption algorithm. 
 */
public class TripleDesEncryption extends EncryptionAlgorithm2 {
  
  /**
   * TripleDesEncryption constructor.
   */
  public TripleDesEncryption() {
    super(PartnerXmlNames.TRIPLE_DES_ENCRYPTION);
    // 168 bits is three 56-bit DES keys and the only length this class allows, so it is written at
    // creation through the base setter.
    super.setKeyLength(168);
  }
  
  /**
   * TripleDesEncryption constructor.
   * @param element is the underlying element.
   */
  public TripleDesEncryption(Element element) {
    super(element);
  }
  
  /**
   * TripleDesEncryption constructor.
   * @param element is a DOM node of the element.
   */
  public TripleDesEncryption(Node element) 
    throws ElementException
  {
    super(element);
  }
  
  /**
   * Returns the algorithm name as understood by the crypto toolkit.
   * @return the algorithm name as understood by the crypto toolkit.
   */
  public String getAlgorithmName() {
    // The toolkit name "TRIPLE_DES" differs from the element name TripleDESEncryption.
    return "TRIPLE_DES";
  }
  
  /**
   * Sets the key length for this algorithm.
   * @param keyLength is the length of the key in bits, and can only be 168.
   */
  public void setKeyLength(int keyLength) {
    // Only 168 is allowed. Any other value, such as 112, throws and leaves the attribute
    // unchanged.
    if (keyLength == 168)
      super.setKeyLength(keyLength);
    else
      throw new IllegalArgumentException(
          "Invalid key length parameter, value = " + keyLength + ".");
  }
}
