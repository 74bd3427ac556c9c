package com.elronor.cybervan.ui.tracker;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class which notifies the <code>EventLogPane</code> once a row selection
 * change is complete.
 */
class TertiarySelectionListener implements ListSelectionListener {
  private final EventLogPane owner;

  /**
   * Create new <code>TertiarySelectionListener</code> instance.
   */
  TertiarySelectionListener(EventLogPane _owner) {
    owner = _owner;
  }

  public void valueChanged(ListSelectionEvent e) {
    // Skips the intermediate events of a drag so the pane is notified once per finished change.
    if(!e.getValueIsAdjusting()) {
      owner.saveState();
    }
  }
}
