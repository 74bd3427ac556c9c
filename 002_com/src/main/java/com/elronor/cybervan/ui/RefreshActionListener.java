package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that closes the owning FindPartnerDialog through its onClose method whenever it
 * fires.
 */
class RefreshActionListener implements ActionListener {

  private final FindPartnerDialog owner;

  /**
   * Construct a close listener owned by a
   * {@link com.elronor.cybervan.ui.FindPartnerDialog FindPartnerDialog}.
   *
   * @param owner the dialog context
   */
  RefreshActionListener(FindPartnerDialog owner) {
    this.owner = owner;
  }

  /**
   *  Calls to close dialog
   * @param event (not used)
   */
  public void actionPerformed(ActionEvent event) {
    this.owner.onClose();
  }
}
