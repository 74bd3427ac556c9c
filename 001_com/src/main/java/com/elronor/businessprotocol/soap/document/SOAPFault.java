package com.elronor.businessprotocol.soap.document;

import com.elronor.businessprotocol.soap.message.IFault;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * This class encapsulates the SOAP Fault element of a SOAP envelope. It has access to the fault
 * code, fault string, fault actor, and detail elements.
 */
public class SOAPFault extends AbstractSOAPElement implements IFault {
	/**
	 * Fault Code Value
	 */
	public static String FAULT_CODE_VERSION_MISMATCH = "SOAP-ENV:VersionMismatch";

	/**
	 * Fault Code Value
	 */
	public static String FAULT_CODE_MUST_UNDERSTAND = "SOAP-ENV:MustUnderstand";

	/**
	 * Fault Code Value
	 */
	public static String FAULT_CODE_CLIENT = "SOAP-ENV:Client";

	/**
	 * Fault Code Value
	 */
	public static String FAULT_CODE_SERVER = "SOAP-ENV:Server";

	/**
	 * Fault Code Value
	 */
	public static String FAULT_CODE_PROTOCOL = "SOAP-ENV:Protocol";

	/**
	 * Create a SOAP Fault with all elements present and empty
	 */
	public SOAPFault() {
		// All four children are created empty, in the order faultcode, faultstring, faultactor,
		// detail. On a new fault the getters therefore return "" rather than null.
		_element = DocumentHelper.createElement(new QName("Fault",
				SOAPMessage.SOAP_ENV_NAMESPACE));
		_element.addElement(new QName("faultcode", SOAPMessage.SOAP_ENV_NAMESPACE));
		_element.addElement(new QName("faultstring", SOAPMessage.SOAP_ENV_NAMESPACE));
		_element.addElement(new QName("faultactor", SOAPMessage.SOAP_ENV_NAMESPACE));
		_element.addElement(new QName("detail", SOAPMessage.SOAP_ENV_NAMESPACE));
	}

	/**
	 * Create a SOAP Fault document from an existing SOAP Fault element
	 * 
	 * @param soapFaultElement
	 */
	public SOAPFault(Element soapFaultElement) {
		super(soapFaultElement);
	}

	/**
	 * Set the fault code to one of our defined constants
	 * 
	 * @param faultCode
	 * @see #FAULT_CODE_VERSION_MISMATCH
	 * @see #FAULT_CODE_MUST_UNDERSTAND
	 * @see #FAULT_CODE_CLIENT
	 * @see #FAULT_CODE_SERVER
	 * @see #FAULT_CODE_PROTOCOL
	 */
	public void setFaultCode(String faultCode) {
		// A missing child is created on demand and appended at the end. On a wrapped element that
		// lacks some children, the child order can therefore differ from the constructor's order.
		Element codeElement = _element.element("faultcode");
		if (codeElement == null) {
			codeElement = _element
					.addElement(new QName("faultcode", SOAPMessage.SOAP_ENV_NAMESPACE));
		}

		// The value is not checked against the FAULT_CODE constants, so any text is written.
		codeElement.setText(faultCode);
	}

	/**
	 * Get the fault code
	 * 
	 * @return the fault code
	 * @see #FAULT_CODE_VERSION_MISMATCH
	 * @see #FAULT_CODE_MUST_UNDERSTAND
	 * @see #FAULT_CODE_CLIENT
	 * @see #FAULT_CODE_SERVER
	 * @see #FAULT_CODE_PROTOCOL
	 */
	public String getFaultCode() {
		// The fault getters return null only when the child element is missing. A child that is
		// present but empty gives "".
		String faultCode = null;
		Element codeElement = _element.element("faultcode");
		if (codeElement != null) {
			faultCode = codeElement.getText();
		}

		return faultCode;
	}

	/**
	 * Set the fault string to a human readable string indicating the nature of the fault
	 * 
	 * @param faultString
	 */
	public void setFaultString(String faultString) {
		Element faultStringElement = _element.element("faultstring");
		if (faultStringElement == null) {
			faultStringElement = _element.addElement(new QName("faultstring",
					SOAPMessage.SOAP_ENV_NAMESPACE));
		}

		faultStringElement.setText(faultString);
	}

	/**
	 * Get the fault string
	 * 
	 * @return the fault string
	 */
	public String getFaultString() {
		String faultString = null;
		Element faultStringElement = _element.element("faultstring");
		if (faultStringElement != null) {
			faultString = faultStringElement.getText();
		}

		return faultString;
	}

	/**
	 * Set the fault actor to the target of the fault
	 * 
	 * @param faultActor the fault actor
	 */
	public void setFaultActor(String faultActor) {
		Element faultActorElement = _element.element("faultactor");
		if (faultActorElement == null) {
			faultActorElement = _element.addElement(new QName("faultactor",
					SOAPMessage.SOAP_ENV_NAMESPACE));
		}

		faultActorElement.setText(faultActor);
	}

	/**
	 * Get the fault actor
	 * 
	 * @return the fault actor
	 */
	public String getFaultActor() {
		String faultActor = null;
		Element faultActorElement = _element.element("faultactor");
		if (faultActorElement != null) {
			faultActor = faultActorElement.getText();
		}

		return faultActor;
	}

	/**
	 * Set the detail string.
	 * <p>
	 * 
	 * @param detail
	 */
	public void setDetail(String detail) {
		Element detailElement = _element.element("detail");
		if (detailElement == null) {
			detailElement = _element.addElement(new QName("detail",
					SOAPMessage.SOAP_ENV_NAMESPACE));
		}

		detailElement.setText(detail);
	}

	/**
	 * Get the text of the detail element.
	 * 
	 * @return the detail text, or null if there is no detail element
	 */
	public String getDetail() {
		String detail = null;
		Element detailElement = _element.element("detail");
		if (detailElement != null) {
			// getText returns this element's own text. Text inside child elements of detail is not
			// included.
			detail = detailElement.getText();
		}

		return detail;
	}
}
