/*
 * Commits pending edits in the owning partner dialog's bin table, then refreshes the dialog's
 * button states so they reflect the committed values.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {
  private final PartnerDialogBase owner;

  ApplyActionListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.binTable.commitEdits();
    PartnerDialogBase.updateButtonStates(owner);
  }
}
