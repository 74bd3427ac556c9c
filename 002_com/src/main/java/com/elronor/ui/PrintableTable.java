package com.elronor.ui;

import com.elronor.cybervan.helper.MessageDialogs;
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
 * The <code>PrintableTable</code> class is a <code>JTable</code> derivation
 * that exposes methods to manipulate and help configure the table.
 * It also implements the Printable interface for printing
 * capability, and implements the FocusableComponent interface.
 *
 */
public class PrintableTable extends JTable
     implements FocusableComponent, Printable
{
     /** Number of pages of the printout */
     private int                           pageCount = 1;
     /** Report title */
     private String                        title;
     /** Title, header and body fonts used for printing. */
     private static Font     titleFont  = new Font("Courier", Font.BOLD, 14);
     private static Font     headerFont = new Font("Courier", Font.BOLD, 8);
     private static Font     bodyFont   = new Font("Courier", Font.PLAIN, 8);
     private static ResourceBundle        bundle     = Toolbox.getResourceBundle();
     /** Date formatter for Date values */
     private static SimpleDateFormat dateFormat = new SimpleDateFormat( Toolbox.getResourceBundle()
             .getString("DATE_TIME_FORMAT"));
     /**
      * One renderer instance is shared by every PrintableTable, so a setDateFormat call on it
      * changes date display in all of them.
      */
     private static DateCellRenderer dateRenderer = new DateCellRenderer();

     /** indicates whether the table pane has been "modified" */
     private boolean                       modified;

     /** One ColumnVisibilityToggle per column while column states are enabled. */
     ArrayList columnStates = new ArrayList();

   /**
    * Creates a table with an empty DefaultTableModel.
    */
   public PrintableTable() {
      // The no-argument JTable constructor builds a DefaultTableModel. The row helpers below cast
      // the model to DefaultTableModel, so they throw ClassCastException when the table was built
      // on any other TableModel.
      initTable();
   }

   /**
    * Creates a table with a DefaultTableModel object that has no rows and
    * uses the specified vector as its column names.
    *
    * @param rowData Vector
    */
   public PrintableTable(Vector rowData) {
      // The vector supplies the column names, and the model starts with zero rows.
      super(new DefaultTableModel(rowData, 0));
      initTable();
   }

   /**
    * Creates a table with the specified <code>TableModel</code>.
    *
    * @param tableModel TableModel
    */
   public PrintableTable(TableModel tableModel) {
      super(tableModel);
      initTable();
   }

   /**
    * Appends a row with the specified vector of row data to the DefaultTableModel.
    *
    * @param rowData Vector
    */
   public void addRow2(Vector rowData) {
      ((DefaultTableModel) getModel()).addRow(rowData);
   }

   /**
    * Inserts a row at <code>row</code> in the DefaultTableModel.
    *
    * @param row int
    * @param rowData Vector
    */
   public void insertRow2(int row, Vector rowData) {
      ((DefaultTableModel) getModel()).insertRow(row, rowData);
   }

   /**
    * Removes the row at row from the DefaultTableModel and notifies the listeners.
    *
    * @param row int
    */
   public void removeRow2(int row) {
      ((DefaultTableModel) getModel()).removeRow(row);
   }

   /**
    * Forces the DefaultTableModel to inform the listeners that the contents have changed.
    *
    */
   public void refresh() {
      ((DefaultTableModel) getModel()).fireTableDataChanged();
   }

   /**
    * Sets the renderer for the <code>column</code> to be <code>renderer</code>.
    *
    * @param renderer TableCellRenderer
    * @param column int
    */
   public void setColumnRenderer(TableCellRenderer renderer, int column) {
      getColumnModel().getColumn(column).setCellRenderer(renderer);
   }

   /**
    * Sets the editor for the <code>column</code> to be <code>editor</code>.
    *
    * @param editor TableCellEditor
    * @param column int
    */
   public void setColumnEditor(TableCellEditor editor, int column) {
      getColumnModel().getColumn(column).setCellEditor(editor);
   }

   /**
    * Removes all rows from the DefaultTableModel.
    *
    */
   public void clearRows() {
      ((DefaultTableModel) getModel()).setNumRows(0);
   }

   /**
    * Returns the row data of the selected rows.
    *
    * @return - vector
    */
   public Vector getSelectedRowData() {
      // These indices are whatever getSelectedRows returns. SortableTable overrides it to return
      // model rows, which keeps the lookup into the data vector aligned with the model.
      int index[] = getSelectedRows();
      Vector rows = ((DefaultTableModel) getModel()).getDataVector();
      Vector selectedRows = new Vector();
      for (int i = 0; i < index.length; i++) {
         selectedRows.addElement(rows.elementAt(index[i]));
      }
      return selectedRows;
   }

   /**
    * Returns the row data for the <code>row</code> specified:
    *
    * @param row int
    * @return Vector
    */
   public Vector getRow(int row) {
      // The row is taken as an index into the model's data vector, and no view-to-model conversion
      // is applied.
      Vector rowData = ((DefaultTableModel) getModel()).getDataVector()
                                 .elementAt(row);
      return rowData;
   }

   /**
    * Sets the preferred width of the <code>column</code> to be <code>width</code>.
    *
    * @param column int
    * @param width int
    */
   public void setColumnWidth(int column, int width) {
      getColumnModel().getColumn(column).setPreferredWidth(width);
   }

   /**
    * Sets the maximum width of the <code>column</code> to be <code>maxWidth</code>.
    *
    * @param column int
    * @param maxWidth int
    */
   public void setColumnMaxWidth(int column, int maxWidth) {
      getColumnModel().getColumn(column).setMaxWidth(maxWidth);
   }

   /**
    * Sets whether the <code>column</code> can be resized.
    *
    * @param column int
    * @param resizable boolean
    */
   public void setColumnResizable(int column, boolean resizable) {
      getColumnModel().getColumn(column).setResizable(resizable);
   }

   /**
    * Sets the preferred column widths for this table to be the widths in the <code>colWidths</code> array.
    *
    * @param colWidths int[]
    */
   public void setColumnWidths(int[] colWidths) {
      TableColumnModel cm = getColumnModel();
      int i = cm.getColumnCount();

      // Widths beyond the column count are ignored. Columns beyond the array's length keep their
      // current preferred width.
      for (int j = 0; j < colWidths.length; j++) {
         if (j >= i) { 
            break;
         }
         cm.getColumn(j).setPreferredWidth(colWidths[j]);
      }
   }

   /**
    * Returns the array of column widths for this table.
    *
    * @return int[]
    */
   public int[] getColumnWidths() {
      TableColumnModel cm = getColumnModel();
      int i = cm.getColumnCount();
      int[] colWidths = new int[i];

      for (int j = 0; j < i; j++) {
         // This reads the current width, not the preferred width, so feeding the result back to
         // setColumnWidths turns current widths into preferred ones.
         colWidths[j] = cm.getColumn(j).getWidth();
      }
      return colWidths;
   }

   /**
    * Returns false.
    *
    * @param row int
    * @param col int
    * @return boolean
    */
   public boolean isCellEditable(int row, int col) {
      // Returning false means JTable never starts an in-place edit. isEditableCell is the way to
      // ask the model.
      return false;
   }

   /**
    * Returns <code>true</code> if this cell is editable.
    *
    * @param row int
    * @param col int
    * @return boolean
    */
   public boolean isEditableCell(int row, int col) {
      // The column is a view index and is converted because columns may have been reordered.
      return getModel().isCellEditable(row, convertColumnIndexToModel(col));
   }

   /**
    * Sets the "modified" flag whenever the table data changes.
    *
    * @param e TableModelEvent
    */
    public void tableChanged(TableModelEvent e) {
        // Every model event sets the flag, including refresh() and each row change. Only
        // setModified(false) clears it.
        super.tableChanged(e);
       
        setModified(true);
    }

   /**
    * Scrolls the table so that the specified cell is visible.
    * @param row row index of the cell
    * @param column       column index of the cell
    */
   public void scrollToCell(int row, int column) {
      // Does nothing when autoscrolls is turned off.
      if (getAutoscrolls()) {
         Rectangle cellRect = getCellRect(row, column, false);

         if (cellRect != null) {
            scrollRectToVisible(cellRect);
         }
      }
   }

   /**
    * Initializes table properties.
    */
   private void initTable()
   {
      this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Automatic resizing is off, so the widths set through the helpers are kept and the table
      // may grow wider than its viewport.
      this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      this.setShowGrid(false);
      this.addMouseListener(new TableMouseHandler(this));
      // Date cells use the shared dateRenderer. dateClass is looked up once and cached in the
      // static field.
      this.setDefaultRenderer((dateClass == null) ? 
         dateClass = classForName("java.util.Date") : dateClass, 
         dateRenderer);
   }

   /**
    *  Returns this PrintableTable object, upcast to an Object.
    */
   public Object getValue()
   {
      return this;
   }
   
   /**
    * Returns true if this table has been modified, false otherwise.
    * @return true if modified
    */
   public boolean isModified()
   {
      return this.modified;
   }

   /**
    * Indicates whether or not this table has been modified or not.
    * @param modified true if modified
    */
   public void setModified(boolean modified)
   {
      this.modified = modified;
   }

   /**
    *  If the table is editing, stop the edit and keep the current value.   
    */
   public void stopEditing()
   {
      if (getCellEditor() != null)
      {
         getCellEditor().stopCellEditing();
      }
   }

   /**
    *  Renders one page of the table data into the graphics context.   
    */
   public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException
   {
      // pageCount is recomputed only while a page is rendered. The first call (index 0) therefore
      // always renders, and later indices are checked against the count it set.
      if(pageIndex>=pageCount) { 
         return Printable.NO_SUCH_PAGE;
      }

      // Translate the graphics context to the imageable position of the
      // page. This defines the origin for all subsequent drawing to
      // occur on this page.
      g.translate((int)format.getImageableX(), (int)format.getImageableY());
      int pageWidth  = (int)format.getImageableWidth();
      int pageHeight = (int)format.getImageableHeight();
      int pos        = 0;   
      int baseline   = 0;
      int leftMargin = 0;

      g.setFont(titleFont);
      g.setColor(Color.black);
      // pos is the running vertical offset, and the title baseline sits one title-font ascent
      // below the top.
      pos += g.getFontMetrics().getAscent();
      baseline = pos;

      // Print report title
      g.drawString(title, leftMargin, baseline);

      // Print page number
      g.setFont(headerFont);
      FontMetrics headerMetrics = g.getFontMetrics();
      String pageNum = MessageFormat.format(bundle.getString("PAGE_NUMBER"),
         String.valueOf(pageIndex + 1));
         
      // The page number is right-aligned on the same baseline as the title.
      g.drawString(pageNum, pageWidth - headerMetrics.stringWidth(pageNum), baseline);

      // A fixed gap of 14 units separates the title line from the column-header baseline.
      pos += 14;
      g.setFont(headerFont);
      headerMetrics = g.getFontMetrics();
      baseline = pos += headerMetrics.getAscent();

      // Print column headers
      TableColumnModel colModel = this.getColumnModel();
      int cols = colModel.getColumnCount();
      int x[] = new int[cols];
      x[0] = leftMargin;
      int colWidth[] = new int[cols];

      for(int i=0; i<cols; i++) {
         TableColumn column = colModel.getColumn(i);
         String heading = (String)column.getIdentifier();
         // Screen widths are scaled to 75% for print; for example, a 100-pixel column prints 75
         // units wide.
         int width = (int)(column.getWidth()*0.75);
         // A column that starts past the right edge ends the header loop. cols is lowered so the
         // body loop prints only the columns that were kept.
         if(x[i] > pageWidth) {
            cols = i;
            break;
         }
         colWidth[i] = width;
         // The next column's start is stored only when a next column exists, so x never overruns.
         if(i+1<cols) {
            x[i+1] = x[i] + width;
         }

         // Check if text exceeds column width. If so truncate it.
         if(headerMetrics.stringWidth(heading) > colWidth[i]) {
            heading = truncateText(headerMetrics, heading, colWidth[i]);
         }
         g.drawString(heading, x[i], baseline);
      }
      
      g.setFont(bodyFont);
      FontMetrics bodyMetrics = g.getFontMetrics();
      int bodyFontHeight = bodyMetrics.getHeight();
      
      // Compute how many rows we can output per page
      int rowsPerPage = (pageHeight-baseline) / bodyFontHeight;
      // Compute how many pages are needed for this report
      pageCount = (int)Math.ceil(((double)getRowCount()) / ((double)rowsPerPage));
      // An empty table yields 0 pages, so this keeps one page to print the title and headers.
      pageCount = Math.max(pageCount, 1);

      int rowStart = pageIndex * rowsPerPage;
      int rowEnd = Math.min(getRowCount(),  rowStart + rowsPerPage); 
     

      for(int row=rowStart; row<rowEnd; row++) {
         // The baseline advances before each row, so the first row sits one line below the
         // headers.
         baseline += bodyFontHeight;
         for(int col=0; col<cols; col++) {
            Object data = getValueAt(row, col);
            String s;
            // Printing uses the static dateFormat, not the renderer's format, so setDateFormat on
            // the renderer does not affect printed dates.
            if (data instanceof java.util.Date)
            {
               s = dateFormat.format(((java.util.Date)data));  
            } else
            {
               s = (data == null) ? "" : data.toString(); 
            }
            
            // Empty cells draw nothing.
            if(s==null || s.length()==0){ 
               continue;
            }
            if(bodyMetrics.stringWidth(s) > colWidth[col]) {
               s = truncateText(bodyMetrics, s, colWidth[col]);
            }
            g.drawString(s, x[col], baseline);
         }
      }
      // Release memory used while rendering the page
      System.gc();
      return Printable.PAGE_EXISTS;
   }
   
   /**
    * Keeps the characters that fit together with the "..." suffix, and the result always ends in
    * "...". Example: width 30, dots 9 and characters 6 each gives 9+18=27 after three characters;
    * the fourth makes 33, so three characters plus "..." are kept. When "..." alone exceeds the
    * width, only "..." is returned.
    */
   private String truncateText(FontMetrics metrics, String text, int width) {
      String dots = "...";
      int w = metrics.stringWidth(dots);
      int len = 0;
      for(len=0; len < text.length(); len++) {
         w += metrics.charWidth(text.charAt(len));
         if(w > width) {
            break;
         }
      }
      return text.substring(0,len) + dots;
   }

   public void printTable(String title) {
      // print() reads the title, so it must be set before the job starts.
      this.title = title;
      try {
         PrinterJob job = PrinterJob.getPrinterJob();
         
         Paper paper    = new Paper();
         // Margins of 36 points on every side of the default Paper size.
         paper.setImageableArea( 36, 36, paper.getWidth()-2*36, paper.getHeight()-2*36);
         PageFormat pf  = job.defaultPage();
         pf.setPaper(paper);
         // Landscape is set after the paper, so print() receives the imageable width and height
         // already rotated.
         pf.setOrientation(PageFormat.LANDSCAPE);
         
         job.setPrintable(this, pf);
         // Prints without showing a print dialog.
         job.print();
         
         MessageDialogs.showMessage(null, bundle.getString("PRINTING_SUCCESS"), JOptionPane.INFORMATION_MESSAGE);
      } catch(PrinterException ex) {
         // Printer failures are reported on the console and in an error dialog; they are not
         // rethrown.
         System.out.println("Printing error: " + ex.toString());
         ex.printStackTrace();
         MessageDialogs.showMessage(null, bundle.getString("PRINTING_ERROR"), JOptionPane.ERROR_MESSAGE);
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

   
   
   static Class dateClass;
   
/**
 * Returns a Class object for a class name string.
 * @param className the class name
 * @return the Class object
 * @exception NoClassDefFoundError
 */
   static Class classForName(String className)
   {
      try
      {
         // ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so callers
         // need no try block.
         return Class.forName(className);
      } catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
