package com.elronor.cybervan.ui.tracker;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class which notifies the <code>InboundTrafficPane</code> once a row
 * selection change is complete.
 */
class QuinarySelectionListener implements ListSelectionListener {
  private final InboundTrafficPane owner;

  /**
   * Create new <code>QuinarySelectionListener</code> instance.
   */
  QuinarySelectionListener(InboundTrafficPane _owner) {
    owner = _owner;
  }

  public void valueChanged(ListSelectionEvent e) {
    if(!e.getValueIsAdjusting()) {
      owner.saveState();
    }
  }
}
