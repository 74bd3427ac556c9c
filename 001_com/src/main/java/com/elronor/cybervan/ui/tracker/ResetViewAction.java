/*
 * Action bound to one InboundTrafficPane. It is enabled only while the pane's canDeleteSelection
 * returns true, and running it starts a ResetViewTask built from this action and the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ResetViewAction extends MnemonicAction
{
  private final InboundTrafficPane window;

  ResetViewAction(InboundTrafficPane window, String name, char mnemonic, Icon icon)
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
    new ResetViewTask(this, window.host).start();
  }

  /**
   * Lets other classes in the package read the pane behind an action.
   */
  static InboundTrafficPane getWindow(ResetViewAction action)
  {
    return action.window;
  }
}
