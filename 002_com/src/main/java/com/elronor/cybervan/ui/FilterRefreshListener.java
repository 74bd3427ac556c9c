package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** 
  Refreshes the enabled state of the panel's components
  when the item state changes. 
 */ 
class FilterRefreshListener implements ItemListener 
{  
   private final UpdatePartnersDialog owner; 
   
   FilterRefreshListener(UpdatePartnersDialog owner) 
   {
      this.owner = owner; 
   } 
   
   public void itemStateChanged(ItemEvent e) 
   { 
      // Same effect as FilterEnableListener: selection and deselection both trigger it.
      owner.refreshEnabledState(owner);   
   } 
}
