/*
 * Builds and reads the ebXML Messaging 1.0 Acknowledgment header element, wrapping a dom4j element
 * through the version 1 element factory. The no-argument constructor fills a new element with a
 * current Timestamp child, SOAP mustUnderstand and actor attributes, version "1.0" and a generated
 * id. The party constructors run it first and then append a From element. The Element constructor
 * wraps an existing element, such as one from an inbound message. RefToMessageId access always
 * throws OperationNotSupportedException.
 */
package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractAcknowledgment;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.OperationNotSupportedException;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SOAPMessage;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class Acknowledgment
  extends AbstractAcknowledgment
{

  public static final String ACK_SERVICE = "http://www.ebxml.org/namespaces/messageService/MessageAcknowledgment";

  public Acknowledgment()
  {
    super(Ebxml1ElementFactory.getInstance());
    Element timestamp = _element.addElement(new QName("Timestamp", EbxmlMessage.EBXML_NAMESPACE));
    timestamp.setText(EbxmlUtil.getCurrentDateTime());
    _element.addAttribute(new QName("mustUnderstand", SOAPMessage.SOAP_ENV_NAMESPACE),
             "1");
    _element.addAttribute(new QName("actor", SOAPMessage.SOAP_ENV_NAMESPACE),
             "http://schemas.xmlsoap.org/soap/actor/next");
    _element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE),
             "1.0");
    _element.addAttribute(new QName("id", EbxmlMessage.EBXML_NAMESPACE),
             EbxmlUtil.generateIDValue());
  }

  public Acknowledgment(Element e)
  {
    super(e, Ebxml1ElementFactory.getInstance());
  }

  public Acknowledgment(IPartyId fromParty)
    throws EbxmlElementFactoryException
  {
    // Calling this() first adds the Timestamp child, so the From element is appended after it.
    this();
    _element.add((Element) new From(fromParty).getElement());
  }

  public Acknowledgment(String fromParty)
    throws EbxmlElementFactoryException
  {
    this();
    _element.add((Element) new From(fromParty).getElement());
  }

  public void setRefToMessageId(String messageid)
  {
    // Throws on every call, whatever the argument.
    throw new OperationNotSupportedException("RefToMessageId element not support in ebXML Messaging 1.0 Acknowledgment element");
  }

  public String getRefToMessageId()
  {
    throw new OperationNotSupportedException("RefToMessageId element not support in ebXML Messaging 1.0 Acknowledgment element");
  }

  public org.dom4j.Namespace getNamespace()
  {
    return EbxmlMessage.EBXML_NAMESPACE;
  }
}
