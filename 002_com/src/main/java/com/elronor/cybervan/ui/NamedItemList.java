package com.elronor.cybervan.ui;

import com.elronor.ui.ToggleItem;

import java.text.Collator;
import java.util.Vector;

/**
 * Vector subclass for collecting named items.
 */

class NamedItemList extends Vector {

	/**
	 * Locates the index of the item with the given name.
	 */
	public int indexOfName(String name) {
		// Every element must be a ToggleItem or the cast throws. Returns the first label
		// match, or -1 when none matches.
		for (int i = 0; i < size(); i++) {
			ToggleItem menuItem = (ToggleItem)elementAt(i);
			if (Collator.getInstance().equals(menuItem.getName(), name)) {
				return i;
			}
		}
		return -1;
	}
}
