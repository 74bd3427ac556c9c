/*
 * Confirms the audit filter dialog. When AuditFilterDialog.applyFilterFor succeeds, any listener
 * receives receiveOK and the dialog is then hidden or disposed; otherwise it stays open.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmPanelActionListener implements ActionListener
{
  private final AuditFilterDialog dialog;
  
  /** Initializes a new instance of the ConfirmPanelActionListener class.
    Receives the parent dialog. */
  ConfirmPanelActionListener(AuditFilterDialog dialog)
  {
    this.dialog = dialog;
  }


  public void actionPerformed(ActionEvent e)
  {      
    if ( AuditFilterDialog.applyFilterFor( dialog ) )
    {
      DialogListener listener = dialog.getListener();

      // The listener is notified before the dialog is hidden or disposed.
      if (listener != null)   listener.receiveOK(dialog);

      dialog.hideOrDispose();
    }    
  }
}
