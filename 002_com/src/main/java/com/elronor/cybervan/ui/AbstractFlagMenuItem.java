/*
 * Keeps a row's own flag and also a set of bits inside one shared integer field, so several items
 * with different masks can each switch their bits in that single stored value.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.RecordAccessor;

public abstract class AbstractFlagMenuItem extends AbstractRowItem implements Persistable {

	private int mask;

	AbstractFlagMenuItem(String caption, RecordAccessor accessor, int id, int mask) {
		super(caption, accessor, id);
		this.mask = mask;
	}

	// Field 6473 holds a bit set; this item owns the bits in mask.
	boolean isBitSet() {
		int value = settings.getInt(6473);
		return (value & mask) != 0;
	}

	/**
	 * The two arguments are independent: value goes to the row's own field, and state sets or
	 * clears the mask bits through a read-modify-write, e.g. flags 5, mask 4, state false gives 5
	 * & ~4 = 1.
	 */
	public void setBit(boolean value, boolean state) {
		super.setFlag(value);
		int flags = settings.getInt(6473);
		if (state)
			flags |= mask;
		else
			flags &= (~mask);
		settings.setInt(6473, flags);
	}
}
