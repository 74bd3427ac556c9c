/*
 * Wraps the SOAP Header of an ebXML message and keeps its ebXML children in positional slots:
 * MessageHeader at index 0, TraceHeaderList at 1 and Signature at 2, with Via, ErrorList,
 * Acknowledgment and extensions appended after them. The setters for MessageHeader,
 * TraceHeaderList, Signature and ErrorList delegate to Element overloads, which remove the old
 * child of that name before placing the new one. The slot setters insert into the list from
 * elements(), which dom4j backs with the element's content. Getters wrap the first child with the
 * matching name, or return null when there is none. Slots are chosen by position only, so filling
 * them in slot order keeps each child where expected.
 */
package com.elronor.businessprotocol.ebxml.document;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.document.soap.SoapHeader;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2;

public class EbxmlHeader extends SoapHeader
{
	/**
	 * Declares the ebXML namespace and schema location and starts with a default MessageHeader, so
	 * slot 0 is filled from the outset.
	 */
	public EbxmlHeader()
	{
		element.add(SoapEnvelope.EB_NS);
		element.addAttribute(new QName("schemaLocation", SoapEnvelope.XSI_NS),  "http://www.ebxml.org/namespaces/messageHeader http://ebxml.org/project_teams/transport/messageHeaderv0_99.xsd");
		element.add((new MessageHeader()).getElement());
	}

	public EbxmlHeader(MessageHeader messageHeader)
	{
		element.addAttribute(new QName("schemaLocation", SoapEnvelope.XSI_NS),  "http://www.ebxml.org/namespaces/messageHeader http://ebxml.org/project_teams/transport/messageHeaderv0_99.xsd");
		element.add(messageHeader.getElement());
	}

	public EbxmlHeader(Element header)
	{
		super(header);
	}

	public void setMessageHeader(Element element2)
	{
		if(element2 == null)
		{
			throw new IllegalArgumentException("messageHeader cannot be null");
		}
		// The old MessageHeader is removed before the children are counted, so the count covers
		// only the remaining ones.
		Element element3 = element.element("MessageHeader");
		if(element3 != null)
		{
			element.remove(element3);
		}
		List list = element.elements();
		if(list.size() > 0)
		{
			list.add(0, element2);
		}
		else
		{
			list.add(element2);
		}
	}

	public void setMessageHeader(MessageHeader messageHeader)
	{
		if(messageHeader == null)
		{
			throw new IllegalArgumentException("messageHeader cannot be null");
		}
		setMessageHeader(messageHeader.getElement());
	}

	public MessageHeader getMessageHeader()
	{
		MessageHeader messageHeader = null;
		Element element2 = element.element("MessageHeader");
		if(element2 != null)
		{
			messageHeader = new MessageHeader(element2);
		}
		return messageHeader;
	}

	public void setTraceHeaderList(Element element2)
	{
		if(element2 == null)
		{
			throw new IllegalArgumentException("traceHeaderList cannot be null");
		}
		Element element3 = element.element("TraceHeaderList");
		if(element3 != null)
		{
			element.remove(element3);
		}
		// Example: with children MessageHeader and Via (size 2), the list goes in at index 1
		// between them. With only MessageHeader (size 1), it is appended and still lands at index
		// 1. On an empty header it lands at index 0.
		List list = element.elements();
		if(list.size() > 1)
		{
			list.add(1, element2);
		}
		else
		{
			list.add(element2);
		}
	}

	public void setTraceHeaderList(TraceHeaderList traceHeaderList)
	{
		if(traceHeaderList == null)
		{
			throw new IllegalArgumentException("traceHeaderList cannot be null");
		}
		setTraceHeaderList(traceHeaderList.getElement());
	}

	public TraceHeaderList getTraceHeaderList()
	{
		TraceHeaderList traceHeaderList = null;
		Element element2 = element.element("TraceHeaderList");
		if(element2 != null)
		{
			traceHeaderList = new TraceHeaderList(element2);
		}
		return traceHeaderList;
	}

