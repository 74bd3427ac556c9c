/*
 * Adds to a table view's settings the selected group's name, stored as a SelectedGroupName child's
 * text.
 */
package com.elronor.cybervan.ui.config;

import com.elronor.cybervan.document.TradingSettings;

import org.dom4j.Element;

public class SelectedGroupConfig extends TableConfig {
    private static final String SELECTED_GROUP_NAME_TAG = "SelectedGroupName";

    public SelectedGroupConfig(Element element) {
        super(element);
    }

    public String getSelectedGroupName() {
        return findGroupElement(this.element).getText();
    }

    public void setSelectedGroupName(String aName) {
        findGroupElement(this.element).setText(aName);
    }

    private Element findGroupElement(Element anElement) {
        // The default community name is computed, with a new TradingSettings, on every lookup, but
        // only becomes the text when the element is missing.
        return XmlConfig.findOrAddElement(
                anElement, SELECTED_GROUP_NAME_TAG,
                new TradingSettings().getDefaultCommunityName());
    }
}
