package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.util.Statistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Switches the tracker between the archive and the runtime tables when the user picks the other
 * table in a pane's selector, then reloads that pane.
 */
class FilterItemListener implements ItemListener {
  private final ClearMenuAction selector;
  private final RunBasePane pane;

  FilterItemListener(ClearMenuAction selector, RunBasePane pane) {
    this.selector = selector;
    this.pane = pane;
  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() != ItemEvent.SELECTED)
      return;
    boolean archive = ClearMenuAction.getArchiveTable().equals(e.getItem());
    // The trace flag selects the archive tables; it is flipped only when the choice differs.
    if (archive != Statistics.isTraceEnabled()) {
      Statistics.toggleTrace();
      pane.reload();
    }
  }
}
