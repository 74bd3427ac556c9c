/*
 * A ModalBackgroundTask whose done() step copies to the clipboard through the object that
 * ReportMenuItemD.getOwner returns for its owner.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class ResetTableAction extends ModalBackgroundTask {
  private final ReportMenuItemD owner;

  /**
   * Create a new <code>ResetTableAction</code> instance.
   */
  ResetTableAction(ReportMenuItemD _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * The copy source is fetched when done() runs.
   */
  public void done() {
    ReportMenuItemD.getOwner(owner).copyToClipboard();
  }
}
