/*
 * Shows audit trail records as a sortable table of date, user, object, type and action. Raw ids
 * and codes in each Row are turned into readable text by lookups in seven DbQuery stores opened by
 * createStores. refresh rebuilds those stores and clears the name caches when a reset is needed.
 * After that it hands over to the base class, which feeds rows to addRecord. addRecord resolves
 * the user through the current store, then the legacy one. It maps the change and category codes
 * to labels, finds the object name in the store for that category, and appends the row and its key
 * to rowData.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.SortableTable;
import com.elronor.ui.ThemedScrollPane;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

/**
 * Log pane that lists audit trail records in a sortable table.
 */
public class AuditPane extends LogPane implements Persistable
{
    public static final int PANE_KIND = 2;

    //columns fields
    private static final int DATE_COLUMN = 0;
    private static final int USER_COLUMN = DATE_COLUMN + 1;
    private static final int OBJECT_COLUMN = USER_COLUMN + 1;
    private static final int TYPE_COLUMN = OBJECT_COLUMN + 1;
    private static final int ACTION_COLUMN = TYPE_COLUMN + 1;

    /**
     * Holds the name field of each added record in add order; refresh replaces it with an empty
     * vector on reset.
     */
    private Vector recordNames;
    /**
     * Maps each shown user name to a user id; when two records resolve to the same name, put keeps
     * only the last id, and this includes the unknown label.
     */
    private Hashtable userIdsByName;

    //keep a cache of various stores
    //for lookups if necessary
    private DbQuery userStore;
    private DbQuery legacyUserStore;
    private DbQuery companyStore;
    private DbQuery partnerStore;
    private DbQuery scheduleStore;
    private DbQuery parameterStore;
    private DbQuery activatorStore;

    private static final String COLUMNS_KEY = "AuditPaneColumns";

    private FrameLogging logging;

    public AuditPane(FrameLogging logging)
    {
        this.logging = logging;

        //support filtering
        setArchiveFilter(new AuditFilter(this, 0));
        setRuntimeFilter(new AuditFilter(this, 1));
        
        setupLayout(0);
        recordNames = new Vector();
        cachedRows.addElement(UiResources.resources.getString("PANE_AUDIT_DATE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_AUDIT_USER"));
        cachedRows.addElement(UiResources.resources.getString("PANE_AUDIT_NAME"));
        cachedRows.addElement(UiResources.resources.getString("PANE_AUDIT_TYPE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_AUDIT_ACTION"));

        table = new SortableTable(cachedRows);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Five default widths, one per column, used when no saved widths exist.
        final int[] columns = loadIntArray(COLUMNS_KEY, "125,75,75,75,75");
        table.setColumnWidths(columns);
        add(new ThemedScrollPane(table), 1);

        //set up listeners
        final ListSelectionModel selections = table.getSelectionModel();
        selections.addListSelectionListener(new ListSelectionMenuListener(this));
        table.addMouseListener(new CopyPopup(this, table));
        table.addMouseListener(new RowClickHandler(this, table));

        // Opens the query and the lookup stores before any record can be added, because addRecord
        // uses them without checking.
        createStores();

        sortColumn = DATE_COLUMN;
        // The key field is also the one shown as the date, and addRecord stores it in rowData.
        keyColumn = 1537;
    }

    public boolean canDelete()
    {
        //cannot delete audit records
        return (false);
    }

    public void delete()
    {
        //cannot delete audit records
    }

    /**
     * Returns at once while loadThread is set, so a running load never has its stores or caches
     * replaced under it. When needsReset() is true it reopens the query and lookup stores and
     * empties both name caches before super.refresh() reloads.
     */
    public void refresh()
    {
        //skip while a load is in progress
        if (loadThread != null)
            return;
        if (needsReset())
        {
            createStores();
            recordNames = new Vector();
            userIdsByName = new Hashtable();
        }

        super.refresh();
    }

