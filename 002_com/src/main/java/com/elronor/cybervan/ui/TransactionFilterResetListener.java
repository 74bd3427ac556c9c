package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Reset button of the TransactionFilterDialog: puts the fields back to their defaults; the dialog stays
 * open and nothing is stored until OK.
 */
class TransactionFilterResetListener implements ActionListener
{
   private final TransactionFilterDialog dialog;

   TransactionFilterResetListener(TransactionFilterDialog dialog)
   {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e)
   {
      TransactionFilterDialog.resetFieldsOf(dialog);
   }
}
