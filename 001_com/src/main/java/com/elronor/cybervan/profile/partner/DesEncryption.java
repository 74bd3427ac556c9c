package com.elronor.cybervan.profile.partner;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This class represents a DES encryption algorithm. 
 */
public class DesEncryption extends EncryptionAlgorithm2 {
  
  /**
   * DesEncryption constructor.
   */
  public DesEncryption() {
    super(PartnerXmlNames.DES_ENCRYPTION);
    // 56 is the only length this class allows, so it is written at creation. It calls super
    // directly rather than the override in this class.
    super.setKeyLength(56);
  }
  
  /**
   * DesEncryption constructor.
   * @param element is the underlying element.
   */
  public DesEncryption(Element element) {
    // Wrapping an existing element writes nothing. The key length is whatever that element already
    // holds.
    super(element);
  }
  
  /**
   * DesEncryption constructor.
   * @param element is a DOM node of the element.
   */
  public DesEncryption(Node element) 
    throws ElementException
  {
    super(element);
  }
  
  /**
   * Returns the algorithm name as understood by the crypto toolkit.
   * @return the algorithm name as understood by the crypto toolkit.
   */
  public String getAlgorithmName() {
    return "DES";
  }
  
  /**
   * Sets the key length for this algorithm.
   * @param keyLength is the length of the key in bits, and can only be 56.
   */
  public void setKeyLength(int keyLength) {
    // Only 56 is allowed. Any other value throws and leaves the attribute unchanged.
    if (keyLength == 56)
      super.setKeyLength(keyLength);
    else
      throw new IllegalArgumentException(
          "Invalid key length parameter, value = " + keyLength + ".");
  }
}
