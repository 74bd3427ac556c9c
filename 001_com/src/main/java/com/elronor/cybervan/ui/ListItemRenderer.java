/*
 * List renderer for TransportNameItem values that does all of its own styling without calling the
 * base renderer. It picks colors from the selection state and the transport's enabled flag. It
 * then sets the icon or text, the enabled state, the font and the focus border from the list.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.UIManager;

class ListItemRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(final JList jList, final Object o, final int p3, final boolean selected, final boolean b) {
        // The cast comes first, so any value that is not a TransportNameItem fails here, before
        // any styling.
        final TransportNameItem transportNameItem = (TransportNameItem)o;
        this.setComponentOrientation(jList.getComponentOrientation());
        if (selected) {
            this.setBackground(jList.getSelectionBackground());
            this.setForeground(jList.getSelectionForeground());
        }
        else {
            // Unselected, disabled transports get the look-and-feel's textInactiveText color;
            // selected rows use the selection colors whatever the enabled flag.
            if (transportNameItem.getTransport().isEnabled()) {
                this.setForeground(jList.getForeground());
            }
            else {
                this.setForeground(UIManager.getColor("textInactiveText"));
            }
            this.setBackground(jList.getBackground());
        }
        if (o instanceof Icon) {
            this.setIcon((Icon)o);
            this.setText("");
        }
        else {
            this.setIcon(null);
            this.setText((o == null) ? "" : o.toString());
        }
        this.setEnabled(jList.isEnabled());
        this.setFont(jList.getFont());
        // noFocusBorder is the protected static border inherited from DefaultListCellRenderer.
        this.setBorder(b ? UIManager.getBorder("List.focusCellHighlightBorder") : ListItemRenderer.noFocusBorder);
        return this;
    }
}
