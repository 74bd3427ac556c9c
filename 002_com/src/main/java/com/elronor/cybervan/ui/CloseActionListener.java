/*
 * Passes each action event on to the owning dialog's onClose handler, ignoring the event's
 * details.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener
{
  private final BaseDialog dialog;

  CloseActionListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.onClose();
  }
}
