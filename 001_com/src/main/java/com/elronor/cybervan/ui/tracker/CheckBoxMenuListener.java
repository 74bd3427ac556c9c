package com.elronor.cybervan.ui.tracker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Class which shows or hides the tool bar text from a check box menu item.
 */
class CheckBoxMenuListener implements ActionListener {
  private final RunBasePane owner;
  private JCheckBoxMenuItem menuItem;

  /**
   * Create new <code>CheckBoxMenuListener</code> instance.
   */
  public CheckBoxMenuListener(RunBasePane _owner, JCheckBoxMenuItem _menuItem) {
    owner = _owner;
    menuItem = _menuItem;
  }

  /**
   * Reads the check box state when the event fires, so the tool bar follows the item's current
   * checked state.
   */
  public void actionPerformed(ActionEvent e) {
    RunBasePane.getQueryPanel(owner).setTextVisible(menuItem.getState());
  }
}
