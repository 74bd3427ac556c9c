/*
 * Sends any action event to the owning partner dialog's reload method; the event itself is not
 * read.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener {
  private final PartnerDialogBase owner;

  ReloadActionListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.reload();
  }
}
