package com.elronor.cybervan.ui.tracker;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class which notifies the <code>AlertLogPane</code> once a row selection
 * change is complete.
 */
class PrimarySelectionListener implements ListSelectionListener {
  private final AlertLogPane owner;

  /**
   * Create new <code>PrimarySelectionListener</code> instance.
   */
  PrimarySelectionListener(AlertLogPane _owner) {
    owner = _owner;
  }

  public void valueChanged(ListSelectionEvent e) {
    // Skips the intermediate events of a drag so the pane is notified once per finished change.
    if(!e.getValueIsAdjusting()) {
      owner.saveState();
    }
  }
}
