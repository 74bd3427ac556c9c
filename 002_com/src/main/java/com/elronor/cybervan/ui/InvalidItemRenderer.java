/*
 * List renderer that draws disabled AbstractRowItem entries in red; every list value must be an
 * AbstractRowItem.
 */
package com.elronor.cybervan.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class InvalidItemRenderer extends DefaultListCellRenderer
{
    public InvalidItemRenderer()
    {
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus)
    {
        // The superclass call resets the colours for each cell, so the red does not carry over to
        // the next enabled item.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        AbstractRowItem item = (AbstractRowItem)value;
        if (!item.isEnabled()) {
            setForeground(Color.red);
        }
        return this;
    }
}
