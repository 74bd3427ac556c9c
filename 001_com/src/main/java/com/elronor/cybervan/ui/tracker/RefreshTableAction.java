/*
 * A ModalBackgroundTask whose done() step prints the object that ArchiveMenuItemD.getOwner returns
 * for the menu item it holds.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class RefreshTableAction extends ModalBackgroundTask {
  private final ArchiveMenuItemD owner;
  
  /**
   * Create a new <code>RefreshTableAction</code> instance.
   */
  RefreshTableAction(ArchiveMenuItemD _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * The print target is fetched when done() runs.
   */
  public void done() {
    ArchiveMenuItemD.getOwner(owner).print();
  }
}
