package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveItemListener implements ActionListener {

  /** The associated form */
  private final PartnerBaseDialog owner;

  /**
   * Construct an anonymous listener to handle events from the BIN list
   * buttons.
   *
   * @param ownerDialog the partner edit form popup
   */
  RemoveItemListener(PartnerBaseDialog ownerDialog) {
    owner = ownerDialog;
  }

  /**
   *
   * @param event (ignored)
   */
  public void actionPerformed(ActionEvent event) {
    // Only syncs the BIN selections and refreshes the buttons. Unlike ReturnItemListener, it moves
    // no company between the combos.
    owner.binTable.stopEditing();
    PartnerBaseDialog.syncBinSelections(owner);
    PartnerBaseDialog.refreshButtons(owner);
  }
}
