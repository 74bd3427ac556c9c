/*
 * Action enabled only while its ArchiveLogMenu reports isAdminEnabled. Running it starts an
 * OpenEditDialogTask built from this action and ArchiveLogMenu's static logging frame, rather than
 * from a pane host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** ArchiveLogMenu Menu Action: Open the edit session, if enabled
// ***

class OpenEditDialogAction extends MnemonicAction
{
  private final ArchiveLogMenu window;

  OpenEditDialogAction(ArchiveLogMenu window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.isAdminEnabled();
  }

  public void execute()
  {
    new OpenEditDialogTask(this, ArchiveLogMenu.getLoggingFrame()).start();
  }
}
