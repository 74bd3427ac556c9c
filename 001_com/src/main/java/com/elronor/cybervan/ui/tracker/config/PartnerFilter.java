/*
 * Holds the alert filter's criteria, partner id, contact and e-mail, as child element text on top
 * of FilterConfig's date and record-limit settings.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;
import com.elronor.cybervan.ui.tracker.AlertsFilterDialog;

import org.dom4j.Element;
import org.dom4j.Node;

public class PartnerFilter extends FilterConfig {
    private final static String partnerIdTag = "PartnerId";
    private final static String contactTag = "Contact";
    private final static String emailTag = "Email";

    public PartnerFilter(Element element) {
        super(element);
    }

    public String getPartnerId() {
        return getPartnerIdElement().getText();
    }
    /**
     * Null values are ignored so the existing text stays; the contact and e-mail setters follow
     * the same rule.
     */
    public void setPartnerId(String value) {
        if (value != null) ((Node)getPartnerIdElement()).setText(value);
    }

    /**
     * Partner id passes AlertsFilterDialog.ALL_LABEL as the third argument to findOrAddElement,
     * while contact and e-mail pass an empty string.
     */
    private Element getPartnerIdElement() {
        return XmlConfig.findOrAddElement(element, partnerIdTag, AlertsFilterDialog.ALL_LABEL);
    }

    public String getContact() {
        return getContactElement().getText();
    }
    public void setContact(String value) {
        if (value != null) ((Node)getContactElement()).setText(value);
    }

    private Element getContactElement() {
        return XmlConfig.findOrAddElement(element, contactTag, "");
    }

    public String getEmail() {
        return getEmailElement().getText();
    }
    public void setEmail(String value) {
        if (value != null) ((Node)getEmailElement()).setText(value);
    }

    private Element getEmailElement() {
        return XmlConfig.findOrAddElement(element, emailTag, "");
    }
}
