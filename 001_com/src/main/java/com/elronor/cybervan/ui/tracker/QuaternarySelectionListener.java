package com.elronor.cybervan.ui.tracker;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class which notifies the <code>TransactionLogPane</code> once a row
 * selection change is complete.
 */
class QuaternarySelectionListener implements ListSelectionListener {
  private final TransactionLogPane owner;

  /**
   * Create new <code>QuaternarySelectionListener</code> instance.
   */
  QuaternarySelectionListener(TransactionLogPane _owner) {
    owner = _owner;
  }

  public void valueChanged(ListSelectionEvent e) {
    // Skips the intermediate events of a drag, so the pane is notified only once per finished
    // change.
    if(!e.getValueIsAdjusting()) {
      owner.saveState();
    }
  }
}
