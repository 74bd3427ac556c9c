package com.elronor.businessprotocol.mcd.document;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Class used to access the ReceiverId extension elements in the mcd
 * document.  This element/object has a few attributes:
 *  Type attribute, Role attribute
 *
 */

public class ReceiverId extends AbstractMcdElement {
  
  /**
   * Public constructor.  A newly instantiated element will create it's Element
   * instance with no attributes and children specified.
   */
  public ReceiverId() {
    super();
    _element = DocumentHelper.createElement(new QName("ReceiverId", McdDocument.MCD_NAMESPACE));
  }
  
  public ReceiverId(String receiverId, String type, String role) {
    this();
    setReceiverId(receiverId);
    setType(type);
    setRole(role);
  }
  
  /**
   * Constructor wrapping an existing element.
   */
  public ReceiverId(Element element) {
    super(element);
  }
  
  
  
  /**
   * Returns the type.
   */
  public String getType() {
    String returnValue = null;
    Attribute attr = _element.attribute("type");
    
    if (attr != null) {
      returnValue = attr.getValue();
    }
    return returnValue;
  }
  
  
  /**
   * Returns the role.
   */
  public String getRole() {
    String returnValue = null;
    Attribute attr = _element.attribute("role");
    
    if (attr != null) {
      returnValue = attr.getValue();
    }
    return returnValue;
  }
  
  
  /**
   * Sets the type.
   */
  public void setType(String value) {
    if (value != null) {
      _element.addAttribute("type", value);
    }
  }
  
  
  /**
   * Sets the role.
   */
  public void setRole(String value) {
    if (value != null) {
      _element.addAttribute("role", value);
    }
  }
  
  
  /**
   * Returns the receiver id.
   */
  public String getReceiverId() {
    return _element.getTextTrim();
  }
  
  
  /**
   * Sets the receiver id.
   */
  public void setReceiverId(String value) {
    if (value != null) {
      _element.setText(value);
    }
  }
}
