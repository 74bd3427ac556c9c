/*
 * Action bound to one OutboundTrafficPane. It is enabled only while that pane reports a selection,
 * and running it starts a ClearModelTask built from this action and the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ClearModelAction extends MnemonicAction
{
  private final OutboundTrafficPane window;

  ClearModelAction(OutboundTrafficPane window, String name, char mnemonic, Icon icon)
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
    new ClearModelTask(this, window.host).start();
  }

  /**
   * Exposes the pane held by a given action to other classes in the package.
   */
  static OutboundTrafficPane getWindow(ClearModelAction action)
  {
    return action.window;
  }
}
