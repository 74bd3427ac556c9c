/*
 * Lists schedules in a sortable three-column table and runs the pane's create, edit, duplicate,
 * activate/deactivate, delete, select-all and print actions on the selected rows. refresh() runs
 * the schedule query and keeps it in scheduleQuery, and selectedId() and selectedIds() read ids
 * back from that query by row index, so every action depends on a prior refresh. The can* methods
 * combine the license edition, the current selection, the two built-in schedule ids and
 * DocumentSchedule checks against the security document. Dialogs and tasks get this pane as their
 * callback target.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ScheduleFlags;
import com.elronor.ui.SortableTable;
import com.elronor.ui.ThemedScrollPane;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

public class SchedulePane extends DefaultCertActionPane implements Persistable
{
  // instance vars
  private SortableTable scheduleTable;

  // static
  private static final int COLUMN_STATUS = 0;
  /**
   * Column indices match the order in which the constructor adds the headers: status, name, type.
   */
  private static final int COLUMN_NAME = 1;
  private static final int COLUMN_TYPE = 2;

  /**
   * The ids of the two built-in schedules, compared as strings ("174670" and "174671") against
   * each row id to relabel them and to block their deletion; duplication is blocked only for the
   * archive one.
   */
  public static final int DEFAULT_SCHEDULE_ID =  174670;
  public static final int DEFAULT_ARCHIVE_SCHEDULE_ID =  174671;

  private static final String COLUMNS_PREF_KEY = "SchedulePaneColumns"; 

  /**
   * Owning frame, used for dialogs, menu state and the status bar record count.
   */
  private FrameAdmin frame;

/**
 * Id of a row to select after the next refresh; refresh() clears it at the end, so it applies to
 * one reload only.
 */
