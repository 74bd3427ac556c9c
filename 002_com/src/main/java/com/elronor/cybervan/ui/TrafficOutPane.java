/*
 * Shows outbound transaction records in a sortable, multi-select table of fourteen columns. The
 * constructor fixes the headings, restores saved column widths, installs archive and runtime
 * filters, a selection listener and a popup, then prepares the query for record type 2. Each
 * fetched Row goes through addRecord, which builds one display row and appends that record's
 * unique id to rowData in the same order. canReprocess gates reprocessing of the selection,
 * afterLoad applies it, onClose stores the column widths, and revoke runs the print action only
 * after the user confirms.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentValidator2;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaLogMessages;
import com.elronor.cybervan.util.ServerStats;
import com.elronor.ui.SortableTable;
import com.elronor.ui.ThemedScrollPane;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

/**
 * TrafficOutPane - Outbound Transactions.
 */
public class TrafficOutPane extends ParentFrame implements Persistable
{
	/**
	 * Passed to setSelectionMode; canReprocess walks every selected row, so more than one row can
	 * be in play at once.
	 */
	public static final int SELECTION_MODE_MULTIPLE = 2;

	/**
	 * These indices must follow the order of the headings added in the constructor and stay below
	 * the size 14 set in addRecord.
	 */
	private static final int COLUMN_DATE = 0;
	private static final int COLUMN_CONTROL_ID = 1;
	private static final int COLUMN_SENDER = 2;
	private static final int COLUMN_RECEIVER = 3;
	private static final int COLUMN_ACKNOWLEDGMENT = 4;
	private static final int COLUMN_PROCESSED = 5;
	private static final int COLUMN_ORIG_FILE = 6;
	private static final int COLUMN_UNIQUE_ID = 7;
	private static final int COLUMN_BACKUP_FILE = 8;
	private static final int COLUMN_MDN_FILE = 9;
	private static final int COLUMN_TYPE = 10;
	private static final int COLUMN_SIZE = 11;
	private static final int COLUMN_SECURITY_LEVEL = 12;
	private static final int COLUMN_TRANSPORT = 13;

	/**
	 * Preference key used both when widths are loaded in the constructor and when they are saved
	 * in onClose.
	 */
	private static final String COLUMNS_KEY = "TrafficOutPaneColumns";

	private FrameLogging logging;

