/*
 * Always-available action that builds a new AboutDialog on ArchiveLogMenu's static logging frame
 * each time it runs, then shows it.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.AboutDialog;
import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** ArchiveLogMenu Menu Action: Display product, version and copyright information
// ***

class OpenAboutDialogAction extends MnemonicAction
{
  private final ArchiveLogMenu window;

  OpenAboutDialogAction(ArchiveLogMenu window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return true;
  }

  public void execute()
  {
    // A fresh dialog is built on every run, so no dialog state carries over from one run to the
    // next.
    new AboutDialog(ArchiveLogMenu.getLoggingFrame()).showDialog();
  }
}
