package com.elronor.cybervan.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the trust column of the root certificate lists as a centred check box: a KeyState row
 * (RootCertDialog) or a CertificateState row (TrustedRootDialog) shows its trust setting, and the
 * box is greyed when the row may not be edited.
 */
class TrustCellRenderer extends JCheckBox implements TableCellRenderer {
    public TrustCellRenderer() {
        setHorizontalAlignment(CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof KeyState) {
            setSelected(((KeyState)value).isEnabled());
            setEnabled(((KeyState)value).isActive());
        } else if (value instanceof CertificateState) {
            setSelected(((CertificateState)value).evaluate());
            setEnabled(((CertificateState)value).isSelected());
        }
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        return this;
    }
}