	public ViaHeader getVia()
	{
		ViaHeader via = null;
		Element element2 = element.element("Via");
		if(element2 != null)
		{
			via = new ViaHeader(element2);
		}
		return via;
	}

	/**
	 * Any existing Via is replaced by appending the new one at the end. A null argument throws
	 * NullPointerException at via.getElement().
	 */
	public void setVia(ViaHeader via)
	{
		Element element2 = element.element("Via");
		if(element2 != null)
		{
			element.remove(element2);
		}
		element.add(via.getElement());
	}

	public Element getElement(QName qname)
	{
		Element element2 = null;
		if(qname != null)
		{
			element2 = element.element(qname);
		}
		return element2;
	}

	public void addExtension(Element ext)
	{
		if(ext != null)
		{
			element.add(ext);
		}
	}

	public AcknowledgmentMessage getAcknowledgment()
	{
		AcknowledgmentMessage acknowledgment = null;
		Element element2 = element.element("Acknowledgment");
		if(element2 != null)
		{
			acknowledgment = new AcknowledgmentMessage(element2);
		}
		return acknowledgment;
	}

	/**
	 * Appends without removing an Acknowledgment already present, so repeated calls add more of
	 * them, and getAcknowledgment returns only the first. A null argument appends a new default
	 * AcknowledgmentMessage.
	 */
	public void setAcknowledgment(AcknowledgmentMessage acknowledgment)
	{
		if(acknowledgment != null)
		{
			element.add(acknowledgment.getElement());
		}
		else
		{
			element.add((new AcknowledgmentMessage()).getElement());
		}
	}

	public void setSignature(Element signature)
	{
		if(signature == null)
		{
			throw new IllegalArgumentException("signature cannot be null");
		}
		Element element2 = element.element("Signature");
		if(element2 != null)
		{
			element.remove(element2);
		}
		List list = element.elements();
		if(list.size() > 2)
		{
			list.add(2, signature);
		}
		else
		{
			list.add(signature);
		}
	}

	/**
	 * Unlike setSignature, nothing is removed, so each call inserts at index 2 and pushes earlier
	 * signatures down. Example: children MessageHeader, TraceHeaderList, SigA (size 3) become
	 * MessageHeader, TraceHeaderList, SigB, SigA, and getSignature then returns SigB.
	 */
	public void addSignature(Element signature)
	{
		if(signature == null)
		{
			throw new IllegalArgumentException("signature cannot be null");
		}
		List list= element.elements();
		if(list.size() > 2)
		{
			list.add(2, signature);
		}
		else
		{
			list.add(signature);
		}
	}

	/**
	 * A null argument is replaced by a new Signature2 built with true, so a Signature element is
	 * still placed in slot 2.
	 */
	public void setSignature(Signature2 signature)
	{
		if(signature == null)
		{
			signature = new Signature2(true);
		}
		setSignature(signature.getElement());
	}

	public void addSignature(Signature2 signature)
	{
		if(signature == null)
		{
			throw new IllegalArgumentException("signature cannot be null");
		}
		addSignature(signature.getElement());
	}

	public Signature2 getSignature()
	{
		Signature2 signature = null;
		Element element2 = element.element("Signature");
		if(element2 != null)
		{
			signature = new Signature2(element2);
		}
		return signature;
	}

	public List getSignatures()
	{
		List list= element.elements("Signature");
		return list;
	}

	public void setErrorList(Element errorList)
	{
		if(errorList == null)
		{
			throw new IllegalArgumentException("errorList cannot be null");
		}
		Element element2 = element.element("ErrorList");
		if(element2 != null)
		{
			element.remove(element2);
		}
		// the ErrorList is appended after the existing children
		element.add(errorList);
	}

	public void setErrorList(ErrorList errorList)
	{
		if(errorList == null)
		{
			throw new IllegalArgumentException("errorList cannot be null");
		}
		setErrorList(errorList.getElement());
	}

	public ErrorList getErrorList()
	{
		ErrorList errorList = null;
		Element element2 = element.element("ErrorList");
		if(element2 != null)
		{
			errorList = new ErrorList(element2);
		}
		return errorList;
	}
}
