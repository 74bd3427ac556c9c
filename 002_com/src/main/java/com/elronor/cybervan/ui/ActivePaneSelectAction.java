/*
 * When the task completes, switches the action's window to the page named by the action's Name
 * value. If the action has a menu item, that item is then marked selected.
 */
package com.elronor.cybervan.ui;

import java.awt.Component;

import com.elronor.ui.ModalBackgroundTask;

class ActivePaneSelectAction extends ModalBackgroundTask {
  private final MenuAction action;

  ActivePaneSelectAction(MenuAction action, Component component) {
    super(component);
    this.action = action;
  }

  public void done() {
    MenuAction.getWindow(this.action).selectPage((String)this.action.getValue("Name"));
    if (MenuAction.getMenuItem(this.action) != null) {
      MenuAction.getMenuItem(this.action).setSelected(true);
    }

  }
}
