/*
 * Action listener that advances its partner update dialog's wizard by one card, calling nextCard
 * on the wizard returned by getWizard.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Starts a search with the current filter criteria.     
 */ 
class FilterSearchListener implements ActionListener
{  
   private final UpdatePartnersDialog owner;
   
   FilterSearchListener(UpdatePartnersDialog owner) 
   {
      this.owner = owner;
   } 
    
   public void actionPerformed(ActionEvent e) 
   {
      owner.getWizard(owner).nextCard(); 
   } 
}
