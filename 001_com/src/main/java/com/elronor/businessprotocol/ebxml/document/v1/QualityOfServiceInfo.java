package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractEbxmlElement;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * This class implements an AbstractEbxmlElement for accessing
 * ebXML QualityOfServiceInfo elements in ebXML documents.
 * <p>
 * Example XML:
 * <code><pre>
 * &lt;eb:QualityOfServiceInfo
 *	                 eb:deliverySemantics="BestEffort"
 *	                 eb:messageOrderSemantics="Guaranteed"
 *	                 eb:deliveryReceiptRequested="Signed"/&gt;
 * </pre></code>
 */
public class QualityOfServiceInfo extends AbstractEbxmlElement implements IQualityOfServiceInfo {
	/**
	 * CONSTRUCTOR
	 */
	public QualityOfServiceInfo() {
		super(Ebxml1ElementFactory.getInstance());
		// The element must exist before the setters run, because they write onto _element.
		_element = DocumentHelper.createElement(new QName("QualityOfServiceInfo", EbxmlMessage.EBXML_NAMESPACE));
		// Passing null makes each setter write its default. A new element therefore always carries
		// deliverySemantics="BestEffort", messageOrderSemantics="NotGuaranteed" and
		// deliveryReceiptRequested="None".
		setDeliverySemantics(null);
		setMessageOrderSemantics(null);
		setDeliveryReceiptRequested(null);
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param deliverySemantics the deliverySemantics or <code>null</code>
	 * @param messageOrderSemantics the messageOrderSemantics or <code>null</code>
	 * @param deliveryReceiptRequested the deliveryReceiptRequested or <code>null</code>
	 */
	public QualityOfServiceInfo(
			String deliverySemantics,
			String messageOrderSemantics,
			String deliveryReceiptRequested) {
		super(Ebxml1ElementFactory.getInstance());
		_element = DocumentHelper.createElement(new QName("QualityOfServiceInfo", EbxmlMessage.EBXML_NAMESPACE));
		// Null or empty arguments fall back to the same defaults, so all three attributes are
		// always present.
		setDeliverySemantics(deliverySemantics);
		setMessageOrderSemantics(messageOrderSemantics);
		setDeliveryReceiptRequested(deliveryReceiptRequested);
	}	

	/**
	 * CONSTRUCTOR
	 * 
	 * @param element Element
	 */
	public QualityOfServiceInfo(Element element) {
		// The element is wrapped as is, with no defaults applied. Getters can therefore return
		// null for attributes the element lacks.
		super(element, Ebxml1ElementFactory.getInstance());
	}

	/**
	 * Returns the deliverySemantics of this
	 * <code>QualityOfServiceInfo</code>.
	 * 
	 * @return the deliverySemantics or <code>null</code>
	 */
	public String getDeliverySemantics() {

		// get deliverySemantics:
		String ds = null;
		Attribute a = _element.attribute("deliverySemantics");
		// No default is substituted on read. An absent attribute yields null.
		if (a != null) {
			ds = a.getValue();
		}

		// return deliverySemantics:
		return(ds);
	}

	/**
	 * Returns the messageOrderSemantics of this
	 * <code>QualityOfServiceInfo</code>.
	 * 
	 * @return the messageOrderSemantics or <code>null</code>
	 */
	public String getMessageOrderSemantics() {

		// get messageOrderSemantics:
		String mos = null;
		Attribute a = _element.attribute("messageOrderSemantics");
		// As with deliverySemantics, an absent attribute yields null, not "NotGuaranteed".
		if (a != null) {
			mos = a.getValue();
		}
		
		// return messageOrderSemantics:
		return(mos);
	}

	/**
	 * Returns the deliveryReceiptRequested of this
	 * <code>QualityOfServiceInfo</code>.
	 * 
	 * @return the deliveryReceiptRequested or <code>null</code>
	 */
	public String getDeliveryReceiptRequested() {

		// get deliveryReceiptRequested:
		String drr = null;
		Attribute a = _element.attribute("deliveryReceiptRequested");
		// An absent attribute yields null, not "None".
		if (a != null) {
			drr = a.getValue();
		}
		
		// return deliveryReceiptRequested:
		return(drr);
	}

	/**
	 * Sets the deliverySemantics of this <code>QualityOfServiceInfo</code>.
	 * 
	 * @param deliverySemantics the deliverySemantics to set
	 */
	public void setDeliverySemantics(String deliverySemantics) {
		// validate data:
		if (deliverySemantics == null || deliverySemantics.length() == 0)
			deliverySemantics = "BestEffort";

		// set attribute:
		_element.addAttribute(new QName("deliverySemantics", EbxmlMessage.EBXML_NAMESPACE), deliverySemantics);
	}

	/**
	 * Sets the messageOrderSemantics of this <code>QualityOfServiceInfo</code>.
	 * 
	 * @param messageOrderSemantics the messageOrderSemantics to set
	 */
	public void setMessageOrderSemantics(String messageOrderSemantics) {
		// validate data:
		if (messageOrderSemantics == null || messageOrderSemantics.length() == 0)
			messageOrderSemantics = "NotGuaranteed";

		// set attribute:
		_element.addAttribute(new QName("messageOrderSemantics", EbxmlMessage.EBXML_NAMESPACE), messageOrderSemantics);
	}

	/**
	 * Sets the deliveryReceiptRequested of this <code>QualityOfServiceInfo</code>.
	 * 
	 * @param deliveryReceiptRequested the deliveryReceiptRequested to set
	 */
	public void setDeliveryReceiptRequested(String deliveryReceiptRequested) {
		// validate data:
		if (deliveryReceiptRequested == null || deliveryReceiptRequested.length() == 0)
			deliveryReceiptRequested = "None";

		// set attribute:
		_element.addAttribute(new QName("deliveryReceiptRequested", EbxmlMessage.EBXML_NAMESPACE), deliveryReceiptRequested);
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
