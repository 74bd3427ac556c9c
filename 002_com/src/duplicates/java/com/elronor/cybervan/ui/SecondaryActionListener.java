package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the secondary button of a LoginDialog to its cancel method. The event itself is never
 * inspected.
 */
class SecondaryActionListener implements ActionListener {

  private final LoginDialog owner;

  /**
   * Construct the dialog's secondary action listener (an anonymous class) owned
   * by a {@link com.elronor.cybervan.ui.LoginDialog LoginDialog}.
   *
   * @param ownerDialog container
   */
  SecondaryActionListener(LoginDialog ownerDialog) {
    owner = ownerDialog;
  }

  /**
   * @see com.elronor.cybervan.ui.LoginDialog#cancel()
   * @param event (not used)
   */
  public void actionPerformed(ActionEvent event) {
    owner.cancel();
  }
}
