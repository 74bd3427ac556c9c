/*
 * Wraps an EDIIntegration element; direction and transport handling come from IntegrationElement,
 * and IntegrationsElement keeps one per direction when entries are added through it.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

public class EdiIntegration extends IntegrationElement {

    public EdiIntegration(boolean outbound) {
        super(CompanyConstant.ediIntegration, outbound);
    }

    public EdiIntegration(Element element) {
        super(element);
    }

    public EdiIntegration(Node node) throws ElementException {
        super(node);
    }

}
