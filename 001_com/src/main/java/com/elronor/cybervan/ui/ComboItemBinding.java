package com.elronor.cybervan.ui;

import java.text.Collator;

import javax.swing.ListModel;

import com.elronor.cybervan.binding.Binder;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.TriStateRadioButton;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.Toggleable;

/**
 * Binds a check box state to metadata and fills the associated Choice Box (ComboBox)
 * with the metadata's value list.
 */
final class ComboItemBinding implements Binder
{
    private final PartnerDialogBase owner;

    /** The ChoiceBox specified in the constructor. */
    private ValueComboBox combo;


    /**
     * Constructs a ComboItemBinding binding for the specified ChoiceBox.
     *
     * @param parent The base dialog.
     * @param combo The ChoiceBox filled from the metadata value list.
     */
    public ComboItemBinding(PartnerDialogBase parent, ValueComboBox combo) {
        owner = parent;
        this.combo = combo;
    }


    /**
     * Binds metadata to a Toggleable check box, using index 0.
     *
     * @see Binder#bind
     */
    public void bind(boolean isSet, AttributeStore dp, MetaSettings meta, int col, Toggleable comp) {
        bind(isSet, dp, meta, col, 0, comp);
    }


    /**
     * Binds metadata to the specified Toggleable check box and its ChoiceBox.
     *
     * @see Binder#bind
     */
    public void bind(boolean isSet, AttributeStore dp, MetaSettings meta, int col, int ind, Toggleable comp) {

        // Only CheckBox2 components are bound; any other Toggleable is ignored in both directions.
        if (comp instanceof TriStateRadioButton) {

            // The check box bound to the metadata item.
            TriStateRadioButton check = (TriStateRadioButton)comp;

            if (isSet) {
                // Stored "0" gives state 0, and both "1" and "2" give state 1. Any other stored
                // value leaves the check box in state 2.
                int state = 2;

                String sval = dp.getValueAt(col, ind);
                if (Collator.getInstance().equals(sval, "0")) {
                    state = 0;
                } else if (Collator.getInstance().equals(sval, "1")) {
                    state = 1;
                } else if (Collator.getInstance().equals(sval, "2")) {
                    state = 1;
                }

                // Update the object bound to the control.
                check.setState(state);

                // Populate the combo box with the contents of the dependant pull-down menu.
                populateItems(dp, meta, col);

            } else {

                // Retrieve the state of the control
                int state = check.getState();

                // Apply the check box state and user selection to the Document Part's metadata.
                if (state == 0) {
                    // An unchecked box stores 0 at index ind. Other states go to storeChoice,
                    // which writes only for state 1, so state 2 leaves the stored value as it was.
                    dp.setValue(col, ind, 0);
                } else {
                    storeChoice(dp, meta, col, check);
                }
            }
        }
    }


    /**
     * Populates the combo box with the contents of the pull down menu in meta.
     *
     * @param dp The document part containing value list column information.
     * @param meta The metadata containing attribute and value list specifiers.
     * @param col the column to read in the document part.
     */
    private void populateItems(AttributeStore dp, MetaSettings meta, int col) {

        // Remove all prior list items.
        combo.removeAllItems();

        // Get the current display value from the document part.
        String sval = meta.getDisplayValueByColumn(col, (Object)dp.getValue(col));

        // Stays null when the stored display value is not in the value list. In that case a blank
        // item is added and selected below.
        String selectValue = null;

        // Get the contents of the value list associated with this meta data item.
        StringList l = meta.getValueListByColumn(col);

        // And populate the combo with the value list.
        for (int i = 0; i < l.size(); i++) {

            String strval = l.getStringAt(i);

            // Scan to see if our value is already listed
            ListModel model = combo.getModel();
            boolean avail = true;
            // Linear scan of the current items, so filling n values costs up to n*n comparisons.
            // Equality uses the default-locale Collator, so strings it treats as equal count as
            // duplicates.
            for (int cur = 0; cur < model.getSize(); cur++) {
                String selVal = (String)model.getElementAt(cur);
                if (Collator.getInstance().equals(strval, selVal)) {
                    avail = false;
                    break;
                }
            }

            // Add each value only once.
            if (avail) {
                combo.addItem(strval);
            }

            // The selection match is tested even for values that were skipped as duplicates.
            if (Collator.getInstance().equals(sval, strval)) {
                selectValue = strval;
            }
        }

        // Update the pull-down list.
        if (selectValue != null) {
            combo.setSelectedItem(selectValue);
        } else {
            // The list was cleared at the start, so at most one blank item is present after each
            // fill.
            combo.addItem(" ");
            combo.setSelectedItem(" ");
        }
    }


    /**
     * Stores the user's choice to the given document part.
     *
     * @param dp The document part.
     * @param meta The metadata settings.
     * @param col the column of the metadata item to set.
     * @param checkbox The CheckBox2 widget.
     */
    private void storeChoice(AttributeStore dp, MetaSettings meta, int col, TriStateRadioButton checkbox) {
        // Only state 1 writes. The displayed item is mapped back to its stored value through the
        // metadata, and the two-argument setValue is used, without an index.
        int state = checkbox.getState();
        if (state == 1) {
            String sval = (String)combo.getSelectedItem();
            String newval = meta.getMappedValueByColumn(col, sval);
            dp.setValue(col, newval);
        }
    }
}
