/*
 * Shows rejected transaction records in a sortable table, using the query, refresh and row
 * tracking it inherits from ParentFrame. The constructor builds the headings, table, listeners and
 * query. refresh either swaps in a notice and clears the table while ServerStats.isToggled() is
 * true, or restores the table and lets the parent reload. addRecord turns one Row into a display
 * row and also stores a directory-then-file pair in rowData, the same pair shape removeListRow
 * reads to delete a record. Column widths are read from COLUMNS_KEY at construction and written
 * back in onClose.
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
import com.elronor.ui.ValueLabel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * TrafficRejectPane - Rejected transactions.
 */
public class TrafficRejectPane extends ParentFrame implements Persistable
{
	public static final int PANE_INDEX = 3;

	/**
	 * These indexes must follow the order in which the constructor adds headings, and must stay
	 * below the size of 10 that addRecord gives each row vector.
	 */
	private static final int COLUMN_REJ_DATE = 0;
	private static final int COLUMN_CONTROL_ID = 1;
	private static final int COLUMN_SENDER = 2;
	private static final int COLUMN_RECEIVER = 3;
	private static final int COLUMN_TYPE = 4;
	private static final int COLUMN_ORIG_FILE = 5;
	private static final int COLUMN_UNIQUE_ID = 6;
	private static final int COLUMN_REJ_FILE = 7;
	private static final int COLUMN_REJ_TRANSPORT = 8;
	private static final int COLUMN_REJ_REASON = 9;

	private static final String COLUMNS_KEY = "TrafficRejPaneColumns";

	private FrameLogging logging;

	private ValueLabel emptyNotice;
	private JComponent tablePane;
	/**
	 * Both flags start false, so the first refresh performs a swap whichever branch it takes.
	 * After that, components are added or removed only when the displayed state actually changes.
	 */
	private boolean tableShown = false, emptyShown = false;

	public TrafficRejectPane(FrameLogging logging)
	{
		this.logging = logging;

		setRuntimeFilter(new RejectedTrafficFilter(this, 1));
		setPaneIndex(PANE_INDEX);

		// Column headings.
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_REJ_DATE"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_CONTROL_ID"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_SENDER"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_RECEIVER"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_TYPE"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_ORIG_FILE"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_UNIQUE_ID"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_REJ_FILE"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_REJ_TRANSPORT"));
		columnNames.addElement(UiResources.resources.getString("PANE_TRAFFIC_REJ_REASON"));

		// Set up the table.
		table = new SortableTable(columnNames);
		table.setSelectionMode(2);
		// The fallback list holds ten widths, one for each heading in order.
		int[] widths = loadIntArray(COLUMNS_KEY,
								"125,75,75,75,100,75,100,75,75,200");
		table.setColumnWidths(widths);
		tablePane = new ThemedScrollPane(table).wrapInPanel();
		// Setup menu-enable listener.
		table.getSelectionModel().addListSelectionListener(
			new RejectMenuStateListener(this));

		// Add right mouse click popup on table.
		table.addMouseListener(new SecuredRecoverPopup(this, table));

    table.addMouseListener(new RowClickListener(this, table));
		initQueries(9472);
        currentQuery().setRecordType(3);

        emptyNotice = new ValueLabel("This pane intentionally empty - " +
		"Rejected Traffic records are not archived.", JLabel.CENTER);
		setBackground(UIManager.getColor("control"));

		sortColumn  = 0; // sort by the date column
		keyColumn = 9484;
	}

	public boolean canReprocess()
	{
		// Reprocessing needs three conditions: ServerStats is not toggled, at least one row is
		// selected, and the security document passes DocumentValidator2. Any single failure
		// returns false.
		if(ServerStats.isToggled())
			return false;
		else if(table.getSelectedRowCount() < 1)
			return false;
		else if(!DocumentValidator2.isAllowed(Toolbox.getSecurityDocument()))
				return false;
		else
			return true;
	}

	public void afterLoad()
	{
		// The reprocess request is made only when canReprocess passes at this point.
		if(canReprocess())
			super.reprocessSelected(
				9472,
				9472,
				9473,
				3);
	}


    public void refresh()
    {
		if(ServerStats.isToggled())
		{
			if(!emptyShown)
			{
				// The notice is inserted at index 1, the slot the table pane occupies, so the swap
				// keeps the rest of the layout order.
				add(emptyNotice, 1);
				remove(tablePane);
				emptyShown = true;
				tableShown = false;
			}
			// The rows are cleared even though the table is hidden, so the status record count
			// reported next matches an empty pane.
			table.clearRows();
			logging.setStatusRecordCount(this, getRecordCount());
		}
		else
		{
			if(!tableShown)
			{
				remove(emptyNotice);
				add(tablePane, 1);
				tableShown = true;
				emptyShown = false;
			}
			super.refresh();
		}
    }

