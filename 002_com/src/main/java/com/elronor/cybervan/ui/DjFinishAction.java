package com.elronor.cybervan.ui;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class DjFinishAction extends ModalBackgroundTask {
  private final ShowDialogListener2 listener;

  DjFinishAction(ShowDialogListener2 listener, Component component) {
    super(component);
    this.listener = listener;
  }

  /**
   * When the task completes, the listener's dialog saves (imports) and closes; the result is ignored.
   */
  public void done() {
    ShowDialogListener2.getPanel(this.listener).saveAndClose();
  }
}
