/*
 * Action bound to one OutboundTrafficPane. It is enabled only while the pane's canDeleteSelection
 * returns true, and running it starts a ResetModelTask built from this action and the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ResetModelAction extends MnemonicAction
{
  private final OutboundTrafficPane window;

  ResetModelAction(OutboundTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.canDeleteSelection();
  }

  public void execute()
  {
    new ResetModelTask(this, window.host).start();
  }

  /**
   * Lets other classes in the package read the pane behind an action.
   */
  static OutboundTrafficPane getWindow(ResetModelAction action)
  {
    return action.window;
  }
}
