/*
 * Any item change refreshes the owner's field states through PartnerDialogBase.refreshFieldStates;
 * the event's details are not read.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RefreshItemListener implements ItemListener {
  private final PartnerDialogBase owner;

  RefreshItemListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    PartnerDialogBase.refreshFieldStates(owner);
  }
}
