package com.elronor.ui;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.config.ColumnConfig;
import com.elronor.cybervan.ui.config.ColumnConfigList;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.Collator;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Adds printing capabilities to JTables.
 */
public class PrintableTable extends JTable implements Toggleable, Printable {

	/**
	 * Starts at 1 so page 0 is always printed; print() recomputes it from the row count while
	 * rendering.
	 */
	private int pageCount = 1;
	private String title;
	private static Font titleFont = new Font("Courier", Font.BOLD, 14);
	private static Font headerFont = new Font("Courier", Font.BOLD, 8);
	private static Font bodyFont = new Font("Courier", Font.PLAIN, 8);
	private static ResourceBundle bundle = Toolbox.getResourceBundle();
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(Toolbox.getResourceBundle().getString(
			"DATE_TIME_FORMAT"));

	private static DateCellRenderer dateRenderer = new DateCellRenderer();
	/**
	 * Backs isModified and setModified. Starts true: JTable's constructor fires a model event
	 * through tableChanged, and this field has no initializer to reset it.
	 */
	private boolean columnStatesEnabled;

	ArrayList columnStates = new ArrayList();

	public PrintableTable() {
		super();
		initTable();
	}

	public PrintableTable(Vector data) {
		super(new DefaultTableModel(data, 0));
		initTable();
	}

	public PrintableTable(TableModel model) {
		super(model);
		initTable();
	}

	/**
	 * The row helpers require a DefaultTableModel; any other model fails the cast.
	 */
	public void addRow(Vector row) {
		((DefaultTableModel) getModel()).addRow(row);
	}

	public void insertRow(int row, Vector data) {
		((DefaultTableModel) getModel()).insertRow(row, data);
	}

	public void removeRow(int index) {
		((DefaultTableModel) getModel()).removeRow(index);
	}

	public void refreshData() {
		((DefaultTableModel) getModel()).fireTableDataChanged();
	}

	/**
	 * Use this method to set the column renderer.
	 */
	public void setColumnRenderer(TableCellRenderer renderer, int col) {
		getColumnModel().getColumn(col).setCellRenderer(renderer);
	}

	/**
	 * Use this method to set the column editor.
	 */
	public void setColumnEditor(TableCellEditor editor, int col) {
		getColumnModel().getColumn(col).setCellEditor(editor);
	}

	public void clearRows() {
		((DefaultTableModel) getModel()).setNumRows(0);
	}

	/**
	 * Returns the data for the selected rows as a Vector. Each element of the
	 * Vector is a Vector containing data from one row.
	 */
	public Vector getSelectedRowData() {
		// Selected indices are used directly against the data vector; SortableTable overrides
		// getSelectedRows to translate them first.
		int[] rows = getSelectedRows();
		Vector data = ((DefaultTableModel) getModel()).getDataVector();
		Vector selected = new Vector();
		for (int i = 0; i < rows.length; i++) {
			selected.addElement(data.elementAt(rows[i]));
		}
		return selected;
	}

	public Vector getRowData(int row) {
		return (Vector) ((DefaultTableModel) getModel()).getDataVector().elementAt(row);
	}

	public void setColumnPreferredWidth(int column, int width) {
		getColumnModel().getColumn(column).setPreferredWidth(width);
	}

	public void setColumnMaxWidth(int column, int width) {
		getColumnModel().getColumn(column).setMaxWidth(width);
	}

	public void setColumnResizable(int column, boolean resizable) {
		getColumnModel().getColumn(column).setResizable(resizable);

	}

	public void setColumnWidths(int[] widths) {
		TableColumnModel model = getColumnModel();
		int colCount = model.getColumnCount();

		// Extra widths are ignored and columns without one keep theirs, e.g. three widths for five
		// columns set only the first three.
		for (int i = 0; i < widths.length && i < colCount; i++) {
			model.getColumn(i).setPreferredWidth(widths[i]);
		}
	}

	/** Returns an array of all the column widths in the table. */
	public int[] getColumnWidths() {
		TableColumnModel model = getColumnModel();
		// With column states, hidden columns are reported too, in the order the states were
		// captured.
		int colCount = hasColumnStates() ? columnStates.size() : model.getColumnCount();

		int[] widths = new int[colCount];
		for (int i = 0; i < widths.length; i++) {

			if (hasColumnStates()) {
				TableColumn col = ((ColumnVisibilityToggle) columnStates.get(i)).getColumn();
				widths[i] = col.getWidth();
			} else {
				widths[i] = model.getColumn(i).getWidth();
			}
		}
		return widths;
	}

