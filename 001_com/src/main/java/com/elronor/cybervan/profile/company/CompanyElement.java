/*
 * Base for company profile element wrappers: the name constructor creates a new element in the icp
 * namespace, while the other two wrap an existing dom4j element or DOM node.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.util.StringConstant;
import com.elronor.xml.tree.ElementException;
import com.elronor.xml.tree.TypedElement;

import org.dom4j.Element;
import org.w3c.dom.Node;

/** 
 * Superclass for elements in the company profile schema.
 */
public abstract class CompanyElement extends TypedElement {

    public CompanyElement(StringConstant name) {
        super(name, CompanyConstant.icpNamespace);
    }

    public CompanyElement(Element element) {
        super(element);
    }

    public CompanyElement(Node node) throws ElementException {
        super(node);
    }
}
