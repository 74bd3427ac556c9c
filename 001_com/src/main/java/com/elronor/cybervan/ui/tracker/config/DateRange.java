/*
 * Reads and writes a fixed date range stored as StartDate and EndDate child text, plus an
 * isSelected attribute on the range element itself. Dates are kept as plain strings, with no
 * parsing or checking here.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Node;

class DateRange {
    private Element element;

    private final static String startDateTag = "StartDate";
    private final static String endDateTag = "EndDate";
    private final static String selectedTag = "isSelected";

    public DateRange(Element element) {
        this.element = element;
    }

    public String getStartDate() {
        return getStartDateElement().getText();
    }

    public void setStartDate(String value) {
        ((Node)getStartDateElement()).setText(value);
    }

    private Element getStartDateElement() {
        return XmlConfig.findOrAddElement(element, startDateTag, "");
    }

    public String getEndDate() {
        return getEndDateElement().getText();
    }

    public void setEndDate(String value) {
        ((Node)getEndDateElement()).setText(value);
    }

    private Element getEndDateElement() {
        return XmlConfig.findOrAddElement(element, endDateTag, "");
    }

    /**
     * Parses the attribute through XmlConfig.getBooleanValue; the attribute is looked up with
     * false as its third argument, whereas IntervalConfig passes true for an attribute of the same
     * name.
     */
    public boolean isSelected() {
        return XmlConfig.getBooleanValue(getSelectedAttribute());
    }
    public void setSelected(boolean value) {
        getSelectedAttribute().setValue(String.valueOf(value));
    }
    private Attribute getSelectedAttribute() {
        return XmlConfig.findOrAddAttribute(element, selectedTag, false);
    }
}
