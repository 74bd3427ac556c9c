/*
 * Always-available action that, each time it runs, builds a new VersionDialog on ArchiveLogMenu's
 * static logging frame and shows it.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;
import com.elronor.cybervan.ui.VersionDialog;

import javax.swing.Icon;

// ***
// *** ArchiveLogMenu Menu Button: Display the Software Version
// ***

class OpenVersionDialogAction extends MnemonicAction
{
  private final ArchiveLogMenu window;

  OpenVersionDialogAction(ArchiveLogMenu window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  /**
   * This returns a constant, so the entry's availability never depends on the state of the window.
   */
  public boolean isAvailable()
  {
    return true;
  }

  public void execute()
  {
    new VersionDialog(ArchiveLogMenu.getLoggingFrame()).showDialog();
  }
}
