/*
 * Window listener that turns a request to close the window into a cancel on the organization
 * registration dialog.
 */
package com.elronor.cybervan.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowAdapter extends WindowAdapter {
   
   CloseWindowAdapter(RegisterOrganizationDialog owner)
   {
      m_owner = owner;
   }

   private final RegisterOrganizationDialog m_owner;
   
   public void windowClosing(WindowEvent p1)
   {
    m_owner.cancel();
   }

}
