/*
 * Action bound to one InboundTrafficPane. It is enabled only while that pane reports a selection,
 * and running it starts a ClearViewTask built from this action and the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ClearViewAction extends MnemonicAction
{
  private final InboundTrafficPane window;

  ClearViewAction(InboundTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.hasSelection();
  }

  public void execute()
  {
    new ClearViewTask(this, window.host).start();
  }

  /**
   * Exposes the pane held by a given action to other classes in the package.
   */
  static InboundTrafficPane getWindow(ClearViewAction action)
  {
    return action.window;
  }
}
