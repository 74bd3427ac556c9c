package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.DateValidator;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.DateTextField;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.RadioButton;
import com.elronor.ui.RowPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.ValueComboBox;

import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Date part of the tracker filter dialogs: either records between two dates or records of the last
 * hours, days or months. The panel starts with the filter's values, applyFilter() stores them back.
 */
class FilterPanel extends StackPanel
{
  private static final ResourceBundle bundle = Toolbox.getResourceBundle();

  private final TrackerFilter filter;

  RadioButton betweenRadio;
  RadioButton periodRadio;
  DateTextField startField;
  JLabel andLabel;
  DateTextField endField;
  ChangeTrackingTextField periodLengthField;
  ValueComboBox periodUnitBox;

  FilterPanel(TrackerFilter filter)
  {
    this.filter = filter;

    ButtonGroup group = new ButtonGroup();
    periodRadio = new RadioButton(bundle.getString("DLG_FILTER_LAST"));
    betweenRadio = new RadioButton(bundle.getString("DLG_FILTER_BETWEEN"));
    group.add(periodRadio);
    group.add(betweenRadio);

    RowPanel periodRow = new RowPanel();
    periodRow.add(periodRadio);
    periodRow.add(periodLengthField = new ChangeTrackingTextField(new NumericDocument(4), 4));
    periodRow.add(periodUnitBox = new ValueComboBox(new Object[] {
      TrackerFilter.HOURS_LABEL, TrackerFilter.DAYS_LABEL, TrackerFilter.MONTHS_LABEL }));
    periodRow.addFiller();
    add(periodRow, 2);

    RowPanel betweenRow = new RowPanel();
    betweenRow.add(betweenRadio);
    betweenRow.add(startField = new DateTextField());
    betweenRow.add(andLabel = new CheckableLabel(bundle.getString("DLG_FILTER_AND")));
    betweenRow.add(endField = new DateTextField());
    betweenRow.addFiller();
    add(betweenRow, 2);

    SelectionToggleListener toggle = new SelectionToggleListener(this);
    periodRadio.addItemListener(toggle);
    betweenRadio.addItemListener(toggle);

    // Shows the filter's date choice.
    if (filter.getStartDate() != null)
      startField.setText(DateUtil.formatDate(filter.getStartDate()));
    if (filter.getEndDate() != null)
      endField.setText(DateUtil.formatDate(filter.getEndDate()));
    periodLengthField.setText(String.valueOf(filter.getAmount()));
    periodUnitBox.setSelectedItem(filter.getUnit());
    selectMode(filter.getRangeMode() == TrackerFilter.MODE_CUSTOM);
  }

  /**
   * Selecting fires the toggle listener, which enables the fields of the chosen mode.
   */
  private void selectMode(boolean between)
  {
    periodRadio.setSelected(true);
    betweenRadio.setSelected(between);
  }

  /**
   * Back to the default choice: the last day, with empty dates. The filter is unchanged until
   * applyFilter.
   */
  void reset()
  {
    startField.reset();
    endField.reset();
    periodLengthField.setText(TrackerFilter.DEFAULT_AMOUNT);
    periodUnitBox.setSelectedItem(TrackerFilter.DAYS_LABEL);
    selectMode(false);
  }

  /**
   * Validates the entered dates and stores the choice in the filter. Returns false, after telling
   * the user, when a date is not valid; the filter is then left unchanged.
   */
  boolean applyFilter()
  {
    if (betweenRadio.isSelected())
    {
      // An unfilled date field starts with blanks and leaves that bound open.
      String start = startField.getText();
      String end = endField.getText();
      boolean hasStart = !start.startsWith("  ");
      boolean hasEnd = !end.startsWith("  ");
      DateValidator startValidator = new DateValidator(bundle.getString("DLG_TRAFFIC_FILTER_START"));
      if (hasStart && !startValidator.isValid(start))
      {
        Dialogs.showMessage(this, startValidator.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      DateValidator endValidator = new DateValidator(bundle.getString("DLG_TRAFFIC_FILTER_END"));
      if (hasEnd && !endValidator.isValid(end))
      {
        Dialogs.showMessage(this, endValidator.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      filter.setRangeMode(TrackerFilter.MODE_CUSTOM);
      filter.setStartDate(hasStart ? DateUtil.parseDate(start) : null);
      filter.setEndDate(hasEnd ? DateUtil.parseDate(end) : null);
    }
    else
    {
      filter.setRangeMode(TrackerFilter.MODE_PRESET);
      filter.setAmount(periodLengthField.getText());
      filter.setUnit((String)periodUnitBox.getSelectedItem());
    }
    return true;
  }
}
