package com.elronor.businessprotocol.soap.document;

import com.elronor.businessprotocol.soap.message.IBody;
import com.elronor.businessprotocol.soap.message.IFault;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * This class encapsulates the SOAP Body element of a SOAP envelope. Provides access to the fault
 * element.
 */
public class SOAPBody extends AbstractSOAPElement implements IBody {
	/**
	 * Create a SOAP Body
	 */
	public SOAPBody() {
		_element = DocumentHelper.createElement(new QName("Body",
				SOAPMessage.SOAP_ENV_NAMESPACE));
	}

	/**
	 * Create a SOAP Body document from an existing SOAP Body
	 * 
	 * @param soapBodyElement
	 */
	public SOAPBody(Element soapBodyElement) {
		super(soapBodyElement);
	}

	/**
	 * Get the Fault element.
	 * <p>
	 * A Body may not express both the Body and Fault elements at the same time. This method
	 * returns any Fault element.
	 * 
	 * @return a IFault instance or null if there is no Fault
	 */
	public IFault getFault() {
		// Returns null when the Body has no Fault child.
		IFault soapFault = null;

		Element faultEl = _element.element("Fault");
		if (faultEl != null) {
			soapFault = new SOAPFault(faultEl);
		}

		return soapFault;
	}

	/**
	 * Set the Fault element.
	 * 
	 * @param fault is the Fault element
	 */
	public void setFault(IFault fault) {
		// Any existing Fault is removed first, so the Body never holds two Fault children.
		Element faultEl = _element.element("Fault");
		if (faultEl != null) {
			_element.remove(faultEl);
		}

		// A null fault does not leave the Body without a fault. It installs a new SOAPFault whose
		// four child elements are present and empty.
		if (fault != null) {
			_element.add((Element) fault.getElement());
		} else {
			_element.add((Element) (new SOAPFault()).getElement());
		}
	}
}
