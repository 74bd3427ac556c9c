package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IBody;
import com.elronor.businessprotocol.ebxml.message.IDeliveryReceipt;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.message.IStatusResponse;
import com.elronor.businessprotocol.ebxml.message.OperationNotSupportedException;
import com.elronor.businessprotocol.soap.document.SOAPBody;
import com.elronor.businessprotocol.soap.document.SOAPMessage;
import com.elronor.businessprotocol.xml.tree.AbstractNode;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.QName;

/**
 * SOAP Body wrapper that holds the ebXML Manifest, StatusRequest or StatusResponse children. Child
 * wrappers are built through the factory, which must not be null.
 */
public abstract class AbstractBody
	extends SOAPBody
	implements IBody {

	/** 
	 * The ebXML Element Factory for creating ebXML Elements
	 */
	protected IEbxmlElementFactory _elementFactory = null;

	/**
	 * Constructor method
	 * 
	 * @param factory The ebXML Element Factory for creating ebXML Elements
	 */
	public AbstractBody(IEbxmlElementFactory factory) {
		super();
		// The superclass constructor has already run by this point, so a null factory is rejected
		// only after the Body element exists.
		if(factory == null) {
			throw(new IllegalArgumentException("factory is null"));
		}
		_elementFactory = factory;  
        // Only a newly created Body gets the namespace declaration and the xsi:schemaLocation
        // attribute. A wrapped element is left as it was.
        _element.add(getNamespace());
        _element.addAttribute(new QName("schemaLocation",SOAPMessage.XSI_NAMESPACE),getSchemaLocation());
	}

	/**
	 * Constructor method
	 * 
	 * @param newElement The element to wrap
	 * @param factory The ebXML Element Factory for creating ebXML Elements
	 */
	public AbstractBody(Element newElement, IEbxmlElementFactory factory) {
		super(newElement);
		if(factory == null) {
			throw(new IllegalArgumentException("factory is null"));
		}
		_elementFactory = factory;  
	}

	/**
	 * Gets the value of the Manifest child element, if present.
	 * 
	 * @return Gets the value of the Manifest child element
	 */
	public IManifest getManifest() {
		// Returns null both when Manifest is absent and when the factory fails; a failure is only
		// logged.
		IManifest returnModel = null;
		Element manifestElement =_element.element("Manifest");
		if (manifestElement != null) {
			try {
				returnModel = _elementFactory.createManifest(manifestElement);
			} catch (Exception e) {
				AbstractNode.cat.error("getManifest caught Exception",e);
			}
		}	
		return returnModel;
	}

	/**
	 * Sets the Manifest child element in this tree. If a Manifest element is 
     * already present in this tree it will be replaced.
	 * 
	 *@param manifest the Manifest element to set
	 */
	public void setManifest(IManifest manifest) {
		// A null manifest is ignored and any existing Manifest is kept. Only the Manifest is
		// replaced; other children stay in place, and the new Manifest is appended last.
		if (manifest != null) {
			// Check for an existing Manifest element
			Element existingElement = _element.element("Manifest");
			if (existingElement != null) {
				// remove the existing Manifest element
				_element.remove(existingElement);
			}
			// add the new Manifest element
			_element.add((Element)manifest.getElement());
		}
	}

	/**
	 * Gets the value of the StatusRequest child element, if present.
	 * 
	 * @return Gets the value of the StatusRequest child element
	 */
	public IStatusRequest getStatusRequest() {
		IStatusRequest returnModel = null;
		Element statusRequestElement =_element.element("StatusRequest");
		if (statusRequestElement != null) {
			try {
				returnModel = _elementFactory.createStatusRequest(statusRequestElement);
			} catch (Exception e) {
				AbstractNode.cat.error("getStatusRequest caught Exception",e);
			}
		}	
		return returnModel;
	}

	/**
	 * Sets the StatusRequest child element in this tree.
	 * 
	 *@param statusRequest StatusRequest element to set
	 */
	public void setStatusRequest(IStatusRequest statusRequest) {
		// A null argument changes nothing. Otherwise every child, including any Manifest, is
		// removed so that StatusRequest is the only child.
		if (statusRequest != null) {
			// Remove any element(s) that are already present in this tree
			List childElementList = _element.elements();
			if (childElementList != null) {
				int iSize = childElementList.size();
				Element returnElement = null;	
				for (int i = 0; i < iSize; i++) {
					returnElement =(Element)childElementList.get(i);
					_element.remove(returnElement);
				}
			}
		
			// add the new StatusRequest element
			_element.add((Element)statusRequest.getElement());
		}
	}

	/**
	 * Gets the value of the StatusResponse child element, if present.
	 * 
	 * @return Gets the value of the StatusResponse child element
	 */
	public IStatusResponse getStatusResponse() {
		IStatusResponse returnModel = null;
		Element statusResponseElement =_element.element("StatusResponse");
		if (statusResponseElement != null) {
			try {
				returnModel = _elementFactory.createStatusResponse(statusResponseElement);
			} catch (Exception e) {
				AbstractNode.cat.error("getStatusResponse caught Exception",e);
			}
		}	
		return returnModel;
	}

	/**
	 * Sets the StatusResponse child element in this tree.
	 * 
	 *@param statusResponse StatusResponse element to set
	 */
	public void setStatusResponse(IStatusResponse statusResponse) {
		// A null argument changes nothing. Otherwise every child, including any Manifest or
		// StatusRequest, is removed so that StatusResponse is the only child.
		if (statusResponse != null) {
			// Remove any element(s) that are already present in this tree
			List childElementList = _element.elements();
			if (childElementList != null) {
				int iSize = childElementList.size();
				Element returnElement = null;
				for (int i = 0; i < iSize; i++) {
					returnElement =(Element)childElementList.get(i);
					_element.remove(returnElement);
				}
			}
			
			// Add the new StatusResponse element to this tree
			_element.add((Element)statusResponse.getElement());
		}
	}

	/**
	 * Not supported by this version; always throws OperationNotSupportedException.
	 */
	public IDeliveryReceipt getDeliveryReceipt() {
		// Throws on every call, whatever the element holds.
		throw(new OperationNotSupportedException("This version of the ebXML Messaging classes do " +
				"not support the getDeliveryReceipt method"));
	}

	/**
	 * Not supported by this version; always throws OperationNotSupportedException.
	 */
	public void setDeliveryReceipt(IDeliveryReceipt deliveryReceipt) {
		throw(new OperationNotSupportedException("This version of the ebXML Messaging classes do " +
				"not support the setDeliveryReceipt method"));
	}
}
