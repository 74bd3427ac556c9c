/*
 * Edits a weekly schedule with seven day check boxes and start and stop time fields. The times are
 * bound through the validator to fields 10754 and 10755 of the schedule document's tertiary
 * record. The days travel as one byte in field 10753. clearValidation decodes that byte into the
 * boxes with ScheduleFlags' isFlag methods. showValidation encodes the boxes back through
 * getDayBitmask and stores the byte's decimal text. validateInput checks the same byte before the
 * base checks run.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.meta.FieldValidator;
import com.elronor.cybervan.meta.ScheduleFlags;
import com.elronor.ui.ButtonBar;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.CycloneTimeField;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class WeeklyScheduleDialog
  extends ScheduleDialog
  implements Persistable
{
  public static final String startLabel = bundle.getString("DLG_SCHED_WKLY_START");
  public static final String stopLabel = bundle.getString("DLG_SCHED_WKLY_STOP");
  private ValueCheckBox mondayBox;
  private ValueCheckBox tuesdayBox;
  private ValueCheckBox wednesdayBox;
  private ValueCheckBox thursdayBox;
  private ValueCheckBox fridayBox;
  private ValueCheckBox saturdayBox;
  private ValueCheckBox sundayBox;
  private CycloneTimeField startTimeField;
  private CycloneTimeField stopTimeField;
  
  public WeeklyScheduleDialog(JFrame owner, DocumentSchedule document)
  {
    super(owner, bundle.getString("DLG_SCHED_WKLY_TITLE"), document);
  }
  
  protected JComponent createTimePanel()
  {
    ButtonBar subLeft = new ButtonBar();
    subLeft.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_SCHED_WKLY_DAYS")));
    subLeft.add(mondayBox = new ValueCheckBox(bundle.getString("DLG_SCHED_WKLY_MON")));
    subLeft.add(tuesdayBox = new ValueCheckBox(bundle.getString("DLG_SCHED_WKLY_TUES")));
    subLeft.add(wednesdayBox = new ValueCheckBox(bundle.getString("DLG_SCHED_WKLY_WED")));
    subLeft.add(thursdayBox = new ValueCheckBox(bundle.getString("DLG_SCHED_WKLY_THUR")));
    subLeft.add(fridayBox = new ValueCheckBox(bundle.getString("DLG_SCHED_WKLY_FRI")));
    subLeft.add(saturdayBox = new ValueCheckBox(bundle.getString("DLG_SCHED_WKLY_SAT")));
    subLeft.add(sundayBox = new ValueCheckBox(bundle.getString("DLG_SCHED_WKLY_SUN")));
    
    // Alignment 0 is FlowLayout.LEFT, with no horizontal or vertical gap.
    JPanel right = new JPanel(new FlowLayout(0, 0, 0));
    right.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_SCHED_WKLY_TIME")));
    IndentedForm times = new IndentedForm();
    // The tertiary record must exist when the panel is built, since both time fields register
    // against it.
    Row record = getScheduleDocument().getTertiaryRecord();
    
    ValueLabel startLbl = new ValueLabel(startLabel);
    startTimeField = new CycloneTimeField();
    times.addRowDefault(startLbl, startTimeField);
    validator.register(startTimeField, 10754, record, TextBinding.getInstance());
    
    ValueLabel stopLbl = new ValueLabel(stopLabel);
    stopTimeField = new CycloneTimeField();
    times.addRowDefault(stopLbl, stopTimeField);
    validator.register(stopTimeField, 10755, record, TextBinding.getInstance());
    
    right.add(times);
    
    IndentedRowPanel panel = new IndentedRowPanel();
    panel.setMargins(4, 8);
    panel.add(subLeft);
    panel.add(right, 2);
    return panel;
  }
  
  protected void clearValidation()
  {
    super.clearValidation();
    if (getScheduleDocument() == null) {
      return;
    }
    Row source = getScheduleDocument().getTertiaryRecord();
    if (source == null) {
      return;
    }
    // Relies on createMeta returning a ScheduleFlags; any other type makes this cast throw.
    ScheduleFlags definition = (ScheduleFlags)createMeta();
    // days stays 0 when field 10753 is blank, after trimming, or not a valid byte. Example: "5"
    // parses to 5, and each box takes whatever its isFlag method reports for 5. "300" is outside
    // -128..127, so Byte throws, the catch ignores it and 0 is used.
    byte days = 0;
    String prevBits = source.getString(10753).trim();
    if (prevBits.length() != 0) {
      try
      {
        days = new Byte(prevBits).byteValue();
      }
      catch (NumberFormatException e) {}
    }
    mondayBox.setSelected(definition.isFlag1(days));
    tuesdayBox.setSelected(definition.isFlag2(days));
    wednesdayBox.setSelected(definition.isFlag3(days));
    thursdayBox.setSelected(definition.isFlag4(days));
    fridayBox.setSelected(definition.isFlag5(days));
    saturdayBox.setSelected(definition.isFlag6(days));
    sundayBox.setSelected(definition.isFlag7(days));
  }
  
  protected void showValidation()
  {
    super.showValidation();
    if (getScheduleDocument() == null) {
      return;
    }
    Row target = getScheduleDocument().getTertiaryRecord();
    if (target == null) {
      return;
    }
    // The record is marked modified, then the byte is stored as decimal text. For example, 5 is
    // written as "5", the form clearValidation parses back.
    target.markAllModified();
    target.setString(10753, new Byte(getDayBitmask()).toString());
  }
  
  protected boolean validateInput()
  {
    // The validator receives a Byte built from the current boxes, not a string.
    FieldValidator validator = ScheduleFlags.getInstance().getValidator(10753);
    if (!validator.isValid(new Byte(getDayBitmask())))
    {
      MessageDialogs.showMessage(this, validator.getErrorMessage(), 0);
      return false;
    }
    return super.validateInput();
  }
  
  /**
   * Starts from 0 and lets each setFlag method return the updated byte for one box, Monday through
   * Sunday. The result therefore depends only on the boxes and ScheduleFlags.
   */
  protected byte getDayBitmask()
  {
    byte bits = 0;
    ScheduleFlags definition = (ScheduleFlags)createMeta();
    bits = definition.setFlag1(bits, mondayBox.isSelected());
    bits = definition.setFlag2(bits, tuesdayBox.isSelected());
    bits = definition.setFlag3(bits, wednesdayBox.isSelected());
    bits = definition.setFlag4(bits, thursdayBox.isSelected());
    bits = definition.setFlag5(bits, fridayBox.isSelected());
    bits = definition.setFlag6(bits, saturdayBox.isSelected());
    bits = definition.setFlag7(bits, sundayBox.isSelected());
    return bits;
  }
}
