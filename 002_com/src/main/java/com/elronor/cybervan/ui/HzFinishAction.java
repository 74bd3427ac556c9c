/*
 * Overrides only done, so when the task completes it calls reprocess on the owner of the second
 * list's listener.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class HzFinishAction extends ModalBackgroundTask {
  private final OpenSecondListActionListener listener;

  HzFinishAction(OpenSecondListActionListener listener, Component component) {
    super(component);
    this.listener = listener;
  }

  public void done() {
    OpenSecondListActionListener.getOwner(this.listener).reprocess();
  }
}
