/*
 * Document listener that makes the upgrade dialog re-evaluate its OK button whenever text is
 * inserted or removed.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Updates the OK button whenever the text is inserted or removed. */ 
class SearchTextListener implements DocumentListener 
{   
   private final UpgradeDialog owner;
   
   SearchTextListener(UpgradeDialog owner) 
   {
      this.owner = owner;
   } 
   
   /**
    * Attribute-only changes leave the text as it is, so nothing is recomputed.
    */
   public void changedUpdate(DocumentEvent e) 
   {
   } 
   
   public void insertUpdate(DocumentEvent e) 
   {
      owner.updateOkEnabled(); 
   } 
   
   public void removeUpdate(DocumentEvent e) 
   {
      owner.updateOkEnabled();
   }    
}
