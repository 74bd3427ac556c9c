/*
 * A ModalBackgroundTask whose done() step copies to the clipboard through the object that
 * ReportMenuItemC.getOwner returns for its owner.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class ResetGridAction extends ModalBackgroundTask {
  private final ReportMenuItemC owner;

  /**
   * Create a new <code>ResetGridAction</code> instance.
   */
  ResetGridAction(ReportMenuItemC _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * The copy source is fetched when done() runs.
   */
  public void done() {
    ReportMenuItemC.getOwner(owner).copyToClipboard();
  }
}
