/*
 * List renderer that draws transport entries in the usual way but turns the text red for any entry
 * whose isSupported returns false.
 */
package com.elronor.cybervan.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.elronor.cybervan.ui.transport.BaseTransport;

public class InactiveItemRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(final JList list, final Object o, final int p3, final boolean p4, final boolean p5) {
        // The base call resets the colors on every call, so a reused renderer stays red only for
        // unsupported entries; each list value must be a BaseTransport or the cast fails.
        super.getListCellRendererComponent(list, o, p3, p4, p5);
        if (!((BaseTransport)o).isSupported()) {
            this.setForeground(Color.red);
        }
        return this;
    }
}
