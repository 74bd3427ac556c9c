/*
 * Attached to the login dialog as a WindowAdapter; of all window events, only closing is acted on.
 */
package com.elronor.cybervan.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LoginDialogCloseListener extends WindowAdapter
{
  private final LoginDialog owner;

  LoginDialogCloseListener(LoginDialog owner)
  {
    this.owner = owner;
  }

  /**
   * Closing the window confirms (cancels) the dialog.
   */
  public void windowClosing(WindowEvent evt)
  {
    owner.confirm();
  }
}
