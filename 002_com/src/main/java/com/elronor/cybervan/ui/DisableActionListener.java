/*
 * Closes the certificate view dialog through closeDialog(false) whenever the action fires.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableActionListener implements ActionListener
{
  /** Dialog */
  private final CertificateViewDialog owner;

  DisableActionListener(CertificateViewDialog owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.closeDialog(false);
  }
}
