/*
 * Shows the client lock records read from the database in a table, with Remove, Remove All and
 * Close buttons. buildLayout creates the seven-column table and the buttons. clearValidation runs
 * the lock query through openLockQuery, turns each record into a table row, selects the first row
 * and then refreshes the buttons. Each lock's raw timestamp is split into formatted date and time
 * columns and is also kept in a zero-width last column. Every button is wired to an action object
 * that receives this dialog, and updateButtons decides which buttons are enabled and which is the
 * default.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JFrame;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

/**
 * Dialog listing the client locks, with buttons to remove one or all of them.
 */
public class ClientLocksDialog extends FilterDialog implements Persistable {
    private JFrame ownerFrame;
    /**
     * The query most recently opened by openLockQuery; each call replaces it with a new one.
     */
    private DbQuery dbQuery;
	private ValueButton removeAllButton;
    private ValueButton closeButton;
	private ValueButton removeButton;
    private PrintableTable locksTable;

    // Column indices.
    private static int DATE_COL      = 0;
    private static int TIME_COL      = 1;
    private static int TYPE_COL      = 2;
    private static int ID_COL        = 3;
    private static int USER_COL      = 4;
    private static int HOST_COL      = 5;
	/**
	 * TIMESTAMP_COL is the last of the seven columns and the one buildLayout hides; every index
	 * must follow the order in which buildLayout adds the column names.
	 */
	private static int TIMESTAMP_COL = 6;

    /**
     * Create the lock viewer panel.
     */
    public ClientLocksDialog(JFrame owner) {
        // No target object is passed to the base dialog.
        super(owner, bundle.getString("DLG_CLIENT_LOCKS_TITLE"), null);

        ownerFrame = owner;
        buildLayout();
    }

    /**
     * Build the contents of the panel.
     */
    protected void buildLayout() {
        // Resizable so the table's viewport can grow beyond its 490 by 220 preferred size.
        setResizable(true);
        Vector columnNames = new Vector();
        columnNames.add(bundle.getString("DLG_CLIENT_LOCKS_DATE"));
        columnNames.add(bundle.getString("DLG_CLIENT_LOCKS_TIME"));
        columnNames.add(bundle.getString("DLG_CLIENT_LOCKS_TYPE"));
        columnNames.add(bundle.getString("DLG_CLIENT_LOCKS_ID"));
        columnNames.add(bundle.getString("DLG_CLIENT_LOCKS_USER"));
        columnNames.add(bundle.getString("DLG_CLIENT_LOCKS_HOST"));
		columnNames.add(bundle.getString("DLG_CLIENT_LOCKS_TIMESTAMP"));
        locksTable = new PrintableTable(columnNames);
        locksTable.setPreferredScrollableViewportSize(new Dimension(490, 220));
		// Hidden column holding the raw timestamp.
		locksTable.getColumnModel().getColumn(TIMESTAMP_COL).setMinWidth(0);
		// Minimum, preferred and maximum widths are all zero, so the user cannot drag the column
		// wider; the timestamp stays in the row data while hidden.
		locksTable.getColumnModel().getColumn(TIMESTAMP_COL).setPreferredWidth(0);
		locksTable.getColumnModel().getColumn(TIMESTAMP_COL).setMaxWidth(0);
		// Only the host column gets a wider preferred width, 100 pixels.
		locksTable.getColumnModel().getColumn(HOST_COL).setPreferredWidth(100);

        // Build the button area.
        FormPanel buttonPanel = new FormPanel();
		removeButton = new ValueButton(bundle.getString("REMOVE_BUTTON"));
		removeButton.addActionListener(new DeleteEntryAction(this, null));
		removeAllButton = new ValueButton(bundle.getString("REMOVEALL_BUTTON"));
		removeAllButton.addActionListener(new AddEntryAction(this, null));
		buttonPanel.add(removeButton);
		buttonPanel.add(removeAllButton);
		closeButton = new ValueButton(bundle.getString("CLOSE_BUTTON"));
		closeButton.addActionListener(new ReloadListAction(this));
		buttonPanel.add(closeButton);

        // Build the main panel.
        IndentedRowPanel mainPanel = new PaddedRowPanel();
        mainPanel.add(new ValueLabel(bundle.getString("DLG_CLIENT_LOCKS_LOCKS")));
		mainPanel.add(new ThemedScrollPane(locksTable).wrapInPanel(), 
			1);
		mainPanel.add(buttonPanel, 2);
        getContentPane().add(mainPanel);
    }

