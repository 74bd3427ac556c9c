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
  }

  public void actionPerformed(ActionEvent e)
  {
    // Runs runReset on the dialog; nothing in this listener closes it.
    AlertFilterDialog.runReset( dialog );
  }
}
