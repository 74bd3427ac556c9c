/*
 * Action listener that calls applyAllPermissions(true) on its user dialog whenever its action
 * fires.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowFilterListener implements ActionListener 
{
   private final UserDialog owner;
   
   ShowFilterListener(UserDialog owner) 
   {
      this.owner = owner;
   } 
   
   public void actionPerformed(ActionEvent e) 
   {
      owner.applyAllPermissions(true);
   }    
}
