package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractHeader;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.message.IVia;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * Version 1 ebXML header. Every constructor hands the base class the version 1 element factory,
 * and child elements are found by their plain names.
 */
public class Header extends AbstractHeader {
	
	/**
	 * CONSTRUCTOR
	 * 
	 * @throws EbxmlElementFactoryException
	 */
	public Header() throws EbxmlElementFactoryException {
		super(Ebxml1ElementFactory.getInstance());
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param messageHeader MessageHeader
	 */
	public Header(MessageHeader messageHeader) throws EbxmlElementFactoryException {
		super(messageHeader, Ebxml1ElementFactory.getInstance());
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param element Element
	 */
	public Header(Element element)
	throws EbxmlElementFactoryException {
		super(element, Ebxml1ElementFactory.getInstance());
	}

	/**
	 * Adds an acknowledgment to the <code>Header</code>.
	 * 
	 * @param acknowledgment an <code>Acknowledgment</code>
	 *        to add to the <code>Header</code>
	 */
	public void addAcknowledgment(IAcknowledgment acknowledgment) {
		// validate input:
		if (acknowledgment != null) {
			// add Acknowledgment to Header:
			List children = _element.elements();
			// With more than two children, the acknowledgment goes in at index 2, after the first
			// two. Otherwise it is appended. dom4j's elements() list is backed by the element, so
			// inserting into it changes the document.
			if (children.size() > 2)
				children.add(2, acknowledgment.getElement());
			else
				children.add(acknowledgment.getElement());
		}
	}

	/**
	 * Sets the TraceHeaderList of the <code>Header</code>.
	 * 
	 * @param traceHeaderList TraceHeaderList to set on
	 *        the document
	 */
	public void setTraceHeaderList(Element traceHeaderList) {
		// validate input:
		if (traceHeaderList == null)
			throw new IllegalArgumentException("traceHeaderList cannot be null");

		// remove existing traceHeaderList:
		Element th = _element.element("TraceHeaderList");
		// Removing the old list first keeps at most one TraceHeaderList. The new one goes in at
		// index 1, not necessarily where the old one was.
		if (th != null)
			_element.remove(th);

		// add trace header list:
		List children = _element.elements();
		// With more than one child, the list goes in right after the first child. With zero or one
		// child, it is appended.
		if (children.size() > 1)
			children.add(1, traceHeaderList);
		else
			children.add(traceHeaderList);
	}

	/**
	 * Sets the TraceHeaderList of the <code>Header</code>.
	 * 
	 * @param traceHeaderList TraceHeaderList to set on
	 *        the document
	 */
	public void setTraceHeaderList(ITraceHeaderList traceHeaderList) {
		// validate input:
		if (traceHeaderList == null)
			throw new IllegalArgumentException("traceHeaderList cannot be null");

		// set trace header list:
		setTraceHeaderList((Element)traceHeaderList.getElement());
	}

	/**
	 * Returns the TraceHeaderList of the <code>Header</code>.
	 * 
	 * @returns the TraceHeaderList of the <code>Header</code>
	 *          or <code>null</code> if not found
	 */
	public ITraceHeaderList getTraceHeaderList() {
		// get trace header list:
		TraceHeaderList traceHeaderList = null;
		Element th = _element.element("TraceHeaderList");
		// Returns null, not an empty list, when the header has no TraceHeaderList.
		if (th != null)
			traceHeaderList = new TraceHeaderList(th);

		// return trace header list:
		return(traceHeaderList);
	}

	/**
	 * Returns the Via element of the <code>Header</code>.
	 * 
	 * @returns the Via element of the <code>Header</code>
	 *          or <code>null</code> if not found
	 */
	public IVia getVia() {
		// get via:
		Via via = null;
		Element v = _element.element("Via");
		if (v != null)
			via = new Via(v);

		// return via:
		return(via);
	}

	/**
	 * Sets the Via element of the <code>Header</code>.
	 * 
	 * @param via IVia to set on the document
	 */
	public void setVia(IVia via) {
		// remove existing:
		Element v = _element.element("Via");
		// Removing the old Via first keeps repeated calls from stacking Via elements. The new Via
		// is always appended as the last child.
		if (v != null)
			_element.remove(v);

		// add via:
		_element.add((Element)via.getElement());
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

	/**
	 * Returns the schema location for this element.
	 * This schema location is included in message headers.
	 * 
	 * @return a schema location
	 */
	public String getSchemaLocation() {
		return("http://www.ebxml.org/namespaces/messageHeader "
		   	   + "http://ebxml.org/project_teams/transport/messageHeaderv0_99.xsd");
	}

}
