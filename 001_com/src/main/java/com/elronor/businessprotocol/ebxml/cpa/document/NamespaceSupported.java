package com.elronor.businessprotocol.ebxml.cpa.document;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * This class represents a namespace element within the reliable messaging
 * element.
 */
public class NamespaceSupported extends AbstractCpaElement {

  //  ------------------------------------------------------------------------
  //  Constructors
  //  ------------------------------------------------------------------------
  /**
   * @param namespaceElement -- the namespace element inside the reliable messaging
   *  element.
   */
  public NamespaceSupported(Element namespaceElement) {
    super(namespaceElement);
  }

  //  ------------------------------------------------------------------------
  //  Namespace (NamespaceSupported) methods
  //  ------------------------------------------------------------------------
  /**
   * Get the naemspace implementation that the CPA supports.
   * @return String
   */
  public String getNamespaceSupported() {
    // Returns the element's own text as written, untrimmed, so surrounding whitespace is kept.
    // Unlike the location and version getters, this reads text rather than an attribute.
    return _element.getText();
  }

  /**
   * Get the namespace's location attribute.
   * @return String
   */
  public String getNamespaceLocation() {
    String result = null;
    // Null when the attribute is absent, not an empty string.
    Attribute attr = _element.attribute("location");
    if (attr != null) 
      result = attr.getValue();
    return result;
  }

  /**
   * Get the namespace's version attribute.
   * @return String
   */
  public String getNamespaceVersion() {
    String result = null;
    Attribute attr = _element.attribute("version");
    if (attr != null) 
      result = attr.getValue();
    return result;
  }


} // end-of-class
