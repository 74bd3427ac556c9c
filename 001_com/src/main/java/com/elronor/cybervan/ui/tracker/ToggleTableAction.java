/*
 * A ModalBackgroundTask whose done() step marks the object from ReportMenuItemE.getOwner active
 * and then initializes it.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class ToggleTableAction extends ModalBackgroundTask {
  private final ReportMenuItemE owner;
  
  /**
   * Create a new <code>ToggleTableAction</code> instance.
   */
  ToggleTableAction(ReportMenuItemE _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * setActive(true) comes first, so initialize() always runs on an object already flagged active.
   */
  public void done() {
    ReportMenuItemE.getOwner(owner).setActive(true);
    ReportMenuItemE.getOwner(owner).initialize();
  }
}
