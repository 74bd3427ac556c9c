/*
 * Moves the profile chosen in the owner's selected list back to the available list and removes its
 * route from the profile registry by the profile's key.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveFromSelectedActionListener implements ActionListener {
  private final PartnerDialogBase owner;

  MoveFromSelectedActionListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Ends any bin table edit first, because the selection is cleared afterwards.
    owner.binTable.stopEditing();
    ProfileBase profile = (ProfileBase) PartnerDialogBase.getSelectedList(owner).getSelectedItem();
    // With nothing selected, no list or route changes, but the button states are still refreshed.
    if (profile != null) {
      PartnerDialogBase.getProfileRegistry(owner).removeRoute(profile.getKey());
      PartnerDialogBase.getAvailableList(owner).addItem(profile);
      PartnerDialogBase.getSelectedList(owner).removeItem(profile);
      PartnerDialogBase.clearSelection(owner);
    }
    PartnerDialogBase.updateButtonStates(owner);
  }
}
