/*
 * A ModalBackgroundTask whose done() step marks the object from ViewMenuItem.getOwner active and
 * then initializes it.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class ToggleFilterAction extends ModalBackgroundTask {
  private final ViewMenuItem owner;
  
  /**
   * Create a new <code>ToggleFilterAction</code> instance.
   */
  ToggleFilterAction(ViewMenuItem _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * setActive(true) comes first, so initialize() always runs on an object already flagged active.
   */
  public void done() {
    ViewMenuItem.getOwner(owner).setActive(true);
    ViewMenuItem.getOwner(owner).initialize();
  }
}
