/*
 * A ModalBackgroundTask whose done() step prints the object that ArchiveMenuItemC.getOwner returns
 * for the menu item it holds.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class RefreshGridAction extends ModalBackgroundTask {
  private final ArchiveMenuItemC owner;
  
  /**
   * Create a new <code>RefreshGridAction</code> instance.
   */
  RefreshGridAction(ArchiveMenuItemC _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * The print target is fetched when done() runs.
   */
  public void done() {
    ArchiveMenuItemC.getOwner(owner).print();
  }
}
