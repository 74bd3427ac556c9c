/*
 * Component listener that asks the partner dialog to refresh its view each time the watched
 * component becomes visible.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentShownAdapter extends ComponentAdapter {
   
   ComponentShownAdapter(PartnerDialogBase parent)
   {
      m_owner = parent;
   }
   
   private final PartnerDialogBase m_owner;
   
   public void componentShown(ComponentEvent e)
   {
      PartnerDialogBase.refreshView(m_owner);
   }

}
