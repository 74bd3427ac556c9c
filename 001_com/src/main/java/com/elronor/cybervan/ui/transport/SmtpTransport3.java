/*
 * Represents the SMTP transport option in a partner dialog, with a fixed type code, a localized
 * name and a label that depends on the protocol index. register shows BundledEmailTransportDialog
 * for the partner document and selects this transport in the owning dialog only when showDialog
 * returns 0. isSupported is true only when DocumentChecker's email validation returns no problems.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.cybervan.ui.PartnerDialogBase;

public abstract class SmtpTransport3 extends FlaggedTransport {
   public SmtpTransport3(int protocolIndex, int bitPosition, DocumentPartner document, PartnerDialogBase resources) {
      super(protocolIndex, bitPosition, resources, document, 6457);
   }

   public int getTypeCode() {
      return 7;
   }

   public String getName() {
      return resourceBundle.getString("TRANSPORT_SMTP");
   }

   public void register() {
      // Because this variable is typed BaseDialog, selectTransport below needs a fresh cast of
      // getResources to PartnerDialogBase.
      BaseDialog resources = (PartnerDialogBase)this.getResources();
      BundledEmailTransportDialog dialog = new BundledEmailTransportDialog(resources.getFrame(), resources, (DocumentPartner)this.document);
      if (0 == dialog.showDialog()) {
         ((PartnerDialogBase)this.getResources()).selectTransport(this);
      }

   }

   public boolean isSupported() {
      DocumentChecker docCheck = new DocumentChecker((DocumentPartner)this.document, !PartnerDialogBase.isViewMode());
      docCheck.setValidateAll(true);
      return docCheck.validateEmail().isEmpty();
   }

   public String toString() {
      return ProtocolLabels.getSmtpLabel(this.getProtocolIndex());
   }
}
