/*
 * Binds a hash algorithm field to a combo box. Reading refills the combo with the provider's hash
 * algorithms and selects the one matching the stored string at the given index; writing stores the
 * selected item's text back at that index. Components that are not ValueComboBox are ignored.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.provider.Cyclone;
import com.elronor.cybervan.binding.ControlBinding;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.ValueComboBox;

import java.text.Collator;

import javax.swing.JComboBox;

final class HashAlgorithmPopulator implements ControlBinding {
    HashAlgorithmPopulator(final PartnerBaseDialog dialog) {
        m_dialog = dialog;
    }

    public void bind(final boolean read, final RecordAccessor records,
                     final MetaStore metaStore, final int fid, final FocusableComponent component) {
        bind(read, records, metaStore, fid, 0, component);
    }

    public void bind(final boolean read, final RecordAccessor records,
                     final MetaStore metaStore, final int fid, final int index, final FocusableComponent component) {
        if (!(component instanceof ValueComboBox))
            return;

        final JComboBox combo = (ValueComboBox) component;

        if (read) {
            combo.removeAllItems();

            final String[] hashes = Cyclone.getCryptoCapabilities().getHashAlgorithms();
            String selected = null;
            // Read once before the loop so that each algorithm can be checked as it is added.
            final String cached = records.getStringAt(fid, index);

            for (int i = 0; i < hashes.length; i++) {
                combo.addItem(hashes[i]);
                // Matching uses a default-locale Collator rather than String.equals, and because
                // the loop goes on after a hit, the last matching algorithm wins.
                if (Collator.getInstance().equals(cached, hashes[i]))
                    selected = hashes[i];
            }

            // A stored value matching no algorithm adds and selects a single-space item, so
            // writing back without a change stores that space.
            if (selected == null) {
                combo.addItem(" ");
                combo.setSelectedItem(" ");
            } else
                combo.setSelectedItem(selected);
        } else
            records.setString(fid, index, (String) combo.getSelectedItem());
    }

    private final PartnerBaseDialog m_dialog;
}
