/*
 * A ModalBackgroundTask whose done() step copies to the clipboard through the object that
 * ReportMenuItemB.getOwner returns for its owner.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class ResetDialogAction extends ModalBackgroundTask {
  private final ReportMenuItemB owner;

  /**
   * Create a new <code>ResetDialogAction</code> instance.
   */
  ResetDialogAction(ReportMenuItemB _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * The copy source is fetched when done() runs.
   */
  public void done() {
    ReportMenuItemB.getOwner(owner).copyToClipboard();
  }
}
