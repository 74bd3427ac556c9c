/*
 * Enables the owner's fire fields while its item is selected and disables them when it is
 * deselected.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToggleItemListener implements ItemListener {
  private final PartnerDialogBase owner;

  ToggleItemListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    boolean selected = event.getStateChange() == ItemEvent.SELECTED;
    PartnerDialogBase.setFireFieldsEnabled(owner, selected);
    // Iteration fields are recomputed only on selection; deselecting only disables the fire
    // fields.
    if (selected) {
      owner.updateIterationFields();
    }
  }
}
