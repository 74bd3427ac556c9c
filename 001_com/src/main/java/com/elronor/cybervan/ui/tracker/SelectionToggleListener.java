/*
 * Switches the filter panel between a relative period and an explicit date range when a radio
 * button's state changes.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionToggleListener
  implements ItemListener
{
  private final FilterPanel m_panel;

  SelectionToggleListener(FilterPanel panel)
  {
    this.m_panel = panel;
  }
  public void itemStateChanged(ItemEvent event) {
    // When between-dates is chosen, the start and end fields and their label are enabled and the
    // period fields are disabled; otherwise it is the reverse.
    boolean betweenDates = this.m_panel.betweenRadio.isSelected();

    this.m_panel.periodLengthField.setEnabled(!betweenDates);
    this.m_panel.periodUnitBox.setEnabled(!betweenDates);

    this.m_panel.startField.setEnabled(betweenDates);
    this.m_panel.andLabel.setEnabled(betweenDates);
    this.m_panel.endField.setEnabled(betweenDates);
  }
}
