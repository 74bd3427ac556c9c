package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to enforce form validation before processing data.
 */
class ValidatedRefreshListener implements ActionListener {

  /** the dialog context */
  private final MovePartnerDialog owner;

  /**
   * Construct a listener to handle events on the partner move panel.
   *
   * @param owner the dialog context
   */
  ValidatedRefreshListener(MovePartnerDialog owner) {
    this.owner = owner;
  }

  /**
   * Apply the move and close the dialog on success.
   *
   * @param event (not used)
   */
  public void actionPerformed(ActionEvent event) {
    // When applyMoveOf returns false the dialog stays open, so the user can correct the input and
    // try again.
    if(MovePartnerDialog.applyMoveOf(owner)){
      owner.onClose();
    }
  }

}
