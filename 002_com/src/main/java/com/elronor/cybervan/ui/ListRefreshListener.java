/*
 * Action listener whose action calls saveAndClose on the owning version dialog and does nothing
 * else.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Refreshes the list. */
class ListRefreshListener implements ActionListener
{
   private final VersionDialog owner;
   
   ListRefreshListener(VersionDialog owner) 
   {
      this.owner = owner;
   } 
   
   public void actionPerformed(ActionEvent e) 
   {
      owner.saveAndClose(); 
   } 
}
