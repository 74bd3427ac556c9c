package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to terminate a dialog session without saving edits.
 */
class DialogCloseListener implements ActionListener {

  private final JmsIntegrationDialog owner;

  /**
   * Construct a listener to handle cancel button events on the configuration
   * dialog.
   *
   * @param owner the associated configuration dialog
   */
  DialogCloseListener(JmsIntegrationDialog owner) {
    this.owner = owner;
  }

  /**
   * Dismiss the dialog.
   *
   * @param event (ignored)
   */
  public void actionPerformed(ActionEvent event) {
    // Closes through onClose only. Nothing entered in the dialog is saved from this path.
    owner.onClose();
  }
}
