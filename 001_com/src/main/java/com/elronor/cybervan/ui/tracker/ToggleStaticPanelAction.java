/*
 * Action over one OutboundTrafficPane that routes both of its calls through static helpers taking
 * the pane as an argument: canPrintSelection decides availability and printSelection runs on
 * execution.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ToggleStaticPanelAction extends MnemonicAction
{
  private final OutboundTrafficPane window;

  ToggleStaticPanelAction(OutboundTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return OutboundTrafficPane.canPrintSelection(window);
  }

  public void execute()
  {
    OutboundTrafficPane.printSelection(window);
  }
}
