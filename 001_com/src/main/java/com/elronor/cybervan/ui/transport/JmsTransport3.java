/*
 * Represents the JMS transport option in a partner dialog, with a fixed type code, a localized
 * name and a label that depends on the protocol index. register opens JmsTransportDialogV2 and
 * selects this transport in the owning dialog only when showDialog returns 0. isSupported is true
 * only when a full DocumentChecker JMS validation returns nothing.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.PartnerDialogBase;

public abstract class JmsTransport3 extends FlaggedTransport {
   public JmsTransport3(int protocolIndex, int bitPosition, DocumentPartner document, PartnerDialogBase resources) {
      super(protocolIndex, bitPosition, resources, document, 6471);
   }

   public int getTypeCode() {
      return 10;
   }

   public String getName() {
      return resourceBundle.getString("JMS");
   }

   public void register() {
      PartnerDialogBase resources = (PartnerDialogBase)this.getResources();
      JmsTransportDialogV2 dialog = new JmsTransportDialogV2(resources.getFrame(), resources, (DocumentPartner)this.document);
      if (0 == dialog.showDialog()) {
         resources.selectTransport(this);
      }

   }

   public boolean isSupported() {
      // The flag given to DocumentChecker is the negation of the dialog's view mode.
      DocumentChecker docCheck = new DocumentChecker((DocumentPartner)this.document, !PartnerDialogBase.isViewMode());
      docCheck.setValidateAll(true);
      return docCheck.validateJms().isEmpty();
   }

   public String toString() {
      return ProtocolLabels.getSecureJmsLabel(this.getProtocolIndex());
   }
}
