package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetPanelActionListener implements ActionListener
{
  /** the dialog that is the parent of this action listener */
  private final AuditFilterDialog dialog;

  /**  Initializes a new instance of the ResetPanelActionListener class, specifying
  the dialog that receives the action. */
  ResetPanelActionListener(AuditFilterDialog dialog)
  {
    this.dialog = dialog;
  }

  /** Called when the button has been clicked. */
  public void actionPerformed(ActionEvent e)
  {   
    // This button cancels and closes the dialog through cancelAndClose.
    dialog.cancelAndClose();
  }
}
