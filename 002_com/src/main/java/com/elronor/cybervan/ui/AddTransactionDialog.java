/*
 * Lets the user pick one entry from the supplied Vector, shown in a sorted combo box above an
 * OK/Cancel panel; the caller reads the choice with getSelectedType.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.SortedComboBoxModel;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class AddTransactionDialog extends BaseDialog
{
    private ValueComboBox typeCombo;

    public AddTransactionDialog(JFrame f, JDialog d, Vector j)
    {
        super(f, d, bundle.getString("DLG_ADD_TRANS_TITLE"));
        buildContent(j);
    }

    public Dimension getPreferredSize()
    {
        // BaseDialog.show calls pack, which sizes the window from this value, so the dialog opens
        // at 240 by 200.
        return new Dimension(240, 200);
    }

    private void buildContent(Vector j)
    {
        IndentedRowPanel row = new IndentedRowPanel();
        row.add(new ValueLabel(bundle.getString("DLG_ADD_TRANS_TYPE")));
        typeCombo = createTypeCombo(j);
        row.add(typeCombo, 2);
        IndentedRowPanel main = new PaddedRowPanel();
        main.add(row, 2);
        main.addBlankCell();
        main.add(createButtonPanel(), 2);
        getContentPane().add(main);
    }

    private ValueComboBox createTypeCombo(Vector j)
    {
        ValueComboBox newCombo = new ValueComboBox(new SortedComboBoxModel(j));
        return newCombo;
    }

    public AbstractRowItem getSelectedType()
    {
        // Every element of the Vector must be an AbstractRowItem, or this cast fails.
        return (AbstractRowItem)typeCombo.getSelectedItem();
    }

    protected MetaStore createMeta()
    {
        return null;
    }

    protected boolean isDocumentModified()
    {
        // Reporting a change makes BaseDialog.saveAndClose go on to saveDocument. With no target
        // that returns true, so the dialog closes with RESULT_OK.
        return true;
    }
}
