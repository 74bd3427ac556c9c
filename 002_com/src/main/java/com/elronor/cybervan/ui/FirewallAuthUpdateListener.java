package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls updateFirewallAuth for every action, which is the same update CheckToggleListener runs
 * when its box becomes checked.
 */
class FirewallAuthUpdateListener implements ActionListener {

  /** The associated form */
  private final PartnerBaseDialog owner;

  /**
   * Construct an anonymous listener as part of the owning
   * {@link com.elronor.cybervan.ui.PartnerBaseDialog
   * PartnerBaseDialog}.
   *
   * @param ownerDialog the dialog context
   */
  FirewallAuthUpdateListener(PartnerBaseDialog ownerDialog) {
    owner = ownerDialog;
  }

  /**
   *
   * @param e (ignored)
   */
  public void actionPerformed(ActionEvent e) {
    owner.updateFirewallAuth();
  }
}
