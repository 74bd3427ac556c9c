/*
 * A ModalBackgroundTask whose done() step copies to the clipboard through the object that
 * ReportMenuItem.getOwner returns for its owner.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class ResetPanelAction extends ModalBackgroundTask {
  private final ReportMenuItem owner;

  /**
   * Create a new <code>ResetPanelAction</code> instance.
   */
  ResetPanelAction(ReportMenuItem _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * The copy source is fetched when done() runs.
   */
  public void done() {
    ReportMenuItem.getOwner(owner).copyToClipboard();
  }
}
