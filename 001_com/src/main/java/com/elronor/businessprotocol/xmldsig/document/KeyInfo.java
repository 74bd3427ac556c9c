package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * A class representing the Xmldsig KeyInfo element.
 */
public class KeyInfo extends AbstractXmldsigElement
{

    /**
     * There is no no-argument constructor; this class only wraps existing elements.
     */
    public KeyInfo(Element element)
    {
        super(element);
    }
    
    /**
     * Constructor
     * @param node The node the element is built from.
     */
    public KeyInfo(Node node) throws InvalidElementException
    {
        super(node);
    }
    
}
