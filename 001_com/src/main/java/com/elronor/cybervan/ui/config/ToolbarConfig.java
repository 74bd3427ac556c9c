/*
 * Stores a window's layout under its element: position in a Location child, size in a Size child,
 * and whether the toolbar shows text in a Toolbar child. Each accessor first finds or adds the
 * child element, then finds or adds the attribute with its default, so reading a missing value
 * writes the default into the document. Setters take the same path and then overwrite the value.
 */
package com.elronor.cybervan.ui.config;

import org.dom4j.Element;

public class ToolbarConfig {
    // Associated xml element
    private Element element;

    /**
     * Defaults stored when a value is absent: position -1, height 510, width 640; displayText
     * defaults to true.
     */
    private static final int DEFAULT_X = -1;
    private static final int DEFAULT_Y = -1;
    private static final int DEFAULT_HEIGHT = 510;
    private static final int DEFAULT_WIDTH = 640;

    private static final String TOOLBAR_TAG = "Toolbar";
    private static final String LOCATION_TAG = "Location";
    private static final String SIZE_TAG = "Size";
    private static final String X_TAG = "x";
    private static final String Y_TAG = "y";
    private static final String HEIGHT_TAG = "height";
    private static final String WIDTH_TAG = "width";
    private static final String DISPLAY_TEXT_TAG = "displayText";

    // Instantiation

    public ToolbarConfig(Element newElement) {
        this.element = newElement;
    }

    public int getX() {
        // Reads through getIntValue, so text that does not parse as an integer gives 0 rather than
        // the default.
        return XmlConfig.getIntValue(XmlConfig.findOrAddAttribute(getLocationElement(this.element), X_TAG,
                DEFAULT_X));
    }

    public void setX(int x) {
        XmlConfig.findOrAddAttribute(getLocationElement(this.element), X_TAG, DEFAULT_X).setValue(String.valueOf(x));
    }

    public int getY() {
        return XmlConfig.getIntValue(XmlConfig.findOrAddAttribute(getLocationElement(this.element), Y_TAG,
                DEFAULT_Y));
    }

    public void setY(int y) {
        XmlConfig.findOrAddAttribute(getLocationElement(this.element), Y_TAG, DEFAULT_Y).setValue(String.valueOf(y));
    }

    public int getHeight() {
        return XmlConfig.getIntValue(XmlConfig.findOrAddAttribute(getSizeElement(this.element), HEIGHT_TAG,
                DEFAULT_HEIGHT));
    }

    public void setHeight(int height) {
        XmlConfig.findOrAddAttribute(getSizeElement(this.element), HEIGHT_TAG, DEFAULT_HEIGHT).setValue(String.valueOf(height));
    }

    public int getWidth() {
        return XmlConfig.getIntValue(XmlConfig.findOrAddAttribute(getSizeElement(this.element), WIDTH_TAG,
                DEFAULT_WIDTH));
    }

    public void setWidth(int width) {
        XmlConfig.findOrAddAttribute(getSizeElement(this.element), WIDTH_TAG, DEFAULT_WIDTH).setValue(String.valueOf(width));
    }

    public boolean isDisplayText() {
        // getBooleanValue yields true only for the text true, ignoring case; any other stored text
        // reads as false.
        return XmlConfig.getBooleanValue(XmlConfig.findOrAddAttribute(getToolbarElement(this.element), DISPLAY_TEXT_TAG,
                true));
    }

    public void setDisplayText(boolean displayText) {
        XmlConfig.findOrAddAttribute(getToolbarElement(this.element), DISPLAY_TEXT_TAG,
                true).setValue(String.valueOf(displayText));
    }

    /**
     * The helpers take the element as a parameter but are always called with this object's own
     * element.
     */
    private Element getToolbarElement(Element anElement) {
        return XmlConfig.findOrAddElement(anElement, TOOLBAR_TAG);
    }

    private Element getLocationElement(Element anElement) {
        return XmlConfig.findOrAddElement(anElement, LOCATION_TAG);
    }

    private Element getSizeElement(Element anElement) {
        return XmlConfig.findOrAddElement(anElement, SIZE_TAG);
    }
}
