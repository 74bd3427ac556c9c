package com.elronor.cybervan.profile.partner;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This class represents a Binary directory in the IPP.
 */
public class BinaryDirectory extends PartnerElement {
  
  /**
   * BinaryDirectory constructor.
   */
  public BinaryDirectory() {
    // No attributes are written at creation. partnerId and both paths stay absent until their
    // setters are called.
    super(PartnerXmlNames.BINARY_DIRECTORY);
  }
  
  /**
   * BinaryDirectory constructor.
   * @param element is the underlying element.
   */
  public BinaryDirectory(Element element) {
    super(element);
  }
  
  /**
   * BinaryDirectory constructor.
   * @param element is a DOM node of the element.
   */
  public BinaryDirectory(Node element) 
    throws ElementException
  {
    super(element);
  }
  
  /**
   * Sets the partnerId of this Binary Directory
   */
  public void setPartnerId(String partnerId) {
    // partnerId and both paths are stored as attributes of this element, not as child elements.
    XmlHelper.setAttribute(element, PartnerXmlNames.PARTNER_ID, partnerId);
  }
  
  /**
   * Returns the partnerId of this Binary Directory
   */
  public String getPartnerId() {
    return XmlHelper.getAttributeValue(element, PartnerXmlNames.PARTNER_ID);
  }
  
  /**
   * Sets the inbound path for this Binary Directory
   * @param inboundPath the inbound path
   */
  public void setInboundPath(String inboundPath) {
    XmlHelper.setAttribute(element, PartnerXmlNames.INBOUND_PATH, inboundPath);
  }
  
  /**
   * Returns the inbound path for this Binary Directory
   */
  public String getInboundPath() {
    return XmlHelper.getAttributeValue(element, PartnerXmlNames.INBOUND_PATH);
  }
  
  
  /**
   * Stored as the outboundPath attribute, in the same way as the inbound path.
   */
  public void setOutboundPath(String outboundPath) {
    XmlHelper.setAttribute(element, PartnerXmlNames.OUTBOUND_PATH, outboundPath);
  }
  
  /**
   * Returns the outboundPath attribute as stored. It is not checked or normalised.
   */
  public String getOutboundPath() {
    return XmlHelper.getAttributeValue(element, PartnerXmlNames.OUTBOUND_PATH);
  }
  
}
