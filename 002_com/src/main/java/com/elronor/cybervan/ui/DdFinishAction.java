package com.elronor.cybervan.ui;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class DdFinishAction extends ModalBackgroundTask {
  private final ShowDialogListener listener;

  DdFinishAction(ShowDialogListener listener, Component component) {
    super(component);
    this.listener = listener;
  }

  /**
   * When the task completes, the listener's dialog saves (exports) and closes; the result is ignored.
   */
  public void done() {
    ShowDialogListener.getPanel(this.listener).saveAndClose();
  }
}
