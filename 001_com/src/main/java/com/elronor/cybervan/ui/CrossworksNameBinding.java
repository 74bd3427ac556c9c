package com.elronor.cybervan.ui;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.Toggleable;

/**
 * Dynamically binds metadata/attributes to CrossWorks certificates.
 */
final class CrossworksNameBinding implements Binder
{
    private final PartnerDialogBase owner;

    /**
     * Constructs a CrossworksNameBinding.
     */
    CrossworksNameBinding(PartnerDialogBase parent) {
        this.owner = parent;
    }


    /**
     * Binds metadata to a single select Toggleable ChoiceBox (a ChoiceBox is a combo box),
     * using index 0.
     *
     * @see Binder#bind
     */
    public void bind(boolean isSet, AttributeStore dp, MetaSettings meta, int col, Toggleable comp) {
        bind(isSet, dp, meta, col, 0, comp);
    }


    /**
     * Binds metadata to the specified Toggleable ChoiceBox (a ChoiceBox is a combo box).
     *
     * @see Binder#bind
     */
    public void bind(boolean isSet, AttributeStore dp, MetaSettings meta, int col, int ind, Toggleable comp) {
        // Only ChoiceBox components are bound; other Toggleables are ignored.
        if (comp instanceof ValueComboBox) {

            // The choice box bound to the metadata item.
            ValueComboBox choice = (ValueComboBox)comp;

            if (isSet) {

                // Repopulate the selections.
                choice.removeAllItems();
                String[] certs = null;
                certs = CrossworksContext.getInstance().getCapabilities().getHashAlgorithms();
                // The alias is read at index ind, and the get-pass writes it back at the same
                // index.
                String alias = dp.getValueAt(col, ind);

                // Add a blank entry if the stored value is not listed.
                String selected = null;
                for (int f = 0; f < certs.length; f++) {
                    String cert = certs[f];
                    choice.addItem(cert);
                    // Matching uses the owner's collator. If several aliases match, the last one
                    // wins.
                    if (PartnerDialogBase.getCollator(owner).equals(alias, cert)) {
                        selected = cert;
                    }
                }

                if (selected == null) {
                    // An unknown or unmatched alias shows a blank item, and that blank is what the
                    // get-pass would store.
                    choice.addItem(" ");
                    choice.setSelectedItem(" ");
                } else {
                    choice.setSelectedItem(selected);
                }

            } else {

                // Update the object bound to the control.
                dp.setValue(col, ind, (String)choice.getSelectedItem());
            }
        }
    }
}
