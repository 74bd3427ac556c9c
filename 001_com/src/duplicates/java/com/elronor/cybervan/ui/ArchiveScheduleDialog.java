/*
 * Edits the archive schedule as a table of time and day rows, on top of ScheduleDialog.
 * createDetailPanel builds a time field, a frequency choice, add and delete buttons and a
 * UniqueRowTable. Adding expands the chosen frequency into one row per matching day, or per hour
 * and day, and skips rows the table already holds. beginBusy fills the table from the document's
 * schedules and keeps them as savedRows; endBusy snapshots the table into currentRows with day
 * names turned into numeric codes. isDocumentModified compares the two lists, and saveDocument
 * writes currentRows back to the document.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.ScheduleDocument;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.TimeValidator;
import com.elronor.ui.Button;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChoiceBox;
import com.elronor.ui.CycloneTimeField;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TitledPanel;

import java.awt.Container;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ArchiveScheduleDialog
  extends ScheduleDialog
  implements DataListener
{

  public static final String WEEKLY_START_LABEL =
    resourceBundle.getString("DLG_SCHED_WKLY_START");

  public static final String WEEKLY_STOP_LABEL =
    resourceBundle.getString("DLG_SCHED_WKLY_STOP");

  private CycloneTimeField timeField;
  private ChoiceBox frequencyCombo;
  private Button addButton;
  private Button deleteButton;
  private Button deleteAllButton;
  /**
   * Two-column table of time and day-name rows; containsRow is the duplicate check every add path
   * relies on.
   */
  private UniqueRowTable scheduleTable;
  /**
   * Schedules as read from the document in beginBusy; null when there is no document, otherwise
   * whatever getSchedules returned, used as the baseline for change detection.
   */
  private Vector savedRows;
  /**
   * Table snapshot taken in endBusy with day names replaced by numeric codes; isDocumentModified
   * and saveDocument both read it, so endBusy must have run first.
   */
  private Vector currentRows;
  private final String duplicateMessage =
    resourceBundle.getString("PANE_SCHED_DUP_SCHED_MSG");
  /**
   * Sunday first, seven entries; used by both the daily and the hourly expansion.
   */
  private final String[] allDays =
      {resourceBundle.getString("DLG_SCHED_ARC_SUNDAY"),
      resourceBundle.getString("DLG_SCHED_ARC_MONDAY"),
      resourceBundle.getString("DLG_SCHED_ARC_TUESDAY"),
      resourceBundle.getString("DLG_SCHED_ARC_WEDNESDAY"),
      resourceBundle.getString("DLG_SCHED_ARC_THURSDAY"),
      resourceBundle.getString("DLG_SCHED_ARC_FRIDAY"),
      resourceBundle.getString("DLG_SCHED_ARC_SATURDAY")};
  private final String[] weekdays =
      {resourceBundle.getString("DLG_SCHED_ARC_MONDAY"),
      resourceBundle.getString("DLG_SCHED_ARC_TUESDAY"),
      resourceBundle.getString("DLG_SCHED_ARC_WEDNESDAY"),
      resourceBundle.getString("DLG_SCHED_ARC_THURSDAY"),
      resourceBundle.getString("DLG_SCHED_ARC_FRIDAY")};
  /**
   * Saturday is added before Sunday, so weekend rows are appended in that order.
   */
  private final String[] weekendDays =
      {resourceBundle.getString("DLG_SCHED_ARC_SATURDAY"),
       resourceBundle.getString("DLG_SCHED_ARC_SUNDAY")};

  /**
   * Loads the schedule document by a fixed id over the shared database connection, then replaces
   * the constructor's title before showing the dialog.
   */
  public static void show(JFrame parent)
  {
    // loads the built-in archive schedule
    ScheduleDocument doc =
      ScheduleDocument.load(
      Toolbox.getDbConnection(),
      Integer.toString(174671));
    ArchiveScheduleDialog dialog = new ArchiveScheduleDialog(parent, doc);
    dialog.setTitle(resourceBundle.getString("DLG_SCHED_ARC_TITLE_CONFIG"));
    dialog.showDialog();
  }


  public ArchiveScheduleDialog(JFrame parent,
                               ScheduleDocument doc)
  {
    super(parent, resourceBundle.getString("DLG_SCHED_ARC_TITLE"), doc);
    // The name cannot be edited here, so the OK button state rests only on the inherited
    // isNameValid check.
    nameField.setEnabled(false);
  }


  protected JComponent createDetailPanel()
  {
    Container container = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));
    container.add(timeField = new CycloneTimeField());
    timeField.setText(resourceBundle.getString("DLG_SCHED_ARC_DEFAULT_TIME"));
    container.add(frequencyCombo = new ChoiceBox());
    // Listener is attached after the default text is set, so that initial setText is not reported
    // to it.
    timeField.addModificationListener(new ReloadListener(this));
    // The first four entries must match the texts addSchedule tests for; every later entry is
    // passed through as a literal day name.
    frequencyCombo.addItem(resourceBundle.getString("DLG_SCHED_ARC_DAILY"));
    frequencyCombo.addItem(resourceBundle.getString("DLG_SCHED_ARC_HOURLY"));
    frequencyCombo.addItem(resourceBundle.getString("DLG_SCHED_ARC_WEEKDAYS"));
    frequencyCombo.addItem(resourceBundle.getString("DLG_SCHED_ARC_WEEKENDS"));
    frequencyCombo.addItem(resourceBundle.getString("DLG_SCHED_ARC_SUNDAY"));
    frequencyCombo.addItem(resourceBundle.getString("DLG_SCHED_ARC_MONDAY"));
    frequencyCombo.addItem(resourceBundle.getString("DLG_SCHED_ARC_TUESDAY"));
    frequencyCombo.addItem(resourceBundle.getString("DLG_SCHED_ARC_WEDNESDAY"));
    frequencyCombo.addItem(resourceBundle.getString("DLG_SCHED_ARC_THURSDAY"));
    frequencyCombo.addItem(resourceBundle.getString("DLG_SCHED_ARC_FRIDAY"));
    frequencyCombo.addItem(resourceBundle.getString("DLG_SCHED_ARC_SATURDAY"));
    ButtonPanel buttonPanel =
      new ButtonPanel(0, 2, false);
    buttonPanel.add(addButton =
      new Button(resourceBundle.getString("ADD_BUTTON")));
    buttonPanel.add(deleteButton =
      new Button(resourceBundle.getString("DELETE_BUTTON")));
    buttonPanel.add(deleteAllButton =
      new Button(resourceBundle.getString("DELETEALL_BUTTON")));
    addButton.addActionListener(new SelectionActionListener(this));
    deleteButton.addActionListener(new ApplyActionListener2(this));
    deleteAllButton.addActionListener(new ResetActionListener4(this));
    Vector columnNames = new Vector();
    columnNames.add(resourceBundle.getString("DLG_SCHED_ARC_TIME_COL"));
    columnNames.add(resourceBundle.getString("DLG_SCHED_ARC_DAY_COL"));
    // Column 0 holds the time text and column 1 the day name; dayNameToNumber and the add methods
    // depend on this order.
    scheduleTable = new UniqueRowTable(columnNames);
    scheduleTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener2(this));

    StackPanel contentPanel = new StackPanel();
    contentPanel.setGaps(4, 8);
    contentPanel.add(new TitledPanel(container,
      resourceBundle.getString("DLG_SCHED_ARC_TIME")),
      2);
    contentPanel.setGaps(6, 8);
    contentPanel.add(buttonPanel);
    contentPanel.add(
      new ScrollPane(scheduleTable).wrapInPanel(),
      1);
    // Must run after the buttons and table exist, because updateButtons reads all of them.
    updateButtons();
    return contentPanel;
  }


  protected void updateOkButton()
  {
    okButton.setEnabled(isNameValid());
  }


  protected void beginBusy()
  {
    super.beginBusy();
    // With no document there is nothing to load and savedRows stays unset.
    if (getScheduleDocument() == null)
    {
      return;
    }
    savedRows = getScheduleDocument().getSchedules();
    // An empty or null schedule list leaves the table empty and skips the button refresh.
    if (savedRows == null ||
        savedRows.size() == 0)
    {
      return;
    }
    else
    {
      for (int i = 0;
           i < savedRows.size();
           i++)
      {
        // Each stored row is itself a Vector added to the table unchanged.
        Vector row = (Vector) savedRows.elementAt(i);
        scheduleTable.addRow2(row);
      }
      updateButtons();
    }
  }


  protected void endBusy()
  {
    super.endBusy();
    if (getScheduleDocument() == null)
    {
      return;
    }
    currentRows = new Vector();
    // Walks every table row, swapping column 1 in place from its day name to the code from
    // dayNameToNumber.
    for (int i = 0; i < scheduleTable.getRowCount(); i++)
    {
      Vector row = scheduleTable.getRowData(i);
      row.setElementAt(
        dayNameToNumber((String) row.elementAt(1)), 1);
      currentRows.addElement(row);
    }
  }


  protected boolean isDocumentModified()
  {
    if (savedRows == null)
    {
      // With no saved baseline, any row now in the table counts as a change.
      if (currentRows.size() > 0)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    if (savedRows.size() != currentRows.size())
    {
      return true;
    }
    // Comparison is positional, so the same rows in a different order still count as modified.
    for (int i = 0; i < savedRows.size(); i++)
    {
      if (!savedRows.elementAt(i).equals(currentRows.elementAt(i)))
      {
        return true;
      }
    }
    // Rows match, so the outcome falls back to the inherited checks.
    return super.isDocumentModified();
  }


  protected boolean saveDocument()
  {
    // When getDocument9 is null, nothing is written but the save still reports success.
    if (getDocument9() != null)
    {
      // A failed prepareSave aborts before the schedules are replaced.
      if (!getDocument9().prepareSave())
      {
        return false;
      }
      getScheduleDocument().setSchedules(currentRows);
    }
    return true;
  }


  /**
   * Maps a localized day name to a code from "1" for Monday to "6" for Saturday; any other text,
   * Sunday included, yields "7". For example, the Friday label gives "5".
   */
  private String dayNameToNumber(String day)
  {
    if (day.equals(resourceBundle.getString("DLG_SCHED_ARC_MONDAY")))
    {
      return "1";
    }
    if (day.equals(resourceBundle.getString("DLG_SCHED_ARC_TUESDAY")))
    {
      return "2";
    }
    if (day.equals(resourceBundle.getString("DLG_SCHED_ARC_WEDNESDAY")))
    {
      return "3";
    }
    if (day.equals(resourceBundle.getString("DLG_SCHED_ARC_THURSDAY")))
    {
      return "4";
    }
    if (day.equals(resourceBundle.getString("DLG_SCHED_ARC_FRIDAY")))
    {
      return "5";
    }
    if (day.equals(resourceBundle.getString("DLG_SCHED_ARC_SATURDAY")))
    {
      return "6";
    }
    return "7";
  }


  private void addSchedule()
  {
    // The validator is built on each call, so its error message reflects this input only.
    TimeValidator timeValidator =
      new TimeValidator(resourceBundle.getString("DLG_SCHED_ARC_TIME"), true);
    if (!timeValidator.isValid(timeField.getText()))
    {
      Dialogs.showMessage(this, timeValidator.getErrorMessage(),
                          JOptionPane.ERROR_MESSAGE);
      return;
    }
    String day = (String) (frequencyCombo.getSelectedItem());
    String time = timeField.getText();
    // Matching ignores case, and any choice that is not one of the four group labels is added as a
    // single day.
    if (day.equalsIgnoreCase(resourceBundle.getString("DLG_SCHED_ARC_DAILY")))
    {
      addForAllDays(time);
    }
    else if (day.equalsIgnoreCase(resourceBundle.getString("DLG_SCHED_ARC_HOURLY")))
    {
      addHourlySchedules(time);
    }
    else if (day.equalsIgnoreCase(resourceBundle.getString("DLG_SCHED_ARC_WEEKDAYS")))
    {
      addWeekdaySchedules(time);
    }
    else if (day.equalsIgnoreCase(resourceBundle.getString("DLG_SCHED_ARC_WEEKENDS")))
    {
      addWeekendSchedules(time);
    }
    else
    {
      addSingleSchedule(day, time);
    }
    updateButtons();
  }


  private void addForAllDays(String time)
  {
    // hitOne turns true once any row is new; the duplicate notice is shown only when every
    // candidate row already existed.
    boolean hitOne = false;
    for (int i = 0; i < allDays.length; i++)
    {
      Vector row = new Vector();
      row.addElement(time);
      row.addElement(allDays[i]);
      if (scheduleTable.containsRow(row))
      {
        continue;
      }
      hitOne = true;
      scheduleTable.addRow2(row);
    }
    if (!hitOne)
    {
      Dialogs.showMessage(this, duplicateMessage, JOptionPane.INFORMATION_MESSAGE);
    }
  }


  private void addHourlySchedules(String time)
  {
    // Parsing and formatting share the bundle's TIME_FORMAT, so generated rows have the same text
    // form as typed ones.
    SimpleDateFormat fmt = new SimpleDateFormat(
      resourceBundle.getString("TIME_FORMAT"));
    Date date = null;
    try
    {
      date = fmt.parse(time);
    }
    catch (ParseException pe)
    {
      // An unparseable time adds nothing and shows no message.
      return;
    }
    Calendar calendar = DateUtil.toCalendar(date);
    int minute = calendar.get(Calendar.MINUTE);
    int second = calendar.get(Calendar.SECOND);
    boolean hitOne = false;
    // Only minute and second are taken from the input; the rest of sched starts from the current
    // moment and only HOUR_OF_DAY is changed in the loop.
    Calendar sched = Calendar.getInstance();
    sched.set(Calendar.MINUTE, minute);
    sched.set(Calendar.SECOND, second);
    // 24 hours times 7 days gives 168 candidate rows; with a minute of 30, each hour of each day
    // gets a row at that minute, and any row already present is skipped.
    for (int hour = 0; hour < 24; hour++)
    {
      for (int i = 0; i < allDays.length; i++)
      {
        Vector row = new Vector();
        sched.set(Calendar.HOUR_OF_DAY, hour);
        row.addElement(fmt.format(sched.getTime()));
        row.addElement(allDays[i]);
        if (scheduleTable.containsRow(row))
        {
          continue;
        }
        hitOne = true;
        scheduleTable.addRow2(row);
      }
    }
    if (!hitOne)
    {
      Dialogs.showMessage(this, duplicateMessage, JOptionPane.INFORMATION_MESSAGE);
    }
  }


  private void addWeekdaySchedules(String time)
  {
    boolean hitOne = false;
    for (int i = 0; i < weekdays.length; i++)
    {
      Vector row = new Vector();
      row.addElement(time);
      row.addElement(weekdays[i]);
      if (scheduleTable.containsRow(row))
      {
        continue;
      }
      hitOne = true;
      scheduleTable.addRow2(row);
    }
    if (!hitOne)
    {
      Dialogs.showMessage(this, duplicateMessage, JOptionPane.INFORMATION_MESSAGE);
    }
  }


  private void addWeekendSchedules(String time)
  {
    boolean hitOne = false;
    for (int i = 0; i < weekendDays.length; i++)
    {
      Vector row = new Vector();
      row.addElement(time);
      row.addElement(weekendDays[i]);
      if (scheduleTable.containsRow(row))
      {
        continue;
      }
      hitOne = true;
      scheduleTable.addRow2(row);
    }
    if (!hitOne)
    {
      Dialogs.showMessage(this, duplicateMessage, JOptionPane.INFORMATION_MESSAGE);
    }
  }


  private void addSingleSchedule(String day,
                                 String time)
  {
    // A single row makes duplicates easy to report directly instead of through a hitOne flag.
    Vector row = new Vector();
    row.addElement(time);
    row.addElement(day);
    if (scheduleTable.containsRow(row))
    {
      Dialogs.showMessage(this, duplicateMessage, JOptionPane.INFORMATION_MESSAGE);
    }
    else
    {
      scheduleTable.addRow2(row);
    }
  }


  private void clearSchedules()
  {
    scheduleTable.clearRows();
    updateButtons();
  }


  private void updateButtons()
  {
    // Delete needs both edit permission and a selection; Delete All needs permission and at least
    // one row. The Add button is never disabled here.
    if (canEditSchedules())
    {
      deleteButton.setEnabled(scheduleTable.getSelectedRowCount() != 0);
      deleteAllButton.setEnabled(scheduleTable.getRowCount() != 0);
    }
    else
    {
      deleteButton.setEnabled(false);
      deleteAllButton.setEnabled(false);
    }
    // OK is refreshed last so it tracks every change that triggered this update.
    updateOkButton();
  }


  private boolean canEditSchedules()
  {
    // Permission is read from the shared security document on each call, so a change there applies
    // on the next refresh.
    return ScheduleDocument.canEdit(Toolbox.getSecurityDocument());
  }


  /**
   * Package-level entry point that runs the private updateButtons on the given dialog.
   */
  static void refreshButtons(ArchiveScheduleDialog dialog)
  {
    dialog.updateButtons();
  }


  /**
   * Package-level entry point that runs the private addSchedule, including its validation and
   * duplicate notices.
   */
  static void triggerAddSchedule(ArchiveScheduleDialog dialog)
  {
    dialog.addSchedule();
  }


  /**
   * Exposes the private table to package code, for example to read its selection.
   */
  static UniqueRowTable getScheduleTable(ArchiveScheduleDialog dialog)
  {
    return dialog.scheduleTable;
  }


  /**
   * Package-level entry point that empties the table and then refreshes the buttons.
   */
  static void triggerClearSchedules(ArchiveScheduleDialog dialog)
  {
    dialog.clearSchedules();
  }
}
