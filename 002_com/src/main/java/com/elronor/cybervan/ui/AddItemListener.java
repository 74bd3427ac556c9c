package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddItemListener implements ActionListener {

  /** The associated paner table dialog */
  private final PartnerBaseDialog owner;

  /**
   * Construct an anonymous listener to support adding partner IDs in the
   * BIN list.
   *
   * @param owner the associated dialog
   */
  AddItemListener(PartnerBaseDialog owner) {
    this.owner = owner;
  }

  /**
   *
   * @param event (ignored)
   */
  public void actionPerformed(ActionEvent event) {
    owner.binTable.stopEditing();
    // A null selection, as with an empty combo, skips the move but the buttons are still
    // refreshed. Otherwise the company is added to the model, moved to the selected combo and
    // selected there.
    ProfileBase current = (ProfileBase)PartnerBaseDialog.getAvailableCombo(owner).getSelectedItem();
    if (current != null) {
      PartnerBaseDialog.getPartnerModel(owner).addRoute(current.getKey());
      PartnerBaseDialog.getAvailableCombo(owner).removeItem(current);
      PartnerBaseDialog.getSelectedCombo(owner).addItem(current);
      PartnerBaseDialog.getSelectedCombo(owner).setSelectedItem(current);
    }
    PartnerBaseDialog.refreshButtons(owner);
  }
}
