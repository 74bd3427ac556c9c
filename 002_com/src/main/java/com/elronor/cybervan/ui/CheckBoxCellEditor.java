/*
 * Table cell editor that edits CertificateState or KeyState cells through a JCheckBox.
 * getTableCellEditorComponent records which kind of item is being edited, and the delegate sets
 * the box from that item. getCellEditorValue writes the box state back into the same object and
 * returns it.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

class CheckBoxCellEditor extends DefaultCellEditor
{
    private CertificateState currentItem;
    // The other copy of this editor edited KeyState rows (RootCertDialog); moved over.
    private KeyState selectedValue;

    public CheckBoxCellEditor(JCheckBox check)
    {
        super(check);
        // The DefaultCellEditor constructor already attached its own delegate to the box; removing
        // it first keeps a click from reaching two delegates.
        check.removeActionListener(delegate);
        delegate = new CheckBoxEditorDelegate(this, check);
        check.addActionListener(delegate);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                 int column)
    {
        if ((value != null) && (value instanceof CertificateState)) {
            delegate.setValue(value);
            currentItem = (CertificateState)value;
            // Clearing the KeyState matters because getCellEditorValue checks it first; a stale
            // one would receive a certificate row's value.
            selectedValue = null;
        } else if (value instanceof KeyState) {
            delegate.setValue(value);
            selectedValue = (KeyState)value;
        }
        return editorComponent;
    }

    static CertificateState getCurrentItem(CheckBoxCellEditor c)
    {
        return c.currentItem;
    }

    static class CheckBoxEditorDelegate extends DefaultCellEditor.EditorDelegate
    {
        private final JCheckBox checkBox;
        private final CheckBoxCellEditor owner;

        CheckBoxEditorDelegate(CheckBoxCellEditor o, JCheckBox cb)
        {
            // EditorDelegate is an inner class of DefaultCellEditor, so it needs the qualified
            // o.super() to bind to this editor instance.
            o.super();
            owner = o;
            checkBox = cb;
        }

        public void setValue(Object value)
        {
            boolean selected = false;
            if (value instanceof CertificateState) {
                CertificateState item = (CertificateState)value;
                selected = item.evaluate();
            } else if (value instanceof KeyState) {
                selected = ((KeyState)value).isEnabled();
            }
            checkBox.setSelected(selected);
        }

        public Object getCellEditorValue()
        {
            // KeyState takes priority; otherwise, the CertificateState recorded when editing
            // started receives the box state.
            if (owner.selectedValue != null) {
                owner.selectedValue.setEnabled(checkBox.isSelected());
                return owner.selectedValue;
            }
            CertificateState item = CheckBoxCellEditor.getCurrentItem(owner);
            item.setValue(checkBox.isSelected());
            return CheckBoxCellEditor.getCurrentItem(owner);
        }
    }
}
