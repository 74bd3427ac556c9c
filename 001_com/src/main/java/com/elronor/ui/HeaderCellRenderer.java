package com.elronor.ui;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/** This is a table cell renderer that indicates sort state */
class HeaderCellRenderer extends DefaultTableCellRenderer {

	// Sort state per model column
	private Hashtable sortStates = new Hashtable();

	/**
	 * These labels are static and shared by every HeaderCellRenderer. Each constructor and each
	 * border method restyles them for all tables.
	 */
	private static JLabel ascendingLabel = new JLabel(new SortIcon(1, false, false));
	private static JLabel descendingLabel =
		new JLabel(new SortIcon(0, false, false));
	private JTable table;

	/** Constuct a header renderer for the given table */
	public HeaderCellRenderer(JTable table) {
		this.table = table;

		setHorizontalTextPosition(SwingConstants.LEFT);

		setBorder(UIManager.getBorder("TableHeader.cellBorder"));

		ascendingLabel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		ascendingLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		ascendingLabel.setHorizontalAlignment(SwingConstants.LEFT);

		descendingLabel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		descendingLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		descendingLabel.setHorizontalAlignment(SwingConstants.LEFT);

	}

	public void useNoFocusBorder() {
		descendingLabel.setBorder(DefaultTableCellRenderer.noFocusBorder);
		ascendingLabel.setBorder(DefaultTableCellRenderer.noFocusBorder);
	}
	public void useDefaultBorder() {
		descendingLabel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		ascendingLabel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		
	}
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {
		// An unsorted column renders with this renderer. A sorted column renders with one of the
		// shared labels.
		Component result = this;

		// States are keyed by model column, so the indicator follows the column when the user
		// reorders columns.
		int mcolumn = table.convertColumnIndexToModel(column);
		// Indicate sort order in the column header
		Object sort = sortStates.get(new Integer(mcolumn));

		if (sort != null) {
			// Because the sort is reversed in order to get the indicator to point in
			// the correct direction, ascending labels are descending sorts and vice
			// versa.
			if (((Integer) sort).intValue() == SortableTable.SORT_DESCENDING) {
				result = ascendingLabel;
			} else {
				result = descendingLabel;
			}
		}
		// Header colours and font are copied onto whichever component is returned, including the
		// shared labels.
		if (table != null) {

			JTableHeader header = table.getTableHeader();

			if (header != null) {
				result.setForeground(header.getForeground());
				result.setBackground(header.getBackground());
				result.setFont(header.getFont());
			}
		}
		((JLabel) result).setText((value == null) ? "" : value.toString());

		return result;
	}

	/** Clear the column header of the indicators that show the sort state */
	public void clearSortStates() {
		sortStates.clear();
	}

	/** Set the sort state for the given column */
	public void setSortState(int column, int sortState) {
		// Clearing first means at most one column shows an indicator. The column argument is a
		// model index.
		sortStates.clear();
		sortStates.put(new Integer(column), new Integer(sortState));
	}

	/**
	 * Takes a view index and converts it, unlike setSortState, which expects a model index.
	 */
	public int getSortState(int col) {
		int mcolumn = table.convertColumnIndexToModel(col);

		Object sort = sortStates.get(new Integer(mcolumn));

		if (sort == null) {
			return (SortableTable.SORT_NONE);
		} else {
			return (((Integer) sort).intValue());
		}
	}
}
