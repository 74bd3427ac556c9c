/*
 * Reads an encapsulation element's id, mimetype and mimeparameters attributes and the idref of its
 * Constituent child, returning null for anything absent. Each getter queries the wrapped element
 * directly on every call.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class Encapsulation extends AbstractCpaElement {

  //  ------------------------------------------------------------------------
  //  Constructors
  //  ------------------------------------------------------------------------
  public Encapsulation(Element encapsulationElement) {
    super(encapsulationElement);
  }

  /**
   * Get Encapsulation - id attribute.
   * @return String
   */
  public String getEncapsulationId() {
    String result = null;
    Attribute attr = _element.attribute("id");
    if (attr != null) 
      result = attr.getValue();
    return result;
  }

  /**
   * Get Encapsulation - mimetype attribute.
   * @return String
   */
  public String getEncapsulationMimeType() {
    String result = null;
    // Names are matched exactly and without a namespace, so an attribute written as mimeType would
    // not be found and null is returned.
    Attribute attr = _element.attribute("mimetype");
    if (attr != null) 
      result = attr.getValue();
    return result;
  }

  /**
   * Get Encapsulation - mimeparameters attribute.
   * @return String
   */
  public String getEncapsulationMimeParameters() {
    String result = null;
    Attribute attr = _element.attribute("mimeparameters");
    if (attr != null) 
      result = attr.getValue();
    return result;
  }

  /**
   * Get Encapsulation - Constituent element's idref attribute.
   * @return String
   */
  public String getConstituent() {
    String result = null;
    // Only the first Constituent child is read and any later Constituent elements are ignored; a
    // Constituent without idref also gives null.
    Element constElem = _element.element("Constituent");
    if (constElem != null) {
      Attribute attr = constElem.attribute("idref");
      if (attr != null) {
        result = attr.getValue();
      }
    }
    return result;
  }

}
