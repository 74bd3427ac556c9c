package com.elronor.ui;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Add auto-sorting to a JTable.
 */
public class SortableTable extends PrintableTable {

	private HeaderCellRenderer headerRenderer;
	private HeaderMouseListener headerHandler;
	private PopupMenuConsumer sortSpec;

	public static int SORT_NONE = 0;
	public static int SORT_ASCENDING = 1;
	public static int SORT_DESCENDING = 2;

	/**
	 * Creates a default table model and a sortable table.
	 */
	public SortableTable() {
		super();
		initHeader();
	}

	/**
	 * Creates a sortable table using the specified popup menu consumer.
	 * 
	 * @param sortSpec The consumer passed to the header mouse listener.
	 */
	public SortableTable(PopupMenuConsumer sortSpec) {
		super();
		// Assigned before initHeader, which hands it to the header listener; constructors without
		// it pass null.
		this.sortSpec = sortSpec;
		initHeader();
	}

	public SortableTable(Vector data) {
		super(new SortableTableModel(data, 0));
		initHeader();
	}

	public SortableTable(Vector data, PopupMenuConsumer sortSpec) {
		super(new SortableTableModel(data, 0));
		this.sortSpec = sortSpec;
		initHeader();
	}

	public SortableTable(SortableTableModel model) {
		super(model);
		initHeader();
	}

	public SortableTable(SortableTableModel model, PopupMenuConsumer sortSpec) {
		super(model);
		this.sortSpec = sortSpec;
		initHeader();
	}

	private void initHeader() {
		headerRenderer = new HeaderCellRenderer(this);
		headerHandler = new HeaderMouseListener(getTableHeader(), headerRenderer, sortSpec);
		getTableHeader().addMouseListener(headerHandler);
		getTableHeader().addMouseMotionListener(headerHandler);
		applyHeaderRenderer();
	}

	/**
	 * setModel calls this during the super constructor, while headerRenderer is still null;
	 * initHeader applies it again afterwards.
	 */
	private void applyHeaderRenderer() {
		TableColumnModel tcm = getColumnModel();
		for (int i = 0; i < tcm.getColumnCount(); i++) {
			tcm.getColumn(i).setHeaderRenderer(headerRenderer);
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if (enabled) {
			// Only the mouse listener is toggled; the motion listener stays attached.
			getTableHeader().removeMouseListener(headerHandler);
			getTableHeader().addMouseListener(headerHandler);
		} else {
			getTableHeader().removeMouseListener(headerHandler);
		}
	}

	public int getSortColumnIndex() {
		// The sort accessors require a SortableTableModel; the no-argument constructors get
		// JTable's DefaultTableModel.
		return ((SortableTableModel) getModel()).getColumn();
	}

	public int getSortDirection() {
		return ((SortableTableModel) getModel()).getSortOrder();
	}

	public void setSortState(int colNumber, int state) {
		headerHandler.applySortState(colNumber, state);
	}

	/*
	 * Translates the specified row index through the sorting model's
	 * viewToModelRow mapping. Negative indexes are returned unchanged.
	 */
	public int toViewRow(int row) {
		// Negative values, such as -1 for no selection, pass through untranslated, as do rows of a
		// model that does not sort.
		if (row < 0 || !(getModel() instanceof SortableTableModel))
			return row;
		return ((SortableTableModel) getModel()).viewToModelRow(row);
	}

	/*
	 * Translates the specified row index through the sorting model's
	 * modelToViewRow mapping. Negative indexes are returned unchanged.
	 */
	public int toModelRow(int index) {
		if (index < 0) {
			return index;
		}
		return ((SortableTableModel) getModel()).modelToViewRow(index);
	}

	/**
	 * Same as super, except that the row is translated with toViewRow prior to
	 * returning the value as the selected row.
	 */
	public int getSelectedRow() {
		return toViewRow(super.getSelectedRow());
	}

	public int[] getSelectedRows() {
		if (selectionModel == null) {
			return new int[0];
		}

		int iMin = selectionModel.getMinSelectionIndex();
		int iMax = selectionModel.getMaxSelectionIndex();

		if ((iMin == -1) || (iMax == -1)) {
			return new int[0];
		}

		// Scans min..max, e.g. rows 2 and 5 selected give a 4-slot buffer trimmed to {2, 5} before
		// translation.
		int[] rvTmp = new int[1 + (iMax - iMin)];
		int n = 0;
		for (int i = iMin; i <= iMax; i++) {
			if (selectionModel.isSelectedIndex(i)) {
				rvTmp[n++] = i;
			}
		}
		int[] rv = new int[n];
		System.arraycopy(rvTmp, 0, rv, 0, n);
		// Translate each selected index.
		for (int i = 0; i < rv.length; i++) {
			rv[i] = toViewRow(rv[i]);
		}

		return rv;
	}

	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		// A structure change brings new columns, which need the header renderer again.
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			applyHeaderRenderer();
		}
		// Inserts and deletes clear the sort indicators; updates keep them. The super constructor
		// fires only an update, so the still-null renderer is never reached.
		if ((e.getType() == TableModelEvent.DELETE) || (e.getType() == TableModelEvent.INSERT)) {
			headerRenderer.clearSortStates();
			getTableHeader().repaint();
		}
	}

	public void setModel(TableModel dataModel) {
		super.setModel(dataModel);
		// A new model brings new columns, which need the header renderer again.
		applyHeaderRenderer();
	}
}
