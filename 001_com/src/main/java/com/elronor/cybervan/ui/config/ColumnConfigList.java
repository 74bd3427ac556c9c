package com.elronor.cybervan.ui.config;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class ColumnConfigList {
    // List of Column Config objects. Each object represents a column.
    private ArrayList columns = new ArrayList();

    // Associated XML element with this object
    Element element;

    private static final String COLUMN_INFO_TAG = "ColumnInfo";

    public ColumnConfigList(Element newElement) {
        this.element = newElement;
        // The column list is a snapshot of the ColumnInfo children present now. addColumn and
        // removeAllColumns change only the XML, so getColumnCount and getColumn do not see their
        // effect.
        List infoElements = newElement.elements(COLUMN_INFO_TAG);

        // Build the list of column objects contained within the xml
        for (int i = 0; i < infoElements.size(); ++i) {
            this.columns.add(new ColumnConfig((Element) infoElements.get(i)));
        }
    }

    public int getColumnCount() {
        return this.columns.size();
    }

    public ColumnConfig getColumn(int index) {
        // An index at or above the count returns null, while a negative index throws from
        // ArrayList.
        if (this.columns.size() > index) {
            return (ColumnConfig) this.columns.get(index);
        } else {
            return null;
        }
    }

    public ColumnConfig addColumn() {
        return new ColumnConfig(this.element.addElement(COLUMN_INFO_TAG));
    }

    public void removeAllColumns() {
        // Removes every child element, not only the ColumnInfo ones.
        List list = this.element.elements();

        for (int i = 0; i < list.size(); ++i) {
            this.element.remove((Element) list.get(i));
        }
    }

    /** Find the ColumnConfig that corresponds to the given column id.
    Return null if there is no matching column config.
    @param id Column id.
    @return Column configuration information.
     */
    public ColumnConfig findColumn(String id) {
        // Ids are compared by collation, and the first matching column wins.
        Collator c = Collator.getInstance();

        for (int i = 0; i < getColumnCount(); ++i) {
            ColumnConfig config = getColumn(i);
            if (c.equals(id, config.getId())) {
                return config;
            }
        }

        return null;
    }
}
