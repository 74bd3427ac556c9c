package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener
{
  /** The dialog that is the parent of this action listener. */
  private final AlertFilterDialog dialog;

  /** Initializes a new instance of the ApplyActionListener class that
    receives events for the specified dialog. */
  ApplyActionListener(AlertFilterDialog dialog)
  {
    this.dialog = dialog;
    this.partnerDialog = null;
  }

  /** PartnerDialogBase's all-companies combo (moved over from the 001 copy): commits the bin
    table's pending edit and recomputes the bin buttons. */
  private final PartnerDialogBase partnerDialog;

  ApplyActionListener(PartnerDialogBase owner)
  {
    this.dialog = null;
    this.partnerDialog = owner;
  }

  public void actionPerformed(ActionEvent e)
  {
    if (partnerDialog != null) {
      partnerDialog.binTable.stopEditing();
      PartnerDialogBase.updateButtonStates(partnerDialog);
      return;
    }
    // Runs runReset on the dialog; nothing in this listener closes it.
    AlertFilterDialog.runReset( dialog );
  }
}
