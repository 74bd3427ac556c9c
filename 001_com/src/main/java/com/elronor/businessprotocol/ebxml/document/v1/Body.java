package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractBody;
import com.elronor.businessprotocol.ebxml.message.IDeliveryReceipt;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.message.IStatusResponse;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * ebXML Messaging 1.0 representation of the Body element.
 *
 */
public class Body
  extends AbstractBody
{

  public Body()
  {
    super(Ebxml1ElementFactory.getInstance());
  }

  public Body(Element e)
  {
    super(e, Ebxml1ElementFactory.getInstance());
  }

  /**
   * Access method to retrieve the DeliveryReceipt from the ebXML
   * BodyElement
   * @return the delivery receipt, or null if there is none
   */
  public IDeliveryReceipt getDeliveryReceipt()
  {
    // Builds a new wrapper over the existing child on each call. Returns null when there is no
    // DeliveryReceipt child.
    DeliveryReceipt dr = null;
    Element ele = _element.element("DeliveryReceipt");
    if (ele != null)
    {
      dr = new DeliveryReceipt(ele);
    }
    return dr;
  }

  /**
   * Access method to set the DeliveryReceipt
   * @param deliveryReceipt delivery receipt to add.
   */
  public void setDeliveryReceipt(IDeliveryReceipt deliveryReceipt)
  {
    // A null receipt is ignored. Each call appends, so calling twice leaves two children, and the
    // getter returns the first.
    if (deliveryReceipt != null)
    {
      // The element is added, not copied. dom4j rejects an element that already has a parent.
      _element.add((Element) deliveryReceipt.getElement());
    }
  }

  public String getSchemaLocation()
  {
    return "http://www.ebxml.org/namespaces/messageHeader http://ebxml.org/project_teams/transport/messageHeaderv0_99.xsd";
  }

  //ebXML factory methods

  protected IManifest createManifest()
  {
    // Factory hooks that let the base class create the v1 child types.
    return new Manifest();
  }

  protected IStatusResponse createStatusResponse()
  {
    return new StatusResponse();
  }

  protected IStatusRequest createStatusRequest()
  {
    return new StatusRequest();
  }

  protected IManifest createManifest(Element el)
  {
    return new Manifest(el);
  }

  protected IStatusResponse createStatusResponse(Element el)
  {
    return new StatusResponse(el);
  }

  protected IStatusRequest createStatusRequest(Element el)
  {
    return new StatusRequest(el);
  }

  public org.dom4j.Namespace getNamespace()
  {
    return EbxmlMessage.EBXML_NAMESPACE;
  }
}
