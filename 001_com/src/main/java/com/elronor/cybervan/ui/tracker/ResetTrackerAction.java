/*
 * A ModalBackgroundTask whose done() step calls reprocessSelected on the object that
 * ApplyFilterListener.getOwner returns for the held listener.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class ResetTrackerAction extends ModalBackgroundTask {
  private final ApplyFilterListener owner;
  
  /**
   * Create a new <code>ResetTrackerAction</code> instance.
   */
  ResetTrackerAction(ApplyFilterListener _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * The target is looked up only when done() runs.
   */
  public void done() {
    ApplyFilterListener.getOwner(owner).reprocessSelected();
  }
}
