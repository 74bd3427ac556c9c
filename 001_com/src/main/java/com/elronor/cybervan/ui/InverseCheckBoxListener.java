/*
 * Works like the enable listener with inverted logic: the toggled caption and control are enabled
 * only while the inverse check box is cleared.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class InverseCheckBoxListener implements ItemListener {
  private final PartnerDialogBase owner;

  InverseCheckBoxListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    // For example, ticking the box gives selected false, which disables both components.
    boolean selected = !PartnerDialogBase.getInverseCheckBox(owner).isSelected();
    PartnerDialogBase.getToggledCaption(owner).setEnabled(selected);
    PartnerDialogBase.getToggledControl(owner).setEnabled(selected);
  }
}
