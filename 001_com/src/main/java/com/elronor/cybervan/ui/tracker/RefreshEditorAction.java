/*
 * Action bound to one RejectedTrafficPane. It is enabled only while the pane's canPrint returns
 * true, and running it starts a RefreshEditorTask built from this action and the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** RejectedTrafficPane Action: Reload the Edit Window content
// ***

class RefreshEditorAction extends MnemonicAction
{
  private final RejectedTrafficPane window;

  RefreshEditorAction(RejectedTrafficPane window, String name, char mnemonic, Icon icon)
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
    new RefreshEditorTask(this, window.host).start();
  }

  /**
   * Static accessor that gives other classes in the package the pane a given action was built
   * with.
   */
  static RejectedTrafficPane getWindow(RefreshEditorAction action)
  {
    return action.window;
  }
}
