/*
 * Window listener that takes no action when the status dialog is asked to close.
 */
package com.elronor.cybervan.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class IgnoreCloseAdapter extends WindowAdapter {

   IgnoreCloseAdapter(StatusDialog parent)
   {
      m_owner = parent;
   }
   
   private final StatusDialog m_owner;
   
   public void windowClosing(WindowEvent p0)
   {
      // do nothing.
   }

}
