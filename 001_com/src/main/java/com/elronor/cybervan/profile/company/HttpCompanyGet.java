/*
 * Wraps an HTTPCompanyGet element whose children hold a URL, username, password and SSL flag; the
 * first three are named by cop constants. OtherTransports uses the SSL flag to decide which entry
 * a new one replaces.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.idk.profile.tree.cop.CopConstant;
import com.elronor.idk.profile.tree.cop.PasswordElement;
import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.w3c.dom.Node;

public class HttpCompanyGet extends CompanyElement {

    public HttpCompanyGet() {
        super(CompanyConstant.httpCompanyGet);
    }
    
    public HttpCompanyGet(Element element) {
        super(element);
    }
    
    public HttpCompanyGet(Node node) throws ElementException {
        super(node);
    }
    
    /**
     * Registers the four child names this wrapper reads and writes, after the base class
     * registration.
     */
    protected void init() {
        super.init();
        registerName(CopConstant.URL);
        registerName(CopConstant.USERNAME);
        registerName(CopConstant.PASSWORD);
        registerName(CompanyConstant.useSsl);
    }
    
    public void setUrl(String url) {
        setChildText(CopConstant.URL, url);
    }
    
    public String getUrl() {
        return getChildText(CopConstant.URL);
    }

    public void setUsername(String username) {
        // Builds the username element explicitly in the cop namespace and sets it as the child,
        // rather than using setChildText as setUrl does.
        Element e = XmlHelper.createElement(CopConstant.USERNAME, CopConstant.NS_COP);
        e.setText(username);
        setChildElement(CopConstant.USERNAME, e);
    }
    
    public String getUsername() {
        return getChildText(CopConstant.USERNAME);
    }

    public void setPassword(String password, boolean encrypted) {
        // The encrypted flag is stored with the password element so that getPassword can rebuild
        // it.
        setChildElement(CopConstant.PASSWORD, new PasswordElement(password, encrypted));
    }
    
    public PasswordElement getPassword() {
        // Reads the raw dom4j child directly; with no password child, the default PasswordElement
        // is returned as built rather than null.
        PasswordElement passwordElement = new PasswordElement();
        Element e = element.element(CopConstant.PASSWORD.getValue());
        if (e != null) {
            Attribute attribute = e.attribute(CopConstant.ENCRYPTED.getValue());
            boolean encrypted = false;
            // A missing encrypted attribute means false; otherwise Boolean parsing gives true only
            // for "true" in any letter case, so "yes" or "1" also mean false.
            if (attribute != null)
                encrypted = new Boolean(attribute.getValue()).booleanValue();
            passwordElement.setPassword(e.getText(), encrypted);
        }
        return passwordElement;
    }

    public void setUseSsl(boolean useSsl) {
        // Stored as the text "true" or "false".
        setChildText(CompanyConstant.useSsl, String.valueOf(useSsl));
    }
    
    public boolean isUseSsl() {
        // Passes false as the fallback for the SSL flag.
        return getBoolOr(CompanyConstant.useSsl, false);
    }

}
