package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateListener implements ActionListener {

  /** the dialog context */
  private final PartnerBaseDialog owner;

  /**
   * Construct a listener to handle update events of a
   * {@link com.elronor.cybervan.ui.PartnerBaseDialog PartnerBaseDialog}.
   *
   * @param owner the dialog context
   */
  UpdateListener(PartnerBaseDialog owner) {
    this.owner = owner;
  }

  /**
   * Update the sign acknowledgement state.
   *
   * @param event (ignored)
   */
  public void actionPerformed(ActionEvent event) {
    // Only the sign acknowledgement state is refreshed here. RefreshSettingsListener also updates
    // the resend state.
    owner.updateSignAckState();
  }
}
