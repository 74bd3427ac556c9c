/*
 * OK handler: only when BaseDialog.applyFor succeeds does it notify the registered listener, if
 * there is one, and then hide or dispose the dialog. A failed apply leaves the dialog open.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener2 implements ActionListener
{
   private final BaseDialog owner;

   OkActionListener2(BaseDialog owner)
   {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event)
   {
      if (BaseDialog.applyFor(owner))
      {
         DialogListener listener = owner.getListener();
         if (listener != null)
            listener.receiveOK(owner);
         owner.hideOrDispose();
      }
   }
}
