/*
 * Wraps the company-profile element that groups extra transports: HTTP company-get entries and one
 * standard e-mail account. addHttpCompanyGet replaces an existing entry with the same SSL setting
 * instead of adding one beside it, while setStandardEmail swaps the single e-mail child.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

public class OtherTransports extends CompanyElement {

    public OtherTransports() {
        super(CompanyConstant.otherTransports);
    }
    
    public OtherTransports(Element element) {
        super(element);
    }
    
    public OtherTransports(Node node) throws ElementException {
        super(node);
    }
    
    protected void init() {
        // Both child tag names are registered with the base class after its own init has run.
        super.init();
        registerName(CompanyConstant.httpCompanyGet);
        registerName(CompanyConstant.standardEmail);
    }
    
    /**
     * Only the first existing entry whose SSL flag equals the new one is removed before the
     * append. Example: with one SSL and one non-SSL entry, adding an SSL entry drops the old SSL
     * one and leaves two entries.
     */
    public boolean addHttpCompanyGet(HttpCompanyGet httpCompanyGet) {
        boolean useSsl = httpCompanyGet.isUseSsl();
        List httpCompanyGets = getHttpCompanyGets();
        Iterator it = httpCompanyGets.iterator();
        while (it.hasNext()) {
            HttpCompanyGet cv = (HttpCompanyGet) it.next();
            if (cv.isUseSsl()==useSsl) {
                removeHttpCompanyGet(cv);
                break;
            }
        }
        return addChild(httpCompanyGet);
    }

    public boolean removeHttpCompanyGet(HttpCompanyGet httpCompanyGet) {
        return removeChild(httpCompanyGet);
    }

    /**
     * Each call builds a new list of fresh wrappers, one per matching child in document order, so
     * adding to or removing from the list leaves the XML unchanged.
     */
    public List getHttpCompanyGets() {
        List returnList = new LinkedList();
        Iterator elements = XmlHelper.getChildElements(element, CompanyConstant.httpCompanyGet).iterator();
        while(elements.hasNext()) {
            Element e = (Element) elements.next();
            returnList.add(new HttpCompanyGet(e));
        }
        return returnList;
    }
 
    public void setStandardEmail(MailAccount standardEmail) {
        setChild(CompanyConstant.standardEmail, standardEmail);
    }

    public MailAccount getStandardEmail() {
        // The MailAccount class is resolved by name once and cached in a static field shared by
        // all instances.
        return (MailAccount) getChildAs(CompanyConstant.standardEmail, standardEmailClass != null ? standardEmailClass : (standardEmailClass = loadClass("com.elronor.cybervan.profile.company.MailAccount")));
    }
    // Standard e-mail class, loaded on first use
    static Class standardEmailClass;
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