    /** Open the db query for the client locks view.  */
    private DbQuery openLockQuery() {
		// A new query is created on the connection from Toolbox; mode and sort order are set
		// before execute().
		dbQuery = new DbQuery(com.elronor.cybervan.helper.Toolbox.getDbConnection(), 
            2816);
		dbQuery.setMode(1);
        dbQuery.setSortOrder(1);
		dbQuery.execute();
		return dbQuery;
    }

    /**
     * Retrieves and displays all active locks.
     */
    protected void clearValidation() {
        // Walks the query from first() until next() returns null, building one table row per lock
        // record.
        DbQuery query = openLockQuery();
        Row row;
        for (row = query.first(); row != null; row = query.next()) {
            Vector displayRow = new Vector();
            // Sized first because setElementAt throws for an index at or beyond the size; a size
            // of 8 covers every index up to TIMESTAMP_COL, which is 6.
            displayRow.setSize(8);

            // Put the timestamp into date and time columns.
            Calendar timestamp = DateUtil.toCalendar(new Long(row.getString(
                2816)));
            // Both columns come from the one Calendar, so the date and time always describe the
            // same instant.
            displayRow.setElementAt(DateUtil.formatDate(timestamp), DATE_COL);
            displayRow.setElementAt(DateUtil.formatTime(timestamp), TIME_COL);
            // Decipher the lock type into a String.
            int lockType = Integer.parseInt(row.getString(
                2817));
            // The lock type field is parsed as an int and turned into text by
            // DocumentBase.describeType; a non-integer value throws and stops the loop.
            displayRow.setElementAt(DocumentBase.describeType(lockType), TYPE_COL);
            // Add misc. other lock information.
            displayRow.setElementAt(row.getString(2821),
                ID_COL);
            displayRow.setElementAt(row.getString(2822),
                USER_COL);
            displayRow.setElementAt(row.getString(2820),
                HOST_COL);
            // Add timestamp to hidden column.
            displayRow.setElementAt(row.getString(2816),
                TIMESTAMP_COL);
            // Rows are appended in the order the query returns them.
            locksTable.addRow(displayRow);
        }
        // Selection comes before updateButtons, so with at least one row Remove is enabled and
        // becomes the default button.
        selectFirstRow();
        updateButtons();
    }

    protected MetaStore createMeta() {
        // Returns a new MetaStore on each call.
        return new MetaStore();
    }

    /**
     * Update the state of the buttons.
     */
    private void updateButtons() {
		// Remove All depends only on the table having rows, not on a selection.
		removeAllButton.setEnabled(locksTable.getRowCount() != 0);
        // With a selection, pressing Enter triggers Remove; otherwise Close becomes the default
        // button.
        if (locksTable.getSelectedRowCount() != 0)
        {
		    removeButton.setEnabled(true);
		    this.getRootPane().setDefaultButton(removeButton);
        }
        else
        {
            removeButton.setEnabled(false);
		    this.getRootPane().setDefaultButton(closeButton);
        }
    }

    /** Selects the first row of the client locks table.  */
    private void selectFirstRow() {
        if (locksTable.getRowCount() > 0) {
            // Selects only row 0; an empty table is left without a selection.
            locksTable.setRowSelectionInterval(0, 0);
        }
    }

}
