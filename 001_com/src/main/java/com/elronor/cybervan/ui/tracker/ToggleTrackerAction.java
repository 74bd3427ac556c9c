package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

// ***
// *** InboundTrafficPane Action: Toggle the Track menu
// ***

class ToggleTrackerAction extends MnemonicAction
{
  /**
   * The pane whose tracker state drives both availability and toggling.
   */
  private final InboundTrafficPane window;

  ToggleTrackerAction(InboundTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  /**
   * Available only while window.canSelectAll() returns true.
   */
  public boolean isAvailable()
  {
    return window.canSelectAll();
  }

  /**
   * Toggles through the pane; the visibility check is not repeated here.
   */
  public void execute()
  {
    window.selectAll();
  }
}
