/*
 * Editor delegate that turns a KeyState into the check box's selected state and, when editing
 * ends, copies the box state back into the editor's stored KeyState.
 */
package com.elronor.cybervan.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

class CheckBoxEditorDelegate extends DefaultCellEditor.EditorDelegate {
    private final JCheckBox checkBox;
    private final CheckBoxCellEditor editor;

    CheckBoxEditorDelegate(final CheckBoxCellEditor p1, final JCheckBox p2) {
        // EditorDelegate is an inner class of DefaultCellEditor, so it has to be built against the
        // owning editor instance.
        p1.super();
        this.editor = p1;
        this.checkBox = p2;
    }

    @Override
    public void setValue(final Object p1) {
        boolean enabled = false;
        if (p1 instanceof KeyState) {
            enabled = ((KeyState)p1).isEnabled();
        }
        this.checkBox.setSelected(enabled);
    }

    @Override
    public Object getCellEditorValue() {
        // Changes the stored KeyState in place and returns that same object, so the editor must
        // have received a KeyState before editing ends.
        CheckBoxCellEditor.getSelectedValue(this.editor).setEnabled(this.checkBox.isSelected());
        return CheckBoxCellEditor.getSelectedValue(this.editor);
    }
}
