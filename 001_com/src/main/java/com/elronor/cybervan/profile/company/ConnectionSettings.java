package com.elronor.cybervan.profile.company;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Class handles the following format of the configuration file:
 *
 * <pre>
 * &lt;pair:preferences&gt;
 *    &lt;pair:alerts&gt;
 *      &lt;pair:smtpHost&gt;&lt;/pair:smtpHost&gt;
 *    &lt;/pair:alerts&gt;
 *    &lt;pair:documentBackup type="..."&gt;&lt;/pair:documentBackup&gt;
 *    ......
 *    &lt;pair:binaryReRouting&gt;&lt;/pair:binaryReRouting&gt;
 *  &lt;/pair:preferences&gt;
 * </pre>
 */
public class ConnectionSettings extends CompanyElement {

    /**
     * Creates an new element object which handles the data representing
     * the preferences.
     */
    public ConnectionSettings() {
        super(CompanyConstant.preferences);
    }

    /**
     * Create the preferences element object.
     *
     * @param xml the DOM structure for preferences.
     */
    public ConnectionSettings(Element xml) {
        super(xml);
    }

    /**
     * Create the preferences element object.
     *
     * @param node the DOM node of an xml element.
     * @exception ElementException if the qualified name is not of an element.
     */
    public ConnectionSettings(Node node) throws ElementException {
        super(node);
    }

    /**
     * Initialize the element.
     */
    protected void init() {
        super.init();

        // register expected subelements
        registerName(CompanyConstant.alerts);
        registerName(CompanyConstant.documentBackup);
        registerName(CompanyConstant.binaryReRouting);
    }

    /**
     * Sets the SMTP host used for alerts.
     *
     * @param value the SMTP host used for alerts.
     */
    public void setContent(String value) {
        // A fresh alerts element is built holding only smtpHost, so other content from an earlier
        // alerts element is not carried over.
        Element alertElem =
            XmlHelper.createElement(CompanyConstant.alerts, getNamespace());
        XmlHelper.addTextElement(alertElem, CompanyConstant.smtpHost, value);
        setChildElement(CompanyConstant.alerts, alertElem);
    }

    /**
     * Returns the SMTP host used for alerts.
     *
     * @return the SMTP host used for alerts, or <code>null</code> if no
     *   alerts are defined.
     */
    public String getContent() {
        // get the alerts
        String content = null;
        Element alertElem =
            XmlHelper.getChildElement(element, CompanyConstant.alerts);
        // If there is no alerts child, the result is null, not an empty string.
        if (alertElem != null) {
            content =
                XmlHelper.getChildText(alertElem, CompanyConstant.smtpHost);
        }
        return content;
    }

    /**
     * Sets the value of the inbound document backup element.
     *
     * @param value the value to set.
     */
    public void setTimeout(int value) {
        // The timeout is stored in the documentBackup element whose type is inbound. That element
        // is created if it is missing.
        Element elem = findOrCreateElement(CompanyConstant.inbound, true);
        ((org.dom4j.Node)elem).setText(String.valueOf(value));
    }

    /**
     * Returns the value of the inbound document backup element.
     *
     * @return the value, or -1 if not set or not a valid number.
     */
    public int getTimeout() {
        // -1 is returned both when the value is missing and when -1 was stored, so callers cannot
        // tell these apart.
        return getIntValue(CompanyConstant.inbound);
    }

    /**
     * Sets the value of the outbound document backup element.
     *
     * @param value the value to set.
     */
    public void setRetryCount(int value) {
        // The retry count is stored in the documentBackup element whose type is outbound.
        Element elem = findOrCreateElement(CompanyConstant.outbound, true);
        ((org.dom4j.Node)elem).setText(String.valueOf(value));
    }

    /**
     * Returns the value of the outbound document backup element.
     *
     * @return the value, or -1 if not set or not a valid number.
     */
    public int getRetryCount() {
        return getIntValue(CompanyConstant.outbound);
    }

    /**
     * Sets the value of the maximum size document backup element.
     *
     * @param value the value to set.
     */
    public void setMaxSize(int value) {
        // Stored in the documentBackup element whose type is maxSize.
        Element elem = findOrCreateElement(CompanyConstant.packaged, true);
        ((org.dom4j.Node)elem).setText(String.valueOf(value));
    }

    /**
     * Returns the value of the maximum size document backup element.
     *
     * @return the value, or -1 if not set or not a valid number.
     */
    public int getMaxSize() {
        return getIntValue(CompanyConstant.packaged);
    }

    /**
     * Sets whether or not binary re-routing is enabled.
     *
     * @param flag <code>true</code> to enable binary re-routing.
     */
    public void setEnabled(boolean flag) {
        Element elem =
            XmlHelper.createElement(CompanyConstant.binaryReRouting, getNamespace());
        ((org.dom4j.Node)elem).setText(String.valueOf(flag));
        setChildElement(CompanyConstant.binaryReRouting, elem);
    }

    /**
     * Returns whether or not binary re-routing is enabled.
     *
     * @return <code>true</code> if enabled, <code>false</code> if not, or
     *   <code>null</code> if this element has not been set.
     */
    public Boolean getEnabled() {
        Boolean enabled = null;
        String text = XmlHelper.getChildText(
            element, CompanyConstant.binaryReRouting);
        if (text != null) {
            // Boolean.valueOf is true only for "true" in any letter case. Any other text, such as
            // "yes", gives false.
            enabled = Boolean.valueOf(text);
        }
        return enabled;
    }

    /**
     * Return the specialized document backup element.
     *
     * @param tag the type of the document backup element to return.
     * @param create whether or not to create the element if none exists.
     * @return the specialized document backup element, or <code>null</code>
     *   if none exists and it is not to be created.
     */
    private Element findOrCreateElement(CompanyConstant tag, boolean create) {

        // look for the element
        List children =
            XmlHelper.getChildElements(element, CompanyConstant.documentBackup);
        // The first documentBackup with a matching type wins, and later duplicates are ignored.
        for (Iterator iter = children.iterator(); iter.hasNext(); ) {
            Element elem = (Element)iter.next();
            if (tag.equals(XmlHelper.getAttributeValue(elem, CompanyConstant.type))) {
                return elem;
            }
        }

        // create if requested
        if (create) {
            Element elem =
                XmlHelper.createElement(CompanyConstant.documentBackup, getNamespace());
            // The attribute takes tag.getValue(), the same value the search above compares, so a
            // later lookup finds this element.
            XmlHelper.setAttribute(elem, CompanyConstant.type, tag.getValue());
            // The new element is appended after any existing children.
            addChildElement(elem);
            return elem;
        }
        return null;
    }

    /**
     * Returns the integer value in the specified document backup element.
     *
     * @param tag the type of document backup configuration.
     * @return The value for the backup process type or -1 if not set or if the
     *   string is not a valid number.
     */
    private int getIntValue(CompanyConstant tag) {
        int value = -1;
        Element elem = findOrCreateElement(tag, false);
        if (elem != null) {
            try {
                // Integer.parseInt does not trim, so text such as " 30" or an overflowing
                // "3000000000" yields -1.
                value = Integer.parseInt(elem.getText());
            }
            catch (NumberFormatException ex) {
                // A bad number is only printed and is not rethrown, so the caller sees -1.
                ex.printStackTrace();
            }
        }
        return value;
    }
}
