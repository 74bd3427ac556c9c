/*
 * Action bound to one RejectedTrafficPane. It is enabled only while the pane's canDeleteSelection
 * returns true, and running it starts a ResetEditorTask built from this action and the pane's
 * host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ResetEditorAction extends MnemonicAction
{
  private final RejectedTrafficPane window;

  ResetEditorAction(RejectedTrafficPane window, String name, char mnemonic, Icon icon)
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
    new ResetEditorTask(this, window.host).start();
  }

  /**
   * Lets other classes in the package read the pane behind an action.
   */
  static RejectedTrafficPane getWindow(ResetEditorAction action)
  {
    return action.window;
  }
}
