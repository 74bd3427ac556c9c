/*
 * Always-available action that calls shutdown on ArchiveLogMenu's static logging frame, not on the
 * ArchiveLogMenu instance held in window.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** ArchiveLogMenu Menu Button: Shutdown the Application
// ***

class ShutdownAction extends MnemonicAction
{
  private final ArchiveLogMenu window;

  ShutdownAction(ArchiveLogMenu window, String name, char mnemonic, Icon icon)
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
    ArchiveLogMenu.getLoggingFrame().shutdown();
  }
}
