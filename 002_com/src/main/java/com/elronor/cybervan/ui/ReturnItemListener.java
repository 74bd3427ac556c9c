package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReturnItemListener implements ActionListener {

  /** The associated form */
  private final PartnerBaseDialog owner;

  /**
   * Construct an anonymous listener to handle BIN return events in the current
   * BIN list.
   *
   * @param owner the associated dialog
   */
  ReturnItemListener(PartnerBaseDialog owner) {
    this.owner = owner;
  }

  /**
   *
   * @param event (ignored)
   */
  public void actionPerformed(ActionEvent event) {
    owner.binTable.stopEditing();
    ProfileBase current = (ProfileBase)PartnerBaseDialog.getSelectedCombo(owner).getSelectedItem();
    // The reverse of AddItemListener: the company is removed from the model and goes back to the
    // available combo. A null selection skips this, but the buttons are still refreshed.
    if (current != null) {
      PartnerBaseDialog.getPartnerModel(owner).removeRoute(current.getKey());
      PartnerBaseDialog.getAvailableCombo(owner).addItem(current);
      PartnerBaseDialog.getSelectedCombo(owner).removeItem(current);
      PartnerBaseDialog.syncBinSelections(owner);
    }
    PartnerBaseDialog.refreshButtons(owner);
  }
}
