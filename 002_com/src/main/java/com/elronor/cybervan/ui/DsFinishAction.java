/*
 * When the task completes, saves and closes the listener's panel. If saveAndClose returns false,
 * the listener's shown flag is reset to false; a true result leaves the flag unchanged.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class DsFinishAction extends ModalBackgroundTask {
  private final ShowOnceListener listener;

  DsFinishAction(ShowOnceListener listener, Component component) {
    super(component);
    this.listener = listener;
  }

  public void done() {
    if (!ShowOnceListener.getPanel(this.listener).saveAndClose()) {
      ShowOnceListener.setShown(this.listener, false);
    }

  }
}
