/*
 * Calls the dialog's onClose when the action fires, the same handling CloseActionListener gives.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener
{
  private final BaseDialog dialog;

  ReloadActionListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.onClose();
  }
}
