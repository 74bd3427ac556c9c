/*
 * A ModalBackgroundTask whose done() step marks the object from ViewMenuItemB.getOwner active and
 * then initializes it.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class ToggleDialogAction extends ModalBackgroundTask {
  private final ViewMenuItemB owner;
  
  /**
   * Create a new <code>ToggleDialogAction</code> instance.
   */
  ToggleDialogAction(ViewMenuItemB _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * setActive(true) comes first, so initialize() always runs on an object already flagged active.
   */
  public void done() {
    ViewMenuItemB.getOwner(owner).setActive(true);
    ViewMenuItemB.getOwner(owner).initialize();
  }
}
