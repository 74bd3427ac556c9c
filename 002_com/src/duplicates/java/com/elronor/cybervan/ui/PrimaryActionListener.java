package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the primary button of a LoginDialog to its submit method. The event itself is never
 * inspected.
 */
class PrimaryActionListener implements ActionListener {

  private final LoginDialog owner;

  /**
   * Construct the dialog's primary action listener (an anonymous class) owned by
   * a {@link com.elronor.cybervan.ui.LoginDialog LoginDialog}.
   *
   * @param ownerDialog the container
   */
  PrimaryActionListener(LoginDialog ownerDialog) {
    owner = ownerDialog;
  }
  
  /**
   * @see com.elronor.cybervan.ui.LoginDialog#submit()
   * @param event (not used)
   */
  public void actionPerformed(ActionEvent event) {
    owner.submit();
  }
}
