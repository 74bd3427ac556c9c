/*
 * Any action recomputes the owning partner dialog's resend fields through updateResendFields; the
 * event itself is not read.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunActionListener implements ActionListener {
  private final PartnerDialogBase owner;

  RunActionListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.updateResendFields();
  }
}
