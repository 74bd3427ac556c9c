package com.elronor.cybervan.ui.tracker;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class which notifies the <code>OutboundTrafficPane</code> once a row
 * selection change is complete.
 */
class SenarySelectionListener implements ListSelectionListener {
  private final OutboundTrafficPane owner;

  /**
   * Create new <code>SenarySelectionListener</code> instance.
   */
  SenarySelectionListener(OutboundTrafficPane _owner) {
    owner = _owner;
  }

  public void valueChanged(ListSelectionEvent e) {
    if(!e.getValueIsAdjusting()) {
      owner.saveState();
    }
  }
}
