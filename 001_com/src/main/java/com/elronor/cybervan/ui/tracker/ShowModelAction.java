/*
 * Action bound to one RejectedTrafficPane. It is enabled only while that pane reports isIdle, and
 * running it starts a ShowModelTask built from this action and the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** RejectedTrafficPane Menu/Toolbar Action: Reload the Table
// ***

class ShowModelAction extends MnemonicAction
{
  private final RejectedTrafficPane window;

  ShowModelAction(RejectedTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.isIdle();
  }

  public void execute()
  {
    new ShowModelTask(this, window.host).start();
  }

  /**
   * Static accessor that lets other classes in the package read the pane a given action was built
   * with.
   */
  static RejectedTrafficPane getWindow(ShowModelAction action)
  {
    return action.window;
  }
}
