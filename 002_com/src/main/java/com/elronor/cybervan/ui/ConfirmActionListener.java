/*
 * Confirms the alert filter dialog. If AlertFilterDialog.runApply reports success, the dialog's
 * listener, when one is set, gets receiveOK and the dialog is hidden or disposed; on failure it
 * stays open.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener
{
  private final AlertFilterDialog dialog;

  /** Initializes a new instance of the ConfirmActionListener class.
    Receives the parent dialog. */
  ConfirmActionListener(AlertFilterDialog dialog)
  {
    this.dialog = dialog;
  }


  public void actionPerformed(ActionEvent e)
  {      
    if (AlertFilterDialog.runApply(dialog))
    {
      DialogListener listener = dialog.getListener();

      if (listener != null)
        listener.receiveOK(dialog);

      dialog.hideOrDispose();
    }    
  }
}
