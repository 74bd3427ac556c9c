/*
 * Base for the MSH configuration element wrappers; it passes each constructor to AbstractElement
 * and adds getNamespace, which reports the namespace of the wrapped dom4j element.
 */
package com.elronor.businessprotocol.msh.config.document;

import com.elronor.businessprotocol.xml.tree.AbstractElement;
import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.w3c.dom.Node;

public class AbstractMshConfigElement extends AbstractElement 
{
    public AbstractMshConfigElement()
    {
        super();
    }

    public AbstractMshConfigElement(Element e)
    {
        super(e);
    }

    public AbstractMshConfigElement(Node n) throws InvalidElementException
    {
        super(n);
    }

    public Namespace getNamespace() {
        return _element.getNamespace();
    }

}
