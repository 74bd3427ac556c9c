/*
 * A ModalBackgroundTask whose done() step re-runs the record search on the listener's pane, then
 * refreshes that pane's reprocess button.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class RefreshTrackerAction extends ModalBackgroundTask {
  private final OpenDialogActionListener owner;
  
  /**
   * Create a new <code>RefreshTrackerAction</code> instance.
   */
  RefreshTrackerAction(OpenDialogActionListener _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * The pane is read straight from the listener's field, and the search always runs before the
   * button refresh.
   */
  public void done() {
    owner.pane.searchRecords();
    RecoveryDialog.refreshReprocessButton(owner.pane);
  }
}
