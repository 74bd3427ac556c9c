/*
 * Wraps an XMLIntegration element; direction and transport handling come from IntegrationElement,
 * and IntegrationsElement keeps one per direction when entries are added through it.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

public class XmlIntegration extends IntegrationElement {


    public XmlIntegration(boolean outbound) {
        super(CompanyConstant.xmlIntegration, outbound);
    }

    public XmlIntegration(Element element) {
        super(element);
    }

    public XmlIntegration(Node node) throws ElementException {
        super(node);
    }

}
