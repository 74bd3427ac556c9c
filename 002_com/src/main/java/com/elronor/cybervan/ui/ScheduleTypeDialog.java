/*
 * Offers a choice of schedule type through a toolbar of three actions, plus a Cancel button.
 * initialize calls createActions before building the toolbar, because addToolButton reads each
 * action's Name value. openDocument creates a DocumentSchedule of the given type and seeds its
 * primary record with field 10499 set to "1" and field 10501 set to the current time in
 * milliseconds. getDocument9 then returns that document.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueButton;

import java.awt.Insets;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;

public class ScheduleTypeDialog
  extends BaseDialog
  implements Persistable
{
  private DocumentSchedule schedule;
  private JToolBar toolBar;
  private Action dailyAction;
  private Action weeklyAction;
  private Action listAction;
  
  public ScheduleTypeDialog(JFrame owner)
  {
    super(owner, bundle.getString("DLG_SCHED_TYPE_TITLEe"));
    initialize();
  }
  
  protected void initialize()
  {
    createActions();
    
    toolBar = new JToolBar();
    toolBar.setBorderPainted(false);
    addToolButton(dailyAction, true);
    addToolButton(weeklyAction, true);
    addToolButton(listAction, true);
    
    FormPanel panel = new FormPanel();
    AbstractButton bttn = new ValueButton(bundle.getString("CANCEL_BUTTON"));
    bttn.addActionListener(new CancelListener(this));
    panel.add(bttn);
    
    IndentedRowPanel content = new PaddedRowPanel();
    content.add(toolBar, 1);
    content.add(panel, 1);
    
    getContentPane().add(content);
  }
  
  private void createActions()
  {
    dailyAction = new SetModeTwoAction(this, bundle.getString("DLG_SCHED_TYPE_DAILY_BUTTON"), Toolbox.getImage(bundle.getString("SCHEDULE_DAILY_GIF")));
    
    weeklyAction = new SetModeThreeAction(this, bundle.getString("DLG_SCHED_TYPE_WEEKLY_BUTTON"), Toolbox.getImage(bundle.getString("SCHEDULE_WEEKLY_GIF")));
    
    listAction = new OkAction2(this, bundle.getString("DLG_SCHED_TYPE_LIST_BUTTON"), Toolbox.getImage(bundle.getString("SCHEDULE_CALENDAR_GIF")));
  }
  
  protected boolean isDocumentModified()
  {
    // Always reports modified.
    return true;
  }
  
  protected void openDocument(int type)
  {
    schedule = DocumentSchedule.createByType(Toolbox.getDbConnection(), type);
    
    Row primary = schedule.getPrimaryRecord();
    Calendar now = DateUtil.getCurrentCalendar();
    primary.setString(10499, "1");
    primary.setString(10501, DateUtil.toMillisString(now));
    // Marking every field modified makes the seeded values count as changes of the new document.
    primary.setAllModified(true);
  }
  
  public DocumentSchedule getDocument9()
  {
    return schedule;
  }
  
  protected MetaStore createMeta()
  {
    // This dialog supplies no metadata store.
    return null;
  }
  
  /**
   * The toolbar creates the button for the action. The button gets a hover border through
   * ButtonBorderHighlighter, narrow side margins, and no painted border or focus. With showText
   * false the label is emptied.
   */
  private JButton addToolButton(Action action, boolean showText)
  {
    JButton bttn = toolBar.add(action);
    bttn.addMouseListener(new ButtonBorderHighlighter(this, bttn));
    bttn.setMargin(new Insets(1, 4, 1, 4));
    bttn.setBorderPainted(false);
    bttn.setFocusPainted(false);
    if (showText) {
      // "Name" is the key under which Swing actions keep their label.
      bttn.setText((String)action.getValue("Name"));
    } else {
      bttn.setText("");
    }
    return bttn;
  }
}
