package com.elronor.businessprotocol.mcd.document;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Class used to access the element in the mcd document that contains
 * the senderId.  This element/object has a few attributes:
 *  Type attribute, Role attribute
 *
 */

public class SenderId extends AbstractMcdElement {
  
  public SenderId() {
    super();
    _element = DocumentHelper.createElement(new QName("SenderId", McdDocument.MCD_NAMESPACE));
  }
  
  public SenderId(String senderId, String type, String role) {
    this();
    setSenderId(senderId);
    setType(type);
    setRole(role);
  }
  
  /**
   * Constructor wrapping an existing element.
   */
  public SenderId(Element element) {
    super(element);
  }
  
  
  
  public String getType() {
    String returnValue = null;
    Attribute attr = _element.attribute("type");
    
    if (attr != null) {
      returnValue = attr.getValue();
    }
    return returnValue;
  }
  

  public String getRole() {
    String returnValue = null;
    Attribute attr = _element.attribute("role");
    
    if (attr != null) {
      returnValue = attr.getValue();
    }
    return returnValue;
  }
  
  
  public void setType(String value) {
    if (value != null) {
      _element.addAttribute("type", value);
    }
  }
  
  
  public void setRole(String value) {
    if (value != null) {
      _element.addAttribute("role", value);
    }
  }
  
  
  /**
   * Returns the sender id.
   */
  public String getSenderId() {
    return _element.getTextTrim();
  }
  
  
  /**
   * Sets the sender id.
   */
  public void setSenderId(String value) {
    if (value != null) {
      _element.setText(value);
    }
  }
}
