/*
 * When the task completes, runs search on the listener's owner, then refreshes that owner's
 * reprocess state. The refresh always follows the search.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class HyFinishAction extends ModalBackgroundTask {
  private final OpenListActionListener listener;

  HyFinishAction(OpenListActionListener listener, Component component) {
    super(component);
    this.listener = listener;
  }

  public void done() {
    OpenListActionListener.getOwner(this.listener).search();
    RecoveryDialog.refreshReprocessState(OpenListActionListener.getOwner(this.listener));
  }
}
