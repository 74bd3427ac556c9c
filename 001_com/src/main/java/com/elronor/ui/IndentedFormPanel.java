package com.elronor.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * An extension of GridBagPanel that honors label-value centric pairs.
 */
public class IndentedFormPanel extends GridBagPanel {
	/**
	 * The indent, in pixels, is added to the left margin of left-hand cells only. It steps by 20.
	 */
	private int indent = 0;
	private static final int INDENT_STEP = 20;

	/**
	 * Constructs a new IndentedFormPanel.
	 */
	public IndentedFormPanel() {
		setAnchor(GridBagConstraints.WEST);
		// Margins are 8 pixels left/right and 4 pixels top/bottom.
		setMargins(8, 4);
	}

	/**
	 * Adds a non-run-on component to the form in column x of the next row.
	 */
	private Component placeCell(Component comp, int x, int colSpan, int orientation) {
		// With a fixed column and a relative row, the cell lands below the last one placed in that
		// column. This keeps left and right cells of a pair on the same row.
		return placeCellAligned(comp, x, -1, colSpan, orientation);
	}

	/**
	 * Adds a non-run-on component to the form in cell (x,y).
	 */
	private Component placeCellAligned(Component comp, int x, int y, int cols, int orientation) {
		if (comp == null) {
			return null;
		}

		double wx = 0.0d;
		double wy = 0.0d;
		// The weights follow the fill, so a filling cell also claims spare space.
		switch (orientation) {
			case GridBagPanel.FILL_BOTH:
				wx = 1.0d;
				wy = 1.0d;
				break;
			case GridBagPanel.FILL_HORIZONTAL:
				wx = 1.0d;
				break;
			case GridBagPanel.FILL_VERTICAL:
				wy = 1.0d;
				break;
			case GridBagPanel.FILL_NONE:
			default:
				;
		}

		// This always uses the current margins, which is why the callers widen and restore them
		// around it.
		return super.addComponent(comp, x, y, cols, 1, orientation, getAnchor(), wx, wy);
	}

	/**
	 * Adds the pair of components is run-on mode and returns the right-hand
	 * component that was added (or the only component added if only one
	 * component was specified).
	 */
	public Component addPair(Component left, Component right, int fill) {
		if (left == null && right == null) {
			// Nothing to add.
			return null;
		} else if (left == null) {
			// Right goes on a line by itself. Refer to right's
			// orientation parameter so it can fill the column.
			return placeCell(right, 0, 2, fill);
		}

		// Handle indentation level.
		if (indent != 0) {
			// Indenting widens only the left cell's margin. For example, an 8-pixel margin with an
			// indent of 40 gives 48.
			Insets margins = this.getMargins();
			margins.left += indent;
			setMargins(margins);

			if (right == null) {
				placeCell(left, 0, 2, fill);
			} else {
				// In a pair the left cell never fills; addPairAt() lets the caller choose.
				placeCell(left, 0, 1, GridBagPanel.FILL_NONE);
			}

			// Restoring the margin keeps the right cell and later rows at the base margin.
			margins.left -= indent;
			setMargins(margins);
		} else {
			if (right == null) {
				placeCell(left, 0, 2, fill);
			} else {
				placeCell(left, 0, 1, GridBagPanel.FILL_NONE);
			}
		}

		if (right == null) {
			return left;
		}
		return placeCell(right, 1, 1, fill);
	}

	/**
	 * Adds the pair of components is run-on mode and returns the right-hand
	 * component that was added (or the only component added if only one
	 * component was specified).
	 */
	public Component addPairAt(Component left, int lfill, Component right, int rfill) {
		if (left == null && right == null) {
			// Nothing to add.
			return null;
		} else if (left == null) {
			// Right goes on a line by itself. Refer to right's
			// orientation parameter so it can fill the column.
			return placeCell(right, 0, 2, rfill);
		}

		// Handle indentation level.
		if (indent != 0) {
			// This is the same widen-and-restore indent as in addPair(), but the left cell uses
			// lfill.
			Insets margins = this.getMargins();
			margins.left += indent;
			setMargins(margins);

			if (right == null) {
				placeCell(left, 0, 2, lfill);
			} else {
				placeCell(left, 0, 1, lfill);
			}

			margins.left -= indent;
			setMargins(margins);
		} else {
			if (right == null) {
				placeCell(left, 0, 2, lfill);
			} else {
				placeCell(left, 0, 1, lfill);
			}
		}

		if (right == null) {
			return left;
		}
		return placeCell(right, 1, 1, rfill);
	}

	/**
	 * Adds the (key,value) pair using a run-on convention.
	 */
	public Component addPair(Component key, Component value) {
		return addPair(key, value, GridBagPanel.FILL_NONE);
	}

	/**
	 * Adds a component across both columns and returns it. Switching between
	 * addPair() and add() will stop the run-on compression of row settings.
	 */
	public Component add(Component comp) {
		// Same as addPair with the right side being null. addPair() handles
		// the null by setting the column span to 2.
		return addPair(comp, null, GridBagPanel.FILL_NONE);
	}

	/**
	 * Adds a component across both columns and returns it. Switching between
	 * addPair() and add() will stop the run-on compression of row settings.
	 */
	public Component add(Component comp, int orientation) {
		// The orientation sets fill and weight for the single component spanning both columns.
		return addPair(comp, null, orientation);
	}

	/**
	 * Adds the component in the single cell (x,y) and returns it.
	 */
	public Component addInColumn(Component comp, int x, int y, int orientation) {
		// An explicit cell. Indentation is not applied.
		return this.placeCellAligned(comp, x, y, 1, orientation);
	}

	/**
	 * Adds the component in the single cell (x,y) without filling and returns
	 * it.
	 */
	public Component addCellAlign(Component comp, int x, int y) {
		return addInColumn(comp, x, y, FILL_NONE);
	}

	/**
	 * Adds a blank label to the grid as space. The label spans both columns.
	 */
	public void addSpacer() {
		// The spacer fills its cell but has no weight, so it takes no spare space. It ignores the
		// indent.
		addComponent(new CheckableLabel(" "), 0, -1, 2, 1, GridBagPanel.FILL_BOTH, GridBagConstraints.WEST, 0.0D, 0.0D);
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
