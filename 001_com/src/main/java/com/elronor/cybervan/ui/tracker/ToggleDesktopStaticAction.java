/*
 * Action bound to one RejectedTrafficPane. It is enabled only while the pane's isViewable returns
 * true, and running it calls viewDocument on that pane directly.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ToggleDesktopStaticAction extends MnemonicAction
{
  private final RejectedTrafficPane window;

  ToggleDesktopStaticAction(RejectedTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.isViewable();
  }

  public void execute()
  {
    window.viewDocument();
  }
}
