/*
 * Stores a floating date interval as an IntervalType text element, a numeric Interval element and
 * an isSelected attribute on its own element. Numbers are converted with Integer.parseInt on read
 * and String.valueOf on write.
 */
package com.elronor.cybervan.ui.tracker.config;

import com.elronor.cybervan.ui.config.XmlConfig;
import com.elronor.cybervan.ui.tracker.TrackerFilter;

import org.dom4j.Element;
import org.dom4j.Node;

class IntervalConfig {
    private Element element;

    private final static String intervalTypeTag = "IntervalType";
    private final static String intervalTag = "Interval";
    private final static String selectedTag = "isSelected";

    public IntervalConfig(Element element) {
        this.element = element;
    }

    public String getIntervalType() {
        return getIntervalTypeElement().getText();
    }
    public void setIntervalType(String value) {
        ((Node)getIntervalTypeElement()).setText(value);
    }
    /**
     * TrackerFilter.DAYS_LABEL is passed as the third argument here, while the interval count
     * passes 1.
     */
    private Element getIntervalTypeElement() {
        return XmlConfig.findOrAddElement(element, intervalTypeTag, TrackerFilter.DAYS_LABEL);
    }

    public int getInterval() {
        return parseInt(getIntervalElement());
    }
    public void setInterval(int value) {
        writeInt(getIntervalElement(), value);
    }
    private Element getIntervalElement() {
        return XmlConfig.findOrAddElement(element, intervalTag, 1);
    }

    public boolean isSelected() {
        // Uses true as the third argument, the opposite of DateRange, which passes false for its
        // attribute of the same name.
        return XmlConfig.getBooleanValue(XmlConfig.findOrAddAttribute(element, selectedTag, true));
    }
    public void setSelected(boolean value) {
        XmlConfig.findOrAddAttribute(element, selectedTag, true).setValue(String.valueOf(value));
    }

    /**
     * The parameter shadows the field, so this parses whichever element is passed in; text such as
     * "7" gives 7, while empty or non-numeric text gives 0.
     */
    private int parseInt(Element element) {
        try {
            return Integer.parseInt(element.getText());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void writeInt(Element element, int value) {
        ((Node)element).setText(String.valueOf(value));
    }
}
