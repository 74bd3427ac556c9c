package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyPanelActionListener implements ActionListener
{  /** The dialog that is the parent of this action listener. */
   private final AuditFilterDialog dialog;

  /** Initializes a new instance of the ApplyPanelActionListener class that
    receives events for the specified dialog. */
  ApplyPanelActionListener(AuditFilterDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {   
     // Runs resetFilterFor on the dialog; nothing in this listener closes it.
     AuditFilterDialog.resetFilterFor( dialog );
  }
}
