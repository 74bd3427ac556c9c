/*
 * Adds the text typed in the owner's secondary ID field as a new secondary ID of the partner
 * dialog.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddEntryActionListener implements ActionListener {
  private final PartnerDialogBase owner;

  AddEntryActionListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    boolean added = PartnerDialogBase.addSecondaryId(owner, PartnerDialogBase.getSecondaryIdField(owner).getText());
    // Only a successful add clears the field, forces a document update and refreshes the shown
    // list; a rejected value is left in the field.
    if (added) {
      PartnerDialogBase.getSecondaryIdField(owner).setText("");
      owner.getDocument().setForceUpdate(true);
      PartnerDialogBase.refreshSecondaryIds(owner);
    }
  }
}
