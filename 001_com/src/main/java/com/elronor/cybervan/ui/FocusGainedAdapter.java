/*
 * Focus listener whose mode is set by the constructor used. For a server dialog, gaining focus
 * updates its transport buttons and stops there; otherwise it marks the partner dialog active and
 * then syncs its fields, in that order.
 */
package com.elronor.cybervan.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusGainedAdapter extends FocusAdapter {
   
   FocusGainedAdapter(PartnerDialogBase owner)
   {
      m_owner = owner;
   }

   /** Used by the server dialog's transport list (moved over from the 002 copy). */
   FocusGainedAdapter(ServerDialog owner)
   {
      m_owner = null;
      m_server = owner;
   }

   private final PartnerDialogBase m_owner;

   private ServerDialog m_server;

   public void focusGained(FocusEvent p1)
   {
    if (m_server != null) {
       ServerDialog.updateTransportButtons(m_server);
       return;
    }
    PartnerDialogBase.markActive(m_owner);
    PartnerDialogBase.syncFields(m_owner);
   }

}
