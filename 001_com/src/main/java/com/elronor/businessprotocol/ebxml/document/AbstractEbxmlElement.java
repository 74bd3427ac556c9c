package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.xml.tree.AbstractElement;
import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Base for ebXML wrappers that build child wrappers through an element factory. Every constructor
 * rejects a null factory.
 */
public abstract class AbstractEbxmlElement extends AbstractElement {


	/** 
	 * The ebXML Element Factory for creating ebXML Elements
	 */
	protected IEbxmlElementFactory _elementFactory = null;

	/** 
	 * Constructor method
	 * 
	 * @param factory The ebXML Element Factory for creating ebXML Elements
	 */
	public AbstractEbxmlElement(IEbxmlElementFactory factory) {
		super();
		// super() has already run, so the wrapped element is set up before a null factory raises
		// IllegalArgumentException.
		if(factory == null) {
			throw(new IllegalArgumentException("factory is null"));
		}
		setEbxmlElementFactory(factory);
	}

	/**
	 * Constructor method
	 * 
	 * @param newElement The element to wrap
	 * @param factory The ebXML Element Factory for creating ebXML Elements
	 */
	public AbstractEbxmlElement(Element newElement, IEbxmlElementFactory factory) {
		super(newElement);
		if(factory == null) {
			throw(new IllegalArgumentException("factory is null"));
		}
		setEbxmlElementFactory(factory);
	}

	/**
	 * Constructor method
	 * 
	 * @param newNode The DOM node to wrap
	 * @param factory The ebXML Element Factory for creating ebXML Elements
	 */
	public AbstractEbxmlElement(Node newNode, IEbxmlElementFactory factory) 
		throws InvalidElementException {
			
		super(newNode);
		if(factory == null) {
			throw(new IllegalArgumentException("factory is null"));
		}
		setEbxmlElementFactory(factory);
	}


	/**
	 * Sets the ebxml element factory for this IElement
	 * 
	 * @param factory The ebXML Element Factory for creating ebXML Elements
	 */
	protected void setEbxmlElementFactory(IEbxmlElementFactory factory) {
		// No null check is made here, so a subclass calling this directly can bypass the
		// constructors' non-null rule.
		_elementFactory = factory;
	}
	
	/**
	 * Returns the ebxml element factory for this IElement
	 * 
	 * @return The ebXML Element Factory for creating ebXML Elements
	 */
	protected IEbxmlElementFactory getEbxmlElementFactory() {
		return _elementFactory;
	}
}
