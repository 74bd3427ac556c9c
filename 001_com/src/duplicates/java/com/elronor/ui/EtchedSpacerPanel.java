package com.elronor.ui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A spacer panel with an etched-border.
 */
public class EtchedSpacerPanel extends JPanel {
	/**
	 * Constructs a new EtchedSpacer object.
	 */
	public EtchedSpacerPanel() {
		setBorder(BorderFactory.createEtchedBorder());
	}

	/**
	 * Calculate panel's preferred size.
	 */
	public Dimension getPreferredSize() {
		// Preferred and minimum size are both 2x2, so the panel stays a thin line unless the
		// layout fills it.
		return getMinimumSize();
	}

	/**
	 * Calculate panel's minimum size.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(2, 2); // Line thickness with the border.
	}
}
