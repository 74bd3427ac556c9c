/*
 * Action over one InboundTrafficPane that routes both of its calls through static
 * InboundTrafficPane helpers taking the pane as an argument: isViewableOf decides availability and
 * viewDocumentOf runs on execution.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class StaticFlagToggleAction extends MnemonicAction
{
  private final InboundTrafficPane window;

  StaticFlagToggleAction(InboundTrafficPane window, String name, char mnemonic, Icon icon)
  {
    super(name, mnemonic, icon);

    this.window = window;
  }

  public boolean isAvailable()
  {
    return InboundTrafficPane.isViewableOf(window);
  }

  public void execute()
  {
    InboundTrafficPane.viewDocumentOf(window);
  }
}
