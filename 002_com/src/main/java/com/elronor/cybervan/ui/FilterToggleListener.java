/*
 * Item listener that asks its partner update dialog to rebuild the partner list. Deselection
 * events are skipped, so only the newly selected item triggers a refresh.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
  Refreshes the partner list when an item is selected. 
 */ 
class FilterToggleListener implements ItemListener 
{   
   private final UpdatePartnersDialog owner;
   
   FilterToggleListener(UpdatePartnersDialog owner) 
   { 
      this.owner = owner;
   } 
   
   public void itemStateChanged(ItemEvent e) 
   { 
      if (e.getStateChange() == ItemEvent.SELECTED) 
      {
         owner.refreshPartnerList(owner);
      }   
   } 
}
