package com.elronor.cybervan.ui;

import java.awt.Component;

import com.elronor.ui.ComponentTask;

class DdFinishAction extends ComponentTask {
  private final ShowDialogListener listener;

  DdFinishAction(ShowDialogListener listener, Component component) {
    super(component);
    this.listener = listener;
  }

  /**
   * When the task completes, shows the listener's panel dialog; the result is ignored.
   */
  public void finished() {
    ShowDialogListener.getPanel(this.listener).showDialog();
  }
}
