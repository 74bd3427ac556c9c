/*
 * Action bound to one RejectedTrafficPane. It is enabled only while that pane reports a selection,
 * and running it starts a ClearEditorTask built from this action and the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** RejectedTrafficPane Action: Clear the Transaction processing text
// ***

class ClearEditorAction extends MnemonicAction
{
  private final RejectedTrafficPane window;

  ClearEditorAction(RejectedTrafficPane window, String name, char mnemonic, Icon icon)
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
    new ClearEditorTask(this, window.host).start();
  }

  /**
   * Static accessor that lets other classes in the package read the pane a given action was built
   * with.
   */
  static RejectedTrafficPane getWindow(ClearEditorAction action)
  {
    return action.window;
  }
}