	protected void addRecord(Row row)
	{
		if (row == null)
			return;

		MetaLogMessages logMessages = MetaLogMessages.getInstance();
	    Vector addRow = new Vector();
	    // setSize fills the vector with ten nulls so setElementAt can write any column index;
	    // without it, setElementAt throws for an index at or beyond the current size.
	    addRow.setSize(10);
	    addRow.setElementAt(new Date(row.getLong(9474)),
			COLUMN_REJ_DATE);
	    addRow.setElementAt(row.getString(9478),
			COLUMN_CONTROL_ID);
	    // A value of "0" puts the profile built from field 9473 in the sender column and the 9472
	    // profile in the receiver column. Any other value swaps the two columns, and each branch
	    // also pairs the lookups with different second fields.
	    if(row.getString(9480).equals("0"))
	    {
	    	addRow.setElementAt(Toolbox.getProfileNameForDisplayNonDup(
			row.getString(9473),
			row.getString(9491)),
		    COLUMN_SENDER);
		    addRow.setElementAt(Toolbox.getProfileNameForDisplayNonDup(
			row.getString(9472),
			row.getString(9490)),
		    COLUMN_RECEIVER);
		}
	    else
	    {
	    	addRow.setElementAt(Toolbox.getProfileNameForDisplayNonDup(
	    	row.getString(9473),
		    row.getString(9490)),
		    COLUMN_RECEIVER);
		    addRow.setElementAt(Toolbox.getProfileNameForDisplayNonDup(
			row.getString(9472),
			row.getString(9491)),
		    COLUMN_SENDER);
	    }

		String docTypeField = row.getString(9481);
		// The type is reformatted only when the extra field is non-empty. For example, type "A"
		// and extra "B" fill the pattern's {0} with A and {1} with B.
		if (row.getString(9493).length() != 0)
		{
			Object[] substituteValues = {docTypeField, row.getString(9493)};
			docTypeField = MessageFormat.format(UiResources.resources.getString("PANE_TRAFFIC_REJ_DOC_TYPE_FMT"),
				substituteValues);
		}
	    addRow.setElementAt(docTypeField, COLUMN_TYPE);
	    addRow.setElementAt(row.getString(9488),
			COLUMN_ORIG_FILE);
	    addRow.setElementAt(row.getString(9484),
			COLUMN_UNIQUE_ID);
		// The rejected file is shown as directory, server separator and file name; for example,
		// "in" and "x.dat" with "/" display as "in/x.dat".
		addRow.setElementAt(row.getString(9476) +
			Toolbox.getServerFileSeparator() +
			row.getString(9475),
			COLUMN_REJ_FILE);
		addRow.setElementAt(logMessages.transportText(row.getString(9489)),
			COLUMN_REJ_TRANSPORT);
		addRow.setElementAt(row.getString(9477),
			COLUMN_REJ_REASON);
	    table.addRow2(addRow);

		// The order must stay directory first, then file name, because removeListRow reads index 0
		// as the directory and index 1 as the file.
		ArrayList idList = new ArrayList();
		idList.add(row.getString(9476));
		idList.add(row.getString(9475));
		rowData.addElement(idList);
	}

	// Saves the column widths.
	public void onClose()
	{
		saveIntArray(COLUMNS_KEY, table);
	}

	public void revoke()
	{
		Object arg[] = {UiResources.resources.getString("PRINTING_WARNING_PREFIX"),
				UiResources.resources.getString("PRINTING_WARNING_SUFFIX")};
		int ret_value = MessageDialogs.showConfirmDialog(logging,
			MessageFormat.format(UiResources.resources.getString(
				"PANE_TRAFFIC_REJ_PRINT_WARNING"), arg),
			UiResources.resources.getString("PRINT_TITLE"));

		// Only a return value of 0 runs the action; any other dialog result leaves everything
		// unchanged.
		if (ret_value == 0)
		{
			LogRejectTrafficAction trafficRejectAction =
				new LogRejectTrafficAction(this, logging);
			trafficRejectAction.execute();
		}
	}

	// Deletes a record identified by its directory and file name.
	protected void removeListRow(ArrayList idList)
	{
		// The key row carries only the directory and file fields, and the commit happens only if
		// the delete reports success.
		Row row = currentQuery().newRow();
		row.setString(9476, (String)idList.get(0));
		row.setString(9475, (String)idList.get(1));
		if(currentQuery().delete(row))
			currentQuery().commit();
	}
}
