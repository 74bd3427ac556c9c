/*
 * Action listener that calls cancelAndClose on its upgrade dialog each time its action fires.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Executes the search. 
 */ 
class SearchRunListener implements ActionListener 
{   
   private final UpgradeDialog owner;
   
   SearchRunListener(UpgradeDialog owner) 
   { 
      this.owner = owner;
   } 
   
   public void actionPerformed(ActionEvent e) 
   { 
      owner.cancelAndClose();
   } 
}
