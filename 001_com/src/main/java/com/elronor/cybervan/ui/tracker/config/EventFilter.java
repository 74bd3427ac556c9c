/*
 * Adds event-level and service-type criteria, each stored as child element text, to the date and
 * record-limit settings that FilterConfig provides.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;

import org.dom4j.Element;
import org.dom4j.Node;

public class EventFilter extends FilterConfig {
    private final static String eventLevelTag = "EventLevel";
    private final static String serviceTypeTag = "ServiceType";

    public EventFilter(Element element) {
        super(element);
    }

    public String getEventLevel() {
        return getEventLevelElement().getText();
    }
    /**
     * A null value is ignored and leaves the stored text unchanged, while an empty string does
     * overwrite it; the service-type setter follows the same rule.
     */
    public void setEventLevel(String value) {
        if (value != null) ((Node)getEventLevelElement()).setText(value);
    }

    private Element getEventLevelElement() {
        return XmlConfig.findOrAddElement(element, eventLevelTag, "");
    }

    public String getServiceType() {
        return getServiceTypeElement().getText();
    }
    public void setServiceType(String value) {
        if (value != null) ((Node)getServiceTypeElement()).setText(value);
    }

    private Element getServiceTypeElement() {
        return XmlConfig.findOrAddElement(element, serviceTypeTag, "");
    }
}
