/*
 * A ModalBackgroundTask whose done() step prints the object that ArchiveMenuItemB.getOwner returns
 * for the menu item it holds.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class RefreshDialogAction extends ModalBackgroundTask {
  private final ArchiveMenuItemB owner;
  
  /**
   * Create a new <code>RefreshDialogAction</code> instance.
   */
  RefreshDialogAction(ArchiveMenuItemB _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * The print target is fetched when done() runs.
   */
  public void done() {
    ArchiveMenuItemB.getOwner(owner).print();
  }
}
