/*
 * Shows inbound traffic records as a fourteen-column sortable table and decides whether the
 * selected rows may be reprocessed. addRecord skips records with status "2". It turns status,
 * dispatch, security and error codes into labels through MetaLogMessages and builds sender and
 * receiver display names with Toolbox. It stores the unique id field as the row key in rowData.
 * canReprocess checks the server toggle, the selection, the security document and each selected
 * acknowledgment cell. afterLoad uses canReprocess as a gate before it calls the inherited
 * reprocessSelected. Column widths persist through COLUMNS_KEY, and revoke asks before it runs
 * LogInTrafficAction.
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

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

/**
 * Log pane that lists inbound traffic records in a sortable table.
 */
public class TrafficInPane extends LogPane implements Persistable
{
    public static final int PANE_KIND = 2;

    //columns fields
    private static final int DATE_COLUMN = 0;
    /**
     * Fourteen chained indexes ending at FILE_COLUMN (13); headers, default widths and the vector
     * size in addRecord must all match.
     */
    private static final int CONTROL_ID_COLUMN = DATE_COLUMN + 1;
    private static final int SENDER_COLUMN = CONTROL_ID_COLUMN + 1;
    private static final int RECEIVER_COLUMN = SENDER_COLUMN + 1;
    private static final int ACKNOWLEDGMENT_COLUMN = RECEIVER_COLUMN + 1;
    private static final int PROCESSED_COLUMN = ACKNOWLEDGMENT_COLUMN + 1;
    private static final int ORIG_FILE_COLUMN = PROCESSED_COLUMN + 1;
    private static final int UNIQUE_ID_COLUMN = ORIG_FILE_COLUMN + 1;
    private static final int BACKUP_FILE_COLUMN = UNIQUE_ID_COLUMN + 1;
    private static final int TYPE_COLUMN = BACKUP_FILE_COLUMN + 1;
    private static final int SIZE_COLUMN = TYPE_COLUMN + 1;
    private static final int SECURITY_LEVEL_COLUMN = SIZE_COLUMN + 1;
    private static final int TRANSPORT_COLUMN = SECURITY_LEVEL_COLUMN + 1;
    private static final int FILE_COLUMN = TRANSPORT_COLUMN + 1;

    private static final String COLUMNS_KEY = "TrafficInPaneColumns";

    private FrameLogging logging;

