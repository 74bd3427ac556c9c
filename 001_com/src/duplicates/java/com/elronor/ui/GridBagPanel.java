package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * An extension of JPanel with a slightly simpler interface to constructing a
 * GridBagConstraints.
 */
public class GridBagPanel extends JPanel {
	/*
	 * Quick-access values for key fields of the GridBagConstraints.
	 */
	public final static int FILL_NONE = 0;
	/**
	 * These equal GridBagConstraints NONE=0, BOTH=1, HORIZONTAL=2 and VERTICAL=3, so they pass
	 * straight into gbc.fill.
	 */
	public final static int FILL_HORIZONTAL = 2;
	public final static int FILL_VERTICAL = 3;
	public final static int FILL_BOTH = 1;
	/**
	 * Default margins are 6 pixels on every side.
	 */
	private int topInset = 6;
	private int bottomInset = 6;
	private int leftInset = 6;
	private int rightInset = 6;
	private int anchor = GridBagConstraints.CENTER;

	/** The grid layout used by the current panel. */
	private GridBagLayout gridLayout = new GridBagLayout();

	/**
	 * Constructs a new GridBagPanel with its layout pre-programmed.
	 */
	public GridBagPanel() {
		setLayout(gridLayout);
	}

	/**
	 * Adds the specified component in the layout context.
	 */
	public Component addComponent(Component comp, int gridX, int gridY, int numCols, int numRows, int fill, int anchor, double wx, double wy, int top, int left, int bottom, int right) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridX;
		gbc.gridy = gridY;
		gbc.gridwidth = numCols;
		gbc.gridheight = numRows;
		gbc.fill = fill;
		gbc.anchor = anchor;
		gbc.weightx = wx;
		gbc.weighty = wy;
		// Insets are applied only when the four values sum above zero. Otherwise the default zero
		// insets stay, even for a mix like (5,-5,0,0).
		if (top + bottom + left + right > 0) {
			gbc.insets = new Insets(top, left, bottom, right);
		}

		if (gridLayout != null) {
			gridLayout.setConstraints(comp, gbc);
		}

		// super.add() bypasses the add(Component) overrides in subclasses, so this never recurses
		// into them.
		return super.add(comp);
	}

	/**
	 * Adds a component, using the default margin insets.
	 */
	public Component addWithDefaults(Component comp, int x, int y, int cols, int rows, int fill, int anchor, double wx, double wy) {
		return addComponent(comp, x, y, cols, rows, fill, anchor, wx, wy, topInset, leftInset, bottomInset, rightInset);
	}

	/**
	 * Sets the margins for this component.
	 */
	public void setMargins(int pixels) {
		setMargins(pixels, pixels, pixels, pixels);
	}

	/**
	 * Sets the top/bottom and left/right margins for this component.
	 */
	public void setMargins(int leftRight, int topBottom) {
		// The argument order maps to (left, right, top, bottom).
		setMargins(leftRight, leftRight, topBottom, topBottom);
	}

	/**
	 * Sets the four margins for this component. Negative values are ignored.
	 */
	public void setMargins(int leftPixels, int rightPixels, int topPixels, int bottomPixels) {
		// Negative values are ignored, so passing -1 leaves that side as it was.
		if (leftPixels >= 0) {
			leftInset = leftPixels;
		}
		if (rightPixels >= 0) {
			rightInset = rightPixels;
		}
		if (topPixels >= 0) {
			topInset = topPixels;
		}
		if (bottomPixels >= 0) {
			bottomInset = bottomPixels;
		}
	}

	/**
	 * Sets the four margins for this component.
	 */
	public void setMargins(Insets insets) {
		setMargins(insets.left, insets.right, insets.top, insets.bottom);
	}

	/**
	 * Returns the margins for this component.
	 */
	public Insets getMargins() {
		// Insets order is top, left, bottom, right. Each call returns a new object that callers
		// may change.
		return new Insets(topInset, leftInset, bottomInset, rightInset);
	}

	/**
	 * Adds a horizontal etched rule in the next row.
	 */
	public void addTopRule() {
		// Column 0 with a relative row places the rule on the next row.
		addComponent(new EtchedSpacerPanel(), 0, -1, 1, 1, FILL_HORIZONTAL, GridBagConstraints.WEST, 1.0D, 0.0D, 0, 0, 0, 0);
	}

	/**
	 * Adds a vertical etched rule in the next column.
	 */
	public void addBottomRule() {
		// Row 0 with a relative column places the rule in the next column.
		addComponent(new EtchedSpacerPanelAlt(), -1, 0, 1, 1, FILL_VERTICAL, GridBagConstraints.NORTH, 0.0D, 1.0D, 0, 0, 0, 0);
	}

	/*
	 * Getter and setter routines
	 */
	protected int getAnchor() {
		return anchor;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}
}
