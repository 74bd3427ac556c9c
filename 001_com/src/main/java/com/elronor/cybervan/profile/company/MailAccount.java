package com.elronor.cybervan.profile.company;

import com.elronor.idk.profile.tree.cop.CopConstant;
import com.elronor.idk.profile.tree.cop.PasswordElement;
import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Class handles the following formats of the configuration file:
 *
 * <pre>
 * &lt;pair:standardEmail&gt;
 *    &lt;cop:recipient&gt;&lt;/cop:recipient&gt;
 *    &lt;cop:host&gt;&lt;/cop:host&gt;
 *    &lt;cop:username&gt;&lt;/cop:username&gt;
 *    &lt;cop:password&gt;&lt;/cop:password&gt;
 *    &lt;cop:compliant&gt;&lt;/cop:compliant&gt;
 *    &lt;pair:useSsl&gt;&lt;/pair:useSsl&gt;
 *  &lt;/pair:standardEmail&gt;
 * </pre>
 */
public class MailAccount extends CompanyElement {

    /**
     * Creates an new element which handles the STANDARD-EMAIL element.
     */
    public MailAccount() {
        super(CompanyConstant.standardEmail);
    }

    /**
     * Create the STANDARD-EMAIL element object.
     *
     * @param xml the DOM structure for the settings to handle.
     */
    public MailAccount(Element xml) {
        super(xml);
    }

    /**
     * Create the STANDARD-EMAIL element object.
     *
     * @param node the DOM node of an xml element.
     * @exception ElementException if the qualified name is not of an element.
     */
    public MailAccount(Node node) throws ElementException {
        super(node);
    }

    /**
     * Initialize the element.
     */
    protected void init() {
        super.init();

        // register expected subelements
        registerName(CopConstant.RECIPIENT);
        registerName(CopConstant.HOST);
        registerName(CopConstant.USERNAME);
        registerName(CopConstant.PASSWORD);
        registerName(CopConstant.COMPLIANT);
        registerName(CompanyConstant.useSsl);
    }

    /**
     * Sets the recipient.
     *
     * @param recipient the recipient.
     */
    public void setRecipient(String recipient) {
        // Stored as the cop:recipient child, which was registered in init().
        setChildText(CopConstant.RECIPIENT, recipient);
    }

    /**
     * Returns the recipient.
     *
     * @return the recipient, or <code>null</code> if not set.
     */
    public String getRecipient() {
        // The default is null, so a missing recipient is reported as null.
        return getTextOr(CopConstant.RECIPIENT, null);
    }

    /**
     * Sets the host to use for login.
     *
     * @param host the host to use for login.
     */
    public void setHost(String host) {
        // The element is created in the cop namespace, so it matches the cop:host entry of the
        // documented format.
        Element elem =
            XmlHelper.createElement(CopConstant.HOST, CopConstant.NS_COP);
        ((org.dom4j.Node)elem).setText(host);
        setChildElement(CopConstant.HOST, elem);
    }

    /**
     * Returns the host to use for login.
     *
     * @return the host to use for login.
     */
    public String getHost() {
        return getTextOr(CopConstant.HOST, null);
    }

    /**
     * Sets the username to use for login.
     *
     * @param username the username to use for login.
     */
    public void setUsername(String username) {
        // Created in the cop namespace, like host.
        Element elem =
            XmlHelper.createElement(CopConstant.USERNAME, CopConstant.NS_COP);
        ((org.dom4j.Node)elem).setText(username);
        setChildElement(CopConstant.USERNAME, elem);
    }

    /**
     * Returns the username to use for login.
     *
     * @return the username to use for login.
     */
    public String getUsername() {
        return getTextOr(CopConstant.USERNAME, null);
    }

    /**
     * Sets the password to use for login.
     *
     * @param password the password to use for login.
     * @param encrypted whether or not the password is encrypted.
     */
    public void setPassword(String password, boolean encrypted) {
        // The encrypted flag goes into PasswordElement together with the text.
        setChildElement(CopConstant.PASSWORD,
            new PasswordElement(password, encrypted));
    }

    /**
     * Returns the password to use for login.
     *
     * @return the password to use for login.
     */
    public PasswordElement getPassword() {
        // Never returns null. Without a password child the result is an empty PasswordElement.
        PasswordElement entry = new PasswordElement();

        // retrieve the password element
        Element elem = element.element(CopConstant.PASSWORD.getValue());
        // The lookup is by the plain name string from CopConstant.PASSWORD.getValue().
        if (elem != null) {
            // retrieve the password settings
            boolean encrypted = false;
            Attribute attr = elem.attribute(CopConstant.ENCRYPTED.getValue());
            if (attr != null) {
                // Only "true" in any letter case sets encrypted. A missing attribute or any other
                // value means unencrypted.
                encrypted = new Boolean(attr.getValue()).booleanValue();
            }
            // The text is passed on exactly as stored and is not decrypted here.
            entry.setPassword(elem.getText(), encrypted);
        }
        return entry;
    }

    /**
     * Sets the compliant flag.
     *
     * @param compliant the compliant flag.
     */
    public void setCompliant(boolean compliant) {
        setChildBool(CopConstant.COMPLIANT, compliant);
    }

    /**
     * Returns the compliant flag.
     *
     * @return the compliant flag, <code>true</code> if not set.
     */
    public boolean isCompliant() {
        // A missing compliant element counts as true, not false.
        return getBoolOr(CopConstant.COMPLIANT, true);
    }

    /**
     * Sets the flag stored in the useSsl element.
     *
     * @param enabled the flag to store.
     */
    public void setUseSsl(boolean enabled) {
        setChildBool(CompanyConstant.useSsl, enabled);
    }

    /**
     * Returns the flag stored in the useSsl element.
     *
     * @return the stored flag, <code>true</code> if not set.
     */
    public boolean isUseSsl() {
        // A missing useSsl element counts as true, so SSL is on unless it is explicitly set to
        // false.
        return getBoolOr(CompanyConstant.useSsl, true);
    }
}
