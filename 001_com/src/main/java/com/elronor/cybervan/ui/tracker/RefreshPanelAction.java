/*
 * A ModalBackgroundTask whose done() step prints the object that ArchiveMenuItem.getOwner returns
 * for the menu item it holds.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class RefreshPanelAction extends ModalBackgroundTask {
  private final ArchiveMenuItem owner;
  
  /**
   * Create a new <code>RefreshPanelAction</code> instance.
   */
  RefreshPanelAction(ArchiveMenuItem _owner, Component _parent) {
    super(_parent);
    owner = _owner;
  }

  /**
   * The print target is fetched when done() runs.
   */
  public void done() {
    ArchiveMenuItem.getOwner(owner).print();
  }
}
