package com.elronor.cybervan.profile.partner;

import com.elronor.util.StringConstant;
import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This class represents a encryption algorithm. 
 */
public abstract class EncryptionAlgorithm2 extends PartnerElement {
  
  /**
   * EncryptionAlgorithm2 constructor.
   */
  public EncryptionAlgorithm2(StringConstant elementName) {
    // Subclasses override setKeyLength to restrict the allowed lengths. This base version accepts
    // any int.
    super(elementName);
  }
  
  /**
   * EncryptionAlgorithm2 constructor.
   * @param element is the underlying element.
   */
  public EncryptionAlgorithm2(Element element) {
    super(element);
  }
  
  /**
   * EncryptionAlgorithm2 constructor.
   * @param element is a DOM node of the element.
   */
  public EncryptionAlgorithm2(Node element) 
    throws ElementException
  {
    super(element);
  }
  
  /**
   * Returns the name of the algorithm.
   * @return the name of the algorithm.
   */
  public abstract String getAlgorithmName();
  
  /**
   * Sets the key length for the algorithm.
   * @param keyLength is the length of the key in bits.
   */
  public void setKeyLength(int keyLength) {
    // Stored as the keyLength attribute of this element, with no range check at this level.
    XmlHelper.setAttribute(element, PartnerXmlNames.KEY_LENGTH, keyLength);
  }
  
  /**
   * Returns the key length of the algorithm.
   * @return the key length in bits.
   */
  public int getKeyLength() {
    // Reads the attribute as an int. Subclasses do not check the value on read, so a loaded
    // document can hold any length.
    return XmlHelper.getAttributeInt(element, PartnerXmlNames.KEY_LENGTH);
  }
}
