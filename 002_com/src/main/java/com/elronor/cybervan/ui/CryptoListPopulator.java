/*
 * Binds a cipher field between a record and a combo box in both directions. On read it fills the
 * combo with the provider's symmetric ciphers and rebuilds the dialog's capability map from cipher
 * display name to common key lengths, which KeySizePopulator later reads from the same dialog. On
 * write it stores the selected pair's value into the record. Components that are not ValueComboBox
 * are skipped in both directions.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.KeySizeInfo;
import com.elronor.crossworks.provider.Cyclone;
import com.elronor.cybervan.binding.ControlBinding;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.ValueComboBox;

import java.util.Hashtable;

import javax.swing.JComboBox;

final class CryptoListPopulator implements ControlBinding {
    CryptoListPopulator(final PartnerBaseDialog dialog) {
        m_dialog = dialog;
    }

    public void bind(final boolean read, final RecordAccessor records,
                     final MetaStore metaStore, final int fid, final FocusableComponent component) {
        bind(read, records, metaStore, fid, 0, component);
    }

    public void bind(final boolean read, final RecordAccessor records, final MetaStore metaStore,
                     final int fid, final int index, final FocusableComponent comp) {
        if (!(comp instanceof ValueComboBox))
            return;

        // The map is created on first use and then kept on the dialog, so later reads clear and
        // refill the same instance.
        if (PartnerBaseDialog.getCapabilityMap(m_dialog) == null)
            PartnerBaseDialog.setCapabilityMap(m_dialog, new Hashtable());

        final JComboBox combo = (ValueComboBox) comp;

        if (read) {
            // Clearing both first means repeated reads do not pile up duplicate items or stale map
            // entries.
            combo.removeAllItems();
            PartnerBaseDialog.getCapabilityMap(m_dialog).clear();

            final KeySizeInfo[] caps = Cyclone.getCryptoCapabilities().getSymmetricCiphers();
            for (int i = 0; i < caps.length; i++) {
                final KeySizeInfo capability = caps[i];
                combo.addItem(new NameValuePair(capability));
                PartnerBaseDialog.getCapabilityMap(m_dialog).put(capability.displayName,
                        capability.getCommonKeyLengths());
            }

            // create a new empty blank value
            final NameValuePair blank = new NameValuePair(new KeySizeInfo());

            // if we have no items then add a blank
            if (caps.length == 0) {
                combo.addItem(blank);
                return;
            }

            // The stored string is matched against map keys, which are the cipher display names.
            final String algorithm = records.getString(fid);

            // if we have the algorithm, then update the controls
            if (PartnerBaseDialog.getCapabilityMap(m_dialog).containsKey(algorithm)) {
                // This selects in the dialog's algorithm combo, comparing each item's value with
                // the stored string; the first match wins.
                for (int i = 0; i < PartnerBaseDialog.getAlgorithmCombo(m_dialog).getItemCount(); i++) {
                    final NameValuePair val =
                            (NameValuePair) PartnerBaseDialog.getAlgorithmCombo(m_dialog).getItemAt(i);
                    if (val.getValue().equals(algorithm)) {
                        PartnerBaseDialog.getAlgorithmCombo(m_dialog).setSelectedIndex(i);
                        break;
                    }
                }
                // if not, then add a blank for them
            } else {
                // A stored algorithm that is not a key gets a blank item appended and selected,
                // leaving the record itself unchanged.
                combo.addItem(blank);
                combo.setSelectedItem(blank);
            }
        } else {
            // Requires a selected item; the pair's value is what is stored.
            records.setString(fid, ((NameValuePair) combo.getSelectedItem()).getValue());
        }
    }

    private final PartnerBaseDialog m_dialog;
}
