/*
 * Any action on the attached control calls the owning login dialog's confirm method; the event is
 * not read.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopActionListener implements ActionListener {
  private final LoginDialog owner;

  StopActionListener(LoginDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.confirm();
  }
}
