package com.elronor.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

/**
 * Sorts the SortableTable when its header is clicked and reverses the order on a repeat click. A
 * popup trigger shows a sort menu instead.
 */
class HeaderMouseListener extends MouseAdapter implements MouseMotionListener {

	/** The table header that we listen to */
	private JTableHeader header;

	/** The last sort order */
	private boolean ascending = true;

	/** The current sort */
	private int sortedColumn = -1;

	private PopupMenuConsumer popupCustomizer;

	/** The renderer used to indicate the sort order */
	private HeaderCellRenderer renderer;

	/**
	 * Set by any drag, such as a column move or resize. The next release clears it, so a drag's
	 * release never sorts.
	 */
	private boolean dragged = false;

	/** Set when a press shows the popup menu, so the following release does not sort. */
	private boolean popupShown = false;

	/** Construct a listener on the given header */
	public HeaderMouseListener(
		JTableHeader header,
		HeaderCellRenderer renderer,
		PopupMenuConsumer popupCustomizer) {
		this.header = header;
		this.renderer = renderer;
		this.popupCustomizer = popupCustomizer;
	}

	public void mouseDragged(MouseEvent e) {
		// if user is dragging, don't attempt to sort
		dragged = true;
	}

	public void mouseMoved(MouseEvent e) {
		// does nothing.
	}

	public void mousePressed(MouseEvent e) {
		popupShown = e.isPopupTrigger();
		if (popupShown) {
			showPopupMenu(e);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (popupShown) {
			// the popup was already shown on press, don't sort
			popupShown = false;
			dragged = false;
			super.mouseReleased(e);
		} else if (dragged) {
			// user is dragging, don't sort
			dragged = false;
			super.mouseReleased(e);
		} else if (header.getResizingColumn() != null) {
			// User is resizing column, don't sort
			super.mouseReleased(e);
		} else {
			if (e.isPopupTrigger()) {
				showPopupMenu(e);
			} else {
				// Get the column that was clicked
				int index = header.columnAtPoint(e.getPoint());
				SortableTable table = (SortableTable) header.getTable();
				// The model index is used so the sort stays with the column when columns are
				// reordered.
				int mindex = table.convertColumnIndexToModel(index);

				// If it was the last sorted column, reverse the sort order
				if (mindex == sortedColumn) {
					// Clicking the current sort column flips its order. Clicking any other column
					// starts ascending.
					sortColumn(!ascending, table, mindex);
				} else {
					sortColumn(true, table, mindex);
				}
			}
		}
	}

	private void sortColumn(boolean ascending, SortableTable table, int column) {
		// If the column and order already apply, nothing happens: no repaint and no re-sort.
		if (column == sortedColumn && ascending == this.ascending)
			return;

		// sortedColumn is not set here. It changes only through setSortedColumn or applySortState.
		this.ascending = ascending;

		// The selection is captured before sorting, while its indexes still refer to the old row
		// order.
		int[] rows = table.getSelectedRows();

		renderer.setSortState(
			column,
			ascending ? SortableTable.SORT_ASCENDING : SortableTable.SORT_DESCENDING);
		renderer.useNoFocusBorder();
		header.repaint();

		// Stop editing before attempting to sort
		if (table.isEditing()) {
			// getCellEditor is non-null while editing. Stopping commits the pending value before
			// rows move.
			table.getCellEditor().stopCellEditing();
		}
		// sort and restore the selected rows
		RowSelectionTask selectTask =
			new RowSelectionTask(this, table, column, ascending, rows, table);
		selectTask.start();
	}

	private void showPopupMenu(MouseEvent e) {
		JPopupMenu popup = new JPopupMenu();
		popup.add(new AscendingSortAction(this, e, "Sort Ascending",
			Toolbox.getImage(Toolbox.getResourceBundle().getString("SORT_ASCENDING_GIF"))));
		popup.add(new DescendingSortAction(this, e, "Sort Descending",
			Toolbox.getImage(Toolbox.getResourceBundle().getString("SORT_DESCENDING_GIF"))));

		// popupCustomizer may be null. When present, it can alter the menu before it is shown.
		if (popupCustomizer != null) {
			popupCustomizer.showMenu(popup);
		}

		popup.show(header, e.getX(), e.getY());
	}

	private void sortAtPoint(MouseEvent e, boolean ascending) {
		// Get the column that was clicked
		int index = header.columnAtPoint(new Point(e.getX(), e.getY()));
		SortableTable table = (SortableTable) header.getTable();
		int mindex = table.convertColumnIndexToModel(index);
		sortColumn(ascending, table, mindex);
	}

	/** This applies the sort state passed in directly */
	public void applySortState(int column, int sortState) {
		// Any state other than SORT_ASCENDING, including SORT_NONE, sets descending. This records
		// the state and repaints but does not sort the table.
		ascending = (sortState == SortableTable.SORT_ASCENDING);
		sortedColumn = column;
		renderer.setSortState(column, sortState);
		header.repaint();
	}

	// Accessors for the sort task and the popup menu actions

	static int setSortedColumn(HeaderMouseListener listener, int column) {
		// Static accessors take the listener explicitly. setSortedColumn returns its argument.
		listener.sortedColumn = column;
		return column;
	}

	static HeaderCellRenderer getRenderer(HeaderMouseListener listener) {
		return listener.renderer;
	}

	static JTableHeader getHeader(HeaderMouseListener listener) {
		return listener.header;
	}

	static void sortAt(HeaderMouseListener listener, MouseEvent e, boolean ascending) {
		listener.sortAtPoint(e, ascending);
	}

}
