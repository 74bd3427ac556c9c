package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * <p>Title: ClientLocksDialog.java </p>
 * <p>Description: Dialog for managing document locks</p>
 */
public class ClientLocksDialog extends BaseDialog implements DataListener
{
	/** The list of locks */
	private PrintableTable locksTable;

	/** The list of locks query */
	private DbTable query;

	/** Remove button for dialog */
	private ValueButton removeButton;

	/** Remove all locks button for dialog */
	private ValueButton removeAllButton;

	/** Close button for dialog */
	private ValueButton closeButton;

	/** Index for date column */
	private static int COL_DATE = 0;

	/** Index for time column */
	private static int COL_TIME = 1;

	/** Index for type column */
	private static int COL_TYPE = 2;

	/** Index for document id column */
	private static int COL_ID = 3;

	/** Index for user column */
	private static int COL_USER = 4;

	/** Index for host column */
	private static int COL_HOST = 5;

	/** Index for hidden timestamp column */
	private static int COL_TIMESTAMP = 6;

	/**
	 * Construct the locks dialog with all the defaults
	 */
	public ClientLocksDialog(JFrame ownerFrame)
	{
		// No user data is passed; the table is filled from the lock query instead.
		super(ownerFrame, BaseDialog.resourceBundle.getString("DLG_CLIENT_LOCKS_TITLE"), null);
		buildLayout();
	}

