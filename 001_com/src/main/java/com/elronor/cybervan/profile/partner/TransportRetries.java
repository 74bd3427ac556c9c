/*
 * Stores three settings as attributes: the priority in the falloff attribute, the retry count in
 * the duration attribute, and the encrypted flag as UNLIMITED or LIMITED in the type attribute.
 */
package com.elronor.cybervan.profile.partner;

import com.elronor.xml.XmlHelper;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Advanced partner transport options, kept as attributes of the
 * transport retries element.
 */
public class TransportRetries extends PartnerElement {

  public TransportRetries() {
    super(PartnerXmlNames.TRANSPORT_RETRIES);
  }

  public TransportRetries(Element element) {
    super(element);
  }

  public TransportRetries(Node node)
      throws com.elronor.xml.tree.ElementException {
    super(node);
  }

  public void setPriority(int index) {
    XmlHelper.setAttribute(element, PartnerXmlNames.FALLOFF, index);
  }

  public int getPriority() {
    return XmlHelper.getAttributeInt(element, PartnerXmlNames.FALLOFF);
  }

  public void setEncrypted(boolean high) {
    String flag = PartnerXmlNames.LIMITED.getValue();
    if (high) {
      flag = PartnerXmlNames.UNLIMITED.getValue();
    }
    XmlHelper.setAttribute(element, PartnerXmlNames.TYPE, flag);
  }

  /**
   * True only for UNLIMITED; LIMITED, any other value or a missing attribute gives false.
   */
  public boolean isEncrypted() {
    String flag = XmlHelper.getAttributeValue(element, PartnerXmlNames.TYPE);
    return PartnerXmlNames.UNLIMITED.equals(flag);
  }

  public void setRetryCount(int retryCount) {
    // applyDelivery in PartnerProfileXml copies this value back into the server profile only when
    // isEncrypted returns false.
    XmlHelper.setAttribute(element, PartnerXmlNames.DURATION, retryCount);
  }

  public int getRetryCount() {
    return XmlHelper.getAttributeInt(element, PartnerXmlNames.DURATION);
  }
}
