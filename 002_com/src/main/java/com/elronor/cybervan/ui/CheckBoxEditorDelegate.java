package com.elronor.cybervan.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

class CheckBoxEditorDelegate extends DefaultCellEditor.EditorDelegate
{
    private final JCheckBox checkBox;
    private final CheckBoxCellEditor owner;

    CheckBoxEditorDelegate(CheckBoxCellEditor o, JCheckBox cb)
    {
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
        }
        checkBox.setSelected(selected);
    }

    public Object getCellEditorValue()
    {
        CertificateState item = CheckBoxCellEditor.getCurrentItem(owner);
        item.setValue(checkBox.isSelected());
        return CheckBoxCellEditor.getCurrentItem(owner);
    }
}
