/*
 * Shows one row each for the bundle's EDI, XML and binary entries, with poll rate, docs per cycle
 * and thread values read from the owner's DocumentServer. The constructor sets titles, renderer
 * and widths, then moves the type column into a row header and only then loads the rows. As a
 * result, view column indices are one lower than model indices. save runs validateData first and,
 * only if it passes, parses each cell and writes it back under the key and index it was loaded
 * from.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.helper.Dialogs;

import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Table representing various parameters associated 
 * with outbound document types.
 */

class DocTypeTuningTable extends BaseTuningTable implements DataListener
{

// constructor ---------------------------------------------------------------------------------------------------------

    /**
     * Create an instance with the given owner
     */

    public DocTypeTuningTable(ServerConfigDialog a)
    {
        // Column titles are set through a cast below, so the model passed here must be a
        // DefaultTableModel.
        super (a, new ProtectedColumnTableModel());
        
        Vector b = new Vector();
        
        ResourceBundle c = com.elronor.cybervan.helper.Toolbox.getResourceBundle();

        // Model column order is type, poll rate, docs per cycle and threads; loadData adds values
        // in this same order.
        b.addElement(c.getString("DLG_SERVER_TUNING_DOC_TYPE"));
        b.addElement(c.getString("DLG_SERVER_TUNING_POLL_RATE"));
        b.addElement(c.getString("DLG_SERVER_TUNING_DOCS_PER_CYCLE"));
        b.addElement(c.getString("DLG_SERVER_TUNING_OUT_THREADS"));

        ((DefaultTableModel)getModel()).setColumnIdentifiers(b);

        // Use a center-aligned cell renderer for the
        // outbound threads column.
        
        TableCellRenderer d = new DocTypeCellRenderer(this);

        setColumnRenderer(d, 3);
        
        // Four widths for the four model columns; addRowHeader later resets the first to 180.
        setColumnWidths(new int[] {  125, 125, 125, 135  });

        // With the 20-pixel row height this is 100 pixels, room for five rows.
        setPreferredScrollableViewportSize(new Dimension(400, getRowHeight()*5));

        // Must follow the title setup, because it moves an existing column, and must come before
        // any access by view index.
        addRowHeader();
        
        loadData();
    }
    
// methods -------------------------------------------------------------------------------------------------------------
    
    /**
     * load EDI, XML and Binary data
     */
    private void loadData()
    {
        DocumentServer a = owner.getServerDocument();

        Vector b = null;
        
        int c = 0;
        
        b = new Vector();
        b.addElement(bundle2.getString("DLG_SERVER_TUNING_DOC_EDI"));
        // Each row reads keys 17155, 17154 and 17156 with one index per type: 1 here, 8 for XML
        // and 2 for binary. save writes to the same key and index pairs.
        b.addElement(a.getIndexedValue(17155, 1));
        b.addElement(a.getIndexedValue(17154, 1));
        b.addElement(a.getIndexedValue(17156, 1));
        addRow2(b);

        // The counter records each row's position in the order it was added: EDI 0, XML 1, binary
        // 2.
        ediRow = c++;

        b = new Vector();
        b.addElement(bundle2.getString("DLG_SERVER_TUNING_DOC_XML"));
        b.addElement(a.getIndexedValue(17155, 8));
        b.addElement(a.getIndexedValue(17154, 8));
        b.addElement(a.getIndexedValue(17156, 8));
        addRow2(b);

        xmlRow = c++;

        b = new Vector();
        b.addElement(bundle2.getString("DLG_SERVER_TUNING_DOC_BINARY"));
        b.addElement(a.getIndexedValue(17155, 2));
        b.addElement(a.getIndexedValue(17154, 2));
        b.addElement(a.getIndexedValue(17156, 2));
        addRow2(b);

        binaryRow = c++;
    }
    
