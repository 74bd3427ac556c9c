package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IAckRequested;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IErrorList;
import com.elronor.businessprotocol.ebxml.message.IHeader;
import com.elronor.businessprotocol.ebxml.message.IMessageHeader;
import com.elronor.businessprotocol.ebxml.message.IMessageOrder;
import com.elronor.businessprotocol.ebxml.message.ISyncReply;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.message.IVia;
import com.elronor.businessprotocol.ebxml.message.OperationNotSupportedException;
import com.elronor.businessprotocol.soap.document.SOAPHeader;
import com.elronor.businessprotocol.soap.document.SOAPMessage;
import com.elronor.businessprotocol.xml.tree.AbstractNode;
import com.elronor.businessprotocol.xmldsig.document.Signature;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * SOAP Header wrapper that holds the ebXML header children: MessageHeader first, then the
 * Signatures, ErrorList and Acknowledgments. Child wrappers are built through the factory, which
 * must not be null. The children that only one version of ebXML has (TraceHeaderList and Via,
 * AckRequested, SyncReply and MessageOrder) are left to that version's subclass.
 */
public abstract class AbstractHeader
	extends SOAPHeader
	implements IHeader {

	/** 
	 * The ebXML Element Factory for creating ebXML Elements
	 */
	protected IEbxmlElementFactory _elementFactory = null;

	/**
	 * Creates a Header holding a new MessageHeader built by the factory.
	 * 
	 * @param factory The ebXML Element Factory for creating ebXML Elements
	 */
	public AbstractHeader(IEbxmlElementFactory factory) throws EbxmlElementFactoryException {
		this(factory.createMessageHeader(), factory);
	}

	/**
	 * Creates a Header holding the given MessageHeader.
	 * 
	 * @param messageHeader the MessageHeader of the new Header
	 * @param factory The ebXML Element Factory for creating ebXML Elements
	 */
	public AbstractHeader(IMessageHeader messageHeader, IEbxmlElementFactory factory) {
		super();
		if(factory == null) {
			throw(new IllegalArgumentException("factory is null"));
		}
		_elementFactory = factory;
		// Only a newly created Header gets the namespace declaration and the xsi:schemaLocation
		// attribute. A wrapped element is left as it was.
		_element.add(getNamespace());
		_element.addAttribute(new QName("schemaLocation", SOAPMessage.XSI_NAMESPACE), getSchemaLocation());
		setMessageHeader(messageHeader);
	}

	/**
	 * Constructor method
	 * 
	 * @param newElement The element to wrap
	 * @param factory The ebXML Element Factory for creating ebXML Elements
	 */
	public AbstractHeader(Element newElement, IEbxmlElementFactory factory) {
		super(newElement);
		if(factory == null) {
			throw(new IllegalArgumentException("factory is null"));
		}
		_elementFactory = factory;
	}

	/**
	 * Sets the MessageHeader, replacing the one present; it is always the first child.
	 */
	public void setMessageHeader(Element messageHeader) {
		if(messageHeader == null) {
			throw new IllegalArgumentException("messageHeader cannot be null");
		}
		Element existing = _element.element("MessageHeader");
		if(existing != null) {
			_element.remove(existing);
		}
		// elements() is a live list, so inserting into it reorders the header itself.
		_element.elements().add(0, messageHeader);
	}

	public void setMessageHeader(IMessageHeader messageHeader) {
		if(messageHeader == null) {
			throw new IllegalArgumentException("messageHeader cannot be null");
		}
		setMessageHeader((Element)messageHeader.getElement());
	}

	/**
	 * @return the MessageHeader, or null when it is absent or the factory fails
	 */
	public IMessageHeader getMessageHeader() {
		IMessageHeader messageHeader = null;
		Element element = _element.element("MessageHeader");
		if(element != null) {
			try {
				messageHeader = _elementFactory.createMessageHeader(element);
			} catch (Exception e) {
				AbstractNode.cat.error("getMessageHeader caught Exception", e);
			}
		}
		return messageHeader;
	}

	/**
	 * Sets the Signature, replacing the first one present; it follows the MessageHeader.
	 */
	public void setSignature(Element signature) {
		if(signature == null) {
			throw new IllegalArgumentException("signature cannot be null");
		}
		Element existing = _element.element("Signature");
		if(existing != null) {
			_element.remove(existing);
		}
		addSignature(signature);
	}

	/**
	 * Adds a Signature after the MessageHeader, ahead of the signatures already there.
	 */
	public void addSignature(Element signature) {
		if(signature == null) {
			throw new IllegalArgumentException("signature cannot be null");
		}
		List children = _element.elements();
		if(children.size() > 1) {
			children.add(1, signature);
		} else {
			children.add(signature);
		}
	}

	public void setSignature(Signature signature) {
		if(signature == null) {
			throw new IllegalArgumentException("signature cannot be null");
		}
		setSignature((Element)signature.getElement());
	}

	public void addSignature(Signature signature) {
		if(signature == null) {
			throw new IllegalArgumentException("signature cannot be null");
		}
		addSignature((Element)signature.getElement());
	}

	/**
	 * @return the first Signature, or null
	 */
	public Signature getSignature() {
		Element element = _element.element("Signature");
		return (element == null) ? null : new Signature(element);
	}

	/**
	 * @return the Signature elements, in document order
	 */
	public List getSignatures() {
		return _element.elements("Signature");
	}

	/**
	 * Sets the ErrorList, replacing the one present; it is appended after the other children.
	 */
	public void setErrorList(Element errorList) {
		if(errorList == null) {
			throw new IllegalArgumentException("errorList cannot be null");
		}
		Element existing = _element.element("ErrorList");
		if(existing != null) {
			_element.remove(existing);
		}
		_element.add(errorList);
	}

	public void setErrorList(IErrorList errorList) {
		if(errorList == null) {
			throw new IllegalArgumentException("errorList cannot be null");
		}
		setErrorList((Element)errorList.getElement());
	}

	/**
	 * @return the ErrorList, or null when it is absent or the factory fails
	 */
	public IErrorList getErrorList() {
		IErrorList errorList = null;
		Element element = _element.element("ErrorList");
		if(element != null) {
			try {
				errorList = _elementFactory.createErrorList(element);
			} catch (Exception e) {
				AbstractNode.cat.error("getErrorList caught Exception", e);
			}
		}
		return errorList;
	}

	/**
	 * Removes every Acknowledgment.
	 */
	public void removeAcknowledgements() {
		List acknowledgments = _element.elements("Acknowledgment");
		for(int i = 0, n = acknowledgments.size(); i < n; i++) {
			_element.remove((Element)acknowledgments.get(i));
		}
	}

	/**
	 * Removes the first Acknowledgment whose actor is the one given.
	 */
	public void removeAcknowledgement(String actor) {
		Element element = findAcknowledgment(actor);
		if(element != null) {
			_element.remove(element);
		}
	}

	/**
	 * @return the Acknowledgment whose actor is the one given, or null
	 */
	public IAcknowledgment getAcknowledgement(String actor) {
		return createAcknowledgment(findAcknowledgment(actor));
	}

	/**
	 * @return the first Acknowledgment, or null
	 */
	public IAcknowledgment getAcknowledgement() {
		return createAcknowledgment(_element.element("Acknowledgment"));
	}

	/**
	 * Appends an Acknowledgment; earlier ones are kept.
	 */
	public void addAcknowledgment(IAcknowledgment acknowledgment) {
		if(acknowledgment != null) {
			// One taken from another message is copied: a dom4j element has one parent
			Element element = (Element)acknowledgment.getElement();
			_element.add(element.getParent() == null ? element : element.createCopy());
		}
	}

	protected Element findAcknowledgment(String actor) {
		List acknowledgments = _element.elements("Acknowledgment");
		for(int i = 0, n = acknowledgments.size(); i < n; i++) {
			Element element = (Element)acknowledgments.get(i);
			Attribute attribute = element.attribute("actor");
			if(attribute != null && actor != null && actor.equals(attribute.getValue())) {
				return element;
			}
		}
		return null;
	}

	protected IAcknowledgment createAcknowledgment(Element element) {
		IAcknowledgment acknowledgment = null;
		if(element != null) {
			try {
				acknowledgment = _elementFactory.createAcknowledgment(element);
			} catch (Exception e) {
				AbstractNode.cat.error("getAcknowledgement caught Exception", e);
			}
		}
		return acknowledgment;
	}

	public void addtAckRequested(IAckRequested ackRequested) throws EbxmlElementFactoryException {
		throw notSupported("addtAckRequested");
	}

	public void removeAckRequested() {
		throw notSupported("removeAckRequested");
	}

	public void removeAckRequested(String actor) {
		throw notSupported("removeAckRequested");
	}

	public IAckRequested getAckRequested() {
		throw notSupported("getAckRequested");
	}

	public IAckRequested getAckRequested(String actor) {
		throw notSupported("getAckRequested");
	}

	public ISyncReply getSyncReply() {
		throw notSupported("getSyncReply");
	}

	public void setSyncReply() {
		throw notSupported("setSyncReply");
	}

	public void removeSyncReply() {
		throw notSupported("removeSyncReply");
	}

	public IMessageOrder getMessageOrder() {
		throw notSupported("getMessageOrder");
	}

	public void setMessageOrder(IMessageOrder messageOrder) {
		throw notSupported("setMessageOrder");
	}

	public void removeMessageOrder() {
		throw notSupported("removeMessageOrder");
	}

	public void setTraceHeaderList(Element traceHeaderList) {
		throw notSupported("setTraceHeaderList");
	}

	public void setTraceHeaderList(ITraceHeaderList traceHeaderList) {
		throw notSupported("setTraceHeaderList");
	}

	public ITraceHeaderList getTraceHeaderList() {
		throw notSupported("getTraceHeaderList");
	}

	public IVia getVia() {
		throw notSupported("getVia");
	}

	public void setVia(IVia via) {
		throw notSupported("setVia");
	}

	protected OperationNotSupportedException notSupported(String method) {
		return new OperationNotSupportedException(
			"This version of the ebXML Messaging classes "
				+ "do not support the " + method + " method");
	}
}
