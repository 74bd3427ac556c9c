/*
 * Base for the tracker filters: it keeps the filter's XML element and exposes the settings they
 * share, a maximum record count and a date selection. Date calls pass through a lazily built
 * DateInfo to either its fixed range or its floating interval, so subclasses only add their own
 * criteria as further child elements.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;

import org.dom4j.Element;
import org.dom4j.Node;

public abstract class FilterConfig {
    protected Element element;
    private DateInfo dateInfo;

    private final static String dateInfoTag = "DateInfo";
    private final static String maxRecordsTag = "MaxRecords";

    public FilterConfig(Element element) {
        this.element = element;
    }

    private DateInfo getDateInfo() {
        if (dateInfo == null) {
            dateInfo = new DateInfo(XmlConfig.findOrAddElement(element, dateInfoTag));
        }
        return dateInfo;
    }

    /**
     * Empty or non-numeric text makes Integer.parseInt throw, and the method then reports -1; for
     * example, text "500" gives 500 and "abc" gives -1.
     */
    public int getMaxRecords() {
        try {
            return Integer.parseInt(getMaxRecordsElement().getText());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
    public void setMaxRecords(int value) {
        ((Node)getMaxRecordsElement()).setText(String.valueOf(value));
    }
    private Element getMaxRecordsElement() {
        return XmlConfig.findOrAddElement(element, maxRecordsTag, -1);
    }


    public boolean isRangeSelected() {
        return getDateInfo().isRangeSelected();
    }
    public void setRangeSelected(boolean value) {
        getDateInfo().setRangeSelected(value);
    }
    /**
     * Derived only from the range flag, not from the floating interval's own attribute;
     * setFloatingSelected likewise goes through setRangeSelected, which updates both flags.
     */
    public boolean isFloatingSelected() {
        return !isRangeSelected();
    }
    public void setFloatingSelected(boolean value) {
        setRangeSelected(!value);
    }

    public String getStartDate() {
        return getDateInfo().getRange().getStartDate();
    }
    public void setStartDate(String value) {
        getDateInfo().getRange().setStartDate(value);
    }

    public String getEndDate() {
        return getDateInfo().getRange().getEndDate();
    }
    public void setEndDate(String value) {
        getDateInfo().getRange().setEndDate(value);
    }

    public int getInterval() {
        return getDateInfo().getFloating().getInterval();
    }
    public void setInterval(int value) {
        getDateInfo().getFloating().setInterval(value);
    }

    public String getIntervalType() {
        return getDateInfo().getFloating().getIntervalType();
    }
    public void setIntervalType(String value) {
        getDateInfo().getFloating().setIntervalType(value);
    }
}
