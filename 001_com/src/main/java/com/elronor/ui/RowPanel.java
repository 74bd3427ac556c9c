package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;

/**
 * A horizontal panel whose components are laid out left to right in a single
 * row.
 */
public class RowPanel extends GridBagPanel {
	/**
	 * Constructs a new RowPanel.
	 */
	public RowPanel() {
		setAnchor(GridBagConstraints.NORTHWEST);
	}

	/**
	 * Returns the component.
	 */
	public Component add(Component comp) {
		return add(comp, GridBagPanel.FILL_NONE);
	}

	/**
	 * Returns the component.
	 */
	public Component add(Component comp, int orientation) {
		double wx = 0.0D;
		double wy = 0.0D;

		switch (orientation) {
			case GridBagPanel.FILL_BOTH:
				wx = 1.0D;
				wy = 1.0D;
				break;
			case GridBagPanel.FILL_HORIZONTAL:
				wx = 1.0D;
				break;
			case GridBagPanel.FILL_VERTICAL:
				wy = 1.0D;
				break;
			case GridBagPanel.FILL_NONE:
			default:
				;
		}

		// A relative column in row 0 places components left to right on one row.
		return super.addComponent(comp, -1, 0, 1, 1, orientation, getAnchor(), wx, wy);
	}

	public void addFiller() {
		Component comp = new CheckableLabel();
		// The filler's weight of 1 takes the spare space, keeping earlier components at the top
		// left.
		super.addComponent(comp, -1, 0, 1, 1, GridBagPanel.FILL_BOTH, getAnchor(), 1.0D, 1.0D);
	}
}
