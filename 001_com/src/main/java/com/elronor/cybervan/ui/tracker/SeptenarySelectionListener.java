package com.elronor.cybervan.ui.tracker;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class which notifies the <code>RejectedTrafficPane</code> once a row
 * selection change is complete.
 */
class SeptenarySelectionListener implements ListSelectionListener {
  private final RejectedTrafficPane owner;

  /**
   * Create new <code>SeptenarySelectionListener</code> instance.
   */
  SeptenarySelectionListener(RejectedTrafficPane _owner) {
    owner = _owner;
  }

  public void valueChanged(ListSelectionEvent e) {
    if(!e.getValueIsAdjusting()) {
      owner.saveState();
    }
  }
}
