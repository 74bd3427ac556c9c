/*
 * Wraps a view's element and gives access to its column layout, read from a TableInfo child.
 */
package com.elronor.cybervan.ui.config;

import org.dom4j.Element;

public class TableConfig {
    // Associated xml element
    protected Element element;

    // Lazy instantiation
    private ColumnConfigList tableInfo;

    private static final String TABLE_INFO_TAG = "TableInfo";

    public TableConfig(Element newElement) {
        this.element = newElement;
    }

    public ColumnConfigList getTableInfo() {
        if (tableInfo == null) {
            // Built once and cached, so the list's columns are those present at the first call.
            tableInfo = new ColumnConfigList(XmlConfig.findOrAddElement(this.element, TABLE_INFO_TAG));
        }
        return tableInfo;
    }
}
