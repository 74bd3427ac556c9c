/*
 * Action listener that moves the partner update dialog's wizard back one card, calling
 * previousCard on the wizard returned by getWizard.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
  Resets the filter settings to the default. 
 */ 
class FilterClearListener implements ActionListener
{  
   private final UpdatePartnersDialog owner;
   
   FilterClearListener(UpdatePartnersDialog owner) 
   {
      this.owner = owner;
   } 
   
   public void actionPerformed(ActionEvent e) 
   {
      owner.getWizard(owner).previousCard(); 
   } 
}
