package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 *  Manage dependent user interface elements when the check box state
 *  changes.
 */
class CheckToggleListener implements ItemListener {

  private final PartnerBaseDialog owner;

  /**
   * Construct a listener for user entry events in a
   * {@link com.elronor.cybervan.ui.PartnerBaseDialog PartnerBaseDialog}.
   *
   * @param owner the partner edit form context.
   */
  CheckToggleListener(PartnerBaseDialog owner) {
    this.owner = owner;
  }

  public void itemStateChanged(ItemEvent e) {
    boolean checked = e.getStateChange() == ItemEvent.SELECTED;
    PartnerBaseDialog.setCertificateEnabled(owner, checked);

    // The firewall auth state is refreshed only when the box becomes checked. Unchecking only
    // disables the certificate settings.
    if (checked) {
      owner.updateFirewallAuth();
    }
  }
}
