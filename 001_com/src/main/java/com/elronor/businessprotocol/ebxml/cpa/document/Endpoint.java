/*
 * Gives an endpoint element's uri and type attributes as strings, each looked up on every call and
 * null when the attribute is absent.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class Endpoint extends AbstractCpaElement {

  //  ------------------------------------------------------------------------
  //  Constructors
  //  ------------------------------------------------------------------------
  public Endpoint(Element endpointElement) {
    super(endpointElement);
  }

  //  ------------------------------------------------------------------------
  //  end point specific methods
  //  ------------------------------------------------------------------------
  /**
   * Get End point as a String.
   * @return String
   */
  public String getEndpointUri() {
    String result = null;
    // The uri is returned as written, without parsing or checking, so a malformed address reaches
    // the caller unchanged.
    Attribute attrib = _element.attribute("uri");
    if (attrib != null) 
      result = attrib.getValue();
    return result;
  }

  /**
   * Get Endpoint type.
   * @return String
   */
  public String getEndpointType() {
    String result = null;
    // The type is also returned as written, and no default is put in its place when it is missing.
    Attribute attrib = _element.attribute("type");
    if (attrib != null) 
      result = attrib.getValue();
    return result;
  }

} // end-of-class
