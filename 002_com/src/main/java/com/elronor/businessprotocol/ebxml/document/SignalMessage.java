/*
 * Extends the SOAP Body to carry ebXML signal content: a Manifest, a StatusRequest, a
 * StatusResponse or a DeliveryReceipt. Getters wrap the first child with the matching name or
 * return null. The status setters clear the whole body first, while setManifest and
 * setDeliveryReceipt add to what is there. A body that needs both kinds must therefore get its
 * status child first.
 */
package com.elronor.businessprotocol.ebxml.document;

import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapBody;
import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;

public class SignalMessage extends SoapBody
{
	/**
	 * Declares the ebXML namespace and its schema location on the Body element inherited from
	 * SoapBody.
	 */
	public SignalMessage()
	{
		element.add(SoapEnvelope.EB_NS);
		element.addAttribute(new QName("schemaLocation", SoapEnvelope.XSI_NS),  "http://www.ebxml.org/namespaces/messageHeader http://ebxml.org/project_teams/transport/messageHeaderv0_99.xsd");
	}

	public SignalMessage(Element element)
	{
		super(element);
	}

	public Manifest getManifest()
	{
		Manifest ret = null;
		Element element2 = element.element("Manifest");
		if(element2 != null)
		{
			ret = new Manifest(element2);
		}
		return ret;
	}

	public void setManifest(Manifest manifest)
	{
		// Any existing Manifest is removed and the new one is appended last. A null argument
		// yields an empty Manifest.
		Element element2 = element.element("Manifest");
		if(element2 != null)
		{
			element.remove(element2);
		}
		if(manifest != null)
		{
			element.add(manifest.getElement());
		}
		else
		{
			element.add((new Manifest()).getElement());
		}
	}

	public StatusRequest getStatusRequest()
	{
		StatusRequest ret = null;
		Element element2 = element.element("StatusRequest");
		if(element2 != null)
		{
			ret = new StatusRequest(element2);
		}
		return ret;
	}

	public void setStatusRequest(StatusRequest statusRequest)
	{
		// Clearing removes every child, including a Manifest or DeliveryReceipt set earlier, and
		// leaves the request as the only child. A null argument stores a new default
		// StatusRequest.
		element.clearContent();
		if(statusRequest != null)
		{
			element.add(statusRequest.getElement());
		}
		else
		{
			element.add((new StatusRequest()).getElement());
		}
	}

	public StatusResponse getStatusResponse()
	{
		StatusResponse ret = null;
		Element element2 = element.element("StatusResponse");
		if(element2 != null)
		{
			ret = new StatusResponse(element2);
		}
		return ret;
	}

	public void setStatusResponse(StatusResponse statusResponse)
	{
		// Same clearing as setStatusRequest: the response becomes the body's only child, and a
		// null argument yields a default StatusResponse.
		element.clearContent();
		if(statusResponse != null)
		{
			element.add(statusResponse.getElement());
		}
		else
		{
			element.add((new StatusResponse()).getElement());
		}
	}

	public DeliveryReceiptMessage getDeliveryReceipt()
	{
		DeliveryReceiptMessage ret = null;
		Element element2 = element.element("DeliveryReceipt");
		if(element2 != null)
		{
			ret = new DeliveryReceiptMessage(element2);
		}
		return ret;
	}

	public void setDeliveryReceipt(DeliveryReceiptMessage deliveryReceipt)
	{
		// Appends without removing an existing DeliveryReceipt, and getDeliveryReceipt returns
		// only the first one. A null argument appends a new default receipt.
		if(deliveryReceipt != null)
		{
			element.add(deliveryReceipt.getElement());
		}
		else
		{
			element.add((new DeliveryReceiptMessage()).getElement());
		}
	}
}
