/*
 * Action listener that closes its partner update dialog by calling closeDialog(false). It leaves
 * the dialog's accepted flag as it is.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
  Closes the dialog. 
 */ 
class FilterCancelListener implements ActionListener 
{  
   private final UpdatePartnersDialog owner; 
   
   FilterCancelListener(UpdatePartnersDialog owner) 
   {
      this.owner = owner; 
   } 
   
   public void actionPerformed(ActionEvent e) 
   { 
      owner.closeDialog(false); 
   } 
}
