/*
 * Wraps the Integration element, which holds EDI, XML and binary integration children. Each add
 * method first removes at most one existing child that matches the new one, then appends the new
 * child. EDI and XML entries match by direction, and binary entries match by direction plus
 * partner ID. The get methods build a fresh list of new wrappers on each call.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

public class IntegrationsElement extends CompanyElement {

    public IntegrationsElement() {
        super(CompanyConstant.integration);
    }
    
    public IntegrationsElement(Element element) {
        super(element);
    }
    
    public IntegrationsElement(Node node) throws ElementException {
        super(node);
    }
    
    /**
     * Registers the three child names this wrapper manages.
     */
    protected void init() {
        super.init();
        registerName(CompanyConstant.ediIntegration);
        registerName(CompanyConstant.xmlIntegration);
        registerName(CompanyConstant.binaryIntegration);
    }
    
    public boolean addEdiIntegration(EdiIntegration e) {
        boolean inbound = e.isInbound();
        List ediIntegrations = getEdiIntegrations();
        Iterator it = ediIntegrations.iterator();
        while (it.hasNext()) {
            EdiIntegration cv = (EdiIntegration) it.next();
            // Removes only the first same-direction match, because break stops the scan; if the
            // element already holds two inbound EDI integrations, one of them remains.
            if (cv.isInbound()==inbound) {
                removeEdiIntegration(cv);
                break;
            }
        }
        return addChild(e);
    }
    
    public boolean removeEdiIntegration(EdiIntegration e) {
        return removeChild(e);
    }
    
    public List getEdiIntegrations() {
        // A new LinkedList is built on each call; adding to or removing from it leaves the element
        // untouched, so callers must use the add and remove methods.
        List returnList = new LinkedList();
        Iterator elements = XmlHelper.getChildElements(element, CompanyConstant.ediIntegration).iterator();
        while(elements.hasNext()) {
            Element e = (Element) elements.next();
            returnList.add(new EdiIntegration(e));
        }
        return returnList;
    }
    
    public boolean addXmlIntegration(XmlIntegration x) {
        boolean inbound = x.isInbound();
        List xmlIntegrations = getXmlIntegrations();
        Iterator it = xmlIntegrations.iterator();
        while (it.hasNext()) {
            XmlIntegration cv = (XmlIntegration) it.next();
            if (cv.isInbound()==inbound) {
                removeXmlIntegration(cv);
                break;
            }
        }
        return addChild(x);
    }
    
    public boolean removeXmlIntegration(XmlIntegration x) {
        return removeChild(x);
    }
    
    public List getXmlIntegrations() {
        List returnList = new LinkedList();
        Iterator elements = XmlHelper.getChildElements(element, CompanyConstant.xmlIntegration).iterator();
        while(elements.hasNext()) {
            Element e = (Element) elements.next();
            returnList.add(new XmlIntegration(e));
        }
        return returnList;
    }

    public boolean addBinaryIntegration(BinaryIntegration b) {
        boolean inbound = b.isInbound();
        // Read once before the loop and compared with the partner ID of each existing entry.
        String partnerId = b.getPartnerId();
        List binaryIntegrations = getBinaryIntegrations();
        Iterator it = binaryIntegrations.iterator();
        while (it.hasNext()) {
            BinaryIntegration cv = (BinaryIntegration) it.next();
            // Both direction and partner ID must match: adding an inbound entry for partner A
            // replaces an existing inbound A but keeps inbound B and outbound A.
            if (cv.isInbound()==inbound && cv.getPartnerId().equals(partnerId)) {
                removeBinaryIntegration(cv);
                break;
            }
        }
        return addChild(b);
    }
    
    public boolean removeBinaryIntegration(BinaryIntegration b) {
        return removeChild(b);
    }
    
    public List getBinaryIntegrations() {
        List returnList = new LinkedList();
        Iterator elements = XmlHelper.getChildElements(element, CompanyConstant.binaryIntegration).iterator();
        while(elements.hasNext()) {
            Element e = (Element) elements.next();
            returnList.add(new BinaryIntegration(e));
        }
        return returnList;
    }
    
}
