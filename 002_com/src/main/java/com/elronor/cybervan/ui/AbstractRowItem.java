/*
 * Base for list rows that pair a caption with a field index of a RecordAccessor. The flag is read
 * from that field once, at construction. Subclasses supply the action that execute runs and may
 * narrow isEnabled, which is true by default.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.RecordAccessor;

import java.text.Collator;

abstract class AbstractRowItem {

	private String label;
	protected RecordAccessor settings;
	private int index;
	private boolean flagSet;

	AbstractRowItem(String label, RecordAccessor settings, int index) {
		this.label = label;
		this.index = index;
		this.settings = settings;
		// The flag is true only when the stored string is exactly "1"; without an accessor it
		// stays false.
		if (settings != null) {
			this.flagSet = settings.getString(index).equals("1");
		} else
			this.flagSet = false;
	}

	public int getIndex() {
		return index;
	}

	public boolean isFlagSet() {
		return flagSet;
	}

	/**
	 * Writes only to the accessor; isFlagSet keeps returning the value read in the constructor.
	 */
	public void setFlag(boolean flag) {
		settings.setBoolean(index, flag);
	}

	public abstract void execute();

	public boolean isEnabled() {
		return true;
	}

	public boolean equals(Object object) {
		if (object == null)
			return false;

		if (this == object)
			return true;

		if (object instanceof AbstractRowItem) {
			AbstractRowItem that = ((AbstractRowItem) object);
			// Rows match when the default-locale Collator finds the labels equal and the indexes
			// are the same.
			return (Collator.getInstance().equals(this.label, that.label) && (this.index == that.index));
		}

		return super.equals(object);
	}

	public String toString() {
		return label;
	}
}
