/*
 * Holds the transaction filter's criteria, control id, partner id, source and status, each as the
 * text of its own child element on top of the inherited date and record-limit settings.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;
import com.elronor.cybervan.ui.tracker.PartnerPanel;

import org.dom4j.Element;
import org.dom4j.Node;

public class TransactionFilter extends FilterConfig {
    private final static String controlIdTag = "ControlId";
    private final static String partnerIdTag = "PartnerId";
    private final static String sourceTag = "Source";
    private final static String statusTag = "Status";

    public TransactionFilter(Element element) {
        super(element);
    }

    public String getControlId() {
        return getControlIdElement().getText();
    }
    /**
     * Null leaves the stored text as it is; every setter here follows this rule, and an empty
     * string still overwrites.
     */
    public void setControlId(String value) {
        if (value != null) ((Node)getControlIdElement()).setText(value);
    }

    private Element getControlIdElement() {
        return XmlConfig.findOrAddElement(element, controlIdTag, "");
    }

    public String getPartnerId() {
        return getPartnerIdElement().getText();
    }
    public void setPartnerId(String value) {
        if (value != null) ((Node)getPartnerIdElement()).setText(value);
    }

    /**
     * Partner id passes PartnerPanel.ALL_LABEL to findOrAddElement, while control id, source and
     * status pass an empty string. Status here takes no constant, unlike the traffic filters,
     * which pass TrafficFilter.ALL_TRAFFIC_LABEL.
     */
    private Element getPartnerIdElement() {
        return XmlConfig.findOrAddElement(element, partnerIdTag, PartnerPanel.ALL_LABEL);
    }

    public String getSource() {
        return getSourceElement().getText();
    }
    public void setSource(String value) {
        if (value != null) ((Node)getSourceElement()).setText(value);
    }

    private Element getSourceElement() {
        return XmlConfig.findOrAddElement(element, sourceTag, "");
    }

    public String getStatus() {
        return getStatusElement().getText();
    }
    public void setStatus(String value) {
        if (value != null) ((Node)getStatusElement()).setText(value);
    }

    private Element getStatusElement() {
        return XmlConfig.findOrAddElement(element, statusTag, "");
    }
}
