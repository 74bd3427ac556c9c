package com.elronor.cybervan.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusGainedAdapter extends FocusAdapter {
   
   FocusGainedAdapter(PartnerDialogBase owner)
   {
      m_owner = owner;
   }

   private final PartnerDialogBase m_owner;

   /**
    * On each focus gain the owner is marked active first, and then its fields are synced.
    */
   public void focusGained(FocusEvent p1)
   {
    PartnerDialogBase.markActive(m_owner);
    PartnerDialogBase.syncFields(m_owner);
   }

}
