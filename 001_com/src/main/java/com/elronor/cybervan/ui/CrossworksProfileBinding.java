package com.elronor.cybervan.ui;

import java.util.Hashtable;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.KeySizeInfo;
import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.Toggleable;

/**
 * Dynamically binds metadata/attributes to CrossWorks security profiles.
 */
final class CrossworksProfileBinding implements Binder
{
    private final PartnerDialogBase owner;

    /**
     * Constructs a CrossworksProfileBinding.
     */
    CrossworksProfileBinding(PartnerDialogBase parent) {
        owner = parent;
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

            // Create the profile table on first use.
            if (PartnerDialogBase.getSecurityChoices(owner) == null) {
                // This profile-name to channels table lives on the owner and is shared with
                // ChoiceListBinding, which reads channels from it.
                PartnerDialogBase.setSecurityChoices(owner, new Hashtable());
            }

            // The choice box bound to the metadata item.
            ValueComboBox choice = (ValueComboBox)comp;

            if (isSet) {

                // Repopulate the selections.
                choice.removeAllItems();
                // The table is rebuilt on every set-pass, so it only ever holds the current
                // profiles.
                PartnerDialogBase.getSecurityChoices(owner).clear();
                KeySizeInfo[] crow = null;
                crow = CrossworksContext.getInstance().getCapabilities().getSymmetricCiphers();
                for (int f = 0; f < crow.length; f++) {
                    KeySizeInfo bean = crow[f];
                    NameValuePair namedValue = new NameValuePair(bean);
                    choice.addItem(namedValue);
                    // The table is keyed by profile name. A later profile with the same name
                    // replaces the channels of an earlier one.
                    PartnerDialogBase.getSecurityChoices(owner).put(bean.displayName, bean.getCommonKeyLengths());
                }

                // Show 'no selection' when there are no profiles or the stored one is unknown.
                NameValuePair noval = new NameValuePair(new KeySizeInfo());
                if (crow.length == 0) {
                    choice.addItem(noval);
                } else {
                    String selected = dp.getValue(col);
                    // A stored name that is not among the current profiles gets the empty 'no
                    // selection' entry.
                    if (!PartnerDialogBase.getSecurityChoices(owner).containsKey(selected)) {
                        choice.addItem(noval);
                        choice.setSelectedItem(noval);
                    } else {
                        // The match is selected in the owner's profile box, not in choice. It is
                        // found by comparing each NameValuePair's value with the stored name.
                        for (int i = 0; i < PartnerDialogBase.getProfileBox(owner).getItemCount(); i++) {
                            NameValuePair item = (NameValuePair)PartnerDialogBase.getProfileBox(owner).getItemAt(i);
                            if (item.getValue().equals(selected)) {
                                PartnerDialogBase.getProfileBox(owner).setSelectedIndex(i);
                                break;
                            }
                        }
                    }
                }

            } else {

                // Update the object bound to the control.
                dp.setValue(col, ((NameValuePair)choice.getSelectedItem()).getValue());
            }
        }
    }
}