private String   pendingSelectionKey;
  /**
   * Result of the last refresh; it stays in use after loading because selected row indexes are
   * mapped back to its rows to read ids.
   */
  private DbQuery   scheduleQuery;
  /**
   * Collator for the current default locale, used for every id string comparison in this pane.
   */
  private final Collator collator = Collator.getInstance();


  public SchedulePane(FrameAdmin inFrame) {
    frame = inFrame;
    initLayout(0);

    // create table
    Vector headers = new Vector();
    headers.add(BasePane.resources.getString("PANE_SCHED_STATUS"));
    headers.add(BasePane.resources.getString("PANE_SCHED_NAME"));
    headers.add(BasePane.resources.getString("PANE_SCHED_TYPE"));
    scheduleTable = new SortableTable(headers);
    scheduleTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    scheduleTable.setColumnRenderer(new StatusIconRenderer(), COLUMN_STATUS);

    // Saved column widths under COLUMNS_PREF_KEY, falling back to 80, 250 and 120 pixels for
    // status, name and type; onClose() writes them back.
    int[] widths = loadIntArray(COLUMNS_PREF_KEY, "80,250,120");
    scheduleTable.setColumnWidths(widths);
    // Selection changes go to a listener built on this pane, and mouse handlers open the detail
    // dialog and the popup.
    scheduleTable.getSelectionModel().addListSelectionListener(
       new FolderSelectionListener(this));
    scheduleTable.addMouseListener(
       new PartnerDialogOpener(this, scheduleTable));
    scheduleTable.addMouseListener(
       new GroupPopup(this, scheduleTable));
    // The popup listener is added to the pane as well as to the table, so clicks on the pane
    // itself also reach it.
    addMouseListener(new GroupPopup(this, scheduleTable));

    // layout
    add(new ThemedScrollPane(scheduleTable), 1);
  }

  /**
   * Pushes this pane's action state to the frame menus; refresh() calls it directly only when the
   * table ends up empty.
   */
  private void updateMenuState() {
    frame.setMenuState(this);
  }

  /**
   * Picks the edit dialog from the schedule type: 0 and 2 both use the day interval dialog. Any
   * other type leaves dialog null, so nothing is shown.
   */
  protected void openScheduleDialog(DocumentSchedule inDoc) {
    // get correct dialog
    if (inDoc == null) return;
    BaseDialog dialog = null;
    switch (inDoc.getType()) {
      case 0:
        dialog = new DayIntervalDialog(frame, inDoc);
        break;
      case 1:
        dialog = new CalendarDialog(frame, inDoc);
        break;
      case 2:
        dialog = new DayIntervalDialog(frame, inDoc);
        break;
      case 3:
        dialog = new WeeklyScheduleDialog(frame, inDoc);
        break;
      case 4:
        dialog = new ArchiveScheduleDialog(frame, inDoc);
        break;
    }

    // show
    if (dialog != null) {
      // The update callback is attached before show() so the pane can hear about changes made in
      // the dialog.
      dialog.setListener(new FolderUpdateCallback(this));
      dialog.show();
    }
  }

  /**
   * Marks the pane busy before reloading; refresh() clears the busy state once the rows are built.
   */
  private void reloadSchedules() {
    setBusy(true);
    refresh();
  }

  /**
   * Rebuilds the table from a fresh query. Each query row gives a status text, a display name and
   * a type text. The row whose id equals pendingSelectionKey is selected afterwards, or the first
   * row if there is no match.
   */
  public void refresh()
  {
    // The status bar shows a loading text until the final record count replaces it.
    frame.setStatusRecordCount(this, BasePane.resources.getString("PANE_SCHED_LOADING"));

    // clear table
    scheduleTable.clearRows();

    // get meta data
    MetaStore meta = ScheduleFlags.getInstance();

    // execute query
    scheduleQuery = new DbQuery(Toolbox.getDbConnection(), 10496);
    // The query object is replaced on each refresh, so row lookups done later through selectedId()
    // use this result set.
    scheduleQuery.execute();
    
    Row  row = scheduleQuery.first();
    int  indexToSelect = -1;
    int  x = 0;

    while(row != null)
    {
       Vector rowData = new Vector();
       rowData.setSize(3);

       // The status column holds localized text, not the raw flag, shown through the status icon
       // renderer set in the constructor.
       rowData.setElementAt(statusText(row.getString(10499)), COLUMN_STATUS);

       // Names come from the meta store's display text, but the two built-in schedules get fixed
       // resource names instead.
       String name = meta.getDisplayText(10497, (Object) row.getString(10497));
       String id   = row.getString(10496);

       if(collator.equals(id, String.valueOf(DEFAULT_SCHEDULE_ID)))
          name = BasePane.resources.getString("DEFAULT_SCHEDULE_NAME");
       else if(collator.equals(id, String.valueOf(DEFAULT_ARCHIVE_SCHEDULE_ID)))
          name = BasePane.resources.getString("DEFAULT_ARCHIVE_SCHEDULE_NAME");

       rowData.setElementAt(name, COLUMN_NAME);
       rowData.setElementAt(meta.getDisplayText(10500, (Object) row.getString(10500)), COLUMN_TYPE);
       scheduleTable.addRow2(rowData);

       // determine if this is the row we should select
       if ((indexToSelect == -1) && (pendingSelectionKey != null))
       {
          // The first match wins; the index is the table row just added, which is rowCount minus
          // one.
          if(collator.equals(pendingSelectionKey, id))
             indexToSelect = scheduleTable.getRowCount() - 1;
       }

       row = scheduleQuery.next();
       x++;
    }
    // loading is done
    setBusy(false);

    // attempt to select the right row
    if (scheduleTable.getRowCount() > 0)
    {
       // select the indicated record or the first one if no record to be selected
       if (indexToSelect == -1) {
          // With no pending key, or no match, the first row is selected, so an action always has a
          // target when rows exist.
          scheduleTable.setRowSelectionInterval(0,0);     
       } else {
          scheduleTable.setRowSelectionInterval(indexToSelect,indexToSelect);     
       }
    }
    else
    {
      // With an empty table nothing fires a selection event, so the menu state is pushed
      // explicitly.
      scheduleTable.clearSelection();
      updateMenuState();
    }

    // update record count
    frame.setStatusRecordCount(this, recordCountText());
    // Cleared last so a stale key cannot select a row on a later refresh.
    pendingSelectionKey = null;
  }

  /**
   * Updates only the status cell of model row inRow from the saved document, then selects that
   * same row in view terms.
   */
  private void refreshRow(DocumentSchedule inDoc, String inId, int inRow)
  {
     Vector row = scheduleTable.getRow(inRow);
     row.setElementAt(statusText(inDoc.getString(10499)), COLUMN_STATUS);
     scheduleTable.refresh();

     // convert row to scheduleTable view
     inRow = scheduleTable.convertToViewRow(inRow);

     // The model index has been converted to the view index so the right row is selected when the
     // table is sorted.
     scheduleTable.setRowSelectionInterval(inRow, inRow);
  }

  protected String recordCountText() {
    String pattern = BasePane.resources.getString("PANE_SCHED_RECORD_COUNT");
    // The row count is substituted as argument {0} of the localized pattern.
    return MessageFormat.format(pattern, new Integer[] { new Integer(scheduleTable.getRowCount()) });
  }

  private String statusText(String inStatus) {
    // Only the flag value "1" reads as active; any other string, including "0", reads as inactive.
    if (inStatus.equals("1")) {
      return BasePane.resources.getString("ACTIVE");
    }
    return BasePane.resources.getString("INACTIVE");
  }

  /**
   * Opens the schedule type picker for a new schedule when allowed; the create callback handles
   * the result.
   */
  public void view()
  {
    if (canImportProfile()) {
      BaseDialog dialog = new ScheduleTypeDialog(frame);
      dialog.setListener(new ScheduleCreateCallback(this));
      dialog.show();
    }
    else {
      MessageDialogs.showNoOptionAccessMessage(frame);
    }
  }


  public void openDetails()
  {
    String id  = selectedId();

    if (id == null) {
      MessageDialogs.showMessage(frame,
        BasePane.resources.getString("PANE_SCHED_NO_SELECTION_MSG"),
        0);
    }
    else if (canOpenDetails()) {
      // Loads the selected schedule and tries to lock it before opening its editor.
      DocumentSchedule doc = DocumentSchedule.createById(Toolbox.getDbConnection(), id);

      if (doc != null) {
        int[] status = new int[1];
        // If the locked load fails the document is locked directly and the dialog still opens; if
        // it succeeds with status 2 no dialog opens.
        if ( !doc.loadRecordLocked(true, status)) {
          doc.lockDocument();
        }
        else if (status[0] == 2) { 
           return;
        }
        openScheduleDialog(doc);
      }
      else {
        MessageDialogs.showMessage(frame,
          BasePane.resources.getString("PANE_SCHED_NO_SELECTION_MSG"),
          0);
      }
    }
    else {
      MessageDialogs.showNoOptionAccessMessage(frame);
    }
  }

  /**
   * Toggles the active flag of every selected schedule, stamps the time field and saves each one.
   */
  public void reset()
  {
    // Ids and rows are captured before the loop because refreshRow() changes the selection on each
    // pass; both arrays come from the same selection, so index i matches.
    String[] ids = selectedIds();
    int[]    rows = scheduleTable.getSelectedRows();

    if (canAddCertificates(ids)) {
      for (int i = ids.length - 1; i >= 0; --i) {
        DocumentSchedule doc = DocumentSchedule.createById(Toolbox.getDbConnection(), ids[i]);
        if (doc != null) {
          // Toggling again reverses the change: active schedules get the current time in
          // milliseconds in field 10501, inactive ones get "0".
          doc.toggleFlag(10499);
          if(doc.getBoolean(10499)) {
            doc.setStringValue(10501, DateUtil.getCurrentMillisString());
          }
          else {
            doc.setStringValue(10501, "0");
          }
          doc.saveDocument();
          refreshRow(doc, ids[i], rows[i]);
        }
        else {
          MessageDialogs.showMessage(frame,
            BasePane.resources.getString("PANE_SCHED_NO_SELECTION_MSG"),
            0);
        }
      }      
    }
    else {
      MessageDialogs.showNoOptionAccessMessage(frame);
    }
  }

  /**
   * Despite the name, this duplicates the selected schedule and opens the editor on the copy.
   */
  public void clearSelection()
  {
    String id  = selectedId();

    if (id == null) {
      MessageDialogs.showMessage(frame,
        BasePane.resources.getString("PANE_SCHED_NO_SELECTION_MSG"),
        0);
    }
    else if (canShowDetails()) {
      DocumentSchedule doc = DocumentSchedule.duplicate(Toolbox.getDbConnection(), id);

      if (doc != null) {
        openScheduleDialog(doc);
      }
      else {
        MessageDialogs.showMessage(frame,
          BasePane.resources.getString("PANE_SCHED_CANT_DUPLICATE_MSG"),
          0);
      }
    }
    else {
      MessageDialogs.showNoOptionAccessMessage(frame);
    }
  }

  /**
   * Deletion runs as a task only after the user confirms; a dialog result of 0 is taken as
   * consent.
   */
  public void delete()
  {
    String[] ids = selectedIds();
    int[]    rows = scheduleTable.getSelectedRows();
    if (canRemoveCertificates(ids)) {
      int result = MessageDialogs.showConfirmDialog(frame,
        BasePane.resources.getString("PANE_SCHED_CONFIRM_DELETE_MSG"),
        BasePane.resources.getString("PANE_SCHED_CONFIRM_DELETE_TITLE"));
      if (result == 0) {
        DeleteSchedulesTask task = new DeleteSchedulesTask(this, ids, frame);
        task.execute();
      }
    }
  else {
      MessageDialogs.showNoOptionAccessMessage(frame);
    }
  }

  /**
   * Selects every row, from 0 to rowCount minus one, when allowed.
   */
  public void trust()
  {
    if (canTrust()) {
      if (scheduleTable.getRowCount() > 0) {
        scheduleTable.setRowSelectionInterval(0, scheduleTable.getRowCount() - 1);
      }
    }
  }


  // ************************************
  // TASK ACCESS
  // ************************************

  public boolean canImportProfile()
  {
    // Creating a schedule needs the paid edition and a runnable security document.
    if (!LicenseEdition.isPaidEditionOnly()) {
      return(false);
    }

    return (DocumentSchedule.isRunnable(Toolbox.getSecurityDocument()));
  }

  /**
   * Editing is allowed under the same rule as canRemoveCertificate.
   */
  public boolean canOpenDetails()
  {
    return canRemoveCertificate(null);
  }

  public boolean canRemoveCertificate(String inAlias)
  {
    // Exactly one row must be selected: more than one, or none, returns false.
    if ( hasMultipleSelection() ) {
      return false;
    }
    String id = selectedId();
    if ( null == id) {
      return false;
    }

    return (DocumentSchedule.isSuspended(Toolbox.getSecurityDocument()));
  }

  /**
   * Duplicating is allowed under the same rule as canCopyCertificate.
   */
  public boolean canShowDetails()
  {
    return canCopyCertificate(null);
  }

  public boolean canCopyCertificate(String alias)
  {
    if (hasMultipleSelection()) {
      return(false);
    }

    if (!LicenseEdition.isPaidEditionOnly()) {
      return(false);
    }

    // An explicit id is checked in place of the selected one.
    String id = null;
    if(alias == null)
       id  = selectedId();
    else
       id  = alias;

    if(id != null)
    {
       // the default archive schedule can not be duplicated
       if(collator.equals(id, String.valueOf(DEFAULT_ARCHIVE_SCHEDULE_ID)))
          return(false);

       return (DocumentSchedule.isRunnableNow(Toolbox.getSecurityDocument()));
    }
    else
       return(false);
  }

  public boolean canDelete()
  {
    // An empty array makes canRemoveCertificates check the current selection.
    return canRemoveCertificates(new String[0]);
  }

  public boolean canRemoveCertificates(String[] inIds)
  {
    if(!LicenseEdition.isPaidEditionOnly()) {
      return(false);
    }

    // An empty array means "use the current selection"; no id may be one of the default schedules.
    if (inIds.length == 0) {
      inIds = selectedIds();
    }
    // One built-in id anywhere in the list refuses the whole deletion.
    for (int i = 0; i < inIds.length; ++i) {
      if (collator.equals(inIds[i], String.valueOf(DEFAULT_SCHEDULE_ID))
          || collator.equals(inIds[i], String.valueOf(DEFAULT_ARCHIVE_SCHEDULE_ID)))
        return(false);
    }

    // Beyond the list check, a selected row must exist and must not be a built-in schedule.
    String id  = selectedId();

    if(id != null)
    {
       // is this one of the default schedules
       if(collator.equals(id, String.valueOf(DEFAULT_SCHEDULE_ID)))
          return(false);
  
       // is this one of the default schedules
       if(collator.equals(id, String.valueOf(DEFAULT_ARCHIVE_SCHEDULE_ID)))
          return(false);

       return (DocumentSchedule.isCancelled(Toolbox.getSecurityDocument()));
    }
    else
       return(false);
  }

  /**
   * Uses the current selection, so activate/deactivate needs at least one selected row.
   */
  public boolean canEditCertificate()
  {
    return(canAddCertificates(new String[0]));
  }

  public boolean canAddCertificates(String[] inIds)
  {
     // An empty list falls back to the selection; if that is also empty, the answer is false.
     if (inIds.length == 0) {
        inIds = selectedIds();
     }

     // if no selection, can not edit
     if (inIds.length == 0) {
         return false;
     }

     return (DocumentSchedule.isSuspended(Toolbox.getSecurityDocument()));
  }


  // **************************
  // UTILITIES
  // **************************

  public boolean hasMultipleSelection() {
    // True only for two or more selected rows; one or none is false.
    return scheduleTable.getSelectedRowCount() > 1;
  }

  private String selectedId()
  {
    int row = scheduleTable.getSelectedRow();
    if (row >= 0) {
      // The selected row index is used directly as the query row index, so the table rows must
      // stay in the query's order for the id to match.
      return scheduleQuery.rowAt(row).getString(10496);
    }
    else {
      return null;
    }
  }

  private String[] selectedIds()
  {
    // Returns an empty array instead of null with no selection, so callers can always read length.
    int[] rows = scheduleTable.getSelectedRows();
    if (rows.length > 0) {
      String[] ids = new String[rows.length];
      for (int i = 0; i < rows.length; ++i) {
        ids[i] = scheduleQuery.rowAt(rows[i]).getString(10496);
      }
      return ids;
    }
    else {
      return (new String[0]);
    }
  }



  // **************************
  // UI SUPPORT
  // **************************

  public void updateUI() {
    // Sets the pane background to the table background colour each time the look and feel updates
    // the UI.
    super.updateUI();
    setBackground(UIManager.getColor("Table.background"));
  }

  public void onClose() {
    // Saves the current column widths under the same key the constructor reads.
    saveIntArray(COLUMNS_PREF_KEY, scheduleTable);
  }


  public void revoke() {
    // Builds a print warning from a localized pattern with prefix and suffix arguments, and runs
    // the print action only if the user confirms.
    Object[] messageArguments = {BasePane.resources.getString("PRINTING_WARNING_PREFIX"), BasePane.resources.getString("PRINTING_WARNING_SUFFIX")};
    MessageFormat formatter = new MessageFormat("");
    formatter.applyPattern(BasePane.resources.getString("PANE_SCHED_PRINT_WARNING"));
    if (MessageDialogs.showConfirmDialog(frame, formatter.format(messageArguments), BasePane.resources.getString("PRINT_TITLE")) == 0) {
        ShowSchedulesAction task = new ShowSchedulesAction(this, frame);
        task.execute();
    }
  }



}
