/*
 * Action over one InboundTrafficPane that routes both of its calls through static helpers taking
 * the pane as an argument: canReprocessOf decides availability and reprocessSelectedOf runs on
 * execution.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ToggleStaticTrackerAction extends MnemonicAction
{
  private final InboundTrafficPane window;

  ToggleStaticTrackerAction(InboundTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return InboundTrafficPane.canReprocessOf(window);
  }

  public void execute()
  {
    InboundTrafficPane.reprocessSelectedOf(window);
  }
}
