package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.Toggleable;

/**
 * Implements the <code>Binder</code>
 * interface for binding the channels of the security profile
 * selected in the partner dialog to a <code>ChoiceBox</code> representation.
 * <p>
 * When setting, the <code>ChoiceBox</code> is filled with the values of the
 * <code>int[]</code> stored for the selected profile, or with the string
 * representation of a stored non-array value, or with a blank item when
 * there is nothing stored or no profile is selected. The stored value is then selected.
 * <p>
 * When getting, the selected item is stored, with null or empty Strings
 * being delivered as "0".
 */
public class ChoiceListBinding implements Binder
{
    private final PartnerDialogBase owner;

    /**
     * Constructs a ChoiceListBinding.
     */
    protected ChoiceListBinding(PartnerDialogBase parent) {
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
        if (comp instanceof ValueComboBox) {

            // The choice box bound to the metadata item.
            ValueComboBox choice = (ValueComboBox)comp;

            if (isSet) {

                // Repopulate the selections.
                choice.removeAllItems();

                Object v = null;

                // Try to get the channels for the selected profile
                if (PartnerDialogBase.getSecurityChoices(owner) != null
                && PartnerDialogBase.getProfileBox(owner).getSelectedItem() != null) {
                    // The lookup depends on the table filled by CrossworksProfileBinding's
                    // set-pass. The key is the value of the NameValuePair currently selected in the
                    // profile box.
                    v = PartnerDialogBase.getSecurityChoices(owner).get(((NameValuePair)PartnerDialogBase.getProfileBox(owner).getSelectedItem()).getValue());

                    // A profile with no stored channels offers a single blank item.
                    if (v == null) {
                        choice.addItem(" ");
                    } else if (v instanceof int[]) {
                        int[] channels = (int[])v;
                        for (int r = 0; r < channels.length; r++) {
                            // Each channel is shown as a decimal string; for example, {1, 3} gives
                            // the items "1" and "3".
                            choice.addItem((new Integer(channels[r])).toString());
                        }
                    } else {
                        // Any other stored object is offered as its toString form.
                        if (v != null) {
                            choice.addItem(v.toString());
                        } else {
                            choice.addItem(" ");
                        }
                    }
                } else {
                    // With no table or no selected profile, only a blank item is offered.
                    choice.addItem(" ");
                }

                // Rewrite the current selection.
                choice.setSelectedItem(dp.getValueAt(col, ind));

            } else {

                // Update the object bound to the control.
                String selected = (String)choice.getSelectedItem();
                // Null, empty and whitespace-only selections, including the " " placeholder, are
                // all stored as "0".
                if (selected == null || selected.trim().length() == 0) {
                    selected = "0";
                }
                dp.setValue(col, ind, selected);
            }
        }
    }
}
