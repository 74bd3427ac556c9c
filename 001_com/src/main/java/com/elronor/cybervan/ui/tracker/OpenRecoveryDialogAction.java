package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** ArchiveLogMenu Menu Action: Open a separate Configuration Recovery Utility Window if security configuration file exists
// ***

class OpenRecoveryDialogAction extends MnemonicAction
{
  private final ArchiveLogMenu window;

  OpenRecoveryDialogAction(ArchiveLogMenu window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  /**
   * Offered only when hasSecurityDocumentFor() is true.
   */
  public boolean isAvailable()
  {
    return window.hasSecurityDocument();
  }

  /**
   * The dialog is parented on the static logging frame, and a new one is built per execution.
   */
  public void execute()
  {
    new RecoveryDialog(ArchiveLogMenu.getLoggingFrame()).showDialog();
  }
}
