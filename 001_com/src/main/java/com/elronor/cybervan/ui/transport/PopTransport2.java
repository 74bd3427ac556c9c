/*
 * Represents the POP transport option in a partner dialog. It gives a fixed type code, a localized
 * name and a label chosen by protocol index. register opens RegisterEmailTransportDialog on the
 * partner document and selects this transport in the owning dialog only when showDialog returns 0.
 * isSupported is true only when DocumentChecker's registered-email validation returns no problems.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.PartnerDialogBase;

public abstract class PopTransport2 extends FlaggedTransport {
   public PopTransport2(int protocolIndex, int bitPosition, DocumentPartner document, PartnerDialogBase resources) {
      super(protocolIndex, bitPosition, resources, document, 6428);
   }

   public int getTypeCode() {
      return 1;
   }

   public String getName() {
      return resourceBundle.getString("TRANSPORT_POP");
   }

   public void register() {
      PartnerDialogBase resources = (PartnerDialogBase)this.getResources();
      RegisterEmailTransportDialog dialog = new RegisterEmailTransportDialog(resources.getFrame(), resources, (DocumentPartner)this.document);
      if (0 == dialog.showDialog()) {
         resources.selectTransport(this);
      }

   }

   public boolean isSupported() {
      // The boolean argument is true whenever the partner dialog is not in view mode, and all
      // fields are validated.
      DocumentChecker docCheck = new DocumentChecker((DocumentPartner)this.document, !PartnerDialogBase.isViewMode());
      docCheck.setValidateAll(true);
      return docCheck.validateRegEmail().isEmpty();
   }

   public String toString() {
      return ProtocolLabels.getPopLabel(this.getProtocolIndex());
   }
}
