/*
 * Any action on the attached control starts the owning login dialog's login through startLogin.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartActionListener implements ActionListener {
  private final LoginDialog owner;

  StartActionListener(LoginDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.startLogin();
  }
}
