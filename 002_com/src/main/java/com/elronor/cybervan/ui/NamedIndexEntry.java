/*
 * Name/value pair with an optional id, where -1 means no id. The two-argument constructor sets
 * that default, hasId tests for it, and toString shows the name.
 */
package com.elronor.cybervan.ui;

import java.text.Collator;

class NamedIndexEntry {

	private String name;
	private int value;
	private int id = -1;

	NamedIndexEntry(String name, int value, int profId) {
		this.name = name;
		this.value = value;
		this.id = profId;
	}

	NamedIndexEntry(String name, int value) {
		this(name, value, -1);
	}

	boolean hasId() {
		return id != -1;
	}

	String getName() { return name; }

	int getValue() {
		return value;
	}

	int getId() {
		return id;
	}

	public String toString() {
		return name;
	}

	public boolean equals(Object object) {
		if (object == null)
			return false;

		if (this == object)
			return true;

		if (object instanceof NamedIndexEntry) {
			NamedIndexEntry that = ((NamedIndexEntry) object);
			// Equality compares names only, through the default-locale Collator, so entries with
			// different values or ids still count as equal.
			return Collator.getInstance().equals(this.name, that.name);
		}

		return super.equals(object);
	}
}
