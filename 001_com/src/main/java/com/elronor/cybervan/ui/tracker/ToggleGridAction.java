/*
 * A ModalBackgroundTask whose done() step marks the object from ViewMenuItemC.getOwner active and
 * then initializes it.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class ToggleGridAction extends ModalBackgroundTask {
  private final ViewMenuItemC owner;
  
  /**
   * Create a new <code>ToggleGridAction</code> instance.
   */
  ToggleGridAction(ViewMenuItemC _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * setActive(true) comes first, so initialize() always runs on an object already flagged active.
   */
  public void done() {
    ViewMenuItemC.getOwner(owner).setActive(true);
    ViewMenuItemC.getOwner(owner).initialize();
  }
}
