package com.elronor.cybervan.profile.company;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Class defines a single entry of the XML_ROUTINGS element of the following
 * formats:
 *
 * <pre>
 * &lt;pair:xmlRouting name="key"&gt;
 *    &lt;sender&gt;&lt;/sender&gt;
 *    &lt;receiver&gt;&lt;/receiver&gt;
 *  &lt;/pair:xmlRouting&gt;
 * </pre>
 *
 * @see CredentialList
 */
public class CredentialEntry extends CompanyElement {

    /**
     * Creates an new credential element which handles the abstraction of the
     * credential entry.
     *
     * @param key the key of the credential.
     */
    public CredentialEntry(String key) {
        // The username and password are passed as null, and the setters receive them unchanged.
        this(key, null, null);
    }

    /**
     * Creates an new credential element which handles the abstraction of the
     * credential entry.
     *
     * @param key the key of the credential.
     * @param userName the username of the credential.
     * @param password the password of the credential.
     */
    public CredentialEntry(String key, String userName, String password) {
        super(CompanyConstant.xmlRouting);
        // The key is kept in the name attribute, which CredentialList uses to find entries to
        // replace.
        XmlHelper.setAttribute(element, CompanyConstant.name, key);
        setUsername(userName);
        setPassword(password);
    }

    /**
     * Create the credential element object.
     *
     * @param xml the DOM structure for the element.
     */
    public CredentialEntry(Element xml) {
        // Wrapping an existing element sets no key, so getKey reflects only what the XML holds.
        super(xml);
    }

    /**
     * Create the credential element object.
     *
     * @param node the DOM node of an xml element.
     * @exception ElementException if the qualified name is not of an element.
     */
    public CredentialEntry(Node node) throws ElementException {
        super(node);
    }

    /**
     * Initialize the element.
     */
    protected void init() {
        super.init();

        // register expected subelements
        registerName(CompanyConstant.sender);
        registerName(CompanyConstant.receiver);
    }

    /**
     * Returns the key of the credential.
     *
     * @return the key of the credential.
     */
    public String getKey() {
        return XmlHelper.getAttributeValue(element, CompanyConstant.name);
    }

    /**
     * Sets the username of the credential.
     *
     * @param username the username of the credential.
     */
    public void setUsername(String username) {
        // The username is kept in the sender child.
        setChildText(CompanyConstant.sender, username);
    }

    /**
     * Returns the username of the credential.
     *
     * @return the username of the credential.
     */
    public String getUsername() {
        // Read back from the sender child.
        return XmlHelper.getChildText(element, CompanyConstant.sender);
    }

    /**
     * Sets the password of the credential.
     *
     * @param password the password of the credential.
     */
    public void setPassword(String password) {
        // The password is kept in the receiver child exactly as given. Nothing in this class
        // encodes it.
        setChildText(CompanyConstant.receiver, password);
    }

    /**
     * Returns the password of the credential.
     *
     * @return the password of the credential.
     */
    public String getPassword() {
        // Read back from the receiver child with no decoding.
        return XmlHelper.getChildText(element, CompanyConstant.receiver);
    }
}
