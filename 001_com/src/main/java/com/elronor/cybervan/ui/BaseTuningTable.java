/*
 * Provides a shared base for tuning tables that keep a back-reference to the config dialog, fix
 * row height at 20 pixels and turn off single-cell selection. A subclass fills the model and then
 * calls addRowHeader. That method moves the first column into a separate, non-selectable table
 * that shares the same model, and wraps both tables in the scroll pane that getScrollPane returns.
 * The validate methods scan one view column across all rows, and the range constants give the
 * bounds that subclasses pass to them.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.meta.MinimumValueValidator;
import com.elronor.cybervan.meta.MaxRecordsValidator;
import com.elronor.cybervan.meta.NumericRangeValidator;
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

public abstract class BaseTuningTable
    extends PrintableTable
// Base class for the server tuning tables (inbound transports and outbound document types)
{
    /**
     * Every constructor stores the owner before initTable runs, and subclasses later read owner to
     * reach the server document.
     */
    public BaseTuningTable(ServerConfigDialog a)
    {
        owner = a;

        initTable();
    }

    public BaseTuningTable(ServerConfigDialog a, TableModel b) 
    {
        super (b);

        owner = a;

        initTable();
    }

    public BaseTuningTable(ServerConfigDialog a, Vector b)
    {
        // The vector becomes the column identifiers of a new DefaultTableModel with zero rows.
        super (new DefaultTableModel(b, 0));

        owner = a;

        initTable();
    }

    private void initTable()
    {
        setRowHeight(20);
        setCellSelectionEnabled(false);
    }
    
    /**
     * Must run after the columns exist and their widths are set, because it removes column 0 from
     * this table's column model. From then on this table's view column indices are one less than
     * the model indices, while the row header shows model column 0. Until this runs, getScrollPane
     * returns null.
     */
    protected void addRowHeader()
    {
        // Create a JTable whose data model is the same as
        // this table's
        
        PrintableTable a = new PrintableTable(getModel());

        a.setRowHeight(getRowHeight());
        a.setRequestFocusEnabled(false);
        a.setRowSelectionAllowed(false);
        a.setShowGrid(true);

        // get the column model of the real table and
        // move its first column to the row header's column model...
        
        TableColumnModel b = getColumnModel();
        
        TableColumnModel c = new DefaultTableColumnModel();
        TableColumn d = b.getColumn(0);
        b.removeColumn(d);
        c.addColumn(d);
        
        // center data in the cells
        ((DefaultTableCellRenderer)getCellRenderer(1, 1)).setHorizontalAlignment(SwingConstants.CENTER);

        // 'narrow down' the size of the new column.

        d.setMinWidth(180);
        // Fixes the header column at 180 pixels, overriding any width set on it before this call.
        d.setWidth(180);
        
        // assign the new column model to our row header table
        
        a.setColumnModel(c);
        
        // Sized after the column model is assigned, so the preferred size covers only the moved
        // column.
        a.setPreferredScrollableViewportSize(a.getPreferredSize());
        
        a.setBackground(getTableHeader().getBackground());
        
        a.setForeground(getTableHeader().getForeground());
        
        // the row header table's header can be neither resized nor reordered
        
        JTableHeader e = a.getTableHeader();
        
        e.setResizingAllowed(false);
        e.setReorderingAllowed(false);
        
        // add the two tables to an encompassing scroll pane
        
        scrollPane = new JScrollPane(this);
        scrollPane.setRowHeaderView(a);
        // The row header's own table header goes in the upper-left corner so it lines up with this
        // table's header row.
        scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, a.getTableHeader());
    }
    
    public JScrollPane getScrollPane()
    {
        return scrollPane;
    }
    
    /**
     * Editability is decided entirely by isEditableCell, given the same row and column.
     */
    public boolean isCellEditable(int a, int b)
    {
        return isEditableCell(a, b);
    }
    
    /**
     * Checks every row of view column a with a validator built on an empty string, casting each
     * cell to String. Returns false at the first rejected cell, and true when the table has no
     * rows.
     */
    protected boolean validateNonEmpty(int a) 
    {
        MaxRecordsValidator b = new MaxRecordsValidator("");
        
        int c = getRowCount();
        
        for (int d = 0; d < c; d++) 
        {
            if (b.isValid((String)getValueAt(d, a)) == false) 
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Same scan as validateNonEmpty with a validator bounded by b and c. For example,
     * validateRange(1, MIN_POLL_RATE, MAX_POLL_RATE) checks every cell in view column 1 against 1
     * and 32782.
     */
    protected boolean validateRange(int a, int b, int c)
    {
        NumericRangeValidator d = new NumericRangeValidator("", b, c);
        
        int e = getRowCount();
        
        for (int f = 0; f < e; f++) 
        {
            if (d.isValid((String)getValueAt(f, a)) == false) 
            {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Same scan with a validator that takes only the lower bound b.
     */
    protected boolean validateMin(int a, int b)
    {
        MinimumValueValidator c = new MinimumValueValidator("", b);

        int d = getRowCount();

        for (int e = 0; e < d; e++)
        {
            if (c.isValid((String)getValueAt(e, a)) == false)
            {
                return false;
            }
        }

        return true;
    }

protected JScrollPane scrollPane;
protected ServerConfigDialog owner;

// constants ------------------------------------------------------------------------------------------------
    
protected static final ResourceBundle bundle2 = com.elronor.cybervan.helper.Toolbox.getResourceBundle();
    
/**
 * Bounds used by the subclass range checks: poll rate 1 to 32782, documents per cycle 0 to 999,
 * threads 1 to 99.
 */
public static final int MAX_POLL_RATE = 32782;
public static final int MIN_POLL_RATE = 1;

public static final int MIN_DOCS_PER_CYCLE = 0;
public static final int MAX_DOCS_PER_CYCLE = 999;

public static final int MIN_THREADS = 1;
public static final int MAX_THREADS = 99;
}
// EOF
