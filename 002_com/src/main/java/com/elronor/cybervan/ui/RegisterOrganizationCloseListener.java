/*
 * Treats the close button on the organization registration dialog as a cancel by calling the
 * dialog's cancel method.
 */
package com.elronor.cybervan.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RegisterOrganizationCloseListener extends WindowAdapter
{
  private final RegisterOrganizationDialog owner;

  RegisterOrganizationCloseListener(RegisterOrganizationDialog owner)
  {
    this.owner = owner;
  }

  public void windowClosing(WindowEvent evt)
  {
    owner.cancel();
  }
}
