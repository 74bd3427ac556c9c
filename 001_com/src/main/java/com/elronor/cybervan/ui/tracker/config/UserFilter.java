/*
 * Holds the audit filter's criteria, user id, type and action, as child element text alongside the
 * inherited date and record-limit settings.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;
import com.elronor.cybervan.ui.tracker.AuditFilterDialog;

import org.dom4j.Element;
import org.dom4j.Node;

public class UserFilter extends FilterConfig {
    private final static String userIdTag = "UserId";
    private final static String typeTag = "Type";
    private final static String actionTag = "Action";

    public UserFilter(Element element) {
        super(element);
    }

    public String getUserId() {
        return getUserIdElement().getText();
    }
    public void setUserId(String value) {
        // Null is ignored so the stored text stays; the type and action setters follow the same
        // rule.
        if (value != null) ((Node)getUserIdElement()).setText(value);
    }

    /**
     * All three criteria pass AuditFilterDialog.ALL_LABEL as the third argument to
     * findOrAddElement, unlike the other filters, which pass an empty string for some fields.
     */
    private Element getUserIdElement() {
        return XmlConfig.findOrAddElement(element, userIdTag, AuditFilterDialog.ALL_LABEL);
    }

    public String getType() {
        return getTypeElement().getText();
    }
    public void setType(String value) {
        if (value != null) ((Node)getTypeElement()).setText(value);
    }

    private Element getTypeElement() {
        return XmlConfig.findOrAddElement(element, typeTag, AuditFilterDialog.ALL_LABEL);
    }

    public String getAction() {
        return getActionElement().getText();
    }
    public void setAction(String value) {
        if (value != null) ((Node)getActionElement()).setText(value);
    }

    private Element getActionElement() {
        return XmlConfig.findOrAddElement(element, actionTag, AuditFilterDialog.ALL_LABEL);
    }
}
