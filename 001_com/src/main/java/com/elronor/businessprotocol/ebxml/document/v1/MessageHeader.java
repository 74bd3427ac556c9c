package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractMessageHeader;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class MessageHeader extends AbstractMessageHeader {

	/**
	 * CONSTRUCTOR
	 */
	public MessageHeader()
	throws EbxmlElementFactoryException {
		super(Ebxml1ElementFactory.getInstance());
		_element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE), "1.0");
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param element Element
	 */
	public MessageHeader(Element element)
	throws EbxmlElementFactoryException {
		super(element, Ebxml1ElementFactory.getInstance());
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param cpaId the CPA unique identifier
	 * @param conversationId the conversation unique identifier
	 */
	public MessageHeader(String cpaId, String conversationId)
	throws EbxmlElementFactoryException {
		super(cpaId, conversationId,  Ebxml1ElementFactory.getInstance());
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param cpaId the CPA unique identifier
	 * @param conversationId the conversation unique identifier
	 * @param service the service identifier
	 * @param action the action identifier
	 */	
	public MessageHeader(String cpaId, String conversationId, String service, String action)
	throws EbxmlElementFactoryException {
		super(cpaId, conversationId, service, action, Ebxml1ElementFactory.getInstance());
	}
	

	/**
	 * Sets the QualityOfServiceInfo element in the Header.
	 * 
	 * @param deliverySemantics the deliverySemantics attribute or <code>null</code>
	 * @param messageOrderSemantics the messageOrderSemantics attribute or <code>null</code>
	 * @param deliveryReceiptRequested the deliveryReceiptRequested attribute or <code>null</code>
	 */
	public void setQualityOfServiceInfo(
		String deliverySemantics,
		String messageOrderSemantics,
		String deliveryReceiptRequested) {

		// get QualityOfServiceInfo:
		QualityOfServiceInfo qosi = null;
		Element qos = _element.element("QualityOfServiceInfo");
		if (qos == null) {
			qosi = new QualityOfServiceInfo();
			List children = _element.elements();
			if (children != null) {
				Object e = qosi.getElement();
				// A new QualityOfServiceInfo goes in at child index 7 when there are more than
				// seven children. Otherwise it is appended.
				if (children.size() > 7)
					children.add(7, e);
				else
					children.add(e);
			} else {
				_element.add((Element)qosi.getElement());
			}
		} else {
			// The existing element is wrapped, so the setters below overwrite its attributes in
			// place. Null or empty arguments fall back to the defaults in QualityOfServiceInfo.
			qosi = new QualityOfServiceInfo(qos);
		}

		// set attributes:
		qosi.setDeliverySemantics(deliverySemantics);
		qosi.setMessageOrderSemantics(messageOrderSemantics);
		qosi.setDeliveryReceiptRequested(deliveryReceiptRequested);
	}

	/**
	 * Sets the QualityOfServiceInfo element in the Header.
	 * 
	 * @param qualityOfServiceInfo the IQualityOfServiceInfo to set
	 */
	public void setQualityOfServiceInfo(IQualityOfServiceInfo qualityOfServiceInfo) {

		// find existing element:
		int x = 0;
		boolean found = false;
		List children = _element.elements();
		int count = children.size();
		for (x = 0; x < count; x++) {
			Element e = (Element)children.get(x);
			// This matches on the local name, so both a prefixed name such as
			// "eb:QualityOfServiceInfo" and an unprefixed "QualityOfServiceInfo" are found.
			if ("QualityOfServiceInfo".equals(e.getName())) {
				found = true;
				break;
			}
		}

		// set element:
		if (found) {
			// Replacing at the found index keeps the element in its original position.
			children.set(x, (Element)qualityOfServiceInfo.getElement());
		} else {
			x = 7;
			// The condition holds only with eight or more children. This is the same index-7 rule
			// as the other overload, and otherwise the element is appended.
			if (x <= children.size() - 1) {
				children.add(x, qualityOfServiceInfo.getElement());
			} else {
				children.add(qualityOfServiceInfo.getElement());
			}
		}
	}

	/**
	 * Returns the QualityOfServiceInfo element in the Header.
	 * 
	 * @return QualityOfServiceInfo element in the Header.
	 */	
	public IQualityOfServiceInfo getQualityOfServiceInfo() {

		// get QualityOfServiceInfo element:
		QualityOfServiceInfo qualityOfServiceInfo = null;
		Element qosi = _element.element("QualityOfServiceInfo");
		if (qosi != null)
			qualityOfServiceInfo = new QualityOfServiceInfo(qosi);
			
		return(qualityOfServiceInfo);
	}

	/**
	 * Sets the SequenceNumber element of the Header.
	 * 
	 * @param sequenceNumber the sequence number to set
	 * @param status the status to set.
	 */
	public void setSequenceNumber(int sequenceNumber, String status) {

		// check parms:
		if (status == null
		    || !(status.equals("Reset") || status.equals("Continue")))
			throw new IllegalArgumentException("missing or invalid status");

		// get SequenceNumber element:
		Element sn = _element.element("SequenceNumber");
		// An existing SequenceNumber is reused, so a second call overwrites its text and status
		// instead of adding another element.
		if (sn == null) {
			sn = DocumentHelper.createElement(new QName("SequenceNumber", EbxmlMessage.EBXML_NAMESPACE));
			List children = _element.elements();
			if (children != null) {
				// A new SequenceNumber goes in at index 9 when there are more than nine children.
				// Otherwise it is appended.
				if (children.size() > 9)
					children.add(9, sn);
				else
					children.add(sn);
			} else {
				_element.add(sn);
			}
		}

		//set sequence:
		sn.setText(Integer.toString(sequenceNumber));
		// addAttribute replaces a status attribute of the same name, so only the latest status
		// remains.
		sn.addAttribute(new QName("status", EbxmlMessage.EBXML_NAMESPACE), status);
	}

	/**
	 * Returns the sequence number of the Header.
	 * 
	 * @return sequence number, or -1
	 */
	public int getSequenceNumber() {

		// get SequenceNumber element:
		Element sn = _element.element("SequenceNumber");

		// return sequence number:
		return((sn == null) ? -1 : Integer.parseInt(sn.getText()));
	}

	/**
	 * Returns the namespace object for this element.
	 * This function should only be called by subclasses implementing
	 * Element.
	 * 
	 * @see org.dom4j.Element
	 */
	public Namespace getNamespace() {
		return(EbxmlMessage.EBXML_NAMESPACE);
	}
	
}
