package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.ChangeTrackingTextField;

/**
 * Text field that refreshes the owner dialog's state after each document change.
 */
class DocumentChangeListener extends ChangeTrackingTextField
{
   private final ActivatorDialog owner;

   /**
    * Constructs a new text field of the specified length.
    */
   DocumentChangeListener(ActivatorDialog owner, int len)
   {
      super(len);
      this.owner = owner;
   }


   /**
    *  Calls the super class, then refreshes the owner.
    */
   public void insertUpdate(DocumentEvent e)
   {
      // The superclass handles the event before the owner is refreshed.
      super.insertUpdate(e);
      ActivatorDialog.refreshState(owner);
   }

   /**
    *  Calls the super class insertUpdate, then refreshes the owner.
    */
   public void removeUpdate(DocumentEvent e)
   {
      super.insertUpdate(e);
      ActivatorDialog.refreshState(owner);
   }
}
