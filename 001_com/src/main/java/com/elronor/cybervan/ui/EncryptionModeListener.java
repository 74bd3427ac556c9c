/*
 * Enables the owner's cipher option caption and control only while the cipher mode selector's
 * state is 1; every other state disables them.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EncryptionModeListener implements ItemListener {
  private final PartnerDialogBase owner;

  EncryptionModeListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    // The selector is queried directly, so the event's own state change has no effect on the
    // result.
    int mode = PartnerDialogBase.getCipherModeSelector(owner).getState();
    boolean enable = mode == 1;
    PartnerDialogBase.getCipherOptionCaption(owner).setEnabled(enable);
    PartnerDialogBase.getCipherOptionControl(owner).setEnabled(enable);
  }
}
