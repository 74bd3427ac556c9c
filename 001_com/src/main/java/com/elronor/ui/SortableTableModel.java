package com.elronor.ui;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class SortableTableModel extends DefaultTableModel implements TableModelListener {

	/**
	 * Maps view row to model row; null means identity. Inserts, deletes and structure changes
	 * drop it. getRowMapping
	 * rebuilds it as identity when it is missing or its length is stale.
	 */
	private int[] rowMapping;
	private TableSorter sorter;

	public SortableTableModel() {
		super();
		registerListener();
	}

	public SortableTableModel(Vector data, int columnCount) {
		super(data, columnCount);
		registerListener();
	}

	public SortableTableModel(int rowCount, int columnCount) {
		super(rowCount, columnCount);
		registerListener();
	}

	public SortableTableModel(Vector data, Vector columnNames) {
		super(data, columnNames);
		registerListener();
	}

	private void registerListener() {
		addTableModelListener(this);
	}

	/** This returns the class of the value in the first row of the given column */
	public Class getColumnClass(int column) {
		// Row 0 is the sample, so at least one row must exist. A null in row 0 falls back to the
		// superclass, which gives Object.
		Object o = ((Vector) dataVector.elementAt(0)).elementAt(column);

		if (o == null) {
			return (super.getColumnClass(column));
		}
		return (o.getClass());
	}

	/**
	 * The model listens to itself. Data updates, including the one sortByColumn fires and the one
	 * a table refresh fires after a row is edited in place, keep the mapping.
	 */
	public void tableChanged(TableModelEvent e) {
		if ((e.getType() == TableModelEvent.DELETE) || (e.getType() == TableModelEvent.INSERT)
				|| (e.getFirstRow() == TableModelEvent.HEADER_ROW)) {
			rowMapping = null;
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		int mind = rowIndex;
		if (rowMapping != null)
			mind = rowMapping[rowIndex];
		return (super.getValueAt(mind, columnIndex));
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		int mind = rowIndex;
		if (rowMapping != null)
			mind = rowMapping[rowIndex];
		super.setValueAt(aValue, mind, columnIndex);
	}

	public int getColumn() {
		if (sorter != null)
			return (sorter.getColumn());
		return (-1);
	}

	public int getSortOrder() {
		if (sorter != null)
			return (sorter.getSortOrder());
		else
			return (SortableTable.SORT_NONE);
	}

	public void sortByColumn(int column, boolean ascending) {
		if (sorter == null)
			sorter = new TableSorter(this);

		sorter.sort(column, ascending);
		fireTableDataChanged();
	}

	/**
	 * Returns the live array, not a copy, so writes to it change getValueAt lookups. Four rows
	 * give {0,1,2,3}.
	 */
	public int[] getRowMapping() {
		int rowCount = getRowCount();

		if ((rowMapping != null) && (rowMapping.length == rowCount)) {
			return (rowMapping);
		} else {
			rowMapping = new int[rowCount];
			for (int i = 0; i < rowCount; i++) {
				rowMapping[i] = i;
			}
			return (rowMapping);
		}
	}

	public int viewToModelRow(int viewRow) {
		int[] mapping = getRowMapping();

		if ((viewRow >= 0) && (viewRow <= (mapping.length - 1))) {
			return (mapping[viewRow]);
		} else {
			return (-1);
		}
	}

	/**
	 * Linear search over the mapping. Returns -1 when no view row maps to modelRow.
	 */
	public int modelToViewRow(int modelRow) {
		int[] mapping = getRowMapping();

		for (int i = 0; i < mapping.length; i++) {
			if (mapping[i] == modelRow) {
				return (i);
			}
		}

		return (-1);
	}

}
