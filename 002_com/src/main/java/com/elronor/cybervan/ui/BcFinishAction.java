package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

class BcFinishAction extends ComponentTask {
  private final ItemClickListener listener;

  BcFinishAction(ItemClickListener listener, Component component) {
    super(component);
    this.listener = listener;
  }

  /**
   * When the task completes, updates the owner's selection.
   */
  public void finished() {
    ItemClickListener.getOwner(this.listener).updateSelection();
  }
}
