/*
 * Behaves the same as RefreshItemListener: every item event, selection or deselection, refreshes
 * the owning partner dialog's field states.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RefreshItemListener2 implements ItemListener {
  private final PartnerDialogBase owner;

  RefreshItemListener2(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    PartnerDialogBase.refreshFieldStates(owner);
  }
}
