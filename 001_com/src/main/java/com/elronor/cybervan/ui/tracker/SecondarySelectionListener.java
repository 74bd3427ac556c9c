package com.elronor.cybervan.ui.tracker;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class which notifies the <code>AuditLogPane</code> once a row selection
 * change is complete.
 */
class SecondarySelectionListener implements ListSelectionListener {
  private final AuditLogPane owner;

  /**
   * Create new <code>SecondarySelectionListener</code> instance.
   */
  SecondarySelectionListener(AuditLogPane _owner) {
    owner = _owner;
  }

  public void valueChanged(ListSelectionEvent e) {
    // Skips the intermediate events of a drag so the pane is notified once per finished change.
    if(!e.getValueIsAdjusting()) {
      owner.saveState();
    }
  }
}
