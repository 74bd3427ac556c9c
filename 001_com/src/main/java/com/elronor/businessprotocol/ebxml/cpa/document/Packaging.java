/*
 * Reads a packaging element's id attribute and the parse and generate flags of its
 * ProcessingCapabilities child. The id is null when absent. Both flags default to false when the
 * child, the attribute or its text is missing, so a caller cannot tell an explicit false from a
 * setting that is absent.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class Packaging extends AbstractCpaElement {

  //  ------------------------------------------------------------------------
  //  Constructors
  //  ------------------------------------------------------------------------
  public Packaging(Element packagingElement) {
    super(packagingElement);
  }

  //  ------------------------------------------------------------------------
  //  Packaging specific methods
  //  ------------------------------------------------------------------------
  /**
   * Get Packaging - id attribute.
   * @return String
   */
  public String getPackagingId() {
    String result = null;
    Attribute attr = _element.attribute("id");
    if (attr != null) 
      result = attr.getValue();
    return result;
  }

  /**
   * Get Packaging - Processing Capabilities @parse value.
   * @return boolean
   */
  public boolean getProcessingCapabilitiesParse() {
    String stringVal = null;
    boolean result = false;
    // Only the first ProcessingCapabilities child is read, and both flag getters ignore any later
    // ones.
    Element procCapsElem = _element.element("ProcessingCapabilities");
    if (procCapsElem != null) {
      Attribute attr = procCapsElem.attribute("parse");
      if (attr != null) {
        stringVal = attr.getValue();
        if (stringVal != null && stringVal.length() > 0) {
          // Boolean.valueOf is true only for "true" in any case, so parse="TRUE" gives true while
          // "1" or "yes" gives false.
          result = Boolean.valueOf(stringVal).booleanValue();
        }
      }
    }
    return result;
  }

  /**
   * Get Packaging - Processing Capabilities @generate value.
   * @return boolean
   */
  public boolean getProcessingCapabilitiesGenerate() {
    String stringVal = null;
    boolean result = false;
    // Same lookup and defaults as getProcessingCapabilitiesParse, applied to the generate
    // attribute.
    Element procCapsElem = _element.element("ProcessingCapabilities");
    if (procCapsElem != null) {
      Attribute attr = procCapsElem.attribute("generate");
      if (attr != null) {
        stringVal = attr.getValue();
        if (stringVal != null && stringVal.length() > 0) {
          result = Boolean.valueOf(stringVal).booleanValue();
        }
      }
    }
    return result;
  }

} // end of class
