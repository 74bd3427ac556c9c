/*
 * Shows the stored schedules in a sortable three-column table (status, name, type) inside an admin
 * page, and connects toolbar, menu and popup entries to create, open, clone, delete, status-toggle
 * and print operations. initialize rereads every row through a fresh DbTable query and fills the
 * table. After an editor dialog is accepted, it restores the selection from pendingSelectId.
 * Schedule IDs for the selected rows come from scheduleQuery via rowAt, not from table cells. The
 * constructor must register actions before the toolbar and menus fetch them by key, and the
 * package-level static accessors at the end let this package's actions, tasks and listeners reach
 * the private members.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ScheduleMeta;
import com.elronor.cybervan.ui.config.AdminConfig;
import com.elronor.cybervan.ui.config.ColumnConfigList;
import com.elronor.ui.PopupMenuConsumer;
import com.elronor.ui.PopupMenuProvider;
import com.elronor.ui.PopupMouseListener;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.SortableTable;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Pane containing schedules.  Schedules are displayed in a table.
 */

public class SchedulePane extends AdminPage
    implements DataListener, PopupMenuProvider, PopupMenuConsumer
{
    /**
     * Label of the page's menu action, read once from the shared resources when the class loads.
     */
    private static final String schedulesLabel = AdminMenuPanel.resources.getString("SCHEDULES");
    /**
     * Shared license instance; canCreate, canClone and canDelete all return false when
     * isEbxmlEnabled is false.
     */
    private static final License licenseHelper = License.getInstance();
    /**
     * Created by buildTable at the end of the constructor; initialize clears and refills it on
     * every reload.
     */
    private SortableTable scheduleTable;

    // Column mapping
    private static final int COLUMN_STATUS = 0;
    /**
     * Model column indexes; createColumnHeaders, columnTitles and columnWidths must all keep this
     * same order.
     */
    private static final int COLUMN_NAME = 1;
    private static final int COLUMN_TYPE = 2;

    /**
     * Public copy of the type column index, with the same value as the private COLUMN_TYPE.
     */
    public static final int COLUMN_TYPE_INDEX = 2;
    
    /**
     * Header texts indexed by the COLUMN_ constants, so element 0 is the status title.
     */
    private static final String[] columnTitles =
    {
        AdminMenuPanel.resources.getString("PANE_SCHED_STATUS"),
        AdminMenuPanel.resources.getString("PANE_SCHED_NAME"),
        AdminMenuPanel.resources.getString("PANE_SCHED_TYPE")
    };

    /**
     * Default widths per model column, returned by getDefaultColumnWidth: 80 for status, 250 for
     * name, 120 for type.
     */
    private static final int[] columnWidths =
    {
        80, 250, 120
    };
    
    /**
     * Saved column layout for this view; buildTable applies it and onDispose writes the current
     * layout back into the same object.
     */
    private ColumnConfigList columnConfig = AdminConfig.getInstance().getScheduleView().getTableInfo();
    /**
     * ID to select after the next initialize. openEditor or setPendingSelectionKey sets it, and
     * initialize resets it to null once it finishes.
     */
    private String pendingSelectId;
    /**
     * Query backing the table rows. It is replaced on each initialize, and rowAt on it turns
     * selected row indexes into schedule IDs.
     */
    private DbTable scheduleQuery;
    /**
     * Locale collator used for every ID and name comparison here instead of String.equals.
     */
    private final Collator collator = Collator.getInstance();

    /**
     * Position of the View menu in menuBar. It stays -1 until buildMenuBar runs, and
     * rebuildViewMenu skips its work while it is -1.
     */
    protected int viewMenuIndex = -1;

    public SchedulePane(FrameAdmin frame)
    {
        super(frame);
        // The action container must exist before registerActions fills it and before buildToolBar
        // and buildMenuBar look items up by key.
        actions = new CertTableMenu(this);
        registerActions();
        currentAction = new MenuAction(frame, schedulesLabel,
            getMnemonic("SCHEDULES_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("SCHEDULE_GIF")));
        frame.addPage(this);
        setTitleText(getName());
        buildToolBar();
        buildMenuBar();
        initStatusBar();
        // The table is built after the bars, so its listeners are attached to a page whose actions
        // are already in place.
        buildTable();
    }

    private void buildTable()
    {
        scheduleTable = new SortableTable(createColumnHeaders(), this);
        scheduleTable.enableColumnStates(true);
        scheduleTable.setColumnState(COLUMN_NAME, true);
        // Status cells, model column 0, are drawn by the custom renderer.
        scheduleTable.setColumnRenderer(new StatusCellRenderer(), 0);
        // Multiple-interval selection lets delete and status toggling work on several rows, while
        // canOpen and canClone refuse when more than one row is selected.
        scheduleTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The saved layout is applied after the column states and renderer are set up.
        applyColumnConfig(columnConfig, scheduleTable);
        scheduleTable.getSelectionModel().addListSelectionListener(
            new ListSelectionRefreshHandler(this));
        scheduleTable.addMouseListener(
            new OwnerClickHandler(this, scheduleTable));
        scheduleTable.addMouseListener(
            new PopupMouseListener(this, scheduleTable));
        // The popup listener is also attached to the scroll pane, so a right click below the last
        // row still opens a menu; with no selection, getPopupMenu offers only New.
        Component scrollPane = new ScrollPane(scheduleTable);
        add(scrollPane, 1);
        scrollPane.addMouseListener(new PopupMouseListener(this, scheduleTable));
    }
    
    /**
     * Builds the header titles in model column order, which is the order the Vector passes to
     * SortableTable.
     */
    private Vector createColumnHeaders()
    {
        Vector columnHeaders = new Vector();
        columnHeaders.add(getColumnTitle(SchedulePane.COLUMN_STATUS));
        columnHeaders.add(getColumnTitle(SchedulePane.COLUMN_NAME));
        columnHeaders.add(getColumnTitle(SchedulePane.COLUMN_TYPE));
        return columnHeaders;
    }

    private String getColumnTitle(int index)
    {
        return columnTitles[index];
    }

    /**
     * modelIndex must be 0 to 2, otherwise the array lookup throws ArrayIndexOutOfBoundsException.
     */
    protected int getDefaultColumnWidth(int modelIndex)
    {
        return columnWidths[modelIndex];
    }
    
    /**
     * Uses the pane's own actions plus the global Help action. Each key must already be
     * registered, or getItem has nothing to return.
     */
    protected void buildToolBar()
    {
        toolBar.addAction(actions.getItem("New"));
        toolBar.addAction(actions.getItem("Open"));
        toolBar.addAction(actions.getItem("Clone"));
        toolBar.addAction(actions.getItem("Delete"));
        toolBar.addSeparator();
        toolBar.addAction(actions.getItem("Refresh"));
        toolBar.addSeparator();
        toolBar.addAction(AdminMenuManager.getInstance().getItem("Help"));
    }

    protected void buildMenuBar()
    {
        menuBar.add(createFileMenu());
        menuBar.add(createEditMenu());
        menuBar.add(createViewMenu());
        // Recorded right after the View menu is added, so rebuildViewMenu can fetch and refill
        // that same menu later.
        viewMenuIndex = menuBar.getMenuCount() - 1;
        menuBar.add(createToolsMenu());
        menuBar.add(createHelpMenu());
    }

    /**
     * File menu: New on Ctrl+N, Open on Ctrl+O, the global ExportConfig, Print on Ctrl+P, then the
     * global Exit.
     */
    protected JMenu createFileMenu()
    {
        MenuRegistry global = AdminMenuManager.getInstance();
        JMenu menu = new JMenu(getResourceString("FILE_MENU"));
        menu.setMnemonic(getMnemonic("FILE_MENU_NM"));
        MnemonicAction action;
        
        JMenuItem item;
        // The assignment inside the call keeps the action so its mnemonic can be copied onto the
        // created menu item.
        item = menu.add(action = actions.getItem("New"));
        item.setMnemonic(action.getMnemonic());
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
            InputEvent.CTRL_MASK));
            
        item = menu.add(action = actions.getItem("Open"));
        item.setMnemonic(action.getMnemonic());
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
            InputEvent.CTRL_MASK));
            
        menu.addSeparator();
        menu.add(action = global.getItem("ExportConfig")).setMnemonic(action.getMnemonic());
        menu.addSeparator();
        
        item = menu.add(action = actions.getItem("Print"));
        item.setMnemonic(action.getMnemonic());
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
            InputEvent.CTRL_MASK));

        menu.addSeparator();
        menu.add(action = global.getItem("Exit")).setMnemonic(action.getMnemonic());
        return menu;
    }

    /**
     * Edit menu: Clone on Ctrl+C, Delete on the bare Delete key, ChangeStatus with no accelerator,
     * and SelectAll on Ctrl+A.
     */
    protected JMenu createEditMenu()
    {
        JMenu menu = new JMenu(getResourceString("EDIT_MENU"));
        menu.setMnemonic(getMnemonic("EDIT_MENU_NM"));
        MnemonicAction action;

        JMenuItem item;
        item = menu.add(action = actions.getItem("Clone"));
        item.setMnemonic(action.getMnemonic());
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
            InputEvent.CTRL_MASK));
            
        item = menu.add(action = actions.getItem("Delete"));
        item.setMnemonic(action.getMnemonic());
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        
        menu.add(action = actions.getItem("ChangeStatus")).setMnemonic(action.getMnemonic());
        
        menu.addSeparator();
        
        item = menu.add(action = actions.getItem("SelectAll"));
        item.setMnemonic(action.getMnemonic());
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
            InputEvent.CTRL_MASK));
            
        return menu;
    }

    /**
     * The View menu starts empty; rebuildViewMenu fills it each time attachBars runs.
     */
    protected JMenu createViewMenu()
    {
        JMenu menu = new JMenu(getResourceString("VIEW_MENU"));
        menu.setMnemonic(getMnemonic("VIEW_MENU_NM"));
        return menu;
    }

    /**
     * Registers nine actions under string keys. Every getItem call elsewhere uses these exact
     * keys, so renaming a key here means changing all of its lookups.
     */
    private void registerActions()
    {
        actions.putItem("New", createNewAction());
        actions.putItem("Open", createOpenAction());
        actions.putItem("Clone", createCloneAction());
        actions.putItem("Delete", createDeleteAction());
        actions.putItem("ChangeStatus", createChangeStatusAction());
        actions.putItem("Print", createPrintAction());
        actions.putItem("SelectAll", createSelectAllAction());
        actions.putItem("Refresh", createRefreshAction());
        actions.putItem("Columns", createColumnsAction());
    }

    /**
     * Each factory pairs a resource label, mnemonic and icon with an action class bound to this
     * pane. ChangeStatus, SelectAll and Columns pass a null icon, and none of them is placed on
     * the toolbar.
     */
    private MnemonicAction createNewAction()
    {
        return new ImportAction2(this,
            getResourceString("NEW_MENU_ITEM"),
            getMnemonic("NEW_MENU_ITEM_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_NEW_GIF")));
    }

    private MnemonicAction createOpenAction()
    {
        return new ExportAction2(this,
            getResourceString("OPEN_MENU_ITEM"),
            getMnemonic("OPEN_MENU_ITEM_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_OPEN_GIF")));
    }

    private MnemonicAction createCloneAction()
    {
        return new PrintAction2(this,
            getResourceString("CLONE_MENU_ITEM"),
            getMnemonic("CLONE_MENU_ITEM_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_CLONE_GIF")));
    }

    private MnemonicAction createDeleteAction()
    {
        return new ProjectSaveAction(this,
            getResourceString("DELETE_MENU_ITEM"),
            getMnemonic("DELETE_MENU_ITEM_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_DELETE_GIF")));
    }

    private MnemonicAction createChangeStatusAction()
    {
        return new ProjectCloseAction(this,
            getResourceString("CHANGE_STATUS_MENU_ITEM"),
            getMnemonic("CHANGE_STATUS_MENU_ITEM_NM"), null);
    }

    private MnemonicAction createPrintAction()
    {
        return new ProjectRenameAction(this,
            getResourceString("PRINT_MENU_ITEM"),
            getMnemonic("PRINT_MENU_ITEM_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_PRINT_GIF")));
    }

    private MnemonicAction createSelectAllAction()
    {
        return new ProjectDeleteAction(this,
            getResourceString("SELECT_ALL_MENU_ITEM"),
            getMnemonic("SELECT_ALL_MENU_ITEM_NM"), null);
    }

    private MnemonicAction createRefreshAction()
    {
        return new ReportExportAction(this,
            getResourceString("REFRESH_MENU_ITEM"),
            getMnemonic("REFRESH_MENU_ITEM_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("REFRESH_GIF")));
    }

    private MnemonicAction createColumnsAction()
    {
        return new ShowHistoryAction(this,
            getResourceString("TABLE_COLUMNS_MENU_ITEM"),
            getMnemonic("TABLE_COLUMNS_MENU_ITEM_NM"), null);
    }

    /**
     * Helper to open the schedule editor.
     */
    private void openEditor(DocumentSchedule doc)
    {
        // Callers already handle a null document, but openEditorOf can pass one in directly, so
        // this check stops a dialog from being built for nothing.
        if (doc == null)
        {
            return;
        }
        
        BaseDialog dialog = null;
        
        // Picks the dialog by type code: 0 and 2 both use DayIntervalDialog, 1 uses
        // CalendarDialog, 3 uses WeeklyScheduleDialog and 4 uses ArchiveScheduleDialog. Any other
        // code leaves dialog null, so nothing opens and nothing reloads.
        switch (doc.getType())
        {
            case 0:
                dialog = new DayIntervalDialog(frame, doc);
                break;

            case 1:
                dialog = new CalendarDialog(frame, doc);
                break;

            case 2:
                dialog = new DayIntervalDialog(frame, doc);
                break;

            case 3:
                dialog = new WeeklyScheduleDialog(frame, doc);
                break;

            case 4:
                dialog = new ArchiveScheduleDialog(frame, doc);
                break;
        }

        // A showDialog result of 0 counts as accepted. The document's 10496 value is remembered so
        // the reload reselects the edited or newly created schedule; any other result leaves the
        // table as it is.
        if (dialog != null && dialog.showDialog() == 0)
        {
            pendingSelectId = doc.getValue(10496);
            reloadTable();
        }
    }
    
    private void reloadTable()
    {
        // The busy state is switched on here and off again inside initialize once all rows are
        // loaded.
        setActive(true);
        initialize();
    }

    public void initialize()
    {
        // Each reload starts from an empty table and a new query, ordered by 2 with sort order 1.
        setStatusMessage(AdminMenuPanel.resources.getString("PANE_SCHED_LOADING"));
        scheduleTable.clearRows();
        int selectedRow = -1;
        MetaSettings schedMeta = ScheduleMeta.getInstance();
        scheduleQuery = new DbTable(Toolbox.getDbConnection(), 10496);
        scheduleQuery.setOrderBy(2);
        scheduleQuery.setSortOrder(1);
        scheduleQuery.selectAll();
        DbRecord row = scheduleQuery.firstRow();
        while (row != null)
        {
            Vector data = new Vector();
            // Fixing the size at 3 lets setElementAt place each value by column index;
            // setElementAt throws for an index at or beyond the size.
            data.setSize(3);
            data.setElementAt(getStatusLabel(row.getValue(10499)), COLUMN_STATUS);
            String rawName = row.getValue(10496);
            String name = schedMeta.getDisplayValueByColumn(10496, rawName);
            // When the display lookup for 10496 leaves the raw value unchanged, the name column
            // shows the display value of 10497 instead. For example, a raw value "x" that maps
            // back to "x" falls back to the 10497 text.
            if (collator.equals(rawName, name))
            {
                name = schedMeta.getDisplayValueByColumn(10497,
                    row.getValue(10497));
            }
            data.setElementAt(name, COLUMN_NAME);
            data.setElementAt(
                schedMeta.getDisplayValueByColumn(10500,
                row.getValue(10500)), COLUMN_TYPE);
            scheduleTable.addRow2(data);
            // Only the first matching row is recorded. Its index is the row count minus one right
            // after the add, so a match on the third loaded row gives 2.
            if (selectedRow == -1 && pendingSelectId != null)
            {
                if (collator.equals(pendingSelectId, rawName))
                {
                    selectedRow = scheduleTable.getRowCount() - 1;
                }
            }
            row = scheduleQuery.nextRow();
        }
        setActive(false);
        
        // Sort using our columns defaults, in this case ascending.
        scheduleTable.setSortState(COLUMN_NAME, SortableTable.SORT_ASCENDING);
        scheduleTable.setSortState(COLUMN_NAME, SortableTable.SORT_ASCENDING);
        // With rows present, the pending row or else row 0 is selected. With an empty table, the
        // selection is cleared and saveState is called directly.
        if (scheduleTable.getRowCount() > 0)
        {
            if (selectedRow == -1)
            {
                scheduleTable.setRowSelectionInterval(0, 0);
            }
            else
            {
                scheduleTable.setRowSelectionInterval(selectedRow, selectedRow);
            }
        } 
        else 
        {
            scheduleTable.clearSelection();
            saveState();
        }
        setStatusMessage(getRecordCountText());
        // Cleared so a later reload without a new pending ID falls back to selecting the first
        // row.
        pendingSelectId = null;
    }

    private void refreshRow(DocumentSchedule schedule, int viewRow)
    {
        // Only the status cell of the existing row vector is changed in place; the other columns
        // and scheduleQuery are not reread.
        Vector data = scheduleTable.getRow(viewRow);
        // Update the new status.
        data.setElementAt(getStatusLabel(schedule.getValue(10499)), COLUMN_STATUS);
        scheduleTable.refresh();
        int modelRow = scheduleTable.toModelRow(viewRow);
        // Re-select the row.
        scheduleTable.setRowSelectionInterval(modelRow, modelRow);
    }

    private String getRecordCountText()
    {
        // Inserts the current row count into the resource pattern as argument {0}; with 5 rows,
        // {0} becomes 5.
        return MessageFormat.format(AdminMenuPanel.resources.getString("PANE_SCHED_RECORD_COUNT"), new Object[]
        {
            new Integer(scheduleTable.getRowCount())
        });
    }

    private String getStatusLabel(String status)
    {
        // Only the string "1" means active; "0", an empty string or any other value shows as
        // inactive, and a null status throws NullPointerException.
        if (status.equals("1"))
        {
            return AdminMenuPanel.resources.getString("ACTIVE");
        } 
        else
        {
            return AdminMenuPanel.resources.getString("INACTIVE");
        }
    }

    private void createSchedule()
    {
        // Permission is checked before the type dialog opens. The document returned by the type
        // dialog goes to openEditor, and a null document reports a creation failure.
        if (!canCreate())
        {
            Dialogs.showNoAccessToOptionMessage(frame);
            return;
        }
        // Type of schedule
        ScheduleTypeDialog stDialog = new ScheduleTypeDialog(frame);
        if (stDialog.showDialog() == 0)
        {
            DocumentSchedule doc = stDialog.getDocument9();
            if (doc != null)
            {
                openEditor(doc);
            } 
            else
            {
                Dialogs.showMessage(frame,
                    AdminMenuPanel.resources.getString("PANE_SCHED_CREATE_FAILED_MSG"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    private void openSchedule()
    {
        // An ID is required before canOpen runs, because canOpen also fails when nothing is
        // selected and would otherwise show the no-access message instead.
        String id = getSelectedScheduleId();
        if (id == null)
        {
            Dialogs.showMessage(frame,
                AdminMenuPanel.resources.getString("PANE_SCHED_NO_SELECTION_MSG"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (canOpen())
        {
            DocumentSchedule doc = DocumentSchedule.createById(Toolbox.getDbConnection(), id);
            if (doc != null)
            {
                int[] result = new int[1];
                // result is an out-parameter. A false return locks the document and continues; a
                // true return with result[0] equal to 2 stops without a message; any other code
                // continues to the editor.
                if (!doc.loadRecordLocked(true, result))
                {
                    doc.lockDocument();
                } 
                else
                {
                    if (result[0] == 2)
                    {
                        return;
                    }
                }
                openEditor(doc);
            } 
            else
            {
                Dialogs.showMessage(frame,
                    AdminMenuPanel.resources.getString("PANE_SCHED_UNAVAILABLE_MSG"),
                    JOptionPane.ERROR_MESSAGE);
            }
        } 
        else
        {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }

    private void toggleStatus()
    {
        // Selected rows are captured before the loop because refreshRow changes the selection on
        // every pass. ids[i] and selectedRows[i] describe the same row, since both come from
        // getSelectedRows in the same order.
        String[] ids = getSelectedScheduleIds();
        int[] selectedRows = scheduleTable.getSelectedRows();
        if (canChangeStatus(ids))
        {
            // Runs from the last selected row to the first, so the first selected row gets the
            // final refreshRow call. For example, with rows 2 and 5 selected, row 5 is handled
            // first and row 2 last.
            for (int i = ids.length - 1; i >= 0; i--)
            {
                String id = ids[i];
                DocumentSchedule doc = DocumentSchedule.createById(Toolbox.getDbConnection(), id);
                if (doc != null)
                {
                    // After the flag is toggled, 10501 gets the current time in milliseconds when
                    // the flag is now set, and "0" when it is cleared. Each document is saved
                    // before its row is redrawn.
                    doc.toggleFlag(10499);
                    if (doc.getBoolean(10499))
                    {
                        doc.setValue(10501, DateUtil.getCurrentMillisString());
                    } 
                    else
                    {
                        doc.setValue(10501, "0");
                    }
                    doc.saveDocument();
                    refreshRow(doc, selectedRows[i]);
                } 
                else
                {
                    Dialogs.showMessage(frame,
                        AdminMenuPanel.resources.getString("PANE_SCHED_UNAVAILABLE_MSG"),
                        JOptionPane.ERROR_MESSAGE);
                }
            }
        } 
        else
        {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }
    
    private void cloneSchedule()
    {
        String id = getSelectedScheduleId();
        if (id == null)
        {
            Dialogs.showMessage(frame,
                AdminMenuPanel.resources.getString("PANE_SCHED_NO_SELECTION_MSG"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (canClone())
        {
            // duplicate builds a copy from the selected ID, and the copy opens in the editor; a
            // null copy shows the cannot-duplicate message.
            DocumentSchedule doc = DocumentSchedule.duplicate(Toolbox.getDbConnection(), id);
            if (doc != null)
            {
                openEditor(doc);
            } 
            else
            {
                Dialogs.showMessage(frame,
                    AdminMenuPanel.resources.getString("PANE_SCHED_CANT_DUPLICATE_MSG"),
                    JOptionPane.ERROR_MESSAGE);
            }
        } 
        else
        {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }

    private void deleteSchedules()
    {
        String[] ids = getSelectedScheduleIds(); 
        // All selected IDs go through canDelete together, and one rejected ID blocks the whole
        // batch. The deletion itself is handed to DeleteSchedulesTask only after a Yes answer.
        if (canDelete(ids))
        {
            int result = 
                Dialogs.showConfirmDialog(frame,
                    AdminMenuPanel.resources.getString("PANE_SCHED_CONFIRM_DELETE_MSG"),
                    AdminMenuPanel.resources.getString("PANE_SCHED_CONFIRM_DELETE_TITLE"));
            if (result == JOptionPane.YES_OPTION)
            {
                new DeleteSchedulesTask(this, ids, frame).start();
            }
        } 
        else
        {
            Dialogs.showNoAccessToOptionMessage(frame);
        }
    }

    private void selectAllRows()
    {
        // isSelectionAllowed currently always returns true.
        if (!isSelectionAllowed())
        {
            return;
        }
        if (scheduleTable.getRowCount() > 0)
        {
            // Selects every row from 0 to the last index; an empty table is left alone because the
            // interval would be invalid.
            scheduleTable.setRowSelectionInterval(0, scheduleTable.getRowCount() - 1);
        }
    }

    public void showMenu(JPopupMenu popup)
    {
        // Appends the Columns action to a popup menu built by the caller.
        popup.addSeparator();
        popup.add(actions.getItem("Columns"));
    }

    public JPopupMenu getPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        // With a selection, the menu offers status change, clone, delete, new and open; without
        // one, it offers only New.
        if (getSelectedScheduleId() != null)
        {
            menu.add(actions.getItem("ChangeStatus"));
            menu.addSeparator();
            menu.add(actions.getItem("Clone"));
            menu.add(actions.getItem("Delete"));
            menu.addSeparator();
            menu.add(actions.getItem("New"));
            menu.add(actions.getItem("Open"));
        }
        else
        {
            menu.add(actions.getItem("New"));
        }
        return menu;
    }

    private boolean hasMultipleSelection()
    {
        return (scheduleTable.getSelectedRowCount() > 1);
    }

    protected String getSelectedScheduleId()
    {
        // Uses the first selected row index directly as the query row index; with no selection it
        // returns null.
        int view = scheduleTable.getSelectedRow();
        if (view >= 0)
        {
            return scheduleQuery.rowAt(view).getValue(10496);
        } 
        else
        {
            return null;
        }
    }
    
    private String[] getSelectedScheduleIds()
    {
        // Returns one ID per selected row, in the order of getSelectedRows, or an empty array when
        // nothing is selected; the array is never null.
        int[] selectedRows = scheduleTable.getSelectedRows();
        if (selectedRows.length > 0)
        {
            String[] ids = new String[selectedRows.length];
            for (int i = 0; i < selectedRows.length; i++)
            {
                ids[i] = scheduleQuery.rowAt(selectedRows[i]).getValue(10496);
            }
            return ids;
        } 
        else
        {
            return new String[0];
        }
    }

    public void updateUI()
    {
        super.updateUI();
        // Background follows the look and feel's table background after each UI change.
        setBackground(UIManager.getColor("Table.background"));
    }

    public void attachBars()
    {
        // The View menu is rebuilt before the bars attach, so its contents come from
        // populateViewMenu each time, followed by Columns and then Refresh on F5.
        rebuildViewMenu();
        super.attachBars();
    }

    private void rebuildViewMenu()
    {
        if ( viewMenuIndex != -1 )
        {
            // removeAll drops the previous entries, so repeated attaches do not add duplicates.
            JMenu menu = menuBar.getMenu(viewMenuIndex);
            menu.removeAll();
            populateViewMenu(menu);
            menu.addSeparator();
            MnemonicAction action;
            menu.add(action = actions.getItem("Columns")).setMnemonic(action.getMnemonic());
            menu.addSeparator();
            JMenuItem item;
            item = menu.add(action = actions.getItem("Refresh"));
            item.setMnemonic(action.getMnemonic());
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        }
    }

    public void onDispose()
    {
        // Save the columns.
        scheduleTable.saveColumnConfig(columnConfig);
    }

    private void printSchedules()
    {
        Object[] params = new Object[] { AdminMenuPanel.resources.getString("PANE_SCHED_PRINT_WARNING") };
        // The print warning text is inserted as argument {0} of the PRINTING_WARNING pattern; only
        // a Yes answer starts RefreshScheduleTreeAction.
        int result = Dialogs.showConfirmDialog(frame, MessageFormat.format(
            AdminMenuPanel.resources.getString("PRINTING_WARNING"), params),
            AdminMenuPanel.resources.getString("PRINT_TITLE"));
        if (result == JOptionPane.YES_OPTION)
        {
            new RefreshScheduleTreeAction(this, frame).start();
        }
    }

    // begin do-nothing callback methods
    private boolean isEnabledAlways() 
    {
        return true;
    }

    private boolean isSelectionAllowed()
    {
        return true;
    }

    // begin utility methods for action enabling
    
    private boolean canCreate()
    {
        // Creation needs the license check and then DocumentSchedule.isRunnable on the security
        // document.
        if (!licenseHelper.isEbxmlEnabled())
        {
            return false;
        }
        
        return DocumentSchedule.isRunnable( Toolbox.getSecurityDocument() );
    }

    private boolean canOpen()
    {
        return canOpen( (String) null );
    }

    private boolean canOpen( String id )
    {
        // Opening needs exactly one selected row before the security check with isSuspended.
        if ( hasMultipleSelection() )
        {
            return false;
        }
        
        if ( null == getSelectedScheduleId() )
        {
            return false;
        }
        
        return DocumentSchedule.isSuspended( Toolbox.getSecurityDocument() );
    }
    
    private boolean canClone()
    {
        return canClone( (String) null );
    }
    
    private boolean canClone( String id )
    {
        // Cloning refuses multiple selection and a disabled license, falls back to the selected ID
        // when none is passed, and never allows ID 174671.
        if ( hasMultipleSelection() )
        {
            return false;
        }

        if (!licenseHelper.isEbxmlEnabled())
        {
            return false;
        }

        // Get a default id if none specified
        if ( id == null )
        {
            id = getSelectedScheduleId();
        }

        // Apply enabling logic
        boolean isEnabled = false;
        if ( id != null )
        {
            // Only this ID is excluded here; any other ID depends on isRunnableNow.
            if (collator.equals(id, String.valueOf(174671)))
            {
                isEnabled = false;
            } 
            else
            {
                isEnabled = DocumentSchedule.isRunnableNow( Toolbox.getSecurityDocument() );
            }
        }

        return isEnabled;
    }

    private boolean canDelete()
    {
        return canDelete(new String[0]);
    }

    private boolean canDelete(String[] ids)
    {
        // The license and the isCancelled security check come first, then each ID is checked
        // individually.
        if (!licenseHelper.isEbxmlEnabled())
        {
            return false;
        }

        // If general access to delete is granted then try scope
        if ( !DocumentSchedule.isCancelled( Toolbox.getSecurityDocument() ) )
        {
            return false;
        }

        // An empty array, as passed by the no-argument overload, means the current selection is
        // used.
        if (ids.length == 0)
        {
            // Get a default id if none specified
            ids = getSelectedScheduleIds();
        }

        // Apply enabling logic
        if (ids.length != 0)
        {
            for (int i = 0; i < ids.length; i++)
            {
                String id = ids[i];
                // A null ID, 174670 or 174671 anywhere in the batch makes the whole result false.
                if (id == null)
                {
                    return false;
                }
                if (collator.equals(id, String.valueOf(174670)))
                {
                    return false;
                }
                if (collator.equals(id, String.valueOf(174671)))
                {
                    return false;
                }
            }
            return true;
        } 
        else
        {
            // Reached when nothing is passed and nothing is selected.
            return false;
        }
    }

    private boolean canChangeStatus()
    {
        return canChangeStatus(new String[0]);
    }

    private boolean canChangeStatus(String[] ids)
    {
        // Fetch the selected ids if none were passed in
        if (ids.length == 0)
        {
            ids = getSelectedScheduleIds();
        }
        
        // Apply enabling logic
        if (ids.length == 0)
        {
            return false;
        }
        else
        {
            return DocumentSchedule.isSuspended( Toolbox.getSecurityDocument() );
        }
    }

    private boolean isReloadAllowed()
    {
        // Always true.
        return true;
    }

    /**
     * Static accessors let the actions, tasks and listeners of this package reach the pane's
     * private members.
     */
    static boolean isCreateAllowed(SchedulePane pane) { return pane.canCreate(); }

    static boolean isOpenAllowed(SchedulePane pane) { return pane.canOpen(); }

    static boolean isCloneAllowed(SchedulePane pane) { return pane.canClone(); }

    static boolean isDeleteAllowed(SchedulePane pane) { return pane.canDelete(); }

    static boolean isChangeStatusAllowed(SchedulePane pane) { return pane.canChangeStatus(); }

    /**
     * Printing is always enabled because it goes through isEnabledAlways.
     */
    static boolean isPrintAllowed(SchedulePane pane) { return pane.isEnabledAlways(); }

    static boolean isEnabledAlways(SchedulePane pane) { return pane.isEnabledAlways(); }

    static boolean isSelectionAllowed(SchedulePane pane) { return pane.isSelectionAllowed(); }

    static void runCreate(SchedulePane pane) { pane.createSchedule(); }

    static void runOpen(SchedulePane pane) { pane.openSchedule(); }

    static void runClone(SchedulePane pane) { pane.cloneSchedule(); }

    static void runDelete(SchedulePane pane) { pane.deleteSchedules(); }

    static void runToggleStatus(SchedulePane pane) { pane.toggleStatus(); }

    static void runPrint(SchedulePane pane) { pane.printSchedules(); }

    static void runSelectAll(SchedulePane pane) { pane.selectAllRows(); }

    static void runReload(SchedulePane pane) { pane.reloadTable(); }

    /**
     * Behaves the same as runReload.
     */
    static void reloadSchedulesOf(SchedulePane pane) { pane.reloadTable(); }

    /**
     * Lets outside classes trigger saveState, which initialize also calls when the table is empty.
     */
    static void updateMenuStateOf(SchedulePane pane) { pane.saveState(); }

    /**
     * The next initialize selects the row with this ID, if one is loaded.
     */
    static void setPendingSelectionKey(SchedulePane pane, String id) { pane.pendingSelectId = id; }

    static String getSelectedId(SchedulePane pane) { return pane.getSelectedScheduleId(); }

    static com.elronor.ui.SortableTable getTable(SchedulePane pane) { return pane.scheduleTable; }

    /**
     * Returns the same table as getTable.
     */
    static com.elronor.ui.SortableTable getScheduleTable(SchedulePane pane) { return pane.scheduleTable; }

    static String getSchedulesLabel() { return schedulesLabel; }

    static License getLicenseHelper() { return licenseHelper; }

    static FrameAdmin getFrame(SchedulePane pane) { return pane.frame; }

    static Collator getCollator(SchedulePane pane) { return pane.collator; }

    static void openEditorOf(SchedulePane pane, DocumentSchedule doc) { pane.openEditor(doc); }

    static MnemonicAction getAction(SchedulePane pane, String name) { return pane.actions.getItem(name); }
}
