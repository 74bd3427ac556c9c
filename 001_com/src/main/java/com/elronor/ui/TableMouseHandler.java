package com.elronor.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A utility class that manages the selection state of a table and supports
 * double clicks.
 */
public class TableMouseHandler extends MouseAdapter {
	private PrintableTable table;

	/**
	 * Creates a new TableMouseHandler.
	 */
	public TableMouseHandler(PrintableTable table) {
		this.table = table;
	}

	/**
	 * Selects the row under a right-button press if it is not yet selected.
	 */
	public void mousePressed(MouseEvent e) {
		// Compute the row and column
		Point point = e.getPoint();
		int row = table.rowAtPoint(point);
		int col = table.columnAtPoint(point);
		// rowAtPoint and columnAtPoint return -1 outside the cells; those presses are ignored.
		if (row != -1 && col != -1) {
			// This matches only a single press whose modifiers are exactly button 3, so a
			// right-press with Shift held does not match. An already-selected row keeps the
			// existing multi-row selection.
			if (e.getClickCount() == 1 && e.getModifiers() == MouseEvent.BUTTON3_MASK) {
				if (!table.isRowSelected(row)) {
					table.setRowSelectionInterval(row, row);
				}
			}
		}
	}

	/**
	 * Handles clicks. Double clicks call onDoubleClick() in your subclass.
	 * Subclasses can ignore this function altogether as long as they override
	 * onDoubleClick.
	 */
	public void mouseClicked(MouseEvent e) {
		// Compute the row and column
		Point point = e.getPoint();
		int row = table.rowAtPoint(point);
		int col = table.columnAtPoint(point);
		if (row != -1 && col != -1) {
			// Process double-clicks
			if (e.getClickCount() == 2) {
				// This fires only when the click count is exactly 2; a third click does not repeat
				// it.
				onDoubleClick(e);
			}
		}
	}

	/**
	 * Called on a double click over a cell; does nothing unless overridden.
	 */
	public void onDoubleClick(MouseEvent e) {
	}
}
