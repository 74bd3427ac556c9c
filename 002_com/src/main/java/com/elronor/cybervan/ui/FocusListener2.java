/*
 * Action listener that tries saveAndClose on its user dialog. If that returns false, it moves
 * focus to the control that the dialog's validator reports as current.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.FocusableComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class FocusListener2 implements ActionListener
{
   private final UserDialog owner;

   FocusListener2(UserDialog owner)
   {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event)
   {
      if (!owner.saveAndClose())
      {
         FocusableComponent target = owner.validator.getCurrentControl();
         // When the validator reports no control, focus is left where it is.
         if (target != null)
         {
            ((JComponent)target).requestFocus();
         }
      }
   }
}
