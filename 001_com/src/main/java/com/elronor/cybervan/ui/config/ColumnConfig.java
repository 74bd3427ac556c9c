/*
 * Holds one table column's saved layout as attributes of a ColumnInfo element: view position,
 * hidden flag, width and id. Each getter adds a missing attribute with a default before reading
 * it, and each setter writes through the same lookup.
 */
package com.elronor.cybervan.ui.config;

import org.dom4j.Element;

public class ColumnConfig {
    // Associated xml element
    private Element element;

    private static final String VIEW_POSITION_TAG = "viewPosition";
    private static final String HIDDEN_TAG = "isHidden";
    private static final String WIDTH_TAG = "width";
    private static final String ID_TAG = "id";

    public ColumnConfig(Element newElement) {
        this.element = newElement;
    }

    public int getViewPosition() {
        return XmlConfig.getIntValue(XmlConfig.findOrAddAttribute(this.element, VIEW_POSITION_TAG, 0));
    }

    public void setViewPosition(int position) {
        XmlConfig.findOrAddAttribute(this.element, VIEW_POSITION_TAG, 0).setValue(String.valueOf(position));
    }

    public boolean isHidden() {
        // A missing flag is stored as "0", which getBooleanValue reads as false because only the
        // text true, in any case, parses to true.
        return XmlConfig.getBooleanValue(XmlConfig.findOrAddAttribute(this.element, HIDDEN_TAG, 0));
    }

    public void setHidden(boolean hidden) {
        XmlConfig.findOrAddAttribute(this.element, HIDDEN_TAG, false).setValue(String.valueOf(hidden));
    }

    public int getWidth() {
        // An absent width reads as 75; text that is not an integer reads as 0.
        return XmlConfig.getIntValue(XmlConfig.findOrAddAttribute(this.element, WIDTH_TAG, 75));
    }

    public void setWidth(int width) {
        XmlConfig.findOrAddAttribute(this.element, WIDTH_TAG, 0).setValue(String.valueOf(width));
    }

    public String getId() {
        return XmlConfig.findOrAddAttribute2(this.element, ID_TAG, "").getValue();
    }

    public void setId(String newId) {
        XmlConfig.findOrAddAttribute2(this.element, ID_TAG, "").setValue(newId);
    }
}
