package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * A vertical panel whose components are all left-justified.
 */
public class StackPanel extends GridBagPanel {
	/** Stores the indent to use for component alignment. */
	private int indent = 0;
	private final static int INDENT_STEP = 20;

	/**
	 * Constructs a new StackPanel.
	 */
	public StackPanel() {
		// Margins are 8 pixels left/right and 4 pixels top/bottom.
		setMargins(8, 4);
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

		// Handle indent levels.
		Insets margins = this.getMargins();
		if (indent != 0) {
			// For example, an 8-pixel left margin with an indent of 20 gives 28 for this one
			// component.
			margins.left += indent;
			setMargins(margins);
		}

		// Add in the next slot
		addComponent(comp, 0, -1, 1, 1, orientation, GridBagConstraints.NORTHWEST, wx, wy);

		// Restoring after the add keeps the indent from sticking to later margins.
		if (indent != 0) {
			margins.left -= indent;
			setMargins(margins);
		}

		return comp;
	}

	/**
	 * Adds a blank label to the grid as space, spanning two columns.
	 */
	public void addSpacer() {
		// The spacer spans two columns and ignores the indent, unlike addBlankLine().
		addComponent(new CheckableLabel(" "), 0, -1, 2, 1, GridBagPanel.FILL_BOTH, GridBagConstraints.WEST, 0.0D, 0.0D);
	}

	/**
	 * Adds a blank label to the grid as space, using add() so it is placed at
	 * the current indent level.
	 */
	public void addBlankLine() {
		add(new CheckableLabel(" "), GridBagPanel.FILL_BOTH);
	}

	/**
	 * Increases the indentation used for the following rows.
	 */
	public void indentMore() {
		indent += INDENT_STEP;
	}

	/**
	 * Decreases the indentation used for the following rows.
	 */
	public void indentLess() {
		// The indent is clamped at 0, so extra indentLess() calls do nothing.
		indent -= INDENT_STEP;
		if (indent < 0) {
			indent = 0;
		}
	}
}
