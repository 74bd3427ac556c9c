package com.elronor.businessprotocol.mcd.document;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Class used to access the packaging protocol element in the mcd document.
 *
 */

public class PackagingProtocol extends AbstractMcdElement {
  
  /**
   * Public constructor.  A newly instantiated element will create it's Element
   * instance with empty Standard and Version children.
   */
  public PackagingProtocol() {
    super();
    _element = DocumentHelper.createElement(new QName("PackagingProtocol", McdDocument.MCD_NAMESPACE));
    _element.addElement(new QName("Standard", McdDocument.MCD_NAMESPACE));
    _element.addElement(new QName("Version", McdDocument.MCD_NAMESPACE));
  }
  
  /**
   * Constructor wrapping an existing element.
   */
  public PackagingProtocol(Element element) {
    super(element);
  }
  
  public PackagingProtocol(String standard, String version) {
    this();
    
    if (standard == null || standard.length() == 0) {
      throw new IllegalArgumentException("standard cannot be null or empty");
    }
    if (version == null || version.length() == 0) {
      throw new IllegalArgumentException("version cannot be null or empty");
    }
    
    Element e = _element.element(new QName("Standard", McdDocument.MCD_NAMESPACE));
    if (e == null) {
      e = _element.addElement(new QName("Standard", McdDocument.MCD_NAMESPACE));
    }
    e.setText(standard);
    
    e = _element.element("Version");
    if (e == null) {
      e = _element.addElement(new QName("Version", McdDocument.MCD_NAMESPACE));
    }
    e.setText(version);
  }
  
  
  /**
   * Sets the standard.
   */
  public void setStandard(String value) {
    Element e = _element.element("Standard");
    e.setText(value);
  }
  
  
  /**
   * Returns the standard.
   */
  public String getStandard() {
    Element e = _element.element("Standard");
    return e.getText();
  }
  
  
  /**
   * Sets the version number.
   */
  public void setVersion(String value) {
    Element e = _element.element("Version");
    e.setText(value);
  }
  
  
  /**
   * Returns the version number.
   */
  public String getVersion() {
    Element e = _element.element("Version");
    return e.getText();
  }
}
