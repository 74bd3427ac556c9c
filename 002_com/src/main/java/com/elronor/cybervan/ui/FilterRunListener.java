/*
 * Action listener that, whenever its action fires, calls cancelAndClose on the owning user dialog
 * and does nothing else.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
  Executes the search. 
 */ 
class FilterRunListener implements ActionListener
{  
   private final UserDialog owner;
   
   FilterRunListener(UserDialog owner) 
   { 
      this.owner = owner;
   } 
   
   public void actionPerformed(ActionEvent e) 
   { 
      // Closes the dialog without saving.
      owner.cancelAndClose();   
   } 
}
