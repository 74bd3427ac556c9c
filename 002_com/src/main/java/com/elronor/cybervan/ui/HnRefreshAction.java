package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

class HnRefreshAction extends ComponentTask {
  private final OpenPaneActionListener listener;

  HnRefreshAction(OpenPaneActionListener listener, Component component) {
    super(component);
    this.listener = listener;
  }

  /**
   * Refreshes the listener's owner during the construct step and returns no result.
   */
  public Object construct() {
    OpenPaneActionListener.getOwner(this.listener).refresh();
    return null;
  }
}
