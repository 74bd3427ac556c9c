/*
 * Holds the criteria of the rejected-traffic filter: control id, sender, receiver, direction and
 * document type, each the text of its own child element next to the inherited date and
 * record-limit settings. It keeps a direction criterion where the inbound and outbound filters
 * keep a status, and it only serves as a runtime filter, since RejectedView returns no archive
 * filter.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;
import com.elronor.cybervan.ui.tracker.TrafficFilterDialog;

import org.dom4j.Element;
import org.dom4j.Node;

public class RejectedFilter extends FilterConfig {
    private final static String controlIdTag = "ControlId";
    private final static String senderIdTag = "SenderId";
    private final static String receiverIdTag = "ReceiverId";
    private final static String directionTag = "Direction";
    private final static String documentTypeTag = "DocumentType";

    public RejectedFilter(Element element) {
        super(element);
    }

    public String getControlId() {
        return getControlIdElement().getText();
    }
    /**
     * Null is ignored and keeps the stored text; every setter in this class applies the same rule.
     */
    public void setControlId(String value) {
        if (value != null) ((Node)getControlIdElement()).setText(value);
    }

    private Element getControlIdElement() {
        return XmlConfig.findOrAddElement(element, controlIdTag, "");
    }

    public String getSenderId() {
        return getSenderIdElement().getText();
    }
    public void setSenderId(String value) {
        if (value != null) ((Node)getSenderIdElement()).setText(value);
    }

    /**
     * Sender and receiver pass TrafficFilterDialog.FILTER_ALL_LABEL to findOrAddElement, and the
     * control id passes an empty string.
     */
    private Element getSenderIdElement() {
        return XmlConfig.findOrAddElement(element, senderIdTag,
                        TrafficFilterDialog.FILTER_ALL_LABEL);
    }

    public String getReceiverId() {
        return getReceiverIdElement().getText();
    }
    public void setReceiverId(String value) {
        if (value != null) ((Node)getReceiverIdElement()).setText(value);
    }

    private Element getReceiverIdElement() {
        return XmlConfig.findOrAddElement(element, receiverIdTag,
                        TrafficFilterDialog.FILTER_ALL_LABEL);
    }

    public String getDirection() {
        return getDirectionElement().getText();
    }
    public void setDirection(String value) {
        if (value != null) ((Node)getDirectionElement()).setText(value);
    }

    /**
     * Direction passes TrafficFilterDialog.FILTER_BOTH_LABEL; document type, below, passes
     * FILTER_ALL_STATUS_LABEL from the same dialog.
     */
    private Element getDirectionElement() {
        return XmlConfig.findOrAddElement(element, directionTag,
                        TrafficFilterDialog.FILTER_BOTH_LABEL);
    }

    public String getDocumentType() {
        return getDocumentTypeElement().getText();
    }
    public void setDocumentType(String value) {
        if (value != null) ((Node)getDocumentTypeElement()).setText(value);
    }

    private Element getDocumentTypeElement() {
        return XmlConfig.findOrAddElement(element, documentTypeTag,
                        TrafficFilterDialog.FILTER_ALL_STATUS_LABEL);
    }
}
