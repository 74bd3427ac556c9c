package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.xml.tree.AbstractElement;
import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.w3c.dom.Node;

/**
 * Extends AbstractElement for internal Cpa object access.
 * @see com.elronor.businessprotocol.xml.tree.AbstractElement
 */
public class AbstractCpaElement extends AbstractElement {
    /**
     * Creates a new AbstractCpaElement.
     */
    public AbstractCpaElement(){
        super();
    }

    /**
     * Creates a new AbstractCpaElement with a specified org.dom4j.Element.
     * @param element A parsed org.dom4j.Element
     */
    public AbstractCpaElement(Element element) {
        super(element);
    }

    /**
     * Creates a new AbstractCpaElement with a specified org.w3c.dom.Node.
     * @param node Any org.w3c.dom.Node
     * @exception InvalidElementException Thrown if the specified node is not an Element.
     */
    public AbstractCpaElement(Node node) throws InvalidElementException {
        super(node);
    }

    /**
     * Returns the namespace of the wrapped element itself, not the document root's. Callers can
     * use it to build qualified names in the same namespace as this element.
     */
    public Namespace getNamespace(){
        return _element.getNamespace();
    }

}