    /**
     * Calls initQueries and sets the sort order on the new current query. It then opens seven new
     * DbQuery lookups on the connection from Toolbox, each replacing the earlier reference.
     */
    private void createStores()
    {
        //swap the store
        initQueries(1536);
        currentQuery().setSortOrder(2);
        userStore = new DbQuery(Toolbox.getDbConnection(), 8192);
        userStore.open();
        legacyUserStore = new DbQuery(Toolbox.getDbConnection(), 2304);
        legacyUserStore.open();
        companyStore = new DbQuery(Toolbox.getDbConnection(), 11264);
        companyStore.open();
        partnerStore = new DbQuery(Toolbox.getDbConnection(), 6400);
        partnerStore.open();
        scheduleStore = new DbQuery(Toolbox.getDbConnection(), 10496);
        scheduleStore.open();
        parameterStore = new DbQuery(Toolbox.getDbConnection(), 6144);
        parameterStore.open();
        activatorStore = new DbQuery(Toolbox.getDbConnection(), 14336);
        activatorStore.open();
    }

    protected void addRecord(Row row)
    {
        if (row == null)
            return;

        final Vector message = new Vector();
        message.setSize(5);

        //key
        final String key = row.getString(1537);
        // This name field is also the fallback object name for the category 4 case below.
        String id = row.getString(1541);
        recordNames.addElement(id);

        //date
        message.setElementAt(new Date(row.getLong(1537)), DATE_COLUMN);

        //user
        final String userId = row.getString(1536);
        // The user store is tried first, and the legacy store only when that gives a null or empty
        // name. The unknown label is used last. For example, an id found only in the legacy store
        // shows its legacy name.
        String userName = null;
        Row temp = userStore.findRow(8192, userId);
        if (temp != null)
            userName = temp.getString(8195);
        if (userName == null || userName.length() == 0)
        {
            temp = legacyUserStore.findRow(2304, userId);
            if (temp != null)
                userName = temp.getString(2305);
        }
        if (userName == null || userName.length() == 0)
            userName = UiResources.resources.getString("PANE_AUDIT_UNKNOWN");
        message.setElementAt(userName, USER_COLUMN);
        userIdsByName.put(userName, userId);

        //characterize event
        final int change = Integer.parseInt(row.getString(1539));
        final int category = Integer.parseInt(row.getString(1538));
        String action = null;
        String objectType = null;
        String objectId = row.getString(1540);
        String objectName = null;

        //action
        switch (change)
        {
        case 100:
            action = UiResources.resources.getString("PANE_AUDIT_ADDED");
            break;
        case 102:
            action = UiResources.resources.getString("PANE_AUDIT_DELETED");
            break;
        case 101:
            action = UiResources.resources.getString("PANE_AUDIT_UPDATED");
            break;
        case 103:
            action = UiResources.resources.getString("PANE_AUDIT_CERT_ADDED");
            break;
        case 107:
            action = UiResources.resources.getString("PANE_AUDIT_CERT_ACTIVE");
            break;
        case 106:
            action = UiResources.resources.getString("PANE_AUDIT_CERT_PENDING");
            break;
        case 105:
            action = UiResources.resources.getString("PANE_AUDIT_CERT_INACTIVE");
            break;
        case 104:
            action = UiResources.resources.getString("PANE_AUDIT_CERT_RETIRED");
            break;
        default:
            action = UiResources.resources.getString("PANE_AUDIT_UNKNOWN");
        }

        //object type
        Row obj = null;
        // Each category sets the type label and looks the object up in its own store; whether a
        // missing name falls back to something differs per case, and with no fallback objectName
        // stays null.
        switch (category)
        {
        case 1:
            objectType = UiResources.resources.getString("PANE_AUDIT_COMPANY");
            obj = companyStore.findRow(11264, objectId);
            if (obj != null)
                objectName = obj.getString(11265);
            // Example: category 1 with objectId "C7" not found in companyStore shows the company
            // type and the name "C7".
            if (objectName == null || objectName.length() == 0)
                objectName = objectId;
            break;

        case 2:
            objectType = UiResources.resources.getString("PANE_AUDIT_PARTNER");
            obj = partnerStore.findRow(6400, objectId);
            if (obj != null)
                objectName = obj.getString(6401);
            if (objectName == null || objectName.length() == 0)
                objectName = objectId;
            break;

        case 3:
            objectType = UiResources.resources.getString("PANE_AUDIT_USER");
            obj = userStore.findRow(8192, objectId);
            if (obj != null)
                objectName = obj.getString(8195);
            // Only a null name leads to the legacy lookup here; an empty name from the user store
            // is kept.
            if (objectName == null)
            {
                obj = legacyUserStore.findRow(2304, objectId);
                if (obj != null)
                    objectName = obj.getString(2305);
            }
            break;

        case 4:
            objectType = UiResources.resources.getString("PANE_AUDIT_SCHEDULE");
            obj = scheduleStore.findRow(10496, objectId);
            if (obj != null)
                objectName = obj.getString(10497);
            // Falls back to the record's own name field read into id, not to objectId.
            if (objectName == null || objectName.length() == 0)
                objectName = id;
            break;

        case 5:
            objectType = UiResources.resources.getString("PANE_AUDIT_PARAMETERS");
            obj = parameterStore.findRow(10496, objectId);
            if (obj != null)
                objectName = obj.getString(6152);
            break;

        // These categories show the company type but keep a null name when the company is not
        // found.
        case 7:
        case 8:
        case 12:
        case 13:
        case 14:
        case 15:
            objectType = UiResources.resources.getString("PANE_AUDIT_COMPANY");
            obj = companyStore.findRow(11264, objectId);
            if (obj != null)
                objectName = obj.getString(11265);
            break;

        case 9:
            objectType = UiResources.resources.getString("PANE_AUDIT_COMPANY");
            obj = companyStore.findRow(11264, objectId);
            if (obj != null)
                objectName = obj.getString(11265);
            if (objectName == null || objectName.length() == 0)
                objectName = objectId;
            break;

        case 10:
            objectType = UiResources.resources.getString("PANE_AUDIT_PARTNER");
            obj = partnerStore.findRow(6400, objectId);
            if (obj != null)
                objectName = obj.getString(6401);
            if (objectName == null || objectName.length() == 0)
                objectName = objectId;
            break;

        case 11:
            objectType = UiResources.resources.getString("PANE_AUDIT_ACTIVATOR");
            obj = activatorStore.findRow(14336, objectId);
            if (obj != null)
                objectName = obj.getString(14337);
            break;

        // Unknown categories leave objectName null.
        default:
            objectType = UiResources.resources.getString("PANE_AUDIT_UNKNOWN");
        }
        // Cells are placed by index, so these three can be set in any order after the date and
        // user.
        message.setElementAt(action, ACTION_COLUMN);
        message.setElementAt(objectType, TYPE_COLUMN);
        message.setElementAt(objectName, OBJECT_COLUMN);
        table.addRow2(message);
        // The key is appended in step with the table row so that row positions and rowData stay
        // aligned.
        rowData.addElement(key);
    }

    public void onClose()
    {
        saveIntArray(COLUMNS_KEY, table);
    }

    /**
     * Shows the audit print warning and runs ShowAuditLogAction only when the user answers Yes.
     */
    public void revoke()
    {
        Object[] params = new Object[]
        { UiResources.resources.getString("PRINTING_WARNING_PREFIX"), UiResources.resources.getString("PRINTING_WARNING_SUFFIX") };
        if (MessageDialogs.showWarningDialog(logging, MessageFormat.format(UiResources.resources
                .getString("PANE_AUDIT_PRINT_WARNING"), params), UiResources.resources.getString("PRINT_TITLE")) == JOptionPane.YES_OPTION)
        {
            new ShowAuditLogAction(this, logging).execute();
        }
    }
}
