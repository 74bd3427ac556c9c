/*
 * When the task finishes, makes the pane named by the action's Name value active in the owner. If
 * the action has a button, that button is then marked selected.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

class PaneSelectAction extends ComponentTask {
  private final MenuItemAction action;

  PaneSelectAction(MenuItemAction action, Component component) {
    super(component);
    this.action = action;
  }

  public void finished() {
    MenuItemAction.getOwner(this.action).setActivePane((String)this.action.getValue("Name"));
    if (MenuItemAction.getButton(this.action) != null) {
      MenuItemAction.getButton(this.action).setSelected(true);
    }

  }
}
