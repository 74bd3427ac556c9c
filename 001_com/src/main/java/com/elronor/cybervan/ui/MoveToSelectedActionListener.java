/*
 * Moves the profile chosen in the owner dialog's available list into its selected list,
 * registering that profile's key as a route, then refreshes the dialog's button states.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveToSelectedActionListener implements ActionListener {
  private final PartnerDialogBase owner;

  MoveToSelectedActionListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.binTable.stopEditing();
    ProfileBase profile = (ProfileBase) PartnerDialogBase.getAvailableList(owner).getSelectedItem();
    // With nothing chosen, nothing moves, but button states are still refreshed below.
    if (profile != null) {
      PartnerDialogBase.getProfileRegistry(owner).addRoute(profile.getKey());
      PartnerDialogBase.getAvailableList(owner).removeItem(profile);
      PartnerDialogBase.getSelectedList(owner).addItem(profile);
      PartnerDialogBase.getSelectedList(owner).setSelectedItem(profile);
    }
    PartnerDialogBase.updateButtonStates(owner);
  }
}
