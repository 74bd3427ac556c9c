package com.elronor.cybervan.profile.partner;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This class represents a <DocumentAcknowledgement> element in a partner profile.
 */
public class DocumentAcknowledgement extends PartnerElement {
  
  /**
   * DocumentAcknowledgement constructor.
   */
  public DocumentAcknowledgement(boolean value) {
    // The value attribute is set only here. The class has no setter for it, so changing it means
    // building a new element.
    super(PartnerXmlNames.DOCUMENT_ACKNOWLEDGEMENT);
    
    // This is written as an attribute, while the signed and synchronous flags are child elements.
    XmlHelper.setAttribute(element, PartnerXmlNames.VALUE, value);
  }
  
  /**
   * DocumentAcknowledgement constructor.
   * @param element is the underlying element.
   */
  public DocumentAcknowledgement(Element element) {
    super(element);
  }
  
  /**
   * DocumentAcknowledgement constructor.
   * @param element is a DOM node of the element.
   */
  public DocumentAcknowledgement(Node element)
    throws ElementException
  {
    super(element);
  }
  
  /**
   * @see com.elronor.xml.tree.TypedElement#init()
   */
  protected void init() {
    // Both child names written through setChildText in this class are registered here. A new child
    // element added to this class needs registering here too.
    super.init();
  
    registerName(PartnerXmlNames.REQUEST_SIGNED);
    registerName(PartnerXmlNames.REQUEST_SYNCHRONOUS);
  }
  
  /**
   * Returns true if the attribute is set.
   */
  public boolean getValue() {
    // This reads the value attribute, not either child flag.
    return XmlHelper.getAttributeBoolean(element, PartnerXmlNames.VALUE);
  }
  
  /**
   * Sets the signed flag of the document acknowledgement.
   * @param requestSigned true if signed.
   */
  public void setRequestSigned(boolean requestSigned) {
    // Stored as the child text "true" or "false".
    setChildText(PartnerXmlNames.REQUEST_SIGNED, String.valueOf(requestSigned));
  }
  
  /**
   * Returns the signed flag.
   * @return true if signed, false if unsigned.
   */
  public boolean isRequestSigned() {
    // This reads the child element written by setRequestSigned, not the value attribute.
    return XmlHelper.getChildBoolean(element, PartnerXmlNames.REQUEST_SIGNED);
  }
  
  /**
   * Sets whether the document should be acknowledged synchronously or asynchronously.
   * @param requestSynchronous true if synchronous.
   */
  public void setRequestSynchronous(boolean requestSynchronous) {
    // Stored as the child text "true" or "false".
    setChildText(PartnerXmlNames.REQUEST_SYNCHRONOUS, String.valueOf(requestSynchronous));
  }
  
  /**
   * Returns whether the document should be acknowledged synchronously or 
   * asynchronously.
   * @return true if synchronos, false if asynchronous.
   */
  public boolean isRequestSynchronous() {
    return XmlHelper.getChildBoolean(element, PartnerXmlNames.REQUEST_SYNCHRONOUS);
  }
}