    // The column indices below are view indices: the document type column
    // is shown in the row header, so poll rate is 0, docs per cycle 1
    // and threads 2.
    public boolean save()
    {
        // Nothing is written unless all checks pass, so a rejected save leaves the server document
        // untouched.
        if (!validateData())
        {
            return false;
        }

        DocumentServer a = owner.getServerDocument();
        
        // Cells are read by view index with the type column excluded, so 0 here is the value
        // loaded from 17155.
        a.setIndexedValue(17155, 1, Integer.parseInt((String)getValueAt(ediRow, 0)));
        a.setIndexedValue(17154, 1, Integer.parseInt((String)getValueAt(ediRow, 1)));
        a.setIndexedValue(17156, 1, Integer.parseInt((String)getValueAt(ediRow, 2)));

        a.setIndexedValue(17155, 8, Integer.parseInt((String)getValueAt(xmlRow, 0)));
        a.setIndexedValue(17154, 8, Integer.parseInt((String)getValueAt(xmlRow, 1)));
        a.setIndexedValue(17156, 8, Integer.parseInt((String)getValueAt(xmlRow, 2)));
        
        a.setIndexedValue(17155, 2, Integer.parseInt((String)getValueAt(binaryRow, 0)));
        a.setIndexedValue(17154, 2, Integer.parseInt((String)getValueAt(binaryRow, 1)));
        a.setIndexedValue(17156, 2, Integer.parseInt((String)getValueAt(binaryRow, 2)));

        return true;
    }
    
    private boolean validateData()
    {
        // Checks run in a fixed order: non-empty for all three view columns, then threads, poll
        // rate and docs per cycle. The first failure shows one message and stops.
        if ((validateNonEmpty(0) == false) ||
            (validateNonEmpty(1) == false) ||
            (validateNonEmpty(2) == false))
        {
            Dialogs.showMessage(owner, bundle2.getString("DLG_SERVER_TUNING_OUTBOUND_DATA_ERROR"), 0);
            
            return false;
        }

        // validate threads ...

        if (validateRange(2, MIN_THREADS, MAX_THREADS) == false)
        {
            // The minimum and maximum become arguments 0 and 1 of the bundle pattern, for example
            // 1 and 99 for threads.
            Dialogs.showMessage(owner, MessageFormat.format(bundle2.getString("DLG_SERVER_TUNING_OUTBOUND_THREADS_ERROR"), new Integer[] { new Integer(MIN_THREADS), new Integer(MAX_THREADS) }), 0);
            
            return false;
        }
        
        // validate poll rate ...
        
        if (validateRange(0, MIN_POLL_RATE, MAX_POLL_RATE) == false)
        {
            Dialogs.showMessage(owner, MessageFormat.format(bundle2.getString("DLG_SERVER_TUNING_OUTBOUND_POLLING_ERROR"), new Integer[] { new Integer(MIN_POLL_RATE), new Integer(MAX_POLL_RATE) }), 0);
            
            return false;
        }

        // validate docs per cycle ...

        if (validateRange(1, MIN_DOCS_PER_CYCLE, MAX_DOCS_PER_CYCLE) == false)
        {
            Dialogs.showMessage(owner, MessageFormat.format(bundle2.getString("DLG_SERVER_TUNING_OUTBOUND_DOCS_PER_CYCLE_ERROR"), new Integer[] { new Integer(MIN_DOCS_PER_CYCLE), new Integer(MAX_DOCS_PER_CYCLE) }), 0);
            
            return false;
        }
        
        return true;
    }
    
// private variables -------------------------------------------------------------------------------------------------

    private int ediRow;
    /**
     * Together with ediRow, these hold the row positions 1 and 2 set by loadData and read by save.
     */
    private int xmlRow;
    private int binaryRow;
    
// static constants ---------------------------------------------------------------------------------------------------

    private static final int COL_DOC_TYPE       =  0;
    private static final int COL_POLL_RATE      =  1;
    private static final int COL_DOCS_PER_CYCLE =  2;
}
