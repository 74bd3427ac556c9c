/*
 * Action enabled only while its ArchiveLogMenu reports isAdministrator. Running it calls
 * Toolbox.runArchiver on ArchiveLogMenu's static logging frame, then calls activateAll on that
 * same frame.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** ArchiveLogMenu Menu Action: Run the Archiver program, if enabled
// ***

class RunArchiverAction extends MnemonicAction
{
  private final ArchiveLogMenu window;

  RunArchiverAction(ArchiveLogMenu window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return window.isAdministrator();
  }

  public void execute()
  {
    Toolbox.runArchiver(ArchiveLogMenu.getLoggingFrame());

    // This runs only after runArchiver returns normally; if runArchiver throws, this step is
    // skipped.
    ArchiveLogMenu.getLoggingFrame().activateAll();
  }
}
