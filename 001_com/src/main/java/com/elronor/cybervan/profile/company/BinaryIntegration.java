/*
 * Wraps a BinaryIntegration element that carries a direction and a partnerID attribute;
 * IntegrationsElement uses both values together to decide which existing binary integration a new
 * one replaces.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

public class BinaryIntegration extends IntegrationElement {

    public BinaryIntegration(boolean outbound) {
        super(CompanyConstant.binaryIntegration, outbound);
    }

    public BinaryIntegration(Element element) {
        super(element);
    }

    public BinaryIntegration(Node node) throws ElementException {
        super(node);
    }
    
    /**
     * Set this before adding the object to IntegrationsElement, which reads the partner ID at add
     * time to find the entry to replace.
     */
    public void setPartnerId(String partnerId) {
        XmlHelper.setAttribute(element, CompanyConstant.partnerId,partnerId);
    }
    
    public String getPartnerId() {
        return XmlHelper.getAttributeValue(element, CompanyConstant.partnerId);
    }

}
