/*
 * Action bound to one OutboundTrafficPane. It is enabled only while that pane reports isIdle, and
 * running it starts a ShowViewTask built from this action and the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** OutboundTrafficPane Menu/Toolbar Action: Reload the Outbound Browser associated with the Menu/toolbar button.
// ***

class ShowViewAction extends MnemonicAction
{
  private final OutboundTrafficPane window;

  ShowViewAction(OutboundTrafficPane window, String name, char mnemonic, Icon icon)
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
    new ShowViewTask(this, window.host).start();
  }

  /**
   * Static accessor that gives other classes in the package the pane a given action was built
   * with.
   */
  static OutboundTrafficPane getWindow(ShowViewAction action)
  {
    return action.window;
  }
}
