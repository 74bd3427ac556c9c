package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action re-syncs the owning partner dialog's controls.
 */
class RefreshActionListener2 implements ActionListener {
  private final PartnerDialogBase owner;

  RefreshActionListener2(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    PartnerDialogBase.refreshControls(owner);
  }
}
