package com.elronor.businessprotocol.mcd.document;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Class used to access the schema element in the mcd document.
 *
 */

public class Schema extends AbstractMcdElement {
  
  /**
   * Public constructor.  A newly instantiated element will create it's Element
   * instance with empty location and version attributes.
   */
  public Schema() {
    super();
    
    _element = DocumentHelper.createElement(new QName("Schema", McdDocument.MCD_NAMESPACE));
    
    _element.addAttribute("location", "");
    _element.addAttribute("version", "");
  }
  
  /**
   * Constructor wrapping an existing element.
   */
  public Schema(Element element) {
    super(element);
  }
  
  
  /**
   * Sets the location attribute.
   */
  public void setLocation(String location) {
    if (location != null) {
      _element.addAttribute("location", location);
    }
  }
  
  
  public Schema(String location, String version) {
    this();
    setLocation(location);
    setVersion(version);
  }
  
  /**
   * Returns the location attribute.
   */
  public String getLocation() {
    String returnValue = null;
    Attribute attr = _element.attribute("location");
    if (attr != null) {
      returnValue = attr.getValue();
    }
    return returnValue;
  }
  
  /**
   * Sets the version attribute.
   */
  public void setVersion(String version) {
    if (version != null) {
      _element.addAttribute("version", version);
    }
  }
  
  
  /**
   * Returns the version attribute.
   */
  public String getVersion() {
    String returnValue = null;
    Attribute attr = _element.attribute("version");
    
    if (attr != null) {
      returnValue = attr.getValue();
    }
    return returnValue;
  }
}
