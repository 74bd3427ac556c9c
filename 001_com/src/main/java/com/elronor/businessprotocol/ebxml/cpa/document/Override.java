/*
 * Reads an override element's action, channelId and packageId attributes plus its xlink href and
 * type attributes, returning null for any that are absent. The xlink pair is looked up by a
 * namespace-qualified name built from CpaDocument.XLINK_NAMESPACE, while the others use plain
 * names.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.QName;

public class Override extends AbstractCpaElement {

  //  ------------------------------------------------------------------------
  //  Constructors
  //  ------------------------------------------------------------------------
  public Override(Element overrideElement) {
    super(overrideElement);
  }


  //  ------------------------------------------------------------------------
  //  Override specific methods
  //  ------------------------------------------------------------------------
  /**
   * Get Override's @action.
   * @return String
   */
  public String getOverrideAction() {
    String result = null;
    // A plain attribute name carries no namespace, so these three lookups match only unprefixed
    // attributes.
    Attribute attr = _element.attribute("action");
    if (attr != null) 
      result = attr.getValue();
    return result;
  }

  /**
   * Get Override's @channelId.
   * @return String
   */
  public String getOverrideChannelId() {
    String result = null;
    Attribute attr = _element.attribute("channelId");
    if (attr != null) 
      result = attr.getValue();
    return result;
  }

  /**
   * Get Override's @packageId.
   * @return String
   */
  public String getOverridePackageId() {
    String result = null;
    Attribute attr = _element.attribute("packageId");
    if (attr != null) 
      result = attr.getValue();
    return result;
  }

  /**
   * Get Override's xlink:href.
   * @return String
   */
  public String getOverrideHref() {
    String result = null;
    // A new QName pairs the local name with the xlink namespace, so an href attribute written
    // without that namespace does not match and null is returned. The prefix used in the document
    // does not matter, only the namespace it is bound to.
    Attribute attr = _element.attribute(
        new QName("href", CpaDocument.XLINK_NAMESPACE));
    if (attr != null) 
      result = attr.getValue();
    return result;
  }

  /**
   * Get Override's xlink:type.
   * @return String
   */
  public String getOverrideType() {
    String result = null;
    Attribute attr = _element.attribute(
        new QName("type", CpaDocument.XLINK_NAMESPACE));
    if (attr != null) 
      result = attr.getValue();
    return result;
  }


} // end class
