/*
 * Shows one row per inbound transport type with its mode, poll rate, documents per cycle and
 * thread count, read from and written back to the owner dialog's server document. addTransport
 * maps a transport's type code to a row item, and addRow3 inserts it once, in collator order of
 * its label; removeTransport deletes the row by type. save first runs validateData over view
 * columns, then parses each row's strings back into indexed values keyed by type. Because
 * addRowHeader moves the type column into the row header, model and view column numbers differ by
 * one, and each method uses one or the other.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.api.TransportType;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.ui.transport.BaseTransport;

import java.awt.Dimension;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

class TransportTuningTable extends BaseTuningTable implements DataListener, TransportType
{
    /**
     * Sets column headers before renderers, editors and widths, and calls addRowHeader last
     * because it moves column 0 out of this table's column model.
     */
    public TransportTuningTable(ServerConfigDialog a)
    {
        super (a, new PermissionTableModel());
        
        TransportCellRenderer b = new TransportCellRenderer(this);

        Vector c = new Vector();

        ResourceBundle d = com.elronor.cybervan.helper.Toolbox.getResourceBundle();

        c.addElement(d.getString("DLG_SERVER_TUNING_XPORT_TYPE"));
        c.addElement(d.getString("DLG_SERVER_TUNING_MODE"));
        c.addElement(d.getString("DLG_SERVER_TUNING_POLL_RATE"));
        c.addElement(d.getString("DLG_SERVER_TUNING_DOCS_PER_CYCLE"));
        c.addElement(d.getString("DLG_SERVER_TUNING_IN_THREADS"));

        ((DefaultTableModel)getModel()).setColumnIdentifiers(c);
                        
        // Column 1 shows mode and edits it through a combo box limited to the async and sync
        // labels; the three numeric columns share one renderer.
        setColumnRenderer(new OptionComboRenderer(), 1);

        setColumnRenderer(b, 2);
        setColumnRenderer(b, 3);
        setColumnRenderer(b, 4);

        JComboBox e = new JComboBox(new Object[] {
            ASYNC_LABEL, SYNC_LABEL
        });

        DefaultCellEditor f = new DefaultCellEditor(e);

        getColumnModel().getColumn(1).setCellEditor(f);
        
        // Widths follow model order; the first entry is later overridden to 180 by addRowHeader.
        setColumnWidths(new int[] {  100, 70, 120, 100, 100  });

        // Makes the viewport tall enough for twelve rows at the current row height.
        setPreferredScrollableViewportSize(new Dimension(400, getRowHeight()*12));

        addRowHeader();
    }

    /**
     * Type codes 1 to 10 each add a row, and any other code adds nothing. Codes 3, 5 and 7 build
     * their item with a second argument.
     */
    public void addTransport(BaseTransport a)
    {
        switch (a.getTypeCode())
        {
            case 1:
                addRow3(new TransportTypeItem(1));
                break;

            case 2:
                addRow3(new TransportTypeItem(2));
                break;

            case 3:
                addRow3(new TransportTypeItem(3, 11611));
                break;

            case 4:
                addRow3(new TransportTypeItem(4));
                break;

            case 5:
                addRow3(new TransportTypeItem(5, 11612));
                break;

            case 6:
                addRow3(new TransportTypeItem(6));
                break;
        
            case 7:
                addRow3(new TransportTypeItem(7, 11610));
                break;

            case 8:
                addRow3(new TransportTypeItem(8));
                break;
        
            case 9:
                addRow3(new TransportTypeItem(9));
                break;

            case 10:
                addRow3(new TransportTypeItem(10));
                break;
        }
    }

    public void removeTransport(BaseTransport a)
    {
        // When no row holds this type, findRow gives -1 and nothing is removed.
        int b = findRow(a.getTypeCode());
        
        if (b != -1)
        {
            removeRow2(b);
        }
    }
    
    /**
     * Reads model column 0, which stays in the model after it moves to the row header, so every
     * row must hold a TransportTypeItem there. Returns -1 when no row matches.
     */
    private int findRow(int a)
    {
        TableModel b = getModel();

        for (int c = 0; c < getRowCount(); c++)
        {
            TransportTypeItem d = (TransportTypeItem)b.getValueAt(c, COL_TRANSPORT_TYPE);

            if (d.getType() == a)
            {
                return c;
            }
        }

        return -1;
    }
    
    private void addRow3(TransportTypeItem a)
    {
        // A duplicate type is ignored, so adding the same transport twice leaves one row.
        if (findRow(a.getType()) != -1)
        {
            // row already exists
            
            return;
        }

        // get the data to put in the row...
        
        DocumentServer b = owner.getServerDocument();

        Vector c = new Vector();
        
        c.addElement(a);

        // Mode comes from the server document's boolean at the item's port, with true meaning
        // sync; a row without a port starts as async.
        if (a.hasPort())
        {
            c.addElement(b.getBoolean(a.getPort()) ? SYNC_LABEL : ASYNC_LABEL);
        }
        else
        {
            c.addElement(ASYNC_LABEL);
        }
        
        // Values go in model order: column 2 from 16899 (poll rate), column 3 from 16898
        // (documents per cycle) and column 4 from 16900 (threads). save writes the same keys back.
        c.addElement(b.getIndexedValue(16899, a.getType()));
        c.addElement(b.getIndexedValue(16898, a.getType()));
        c.addElement(b.getIndexedValue(16900, a.getType()));
        
        // find the sorted insert position

        TableModel d = getModel();

        Collator e = Collator.getInstance();
        
        int f;

        // Stops at the first row whose label sorts after the new one. For example, with rows
        // labelled A and C, inserting B: A does not sort after B, C does, so f is 1 and B lands
        // between them. An equal label goes after the existing row, and a label that sorts last
        // leaves f at the row count, which appends.
        for (f = 0; f < getRowCount(); ++f)
        {
            TransportTypeItem g = (TransportTypeItem)d.getValueAt(f, COL_TRANSPORT_TYPE);

            if (e.compare(a.toString(), g.toString()) < 0)
            {
                break;
            }
        }

        insertRow2(f, c);
    }

    /**
     * Returns false and writes nothing when validation fails; otherwise it writes every row. Model
     * columns are read here, so column 4 is the thread count.
     */
    public boolean save()
    {
        if (!validateData())
        {
            return false;
        }
        
        DocumentServer a = owner.getServerDocument();

        TableModel b = getModel();

        for (int c = 0; c < getRowCount(); c++)
        {
            // fetch the TransportTypeItem object

            TransportTypeItem d = (TransportTypeItem) getModel().getValueAt(c, COL_TRANSPORT_TYPE);

            // do the updates
            
            a.setIndexedValue(16898, d.getType(), Integer.parseInt((String)b.getValueAt(c, COL_DOCS_PER_CYCLE  )));
            // Parses cell strings that validateData has already checked against their ranges.
            a.setIndexedValue(16899, d.getType(), Integer.parseInt((String)b.getValueAt(c, COL_POLL_RATE       )));
            a.setIndexedValue(16900, d.getType(), Integer.parseInt((String)b.getValueAt(c, 4                   )));
            
            // Only rows whose item has a port write a mode, storing true for any value other than
            // the async label.
            if (d.hasPort())
            {
                a.setBoolean(d.getPort(), !isAsync((String)b.getValueAt(c, COL_MODE)));
            }
        }

        return true;
    }
    
    // The column indices below are view indices: the first model column
    // is shown in the row header, so mode is 0, poll rate 1,
    // docs per cycle 2 and threads 3.
    private boolean validateData()
    {
        // In view terms, columns 1, 2 and 3 here are poll rate, documents per cycle and threads;
        // the mode column, view 0, is not checked.
        if ((validateNonEmpty(COL_MODE)           == false) ||
            (validateNonEmpty(COL_POLL_RATE)      == false) ||
            (validateNonEmpty(COL_DOCS_PER_CYCLE) == false))
        {
            Dialogs.showMessage(owner, bundle.getString("DLG_SERVER_TUNING_INBOUND_DATA_ERROR"), 0);
            
            return false;
        }

        // validate threads ...

        if (validateRange(COL_DOCS_PER_CYCLE, MIN_THREADS, MAX_THREADS) == false)
        {
            // COL_DOCS_PER_CYCLE is 3, which in view terms is the thread column; the message fills
            // its two placeholders with the bounds 1 and 99.
            Dialogs.showMessage(owner, MessageFormat.format(bundle.getString("DLG_SERVER_TUNING_INBOUND_THREADS_ERROR"), new Integer[] { new Integer(MIN_THREADS), new Integer(MAX_THREADS) }), 0);
            
            return false;
        }
        
        // validate poll rate ...
        
        if (validateRange(1, MIN_POLL_RATE, MAX_POLL_RATE) == false)
        {
            // View column 1 is poll rate, checked against 1 to 32782.
            Dialogs.showMessage(owner, MessageFormat.format(bundle.getString("DLG_SERVER_TUNING_INBOUND_POLLING_ERROR"), new Integer[] { new Integer(MIN_POLL_RATE), new Integer(MAX_POLL_RATE) }), 0);
            
            return false;
        }

        // validate docs per cycle ...

        if (validateRange(2, MIN_DOCS_PER_CYCLE, MAX_DOCS_PER_CYCLE) == false)
        {
            // View column 2 is documents per cycle, checked against 0 to 999.
            Dialogs.showMessage(owner, MessageFormat.format(bundle.getString("DLG_SERVER_TUNING_INBOUND_DOCS_PER_CYCLE_ERROR"), new Integer[] { new Integer(MIN_DOCS_PER_CYCLE), new Integer(MAX_DOCS_PER_CYCLE) }), 0);
            
            return false;
        }
        
        return true;
    }


    /**
     * check the mode
     * @param mode - mode
     * @return true - async / false - sync
     */
    public static boolean isAsync(String mode)
    {
        // Compares using the default locale's Collator rather than String.equals. A mode counts as
        // async only if it matches ASYNC_LABEL under that collator; anything else, including the
        // sync label, returns false.
        return (Collator.getInstance().equals(mode, ASYNC_LABEL));
    }

    private static final ResourceBundle bundle = com.elronor.cybervan.helper.Toolbox.getResourceBundle();

    // static constants ---------------------------------------------------------------------------------

    static final String ASYNC_LABEL = bundle.getString("DLG_SERVER_TUNING_ASYNC");
    /**
     * Both labels are looked up once, when the class loads, and are the only values the mode
     * editor offers; addRow3, isAsync and save compare against them.
     */
    static final String SYNC_LABEL  = bundle.getString("DLG_SERVER_TUNING_SYNC");

    /**
     * These are model column indices, used with the table model; the validation code works with
     * view indices instead.
     */
    private static final int COL_TRANSPORT_TYPE =  0;
    private static final int COL_MODE           =  1;
    private static final int COL_POLL_RATE      =  2;
    private static final int COL_DOCS_PER_CYCLE =  3;
}
// EOF