	public TrafficOutPane(FrameLogging logging)
	{
		this.logging = logging;

		setArchiveFilter(new OutboundTrafficFilter(this, 0));
		setRuntimeFilter(new OutboundTrafficFilter(this, 1));
		setPaneIndex(0);

		// Column headings.
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_OUT_DATE"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_CONTROL_ID"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_SENDER"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_RECEIVER"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_OUT_ACKNOWLEDGMENT"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_OUT_PROCESSED"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_ORIG_FILE"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_UNIQUE_ID"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_OUT_BACKUP_FILE"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_OUT_MDN_FILE"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_TYPE"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_OUT_SIZE"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_OUT_SECURITY_LEVEL"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_OUT_TRANSPORT"));

		table = new SortableTable(columnNames);
		table.setSelectionMode(SELECTION_MODE_MULTIPLE);

		// The second argument holds fourteen comma-separated widths, one per heading in column
		// order.
		int[] widths = loadIntArray(
			COLUMNS_KEY, "125,75,75,75,100,75,75,100,100,100,100,75,100,75");
		table.setColumnWidths(widths);

		add(new ThemedScrollPane(table), 1);

		// Setup menu-enable listener.
		table.getSelectionModel().addListSelectionListener(
			new TrafficOutMenuStateListener(this));

		// Add right mouse click popup on table.
		table.addMouseListener(new CopyDeleteRecoverPopup(this, table));

		// The same 5888 is passed again to reprocessSelected in afterLoad, together with record
		// type 2.
		initQueries(5888);
		currentQuery().setRecordType(2);

		sortColumn  = 0; // sort by the date column
		// 5903 is the field addRecord places in COLUMN_UNIQUE_ID and appends to rowData.
		keyColumn = 5903;
	}

	/**
	 * Returns false when ServerStats is toggled, when no row is selected, when the security
	 * document is not allowed, or when any selected row's acknowledgment cell matches
	 * notReceivedLabel; for example, three selected rows where the second reads notReceivedLabel
	 * give false.
	 */
	public boolean canReprocess()
	{
		if(ServerStats.isToggled())
			return false;
		else if(table.getSelectedRowCount() < 1)
			return false;
		else if(!DocumentValidator2.isAllowed(Toolbox.getSecurityDocument()))
				return false;
		else
		{
			int[] selRows = table.getSelectedRows();
			// Collator.equals compares by the default locale's collation rules rather than by
			// exact character equality.
			Collator collator = Collator.getInstance();
			for (int i = 0; i < selRows.length; ++i)
			{
				Object row = table.getRow(selRows[i]);
				if(collator.equals((String)((Vector)row).elementAt(COLUMN_ACKNOWLEDGMENT),
						  com.elronor.cybervan.meta.MetaLogMessages.notReceivedLabel))
				return false;
			}
			return true;
		}
	}

	/**
	 * Reprocesses the selection only when canReprocess passes; the arguments reuse field 5888,
	 * field 5898 and record type 2 from this class.
	 */
	public void afterLoad()
	{
		if(canReprocess())
			super.reprocessSelected(
				5888,
				5898,
				5888,
				2);
	}

	protected void addRecord(Row row)
	{
		if (row == null)
			return;

		MetaLogMessages logMessages = MetaLogMessages.getInstance();
	    Vector addRow = new Vector();
	    // Sizing to 14 first is required because setElementAt throws for any index at or past the
	    // current size, and the cells are filled out of column order.
	    addRow.setSize(14);
	    addRow.setElementAt(new Date(row.getLong(5889)), COLUMN_DATE);
	    // The receiver column is built from fields 5888 and 5910, the sender column from 5898 and
	    // 5912.
	    addRow.setElementAt(Toolbox.getProfileNameForDisplayNonDup(
		row.getString(5888), row.getString(
		5910)), COLUMN_RECEIVER);
	    addRow.setElementAt(Toolbox.getProfileNameForDisplayNonDup(
		row.getString(5898), row.getString(
		5912)), COLUMN_SENDER);
	    addRow.setElementAt(row.getString(5894),
		COLUMN_CONTROL_ID);
        addRow.setElementAt(logMessages.formatStatus(UiResources.resources.getString("META_LOG_ACK"),
			(Object)row.getString(5896)), COLUMN_ACKNOWLEDGMENT);
		addRow.setElementAt(logMessages.processedText(row.getString(5895)),
				COLUMN_PROCESSED);
	    addRow.setElementAt(row.getString(5892), COLUMN_ORIG_FILE);
	    addRow.setElementAt(row.getString(5903), COLUMN_UNIQUE_ID);
		// The backup file is shown only when both 5914 and 5915 are set; otherwise the cell gets
		// an empty string rather than staying null.
		if ((row.isSet(5914)) &&
			   (row.isSet(5915)))
	        addRow.setElementAt(row.getString(5891), COLUMN_BACKUP_FILE);
		else
			addRow.setElementAt("", COLUMN_BACKUP_FILE);
	    addRow.setElementAt(row.getString(5916), COLUMN_MDN_FILE);
		String docTypeField = row.getString(5890);
		// When 5913 is non-empty, the format fills {0} with the base type and {1} with 5913; an
		// empty 5913 leaves the base type unchanged.
		if (row.getString(5913).length() != 0)
		{
			Object[] substituteValues = {docTypeField, row.getString(5913)};
			docTypeField = MessageFormat.format(UiResources.resources.getString("PANE_TRAFFIC_OUT_DOC_TYPE_FMT"),
				substituteValues);
		}

        addRow.setElementAt(docTypeField, COLUMN_TYPE);
	    addRow.setElementAt(row.getString(5900), COLUMN_SIZE);
		addRow.setElementAt(logMessages.securityLevelText(row.getString(5909)),
			COLUMN_SECURITY_LEVEL);
		addRow.setElementAt(logMessages.transportText(row.getString(5911)),
			COLUMN_TRANSPORT);
	    // The table row and the rowData entry are appended together, so both grow by one per
	    // accepted record.
	    table.addRow2(addRow);
	    rowData.addElement(row.getString(5903));
	}

	// Saves the column widths.
	public void onClose()
	{
		saveIntArray(COLUMNS_KEY, table);
	}


	/**
	 * Only a confirmation result of 0 builds and executes LogOutTrafficAction; any other value
	 * does nothing.
	 */
	public void revoke()
	{
		Object arg[] = {UiResources.resources.getString("PRINTING_WARNING_PREFIX"),
						UiResources.resources.getString("PRINTING_WARNING_SUFFIX")};
		int ret_value = MessageDialogs.showConfirmDialog(logging,
			MessageFormat.format(UiResources.resources.getString(
				"PANE_TRAFFIC_OUT_PRINT_WARNING"), arg),
			UiResources.resources.getString("PRINT_TITLE"));

		if (ret_value == 0)
		{
			LogOutTrafficAction trafficOutAction =
				new LogOutTrafficAction(this, logging);
			trafficOutAction.execute();
		}
	}
}