    public TrafficInPane(FrameLogging logging)
    {
        super();
        this.logging = logging;

        //support filtering
        setArchiveFilter(new InboundTrafficFilter(this, 0));
        setRuntimeFilter(new InboundTrafficFilter(this, 1));

        setupLayout(0);
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_IN_DATE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_CONTROL_ID"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_SENDER"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_RECEIVER"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_IN_ACKNOWLEDGMENT"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_IN_PROCESSED"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_ORIG_FILE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_UNIQUE_ID"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_IN_BACKUP_FILE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_TYPE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_IN_SIZE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_IN_SECURITY_LEVEL"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_IN_TRANSPORT"));
        cachedRows.addElement(UiResources.resources.getString("PANE_TRAFFIC_IN_FILE"));

        table = new SortableTable(cachedRows);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Fourteen default widths, one per column, used when no saved widths exist.
        final int[] columns = loadIntArray(COLUMNS_KEY, "125,75,75,75,100,75,75,100,100,100,75,100,75,100");
        table.setColumnWidths(columns);
        add(new ThemedScrollPane(table), 1);

        final ListSelectionModel selections = table.getSelectionModel();
        selections.addListSelectionListener(new PaneMenuStateListener(this));
        // This pane attaches one mouse listener, unlike the others, which attach two.
        table.addMouseListener(new ViewRecoverPopup(this, table));

        //swap the store
        initQueries(5120);
        currentQuery().setSortOrder(2);
        sortColumn = DATE_COLUMN;
        // The key is the unique id field, not the date field 5121, and addRecord stores the same
        // field in rowData.
        keyColumn = 5135;
    }

    /**
     * Returns false when ServerStats is toggled, when no row is selected, or when Toolbox's
     * security document fails DocumentValidator2. It also returns false when any selected row's
     * acknowledgment cell matches the pending label. Otherwise it returns true.
     */
    public boolean canReprocess()
    {
        if (ServerStats.isToggled())
            return (false);
        if (table.getSelectedRowCount() < 1)
            return (false); //must select at least one row

        if (!DocumentValidator2.isValid(Toolbox.getSecurityDocument()))
            return (false);

        //no selected row may carry the pending acknowledgment label
        int[] selections = table.getSelectedRows();
        // The Collator for the default locale compares by locale rules, so text that String.equals
        // would treat as different can still count as equal.
        final Collator collator = Collator.getInstance();
        for (int i = 0; i < selections.length; i++)
            if (collator.equals((String) table.getRow(selections[i]).elementAt(ACKNOWLEDGMENT_COLUMN), MetaLogMessages.pendingLabel))
                return (false);
        return (true);
    }

    /**
     * Runs reprocessSelected only when canReprocess allows it at the moment the load ends.
     */
    public void afterLoad()
    {
        if (canReprocess())
            super.reprocessSelected(5120, 5130, 5120, 1);
    }

    protected void addRecord(Row row)
    {
        if (row == null)
            return;

        //skip records whose status is "2"
        if (row.getString(5127).equals("2"))
            return;

        final MetaLogMessages messages = MetaLogMessages.getInstance();
        final Vector message = new Vector();
        // Sized to fourteen so that every column index can be set with setElementAt.
        message.setSize(14);
        message.setElementAt(new Date(row.getLong(5121)), DATE_COLUMN);

        //handle sender/receiver duplicates discrimination
        message.setElementAt(Toolbox.getProfileNameForDisplayNonDup(row.getString(5120), row
                .getString(5146)), SENDER_COLUMN);
        message.setElementAt(Toolbox.getProfileNameForDisplayNonDup(row.getString(5130), row
                .getString(5148)), RECEIVER_COLUMN);

        message.setElementAt(row.getString(5126), CONTROL_ID_COLUMN);
        // The acknowledgment cell holds the described dispatch mode, which is the text
        // canReprocess compares with the pending label.
        message.setElementAt(messages.describeDispatchMode(row.getString(5128)), ACKNOWLEDGMENT_COLUMN);
        message.setElementAt(messages.describeSendStatus(row.getString(5127)), PROCESSED_COLUMN);
        message.setElementAt(row.getString(5124), ORIG_FILE_COLUMN);
        message.setElementAt(row.getString(5135), UNIQUE_ID_COLUMN);
        message.setElementAt(row.getString(5123), BACKUP_FILE_COLUMN);

        //document type, formatted together with the extra value when present
        String documentType = row.getString(5122);
        if (row.getString(5149).length() != 0)
        {
            final Object[] params = new Object[]
            { documentType, row.getString(5149) };
            documentType = MessageFormat.format(UiResources.resources.getString("PANE_TRAFFIC_IN_DOC_TYPE_FMT"), params);
        }
        message.setElementAt(documentType, TYPE_COLUMN);

        message.setElementAt(row.getString(5132), SIZE_COLUMN);
        message.setElementAt(messages.describeSecurityMode(row.getString(5141)), SECURITY_LEVEL_COLUMN);
        message.setElementAt(messages.describeErrorCode(row.getString(5147)), TRANSPORT_COLUMN);

        message.setElementAt(row.getString(5145), FILE_COLUMN);
        table.addRow2(message);
        // Stores the unique id, the same field as keyColumn, at the index of the row just added.
        rowData.addElement(row.getString(5135));
    }

    public void onClose()
    {
        saveIntArray(COLUMNS_KEY, table);
    }

    /**
     * Shows the inbound traffic print warning and runs LogInTrafficAction only when the user
     * answers Yes.
     */
    public void revoke()
    {
        Object[] params = new Object[]
        { UiResources.resources.getString("PRINTING_WARNING_PREFIX"), UiResources.resources.getString("PRINTING_WARNING_SUFFIX") };
        if (MessageDialogs.showWarningDialog(logging, MessageFormat.format(UiResources.resources
                        .getString("PANE_TRAFFIC_IN_PRINT_WARNING"), params), UiResources.resources.getString("PRINT_TITLE")) == JOptionPane.YES_OPTION)
        {
            new LogInTrafficAction(this, logging).execute();
        }
    }
}
