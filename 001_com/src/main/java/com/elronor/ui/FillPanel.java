package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;

/**
 * Sets up the gridbag constraints to expand a single component across the
 * panel.
 */
public class FillPanel extends GridBagPanel {

	public FillPanel() {
		setAnchor(GridBagConstraints.CENTER);
	}

	public Component add(Component comp) {
		// Every component gets the same constraints, with the anchor set in the constructor.
		return addComponent(comp, -1, 0, 1, 1, FILL_BOTH, getAnchor(), 1.0, 0.0);
	}
}
