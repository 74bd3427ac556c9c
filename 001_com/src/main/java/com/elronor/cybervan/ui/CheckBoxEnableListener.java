/*
 * Enables one caption and its control while the owner's enable check box is selected, and disables
 * both while it is cleared.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckBoxEnableListener implements ItemListener {
  private final PartnerDialogBase owner;

  CheckBoxEnableListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    // Reads the check box itself rather than the event, so the result always matches its current
    // state.
    boolean selected = PartnerDialogBase.getEnableCheckBox(owner).isSelected();
    PartnerDialogBase.getToggledCaption(owner).setEnabled(selected);
    PartnerDialogBase.getToggledControl(owner).setEnabled(selected);
  }
}