	/*
	 * Prevent the user from manual editing the value of table cells.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/*
	 * Returns true if the cell at the specified view index is editable. The
	 * column is converted to the model index internally before querying the
	 * model.
	 */
	public boolean isEditableAt(int row, int viewColumn) {
		// Asks the model directly, so it can return true even though isCellEditable refuses every
		// edit.
		TableModel model = getModel();
		return model.isCellEditable(row, convertColumnIndexToModel(viewColumn));
	}

	/** Marks the table as modified when its data changes */
	public void tableChanged(TableModelEvent e) {
		// Any model event, including row adds and refreshData, marks the table modified.
		super.tableChanged(e);
		setModified(true);
	}

	/**
	 * Makes sure the selected cell is completely visible relative to the size of
	 * the table view.
	 */
	public void scrollCellToVisible(int row, int column) {
		if (getAutoscrolls()) {
			Rectangle rect = getCellRect(row, column, false);
			if (rect != null)
				scrollRectToVisible(rect);
		}
	}

	private void initTable() {
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Columns keep their set widths instead of being squeezed to the viewport.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setShowGrid(false);
		addMouseListener(new TableMouseHandler(this));

		// Render Date values with the shared date renderer
		setDefaultRenderer(dateClass == null ? (dateClass = loadClass("java.util.Date")) : dateClass, dateRenderer);
	}

	public Object getValue() {
		return this;
	}

	public boolean isModified() {
		return columnStatesEnabled;
	}

	public void setModified(boolean isModified) {
		this.columnStatesEnabled = isModified;
	}

	public void stopEditing() {
		TableCellEditor ce = getCellEditor();
		if (ce != null) {
			// Commits the value in progress; the editor may refuse, and the result is not checked.
			ce.stopCellEditing();
		}
	}

	/**
	 * Prints the content of the table. The table is printed sequentially page by
	 * page.
	 * 
	 * @param g - an instance of a graphics object.
	 * @param pageFormat - the format of the page.
	 * @param pageIndex - the current page to print.
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
		// Rows per page are known only once page 0 is laid out, so that call updates pageCount
		// before the printer asks for later indices.
		if (pageIndex >= pageCount) {
			return NO_SUCH_PAGE;
		}

		// All x and y below are relative to the imageable corner.
		g.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());
		int wPage = (int) pageFormat.getImageableWidth();
		int hPage = (int) pageFormat.getImageableHeight();
		int y = 0;

		// Print the title of the table.
		g.setFont(titleFont);
		g.setColor(Color.black);
		y += g.getFontMetrics().getAscent();
		g.drawString(title, 0, y); // title

		// Print the page number.
		g.setFont(headerFont);
		FontMetrics fm = g.getFontMetrics();
		String s = MessageFormat.format(bundle.getString("PAGE_NUMBER"), String.valueOf(pageIndex + 1));
		// Right-aligned on the title baseline.
		g.drawString(s, wPage - fm.stringWidth(s), y);
		// Fixed 14-unit gap below the title line.
		y += 14;

		// Print the headers of the table.
		g.setFont(headerFont);
		fm = g.getFontMetrics();

		TableColumnModel colModel = getColumnModel();
		int colCount = colModel.getColumnCount();
		int[] columnPositions = new int[colCount];
		// Requires at least one column.
		columnPositions[0] = 0;
		int[] widths = new int[colCount];

		y += fm.getAscent();

		for (int col = 0; col < colCount; col++) {
			TableColumn column = colModel.getColumn(col);
			String idString = (String) column.getIdentifier();
			// Printed width is three quarters of the on-screen width, e.g. 120 becomes 90.
			int colX = (int) (column.getWidth() * 0.75);

			// A column starting past the page width ends both header and body there; one starting
			// inside but running past the edge is still printed.
			if (columnPositions[col] > wPage) {
				colCount = col;
				break;
			}
			widths[col] = colX;

			if ((col + 1) < colCount) {
				columnPositions[col + 1] = columnPositions[col] + widths[col];
			}

			if (fm.stringWidth(idString) > widths[col]) {
				idString = truncateText(fm, idString, widths[col]);
			}

			g.drawString(idString, columnPositions[col], y);
		}

		// HEADERS ARE DONE -> START PRINTING BODY

		g.setFont(bodyFont);
		fm = g.getFontMetrics();

		// Print the body of the table.
		int cellHeight = fm.getHeight();
		// Rows fill the space left below the header, e.g. 500 units at 10 per cell give 50 rows.
		int rowsPerPage = (hPage - y) / cellHeight;

		// e.g. 120 rows at 50 per page give 3 pages; an empty table still gets one.
		pageCount = Math.max((int) Math.ceil(((double) getRowCount()) / rowsPerPage), 1);
		int rowStart = pageIndex * rowsPerPage;
		int rowEnd = Math.min(getRowCount(), rowStart + rowsPerPage);
		for (int row = rowStart; row < rowEnd; row++) {
			// The baseline advances before drawing, so the first row sits one cell height below
			// the header baseline.
			y += cellHeight;
			for (int col = 0; col < colCount; col++) {
				// Row and column are view indices, matching the header order.
				Object obj = getValueAt(row, col);
				String str;
				if (obj instanceof Date) {
					str = dateFormat.format((Date) obj);
				} else {
					str = obj != null ? obj.toString() : null;
				}
				// Null and empty values leave the cell blank.
				if (str != null && str.length() > 0) {
					if (fm.stringWidth(str) > widths[col]) {
						str = truncateText(fm, str, widths[col]);
					}
					g.drawString(str, columnPositions[col], y);
				}
			}
		}
		System.gc();
		return PAGE_EXISTS;
	}

	/**
	 * Keeps the longest prefix whose width plus the ellipsis fits; when nothing fits beside it,
	 * the result is just "...".
	 */
	private String truncateText(FontMetrics fm, String s, int availableWidth) {
		String ellipsis = "...";
		int plusLen = fm.stringWidth(ellipsis);
		int index = 0;
		for (; index < s.length(); index++) {
			plusLen += fm.charWidth(s.charAt(index));
			if (plusLen > availableWidth) {
				break;
			}
		}
		s = s.substring(0, index) + ellipsis;
		return s;
	}

