/*
 * Base for the xmldsig element wrappers: each constructor hands a dom4j element, a DOM node or
 * nothing on to AbstractElement, and getNamespace always reports the XML Signature namespace.
 */
package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.AbstractElement;
import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.w3c.dom.Node;

/**
 * This class provides a dom4j wrapper round an xml library based element
 */
public abstract class AbstractXmldsigElement extends AbstractElement
{
    public static Namespace XMLDSIG_NAMESPACE = Namespace.get("http://www.w3.org/2000/09/xmldsig#");
    
    public AbstractXmldsigElement()
    {
        super();
    }

    public AbstractXmldsigElement(Element element)
    {
        super(element);
    }

    /**
     * A node that cannot be converted raises InvalidElementException to the caller.
     */
    public AbstractXmldsigElement(Node node) throws InvalidElementException
    {
        super(node);
    }

    public Namespace getNamespace()
    {
        return XMLDSIG_NAMESPACE;
    }
    
}
