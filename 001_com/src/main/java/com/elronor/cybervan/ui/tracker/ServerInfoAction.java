/*
 * Action whose availability follows its ArchiveLogMenu's isAlwaysEnabled. Running it calls
 * Toolbox.runServerInfo with ArchiveLogMenu's static logging frame.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ServerInfoAction extends MnemonicAction
{
  private final ArchiveLogMenu window;

  ServerInfoAction(ArchiveLogMenu window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.isAlwaysEnabled();
  }

  public void execute()
  {
    Toolbox.runServerInfo(ArchiveLogMenu.getLoggingFrame());
  }
}
