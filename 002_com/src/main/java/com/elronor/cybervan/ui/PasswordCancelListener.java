package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to terminate a dialog session without saving edits.
 */
class PasswordCancelListener implements ActionListener {

  /** The associated GeisConnectionDialog */
  private final GeisConnectionDialog owner;

  /**
   * Construct a listener to handle cancel button events on the configuration
   * dialog.
   *
   * @param owner The associated configuration dialog
   */
  PasswordCancelListener(GeisConnectionDialog owner) {
    this.owner = owner;
  }


  /**
   * Dismiss the dialog.
   *
   * @param event ignored
   */
  public void actionPerformed(ActionEvent event) {
    // Closes through onClose without calling saveAndClose, so edits made in the dialog are not
    // saved from this path.
    owner.onClose();
  }
}
