/*
 * Flag row that keeps a mask and flag like the other flag items but has no action: execute does
 * nothing and isEnabled stays true.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.RecordAccessor;

class PlaceholderFlagMenuItem extends AbstractFlagMenuItem {

	private final PartnerBaseDialog owner;

	PlaceholderFlagMenuItem(PartnerBaseDialog owner, String caption, RecordAccessor settings, int id, int mask) {
		super(caption, settings, id, mask);
		this.owner = owner;
	}

	public void execute() {
	}
}
