/*
 * Enables the owner's sign option caption and control only when the sign mode selector reports
 * state 1; any other state disables both.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EncryptionModeItemListener implements ItemListener {
  private final PartnerDialogBase owner;

  EncryptionModeItemListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    // Reads the selector's state instead of the event, so the outcome depends only on the
    // selector's current state.
    int mode = PartnerDialogBase.getSignModeSelector(owner).getState();
    boolean enable = mode == 1;
    PartnerDialogBase.getSignOptionCaption(owner).setEnabled(enable);
    PartnerDialogBase.getSignOptionControl(owner).setEnabled(enable);
  }
}
