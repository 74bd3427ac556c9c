package com.elronor.cybervan.ui;

import java.awt.Component;

import com.elronor.ui.ComponentTask;

class DjFinishAction extends ComponentTask {
  private final ShowDialogListener2 listener;

  DjFinishAction(ShowDialogListener2 listener, Component component) {
    super(component);
    this.listener = listener;
  }

  /**
   * When the task completes, shows the listener's panel dialog; the result is ignored.
   */
  public void finished() {
    ShowDialogListener2.getPanel(this.listener).showDialog();
  }
}
