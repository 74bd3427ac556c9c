/*
 * Menu action that is always available. Running it asks Toolbox to open the file returned by
 * Toolbox.getTrackerHelpFile, passing ArchiveLogMenu's static logging frame as well.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** ArchiveLogMenu Menu Button: Load the Help Documentation into the default Browser.
// ***

class HelpBrowserAction extends MnemonicAction
{
  private final ArchiveLogMenu window;

  HelpBrowserAction(ArchiveLogMenu window, String name, char mnemonic, Icon icon)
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
    // Both arguments come from static calls, so the result does not depend on which ArchiveLogMenu
    // built this action.
    Toolbox.runHelpBrowser(ArchiveLogMenu.getLoggingFrame(), Toolbox.getTrackerHelpFile());
  }
}
