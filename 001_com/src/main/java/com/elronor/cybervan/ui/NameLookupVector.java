/*
 * Raw Vector of ToggleItem elements that can find an element by name using a Collator for the
 * default locale.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ToggleItem;

import java.text.Collator;
import java.util.Vector;

class NameLookupVector extends Vector {
    /**
     * Returns the index of the first element whose name collates equal to the given name, or -1
     * when none does. An element that is not a ToggleItem causes a ClassCastException.
     */
    public int indexOfName(String name) {
        for (int i = 0; i < size(); i++) {
            ToggleItem item = (ToggleItem) elementAt(i);
            String itemName = item.getName();
            Collator collator = Collator.getInstance();
            if (collator.equals(itemName, name))
                return i;
        }
        return -1;
    }
}
