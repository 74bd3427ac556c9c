package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RefreshSettingsListener implements java.awt.event.ItemListener {

  /** the dialog context */
  private final PartnerBaseDialog owner;

  /**
   * Construct an anonymous listener to handle events on the message settings
   * panel.
   *
   * @param owner the dilalog context
   */
  RefreshSettingsListener(PartnerBaseDialog owner) {
    this.owner = owner;
  }
  /**
   * Calls to update the sign acknowledgement and resend states.
   *
   * @param event (not used)
   */
  public void itemStateChanged(ItemEvent event) {
    // Runs on both select and deselect. The sign acknowledgement state is updated before the
    // resend state.
    owner.updateSignAckState();
    owner.updateResendState();
  }
}
