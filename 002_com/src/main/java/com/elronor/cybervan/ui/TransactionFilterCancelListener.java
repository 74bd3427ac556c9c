package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Cancel button of the TransactionFilterDialog: closes it without storing the filter.
 */
class TransactionFilterCancelListener implements ActionListener
{
   private final TransactionFilterDialog dialog;

   TransactionFilterCancelListener(TransactionFilterDialog dialog)
   {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      dialog.cancelAndClose();
   }
}
