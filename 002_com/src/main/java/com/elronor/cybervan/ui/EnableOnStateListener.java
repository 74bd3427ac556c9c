package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EnableOnStateListener implements ItemListener {

  /** the dialog context */
  private final PartnerBaseDialog owner;

  /**
   * Construct a listener to handle user events in a
   * {@link com.elronor.cybervan.ui.PartnerBaseDialog PartnerBaseDialog}.
   *
   * @param owner the dialog context
   */
  EnableOnStateListener(PartnerBaseDialog owner) {
    this.owner = owner;
  }

  /**
   * Enable or disable the authorization text fields when either
   * authentication choice is set.
   *
   * @param event (not used)
   */
  public void itemStateChanged(ItemEvent event) {
    // The user and password fields are enabled when either the firewall or the proxy choice is at
    // selection 1, and disabled otherwise. Example: firewall 0 and proxy 1 gives enabled.
    boolean enabled;
    int fromProxySelection = PartnerBaseDialog.getFirewallAuthChoice(owner).getState();
    PartnerBaseDialog.getFirewallAuthChoice(owner);
    if (fromProxySelection == 1) {
      enabled = true;
    } else {
      int fromFirewallSelection = PartnerBaseDialog.getProxyAuthChoice(owner).getState();
      PartnerBaseDialog.getFirewallAuthChoice(owner);
      if (fromFirewallSelection == 1)
      {
        enabled = true;
      } else {
        enabled = false;
      }
    }

    PartnerBaseDialog.getFirewallUserField(owner).setEnabled(enabled);
    PartnerBaseDialog.getFirewallPasswordField(owner).setEnabled(enabled);
  }
}
