/*
 * Shows a schedule's records as a list of formatted dates with New and Delete buttons, inside the
 * time panel that ScheduleDialog requests through createTimePanel. refreshDateList rebuilds the
 * list model and a parallel vector of record indices from the schedule document's record list.
 * removeDate uses that vector to map a selected row back to its record. The listener classes reach
 * the private fields and the duplicate-date check through the static accessors at the bottom. The
 * suppressed flag, set through setSuppressed, makes isDocumentModified report true.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.SingleSelectionList;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class CalendarDialog
  extends ScheduleDialog
{
  private SingleSelectionList dateList;
  private DefaultListModel dateListModel;
  /** Record index behind each list entry, in list order. */
  private Vector dateRecordIndices = new Vector();
  private ValueButton addButton;
  private ValueButton deleteButton;
  /**
   * While true, isDocumentModified reports true without asking the base class; only setSuppressed
   * changes it.
   */
  private boolean suppressed = false;
  
  public CalendarDialog(JFrame owner, DocumentSchedule document)
  {
    super(owner, bundle.getString("DLG_SCHED_CAL_TITLE"), document);
  }
  
  protected JComponent createTimePanel()
  {
    IndentedRowPanel top = new IndentedRowPanel();
    top.setMargins(0, 4);
    top.add(new ValueLabel(bundle.getString("DLG_SCHED_CAL_DATES")));
    
    dateListModel = new DefaultListModel();
    // The data listener is attached before the list is built on the model, so it sees every later
    // add and remove made by refreshDateList.
    dateListModel.addListDataListener(new DateListListener(this));
    dateList = new SingleSelectionList(dateListModel);
    dateList.setVisibleRowCount(8);
    ThemedScrollPane spane = new ThemedScrollPane(dateList);
    top.add(spane, 1);
    dateList.addListSelectionListener(new DateSelectionListener(this));
    
    IndentedRowPanel left = new IndentedRowPanel();
    left.addBlankRow();
    left.setMargins(0, 4);
    addButton = new ValueButton(bundle.getString("NEW_BUTTON"));
    left.add(addButton, 1);
    deleteButton = new ValueButton(bundle.getString("DELETE_BUTTON"));
    left.add(deleteButton, 1);
    // Delete starts disabled; the listeners can re-enable it through getDeleteButton.
    deleteButton.setEnabled(false);
    addButton.addActionListener(new AddDateListener(this));
    deleteButton.addActionListener(new DeleteDateListener(this));
    
    NorthwestPanel panel = new NorthwestPanel();
    panel.add(top, 1);
    panel.add(left);
    return panel;
  }
  
  protected boolean isEntryLocked()
  {
    return false;
  }
  
  private boolean isDateAvailable(Calendar test)
  {
    if (getScheduleDocument() == null) {
      return false;
    }
    Vector table = getScheduleDocument().getRecordList();
    if (table == null) {
      return false;
    }
    // The result is false when the document or its record list is missing, or when any non-null
    // record's field 9985, parsed as milliseconds, equals the milliseconds of test. For example, a
    // record storing the same millisecond value as test makes that date unavailable.
    for (int i = 0; i < table.size(); i++)
    {
      Row record = (Row)table.elementAt(i);
      if (record != null)
      {
        long testDate = DateUtil.getMillis(test);
        long storedDate = new Long(record.getString(9985)).longValue();
        if (testDate == storedDate) {
          return false;
        }
      }
    }
    return true;
  }
  
  protected void refreshDateList()
  {
    if (getScheduleDocument() == null) {
      return;
    }
    Vector table = getScheduleDocument().getRecordList();
    if (table == null) {
      return;
    }
    // The model and the index vector are cleared and filled together, so list position k always
    // pairs with index entry k. Null records and records whose date string is not a number get no
    // entry, so list positions can fall behind record positions.
    dateListModel.removeAllElements();
    dateRecordIndices.removeAllElements();
    for (int i = 0; i < table.size(); i++)
    {
      Row record = (Row)table.elementAt(i);
      if (record != null) {
        try
        {
          Calendar cal = DateUtil.toCalendar(new Long(record.getString(9985)));
          Object[] args = { DateUtil.formatDate(cal), record.getString(9986), record.getString(9987) };
          
          // The index is stored before the entry is added to the model, because adding to the
          // model notifies DateListListener, and at that point both vectors already have the same
          // length.
          dateRecordIndices.addElement(new Integer(i));
          // Each entry formats the record's date and fields 9986 and 9987 through the resource
          // pattern DLG_SCHED_CAL_RANGE_FMT.
          dateListModel.addElement(MessageFormat.format(bundle.getString("DLG_SCHED_CAL_RANGE_FMT"), args));
        }
        catch (NumberFormatException e) {}
      }
    }
  }
  
  protected void clearValidation()
  {
    super.clearValidation();
    // The list is re-read so it shows the document's records after the base class resets
    // validation.
    refreshDateList();
  }
  
  protected void showValidation()
  {
    super.showValidation();
  }
  
  public boolean isDocumentModified()
  {
    if (this.suppressed) {
      return this.suppressed;
    }
    return super.isDocumentModified();
  }
  
  protected void addDate()
  {
    // Adding proceeds only when DocumentSchedule.isSuspended returns true for the security
    // document.
    if (!DocumentSchedule.isSuspended(Toolbox.getSecurityDocument())) {
      return;
    }
    if (getScheduleDocument() == null) {
      return;
    }
    // The record is created before the edit dialog opens and is handed to NewDateCallback, which
    // the dialog reaches through setListener.
    Row record = getScheduleDocument().newRecord();
    
    BaseDialog dlg = new EditDateDialog(getFrame(), this, bundle.getString("DLG_NEW_DATE_TITLE"), true);
    
    dlg.setListener(new NewDateCallback(this, record, true));
    dlg.show();
  }
  
  /**
   * Maps the selected list row to the index of the record its entry was built from.
   */
  protected void removeDate()
  {
    if (!DocumentSchedule.isSuspended(Toolbox.getSecurityDocument())) {
      return;
    }
    if (dateList == null) {
      return;
    }
    if (getScheduleDocument() == null) {
      return;
    }
    if (getScheduleDocument().getRecordList() == null) {
      return;
    }
    int match = dateList.getSelectedIndex();
    if (match == -1) {
      return;
    }
    Row record = null;
    try
    {
      // Translates the selected row into the record position. If the selection points past either
      // vector, the catch leaves record null and nothing is removed.
      match = ((Integer)dateRecordIndices.elementAt(match)).intValue();
      record = (Row)getScheduleDocument().getRecordList().elementAt(match);
    }
    catch (ArrayIndexOutOfBoundsException e) {}
    if (record != null)
    {
      // The record is marked modified before it leaves the document. The list is then rebuilt, so
      // the indices match the shorter record list.
      record.markAllModified();
      getScheduleDocument().removeRecord(match);
      refreshDateList();
    }
  }
  
  // Accessors used by the dialog's listener classes
  static SingleSelectionList getDateList(CalendarDialog dialog)
  {
    return dialog.dateList;
  }
  
  static DefaultListModel getDateListModel(CalendarDialog dialog)
  {
    return dialog.dateListModel;
  }
  
  static ValueButton getDeleteButton(CalendarDialog dialog)
  {
    return dialog.deleteButton;
  }
  
  static boolean isDateAvailable(CalendarDialog dialog, Calendar test)
  {
    return dialog.isDateAvailable(test);
  }
  
  static boolean setSuppressed(CalendarDialog dialog, boolean suppressed)
  {
    dialog.suppressed = suppressed;
    // Returns the value it was given, not the previous state.
    return suppressed;
  }
}
