package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action re-syncs the owning partner dialog's controls. The second constructor (moved over
 * from the 002 copy of the same name) serves PostRequestDialog's Close button, which confirms
 * (closes) that dialog.
 */
class RefreshActionListener2 implements ActionListener {
  private final PartnerDialogBase owner;
  private final PostRequestDialog postDialog;

  RefreshActionListener2(PartnerDialogBase owner) {
    this.owner = owner;
    this.postDialog = null;
  }

  RefreshActionListener2(PostRequestDialog panel) {
    this.owner = null;
    this.postDialog = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (postDialog != null) {
      postDialog.confirm();
      return;
    }
    PartnerDialogBase.refreshControls(owner);
  }
}
