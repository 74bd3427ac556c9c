/*
 * Refreshes the listener's owner in the task's background step, compute, rather than on
 * completion. It returns null as the task result.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class HnRefreshAction extends ModalBackgroundTask {
  private final OpenPaneActionListener listener;

  HnRefreshAction(OpenPaneActionListener listener, Component component) {
    super(component);
    this.listener = listener;
  }

  public Object compute() {
    OpenPaneActionListener.getOwner(this.listener).refresh();
    return null;
  }
}
