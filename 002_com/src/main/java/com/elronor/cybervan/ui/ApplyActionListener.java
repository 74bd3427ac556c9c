package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener
{
  /** The dialog that is the parent of this action listener. */
  private final PartnerDialogBase dialog;

  /** Initializes a new instance of the ApplyActionListener class that
    receives events for the specified dialog. */
  ApplyActionListener(PartnerDialogBase dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Pending bin-table edits are committed before the button states are recomputed.
    dialog.binTable.stopEditing();
    PartnerDialogBase.updateButtonStates( dialog );
  }
}
