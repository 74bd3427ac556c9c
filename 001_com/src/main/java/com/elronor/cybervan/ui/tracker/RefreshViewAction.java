/*
 * Action bound to one InboundTrafficPane. It is enabled only while the pane reports isIdle, and
 * running it starts a RefreshViewTask built from this action and the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** InboundTrafficPane Menu/Toolbar Action: Reload the Inbound Browser associated with the Menu/toolbar button.
// ***

class RefreshViewAction extends MnemonicAction
{
  private final InboundTrafficPane window;

  RefreshViewAction(InboundTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  /**
   * Availability follows the pane's idle state, so the action stays disabled whenever isIdle
   * returns false.
   */
  public boolean isAvailable()
  {
    return window.isIdle();
  }

  public void execute()
  {
    new RefreshViewTask(this, window.host).start();
  }

  /**
   * Static accessor for the pane a given action was built with.
   */
  static InboundTrafficPane getWindow(RefreshViewAction action)
  {
    return action.window;
  }
}
