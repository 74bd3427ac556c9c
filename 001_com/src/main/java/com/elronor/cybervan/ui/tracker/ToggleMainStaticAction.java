package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** ArchiveLogMenu Menu Action: Prompt for the clearing of the entire Transaction Tracker Browser
// ***

class ToggleMainStaticAction extends MnemonicAction
{
  private final ArchiveLogMenu window;

  ToggleMainStaticAction(ArchiveLogMenu window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  /**
   * Shares canClearArchiveFor() with the runtime-clear action; only confirmArchiveClear() in
   * execute tells the two apart.
   */
  public boolean isAvailable()
  {
    return window.canClearArchive();
  }

  public void execute()
  {
    window.confirmClearArchiveLogs();
  }
}
