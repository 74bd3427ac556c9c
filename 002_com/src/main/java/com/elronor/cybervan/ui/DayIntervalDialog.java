/*
 * Edits an interval schedule with three numeric text fields for hours, minutes and seconds. All
 * three are registered with the inherited validator against field 9729 of the schedule document's
 * secondary record, and differ only in the TimeBinding argument. Before the base checks,
 * validateInput joins the three texts with the bundle's time delimiter and tests the result with
 * the ScheduleFlags validator for field 9729.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.binding.TimeBinding;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.meta.FieldValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ScheduleFlags;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.ValueLabel;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class DayIntervalDialog
  extends ScheduleDialog
  implements Persistable
{
  public static final String hoursLabel = bundle.getString("DLG_SCHED_DAY_HOURS");
  public static final String minutesLabel = bundle.getString("DLG_SCHED_DAY_MINUTES");
  public static final String secondsLabel = bundle.getString("DLG_SCHED_DAY_SECONDS");
  private ChangeTrackingTextField hoursField;
  private ChangeTrackingTextField minutesField;
  private ChangeTrackingTextField secondsField;
  
  public DayIntervalDialog(JFrame owner, DocumentSchedule document)
  {
    super(owner, bundle.getString("DLG_SCHED_DAY_TITLE"), document);
    // Runs after the base constructor and relies on the secondary record and nameField already
    // existing. The name field is disabled only for that one stored value of field 9728.
    int arcId = getScheduleDocument().getSecondaryRecord().getInt(9728);
    if (arcId == 174670) {
      nameField.setEnabled(false);
    }
  }
  
  protected JComponent createTimePanel()
  {
    MetaStore definition = createMeta();
    Row record = getScheduleDocument().getSecondaryRecord();
    int hours = 0;
    int minutes = 0;
    
    NorthwestPanel timePanel = new NorthwestPanel();
    timePanel.setAnchor(17);
    timePanel.setMargins(4);
    timePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_SCHED_DAY_EVERY")));
    
    definition.getPairFirst(1);
    definition.getPairSecond(1);
    hoursField = new ChangeTrackingTextField(new NumericDocument(2), 4);
    timePanel.add(hoursField);
    timePanel.add(new ValueLabel(hoursLabel));
    definition.getPairFirst(2);
    definition.getPairSecond(2);
    minutesField = new ChangeTrackingTextField(new NumericDocument(2), 4);
    timePanel.add(minutesField);
    timePanel.add(new ValueLabel(minutesLabel));
    definition.getPairFirst(3);
    definition.getPairSecond(3);
    secondsField = new ChangeTrackingTextField(new NumericDocument(2), 4);
    timePanel.add(secondsField);
    timePanel.add(new ValueLabel(secondsLabel));
    
    // The second TimeBinding argument is 0, 1 and 2 for hours, minutes and seconds, in the same
    // order the fields are laid out.
    validator.register(hoursField, 1, record, new TimeBinding(9729, 0));
    validator.register(minutesField, 2, record, new TimeBinding(9729, 1));
    validator.register(secondsField, 3, record, new TimeBinding(9729, 2));
    
    IndentedRowPanel panel = new IndentedRowPanel();
    panel.setMargins(4, 8);
    panel.add(timePanel);
    return panel;
  }
  
  protected boolean validateInput()
  {
    // This local validator hides the inherited validator field. A failing time string shows the
    // error message and returns false before the base validation runs.
    FieldValidator validator = ScheduleFlags.getInstance().getValidator(9729);
    if (!validator.isValid(getTimeString()))
    {
      MessageDialogs.showMessage(this, validator.getErrorMessage(), 0);
      return false;
    }
    return super.validateInput();
  }
  
  protected String getTimeString()
  {
    // The bundle must hold a Character under this key, or the cast throws ClassCastException.
    // Example: hours 1, minutes 30, seconds 05 with ':' give "1:30:05". Empty fields still keep
    // both delimiters, giving "::".
    char delimiter = ((Character)bundle.getObject("TIME_DELIMITER")).charValue();
    StringBuffer sb = new StringBuffer();
    sb.append(hoursField.getText());
    sb.append(delimiter);
    sb.append(minutesField.getText());
    sb.append(delimiter);
    sb.append(secondsField.getText());
    return sb.toString();
  }
}
