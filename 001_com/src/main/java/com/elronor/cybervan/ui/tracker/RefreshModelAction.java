/*
 * Action bound to one OutboundTrafficPane. It is enabled only while the pane's canPrint returns
 * true, and running it starts a RefreshModelTask built from this action and the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class RefreshModelAction extends MnemonicAction
{
  private final OutboundTrafficPane window;

  RefreshModelAction(OutboundTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.canPrint();
  }

  public void execute()
  {
    new RefreshModelTask(this, window.host).start();
  }

  /**
   * Lets other classes in the package read the pane behind a given action.
   */
  static OutboundTrafficPane getWindow(RefreshModelAction action)
  {
    return action.window;
  }
}