	/**
	 * Prints the content of the table.
	 */
	public void printTable(String title) {
		this.title = title;

		try {
			PrinterJob pj = PrinterJob.getPrinterJob();

			Paper paper = new Paper();
			// Paper units are 1/72 inch, so 36 leaves half-inch margins, e.g. a 612-wide sheet
			// gives 540 imageable.
			paper.setImageableArea(36, 36, paper.getWidth() - 72, paper.getHeight() - 72);

			PageFormat pageFormat = pj.defaultPage();
			pageFormat.setPaper(paper);
			pageFormat.setOrientation(PageFormat.LANDSCAPE);

			pj.setPrintable(this, pageFormat);
			// Prints without a dialog; only PrinterException is caught, other exceptions reach the
			// caller.
			pj.print();

			// It's a success!
			Dialogs.showMessage(null, bundle.getString("PRINTING_SUCCESS"), JOptionPane.INFORMATION_MESSAGE);
		} catch (PrinterException e) {
			System.out.println("Printing error: " + e.toString());
			e.printStackTrace();
			Dialogs.showMessage(null, bundle.getString("PRINTING_ERROR"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void enableColumnStates(boolean enable) {
		// One toggle per column visible now; columns already removed from the column model get
		// none. Passing false leaves the list empty, turning column states off.
		columnStates.clear();
		if (enable) {
			TableColumnModel cmodel = getColumnModel();
			for (int i = 0; i < cmodel.getColumnCount(); i++) {
				TableColumn col = cmodel.getColumn(i);
				columnStates.add(new ColumnVisibilityToggle(cmodel, col));
			}
		}
	}

	public boolean hasColumnStates() {
		return columnStates.size() != 0;
	}

	public ArrayList getColumnStates() {
		// The live list, not a copy.
		return columnStates;
	}

	public void saveColumnConfig(ColumnConfigList configs) {
		// Rebuilt from scratch, one entry per model column in model order.
		configs.removeAllColumns();
		DefaultTableModel dtm = (DefaultTableModel) getModel();
		TableColumnModel cmodel = getColumnModel();
		int count = cmodel.getColumnCount();
		for (int i = 0; i < dtm.getColumnCount(); i++) {

			String name = dtm.getColumnName(i);
			ColumnConfig col = configs.addColumn();

			int viewPosition = 0;
			TableColumn column;
			boolean hidden = false;
			column = null;

			try {
				// getColumnIndex throws IllegalArgumentException when the column is not in the
				// column model.
				viewPosition = cmodel.getColumnIndex(name);
				column = cmodel.getColumn(viewPosition);
			} catch (IllegalArgumentException e) {
				// Without column states the column is not recorded as hidden, and the exception is
				// only logged in debug mode.
				if (!hasColumnStates()) {
					Toolbox.printStackTraceIfDebugMode(e);
				} else {
					hidden = true;
				}

				// Columns absent from the view take positions after the visible ones, e.g. with 5
				// visible the next two get 5 and 6.
				viewPosition = count++;

				// try finding column state for this column
				ColumnVisibilityToggle cvt = findColumnState(name);
				if (cvt != null) {
					column = cvt.getColumn();
				}
			}
			col.setId(name);
			if (column != null) {
				col.setWidth(column.getWidth());
			}
			col.setHidden(hidden);
			col.setViewPosition(viewPosition);
		}
	}

	public ColumnVisibilityToggle findColumnState(String name) {
		if (hasColumnStates()) {
			Collator collator = Collator.getInstance();
			for (int i = 0; i < columnStates.size(); i++) {
				ColumnVisibilityToggle cvt = (ColumnVisibilityToggle) columnStates.get(i);
				// Locale-sensitive Collator equality, unlike the exact match in findColumnByName.
				if (collator.equals(cvt.getColumn().getIdentifier().toString(), name)) {
					return cvt;
				}
			}
		} else {
			return null;
		}

		return null;
	}

	public void restoreColumnConfig(ColumnConfigList configs) {
		// Does nothing when column states are off; locked columns stay visible even if the config
		// marks them hidden.
		if (hasColumnStates()) {
			TableColumnModel cmodel = getColumnModel();
			int i = 0;

			while (i < cmodel.getColumnCount()) {
				String columnName = cmodel.getColumn(i).getIdentifier().toString();

				ColumnConfig column = configs.findColumn(columnName);
				if (column != null && column.isHidden()) {
					ColumnVisibilityToggle cvt = findColumnState(columnName);
					if (!cvt.isLocked()) {
						// then this column is not locked and should be removed
						// from the model
						cvt.setVisible(false);
						// keep the counter so we don't skip over the next
						// column.
						continue;
					}
				}
				i++;
			}
		}
	}

	public void reorderColumns(ColumnConfigList configs) {

		// Moves columns around - changing the order of the table columns to
		// the view positions given by the column config list.

		// FAIL #1: The number of columns in the config list does
		// not equal the number of columns in the table.
		if (configs.getColumnCount() != getColumnCount())
			return;

		// FAIL #2: The columns do not match up in any capacity.
		Collator collator = Collator.getInstance();
		TableModel model = getModel();
		for (int i = 0; i < configs.getColumnCount(); i++) {
			ColumnConfig column = configs.getColumn(i);
			// check the column names. If they don't match, do nothing.
			String modelName = model.getColumnName(i);
			// Config entries must name the model columns in model order.
			if (!collator.equals(modelName, column.getId())) {
				return;
			}
		}

		TableColumnModel cmodel = getColumnModel();
		TableColumn[] current = new TableColumn[cmodel.getColumnCount()];
		int i = 0;
		// Empties the column model, keeping the columns in their current view order.
		while (cmodel.getColumnCount() > 0) {
			TableColumn column = cmodel.getColumn(0);
			current[i++] = column;
			cmodel.removeColumn(column);
		}
		int n = 0;
		int index = 0;
		// Each match restarts the scan for the next position; the loop ends only once positions 0
		// to count-1 have all been found in the config.
		while (index < configs.getColumnCount()) {
			ColumnConfig column = configs.getColumn(index);
			if (column.getViewPosition() == n) {
				cmodel.addColumn(findColumnByName(current, column.getId()));
				index = 0;
				n++;
			} else {
				index++;
			}
		}
	}

	private TableColumn findColumnByName(TableColumn[] columns, String name) {
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = columns[i];
			// Exact string match; returns null when no column has that name.
			if (column.getIdentifier().toString().equals(name)) {
				return column;
			}
		}
		return null;
	}

	public void setColumnState(int column, boolean locked) {
		if (hasColumnStates()) {
			DefaultTableModel model = (DefaultTableModel) getModel();
			// column is a model index; the toggle is found by name, so hidden columns are covered.
			String name = model.getColumnName(column);
			ColumnVisibilityToggle cvt = findColumnState(name);
			if (cvt != null) {
				cvt.setLocked(locked);
			}
		}
	}

	/**
	 * java.util.Date class, loaded the first time any table initialises and shared afterwards.
	 */
	static Class dateClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns a missing class into an Error, so callers need no checked handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
