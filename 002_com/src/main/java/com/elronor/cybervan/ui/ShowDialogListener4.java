/*
 * Action listener that calls cancelAndClose on the owning base dialog whenever its action fires.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDialogListener4 implements ActionListener
{
   private final BaseDialog owner;

   ShowDialogListener4(BaseDialog owner)
   {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event)
   {
      owner.cancelAndClose();
   }
}
