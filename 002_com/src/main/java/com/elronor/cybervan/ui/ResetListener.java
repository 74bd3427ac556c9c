package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {

  /** The associated dialog */
  private final PartnerBaseDialog owner;

  /**
   * Construct an anonymous listener associated with BINs in the
   * {@link com.elronor.cybervan.ui.PartnerBaseDialog
   * PartnerBaseDialog}.
   *
   * @param owner the associated dialog
   */
  ResetListener(PartnerBaseDialog owner) {
    this.owner = owner;
  }

  /**
   *
   * @param event (ignored)
   */
  public void actionPerformed(ActionEvent event) {
    // Table editing is stopped before refreshButtons, in the same order the other BIN listeners
    // use.
    owner.binTable.stopEditing();
    PartnerBaseDialog.refreshButtons(owner);
  }
}
