package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.IntRangeValidator;
import com.elronor.cybervan.meta.MinimumValidator;
import com.elronor.cybervan.meta.MaxRecordsValidator;
import com.elronor.ui.PrintableTable;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public abstract class BaseRecordTable extends PrintableTable
{
	public static final int ROW_HEADER_COLUMN = 1;

	public static final int RENDER_FLAGS = 32782;

	public static final int FIRST_COLUMN = 0;
	public static final int LARGE_LIMIT = 999;
	public static final int SECOND_COLUMN = 1;
	public static final int SMALL_LIMIT = 99;

	protected static final ResourceBundle resources = Toolbox.getResourceBundle();

	protected JScrollPane scrollPane;
	protected ServerDialog owner;

	public BaseRecordTable(ServerDialog owner)
	{
		this.owner = owner;
		initTable2();
	}

	public BaseRecordTable(ServerDialog owner, TableModel model)
	{
		super(model);
		this.owner = owner;
		initTable2();
	}

	public BaseRecordTable(ServerDialog owner, Vector data)
	{
		// DefaultTableModel(Vector, int) treats the vector as column identifiers, so the model
		// starts with zero rows.
		super(new DefaultTableModel(data, 0));
		this.owner = owner;
		initTable2();
	}

	/**
	 * Every constructor runs this, so setupRowHeader copies a row height that is already set to
	 * 20.
	 */
	private void initTable2()
	{
		setRowHeight(20);
		setCellSelectionEnabled(false);
	}


	/**
	 * Moves the current first column out of this table's column model into a separate header table
	 * that shares the same model. A second call would move the next column as well.
	 * getScrollPane() returns null until this runs.
	 */
	protected void setupRowHeader()
	{
		// Create and initialize the row header table.  It shares the model and
		// row height with this table and is shown as the row header of the
		// scroll pane that holds this table.

		// Create the table itself.
		PrintableTable rowTable = new PrintableTable(getModel());
		// The row heights must match, or the header rows drift out of line with the data rows.
		rowTable.setRowHeight(getRowHeight());
		rowTable.setRequestFocusEnabled(false);
		rowTable.setRowSelectionAllowed(false);
		rowTable.setShowGrid(true);

		// Make sure the row table only contains the one column.
		TableColumnModel masterColumnModel = getColumnModel();
		TableColumnModel rowTableColumnModel = new DefaultTableColumnModel();
		TableColumn firstColumn = masterColumnModel.getColumn(FIRST_COLUMN);
		// Remove it from the old model, then place it into the new model.
		masterColumnModel.removeColumn(firstColumn);
		rowTableColumnModel.addColumn(firstColumn);

		// Set the alignment properly.
		DefaultTableCellRenderer cellRenderer = (DefaultTableCellRenderer)
			getCellRenderer(SECOND_COLUMN, SECOND_COLUMN);
		cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);


		// Set a proper minimum width.
		firstColumn.setMinWidth(100);
		firstColumn.setWidth(100);

		// Make the rowTable use the new column model.
		rowTable.setColumnModel(rowTableColumnModel);
		// This runs after the column model swap, so the viewport is sized to the single moved
		// column.
		rowTable.setPreferredScrollableViewportSize(rowTable.getPreferredSize());
		rowTable.setBackground(getTableHeader().getBackground());
		rowTable.setForeground(getTableHeader().getForeground());

		JTableHeader rowTableHeader = rowTable.getTableHeader();
		rowTableHeader.setResizingAllowed(false);
		rowTableHeader.setReorderingAllowed(false);

		// Create the scollpane to manage these two tables.
		scrollPane = new JScrollPane(this);
		scrollPane.setRowHeaderView(rowTable);
		scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
							 rowTable.getTableHeader());
	}

	// Accessor
	public JScrollPane getScrollPane()
	{
		return scrollPane;
	}


	//---------------------- Common Table Validation Methods ----------------------------
	/**
	* Determines whether the given cell is editable.
	*/
	public boolean isCellEditable(int row, int column)
	{
		return isEditableCell(row, column);
	}

	/**
	* Determines if all cells in the given column pass a MaxRecordsValidator.
	*/
	protected boolean isColumnValid(int column)
	{
		// Stops at the first failing row; an empty table passes. A cell that is not a String
		// throws ClassCastException.
		MaxRecordsValidator validator = new MaxRecordsValidator("");
		int rows = getRowCount();
		String tempString;

		for (int row = 0; row < rows; row++)
		{
			tempString = (String)getValueAt(row, column);
			if (!validator.isValid(tempString))
				return false;
			// If we get here, its valid.
		}
		// If we get here, all checks passed.
		return true;
	}

	/**
	*	Determines if this column in within a valid range.
	*   @param column - The column to check
	*   @param low - The low number in the range.
	*   @param high - The high number in the range.
	*/
	protected boolean isColumnValidRange(int column, int low, int high)
	{
		IntRangeValidator validator = new IntRangeValidator("", low, high);
		int rows = getRowCount();
		String tempString;

		for (int row = 0; row < rows; row++)
   		{
			tempString = (String)getValueAt(row, column);
			if (!validator.isValid(tempString))
				return false;
			// If we get here, its valid.
		}
		// If we get here, all checks passed.
		return true;
	}

	/**
	* Determines that all entries in a column pass a MinimumValidator
	* with the given minimum.
	*/
	protected boolean isColumnWithinLength(int column, int minimumLength)
	{
		MinimumValidator validator = new MinimumValidator("",
											   minimumLength);
		int rows = getRowCount();
		String tempString;

		for (int row = 0; row < rows; row++)
		{
			tempString = (String)getValueAt(row, column);
			if (!validator.isValid(tempString))
				return false;
			// If we get here, its valid.
		}
		// If we get here, all checks passed.
		return true;
	}
}
