package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls refreshKeyLength on the owning dialog for every action. The event itself is never
 * inspected.
 */
class KeyLengthRefreshListener implements ActionListener {

  /** The dialog context */
  private final PartnerBaseDialog owner;

  /**
   * Construct an anonymous listener as part of the owning
   * {@link com.elronor.cybervan.ui.PartnerBaseDialog
   * PartnerBaseDialog}.
   *
   * @param ownerDialog the dialog context
   */
  KeyLengthRefreshListener(PartnerBaseDialog ownerDialog) {
    owner = ownerDialog;
  }

  /**
   *
   * @param event (ignored)
   */
  public void actionPerformed(ActionEvent event) {
    owner.refreshKeyLength();
  }
}
