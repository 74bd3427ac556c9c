package com.elronor.ui;

import java.awt.Insets;

/**
 * A StackPanel with default margins of 12,12,11,11 pixels around its
 * components.
 */
public class PaddedPanel extends StackPanel {
	/**
	 * Constructs a PaddedPanel with a margin of 12,12,11,11 pixels. Subclasses
	 * can reset the margins to anything they wish.
	 */
	public PaddedPanel() {
		// Insets order gives top 12, left 12, bottom 11, right 11.
		setMargins(new Insets(12, 12, 11, 11));
	}
}
