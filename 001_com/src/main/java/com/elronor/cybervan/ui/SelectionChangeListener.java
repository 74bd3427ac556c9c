/*
 * Refreshes the owner's button states on every list selection event, including the intermediate
 * events fired while a selection is still adjusting.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
  private final PartnerDialogBase owner;

  SelectionChangeListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void valueChanged(ListSelectionEvent event) {
    PartnerDialogBase.updateButtonStates(owner);
  }
}
