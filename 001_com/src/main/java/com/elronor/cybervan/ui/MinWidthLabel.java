/*
 * A label whose preferred width is raised to at least 150 pixels, so short texts still take that
 * width; the computed height is kept.
 */
package com.elronor.cybervan.ui;

import java.awt.Dimension;

class MinWidthLabel
	extends com.elronor.ui.CheckableLabel {

	private final AdminPage owner;

	MinWidthLabel(AdminPage ownerPage, String strText) {
		super(strText);
		owner = ownerPage;
	}

	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		if (dim.width < 150) {
			dim.width = 150;
		}
		return dim;
	}

}
