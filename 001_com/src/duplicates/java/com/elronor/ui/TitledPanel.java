package com.elronor.ui;

import java.awt.Component;

import javax.swing.BorderFactory;

/**
 * A titled panel where the specified component is inserted. This is
 * functionally equivalent to setting the border on a JPanel, but it may be
 * easier for the programmer to make a new instance of the panel for this
 * purpose.
 */
public class TitledPanel extends StackPanel {
	public TitledPanel(Component comp, String title) {
		// Zero margins let the component touch the border. A null title means no border at all.
		setMargins(0);

		if (title != null) {
			setBorder(BorderFactory.createTitledBorder(title));
		}

		// Expand the contents to fill the panel.
		add(comp, GridBagPanel.FILL_BOTH);
	}
}
