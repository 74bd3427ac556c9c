/*
 * Action listener that calls applyAllPermissions(false) on its user dialog whenever its action
 * fires.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideFilterListener implements ActionListener
{
   private final UserDialog owner;

   HideFilterListener(UserDialog owner)
   {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e)
   {
      owner.applyAllPermissions(false);
   }
}
