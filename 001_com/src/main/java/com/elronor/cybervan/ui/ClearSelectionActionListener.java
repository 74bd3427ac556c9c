/*
 * Clears the owning partner dialog's selection and then refreshes its button states.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSelectionActionListener implements ActionListener {
  private final PartnerDialogBase owner;

  ClearSelectionActionListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Ends any bin table cell edit first, so the edit is settled before the selection changes.
    owner.binTable.stopEditing();
    PartnerDialogBase.clearSelection(owner);
    PartnerDialogBase.updateButtonStates(owner);
  }
}
