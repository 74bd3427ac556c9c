package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** ArchiveLogMenu Menu Action: Prompt for the clearing of the Transaction Tracker Runtime Browser
// ***

class ToggleMainSelectionAction extends MnemonicAction
{
  private final ArchiveLogMenu window;

  ToggleMainSelectionAction(ArchiveLogMenu window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  /**
   * Same availability check as the archive-clear action; execute differs only in calling
   * confirmRuntimeClear().
   */
  public boolean isAvailable()
  {
    return window.canClearArchive();
  }

  public void execute()
  {
    window.confirmClearRuntimeLogs();
  }
}
