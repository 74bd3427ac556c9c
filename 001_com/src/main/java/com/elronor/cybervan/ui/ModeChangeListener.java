/*
 * Resynchronizes the owner's resend and field states when its item changes, in a fixed order:
 * field states, then controls, then resend fields.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ModeChangeListener implements ItemListener {
  private final PartnerDialogBase owner;

  ModeChangeListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    // On deselection both resend values are reset to 0 before the refreshes run, so those
    // refreshes see the reset values.
    if (event.getStateChange() == ItemEvent.DESELECTED) {
      PartnerDialogBase.getResendIntervalField(owner).setText("0");
      PartnerDialogBase.getResendCountField(owner).setText("0");
    }
    PartnerDialogBase.refreshFieldStates(owner);
    PartnerDialogBase.refreshControls(owner);
    owner.updateResendFields();
  }
}
