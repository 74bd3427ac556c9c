/*
 * Fills a key-size combo from the capability map that CryptoListPopulator builds, keyed by the
 * value of the item selected in the dialog's algorithm combo, and writes the chosen size back to
 * the record. The algorithm binding must have been read first; with no map or no selected
 * algorithm, only a blank item is offered.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.ControlBinding;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.ValueComboBox;

import javax.swing.JComboBox;

public class KeySizePopulator implements ControlBinding {
    protected KeySizePopulator(final PartnerBaseDialog dlg) {
        m_dialog = dlg;
    }

    public void bind(final boolean read, final RecordAccessor records,
                     final MetaStore metaStore, final int fid, final FocusableComponent component) {
        bind(read, records, metaStore, fid, 0, component);
    }

    // unused param metaStore
    public void bind(final boolean read, final RecordAccessor records,
                     final MetaStore metaStore, final int fid, final int index, final FocusableComponent component) {
        if (!(component instanceof ValueComboBox))
            return;

        final JComboBox combo = (ValueComboBox) component;

        if (read) {
            combo.removeAllItems();

            // add a blank if we don't have a capability map
            if ((PartnerBaseDialog.getCapabilityMap(m_dialog) == null) ||
                    (PartnerBaseDialog.getAlgorithmCombo(m_dialog).getSelectedItem() == null))
                combo.addItem(" "); // $NON-NLS-1$
            else {
                // now find the active algorithm values
                final Object o =
                        PartnerBaseDialog.getCapabilityMap(m_dialog)
                                .get(((NameValuePair) PartnerBaseDialog.getAlgorithmCombo(m_dialog)
                                        .getSelectedItem()).getValue());

                // Values stored by CryptoListPopulator are int arrays, and each length becomes one
                // string item; for example, {128, 256} yields "128" and "256".
                if (o == null)
                    combo.addItem(" "); // $NON-NLS-1$
                else {
                    // loop through each item in the algorithm's capabilities
                    if (o instanceof int[]) {
                        final int[] keySizes = (int[]) o;

                        // add all the key sizes
                        for (int i = 0; i < keySizes.length; i++)
                            combo.addItem(new Integer(keySizes[i]).toString());
                    } else if (o != null)
                        combo.addItem(o.toString());
                    else
                        combo.addItem(" ");
                }
            }
            // If the stored string is not in the list, an uneditable combo keeps its current
            // selection, which is the first item added.
            combo.setSelectedItem(records.getStringAt(fid, index));
        } else {
            String s = (String) combo.getSelectedItem();
            // A missing or blank selection, including the single-space placeholder, is stored as
            // "0".
            if (s == null || s.trim().length() == 0)
                s = "0";

            records.setString(fid, index, s);
        }
    }

    private final PartnerBaseDialog m_dialog;
}
