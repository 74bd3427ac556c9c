/*
 * Check-box table cell editor for KeyState cells. When editing starts it stores the cell's
 * KeyState and ticks the box to match. Its delegate later writes the box state back into that same
 * stored object.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

class CheckBoxCellEditor extends DefaultCellEditor {
    /**
     * The KeyState of the current edit, which CheckBoxEditorDelegate reads through
     * getSelectedValue.
     */
    private KeyState selectedValue;

    public CheckBoxCellEditor(final JCheckBox checkBox) {
        super(checkBox);
        // Swap the default delegate for one that edits KeyState values
        checkBox.removeActionListener(this.delegate);
        this.delegate = new CheckBoxEditorDelegate(this, checkBox);
        checkBox.addActionListener(this.delegate);
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean p3, final int p4, final int p5) {
        // A value that is not a KeyState leaves both the box and the stored value as the previous
        // edit left them.
        if (value != null && value instanceof KeyState) {
            this.delegate.setValue(value);
            this.selectedValue = (KeyState)value;
        }
        return this.editorComponent;
    }

    static KeyState getSelectedValue(final CheckBoxCellEditor editor) {
        return editor.selectedValue;
    }
}
