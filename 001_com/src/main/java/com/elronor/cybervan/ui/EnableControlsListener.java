/*
 * Enables the encryption caption, combo, option caption and option control together when its item
 * is selected, and disables all four on deselection.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EnableControlsListener implements ItemListener {
  private final PartnerDialogBase owner;

  EnableControlsListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    // Uses the event's state change rather than reading a component, so the controls follow the
    // item this listener is attached to.
    boolean selected = event.getStateChange() == ItemEvent.SELECTED;
    PartnerDialogBase.getEncryptionCaption(owner).setEnabled(selected);
    PartnerDialogBase.getEncryptionCombo(owner).setEnabled(selected);
    PartnerDialogBase.getEncryptionOptionCaption(owner).setEnabled(selected);
    PartnerDialogBase.getEncryptionOptionControl(owner).setEnabled(selected);
  }
}
