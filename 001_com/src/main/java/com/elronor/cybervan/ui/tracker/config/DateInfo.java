/*
 * Holds the date part of a filter: a fixed start-to-end range and a floating interval, each read
 * lazily from its own child element and then cached. The two selection setters write both flags
 * with opposite values, so after either setter runs exactly one of the two modes is marked
 * selected.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;

import org.dom4j.Element;

class DateInfo {
    private Element element;
    private DateRange rangeInfo;
    private IntervalConfig floatingInfo;

    private final static String rangeTag = "Range";
    private final static String floatingTag = "Floating";

    public DateInfo(Element element) {
        this.element = element;
    }

    public DateRange getRange() {
        if (rangeInfo == null) {
            rangeInfo = new DateRange(XmlConfig.findOrAddElement(element, rangeTag));
        }
        return rangeInfo;
    }
    public boolean isRangeSelected() {
        return getRange().isSelected();
    }
    /**
     * Passing true marks the range selected and the floating interval unselected, and false does
     * the reverse.
     */
    public void setRangeSelected(boolean value) {
        getRange().setSelected(value);
        getFloating().setSelected(!value);
    }

    public boolean isFloatingSelected() {
        return getFloating().isSelected();
    }
    public void setFloatingSelected(boolean value) {
        getFloating().setSelected(value);
        getRange().setSelected(!value);
    }

    public IntervalConfig getFloating() {
        if (floatingInfo == null) {
            floatingInfo = new IntervalConfig(
                            XmlConfig.findOrAddElement(element, floatingTag));
        }
        return floatingInfo;
    }
}
