/*
 * Button handler that makes its dialog reset itself by calling resetFor with the dialog as
 * argument.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener 
{
   private final BaseDialog owner;
   
   ApplyListener(BaseDialog owner) 
   {
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent event) 
   {
      owner.resetFor(owner); 
   } 
}
