package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of the TransactionFilterDialog: stores the filter and closes the dialog when every field is
 * valid; otherwise the dialog stays open.
 */
class TransactionFilterOkListener implements ActionListener
{
   private final TransactionFilterDialog dialog;

   TransactionFilterOkListener(TransactionFilterDialog dialog)
   {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      if (TransactionFilterDialog.applyFilterOf(dialog))
      {
         DialogListener listener = dialog.getListener();
         if (listener != null)
            listener.receiveOK(dialog);
         dialog.hideOrDispose();
      }
   }
}
