package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
  Refreshes the enabled state of the panel's components
  when the item state changes. 
 */ 
class FilterEnableListener implements ItemListener 
{   
   private final UpdatePartnersDialog owner;
   
   FilterEnableListener(UpdatePartnersDialog owner) 
   { 
      this.owner = owner;
   } 
   
   /**
    * Runs on both selection and deselection, so the state follows every toggle.
    */
   public void itemStateChanged(ItemEvent e) 
   {
      owner.refreshEnabledState(owner);
   } 
}
