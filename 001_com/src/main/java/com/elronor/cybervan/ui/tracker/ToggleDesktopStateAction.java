/*
 * Action bound to one RejectedTrafficPane. It is enabled only while canReprocessSelected returns
 * true, and running it calls reprocessSelected on that pane directly.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ToggleDesktopStateAction extends MnemonicAction
{
  private final RejectedTrafficPane window;

  ToggleDesktopStateAction(RejectedTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.canReprocessSelected();
  }

  public void execute()
  {
    window.reprocessSelected();
  }
}
