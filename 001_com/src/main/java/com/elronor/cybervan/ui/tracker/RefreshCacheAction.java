/*
 * Action bound to one InboundTrafficPane. It is enabled only while the pane's canPrint returns
 * true, and running it starts a RefreshCacheTask built from this action and the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class RefreshCacheAction extends MnemonicAction
{
  private final InboundTrafficPane window;

  RefreshCacheAction(InboundTrafficPane window, String name, char mnemonic, Icon icon)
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
    new RefreshCacheTask(this, window.host).start();
  }

  /**
   * Lets other classes in the package read the pane behind a given action.
   */
  static InboundTrafficPane getWindow(RefreshCacheAction action)
  {
    return action.window;
  }
}