	/**
	 * Layout the components of the modal dialog
	 */
	protected void buildLayout()
	{
		setResizable(true);

		// Header order must match the COL_ indexes, which place values into each row vector.
		java.util.Vector columns = new java.util.Vector();
		columns.add(BaseDialog.resourceBundle.getString("DLG_CLIENT_LOCKS_DATE"));
		columns.add(BaseDialog.resourceBundle.getString("DLG_CLIENT_LOCKS_TIME"));
		columns.add(BaseDialog.resourceBundle.getString("DLG_CLIENT_LOCKS_TYPE"));
		columns.add(BaseDialog.resourceBundle.getString("DLG_CLIENT_LOCKS_ID"));
		columns.add(BaseDialog.resourceBundle.getString("DLG_CLIENT_LOCKS_USER"));
		columns.add(BaseDialog.resourceBundle.getString("DLG_CLIENT_LOCKS_HOST"));
		columns.add(BaseDialog.resourceBundle.getString("DLG_CLIENT_LOCKS_TIMESTAMP"));
		locksTable = new PrintableTable(columns);
		Dimension dim = new Dimension(490, 220);
		locksTable.setPreferredScrollableViewportSize(dim);
		// hide timestamp column
		locksTable.getColumnModel().getColumn(COL_TIMESTAMP).setMinWidth(0);
		// The timestamp column stays in the model at zero width, so each row keeps the raw value
		// without showing it.
		locksTable.getColumnModel().getColumn(COL_TIMESTAMP).setPreferredWidth(0);
		locksTable.getColumnModel().getColumn(COL_TIMESTAMP).setMaxWidth(0);

		locksTable.getColumnModel().getColumn(COL_HOST).setPreferredWidth(100);

		ButtonPanel buttons = new ButtonPanel();

		removeButton = new ValueButton(BaseDialog.resourceBundle.getString("REMOVE_BUTTON"));
		removeButton.addActionListener(new DeleteRecordListener(this));
		removeAllButton = new ValueButton(BaseDialog.resourceBundle.getString("REMOVEALL_BUTTON"));
		removeAllButton.addActionListener(new AddRecordListener(this));
		buttons.add(removeButton);
		buttons.add(removeAllButton);
		closeButton = new ValueButton(BaseDialog.resourceBundle.getString("CLOSE_BUTTON"));
		closeButton.addActionListener(new TableRefreshListener(this));
		buttons.add(closeButton);

		StackPanel mainPanel = new PaddedPanel();
		mainPanel.add(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_CLIENT_LOCKS_LOCKS")));
		ScrollPane scrollPane = new ScrollPane(locksTable);
		mainPanel.add(scrollPane.wrapInPanel(), 1);
		mainPanel.add(buttons, 2);
		getContentPane().add(mainPanel);
	}

	/**
	 * Open a query over all client locks.
	 */
	private DbTable openQuery()
	{
		// Each call builds a new query and replaces the stored one, reading every lock row.
		query = new DbTable(Toolbox.getDbConnection(), 2816);
		query.setSortOrder(1);
		query.setOrderBy(1);
		query.selectAll();
		return query;
	}

	/**
	 * Load the client locks into the table.
	 */
	protected void clearValidation()
	{
		DbTable table = openQuery();
		DbRecord draftRecord = table.firstRow();
		while (draftRecord != null)
		{
			java.util.Vector v = new java.util.Vector();
			v.setSize(8);
			// The lock time is stored as a numeric string. A non-numeric value, or a non-numeric
			// type at 2817, throws and stops loading the remaining rows.
			java.util.Calendar cal = DateUtil.toCalendar(new Long(draftRecord.getValue(2816)));
			v.setElementAt(DateUtil.formatDate(cal), COL_DATE);
			v.setElementAt(DateUtil.formatTime(cal), COL_TIME);
			v.setElementAt(DocumentBase.describeType(Integer.parseInt(draftRecord.getValue(2817))), COL_TYPE);
			v.setElementAt(draftRecord.getValue(2821), COL_ID);
			v.setElementAt(draftRecord.getValue(2822), COL_USER);
			v.setElementAt(draftRecord.getValue(2820), COL_HOST);
			// The unformatted value goes in the hidden column, while date and time hold formatted
			// text.
			v.setElementAt(draftRecord.getValue(2816), COL_TIMESTAMP);
			locksTable.addRow2(v);
			draftRecord = table.nextRow();
		}
		// Selection comes before the button update so Remove is enabled and made default whenever
		// a lock exists.
		selectFirstRow();
		updateButtonStates();
	}

	/**
	 * 	Return the metadata summary.
	 */
	protected MetaSettings createMeta()
	{
		return new MetaSettings();
	}

	/**
	 *	Update the enable/disable state of the buttons
	 */
	private void updateButtonStates()
	{

		if (locksTable.getRowCount() == 0)
		{
			removeAllButton.setEnabled(false);
		}
		else
		{
			removeAllButton.setEnabled(true);
		}
		// The default button follows the selection: Enter removes the selected lock, or closes
		// when nothing is selected.
		if (locksTable.getSelectedRowCount() != 0)
		{
			removeButton.setEnabled(true);
			getRootPane().setDefaultButton(removeButton);
		}
		else
		{
			removeButton.setEnabled(false);
			getRootPane().setDefaultButton(closeButton);
		}
	}

	/**
	 *	Select the first row in the table if there are rows in the table
	 */
	private void selectFirstRow()
	{
		// JTable throws IllegalArgumentException for a selection interval outside its rows, so an
		// empty table is skipped.
		if (locksTable.getRowCount() > 0)
		{
			locksTable.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Deletes the lock rows shown in the given table rows, identified by their stored timestamp
	 * and lock id, then reloads the table.
	 */
	private void removeLocks(int[] rows)
	{
		for (int i = rows.length - 1; i >= 0; i--)
		{
			java.util.Vector row = locksTable.getRow(rows[i]);
			DbTable table = new DbTable(Toolbox.getDbConnection(), 2816);
			WhereClauseBuilder where = new WhereClauseBuilder(table);
			where.whereEquals(2816, (String) row.elementAt(COL_TIMESTAMP));
			where.and();
			where.whereEquals(2821, (String) row.elementAt(COL_ID));
			table.setFilter(where);
			if (table.selectAll() > 0)
			{
				table.deleteWhereFilter();
				table.commit();
			}
		}
		locksTable.clearRows();
		clearValidation();
	}

	static void removeSelectedLocks(ClientLocksDialog dialog)
	{
		dialog.removeLocks(dialog.locksTable.getSelectedRows());
	}

	static void removeAllLocks(ClientLocksDialog dialog)
	{
		int[] rows = new int[dialog.locksTable.getRowCount()];
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = i;
		}
		dialog.removeLocks(rows);
	}

	static void closeDialogOf(ClientLocksDialog dialog)
	{
		dialog.onClose();
	}
}
