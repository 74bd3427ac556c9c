package com.elronor.cybervan.ui;

/**
  Reloads the parent frame when the filter dialog
  is confirmed.     
 */ 
class ListResultListener implements DialogListener 
{  
   private final InboundTrafficFilter owner;
   
   ListResultListener(InboundTrafficFilter owner) 
   {
      this.owner = owner;
   } 
   
   /** Reloads the parent frame. */ 
   public void receiveOK(FilterDialog source) 
   {
      // The source dialog is ignored; confirming reloads the whole parent frame, and cancelling
      // changes nothing.
      owner.getParent().reloadAll();
   } 
   
   /** Does nothing. */ 
   public void receiveCancel(FilterDialog source) {} 
}
