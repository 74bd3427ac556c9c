/*
 * Represents the FTP transport option in a partner dialog, with a fixed type code, a localized
 * name and a label that depends on the protocol index. register shows SecureFtpTransportDialog for
 * the partner document and selects this transport in the owning dialog only when showDialog
 * returns 0. isSupported runs a full DocumentChecker FTP validation and is true only when the
 * result is empty.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.PartnerDialogBase;

public abstract class FtpTransport3 extends FlaggedTransport {
   public FtpTransport3(int protocolIndex, int bitPosition, DocumentPartner document, PartnerDialogBase resources) {
      // The last argument is a fixed constant specific to this transport, handed to
      // FlaggedTransport.
      super(protocolIndex, bitPosition, resources, document, 6429);
   }

   public int getTypeCode() {
      return 2;
   }

   public String getName() {
      return resourceBundle.getString("TRANSPORT_FTP");
   }

   public void register() {
      PartnerDialogBase resources = (PartnerDialogBase)this.getResources();
      SecureFtpTransportDialog dialog = new SecureFtpTransportDialog(resources.getFrame(), resources, (DocumentPartner)this.document);
      if (0 == dialog.showDialog()) {
         resources.selectTransport(this);
      }

   }

   public boolean isSupported() {
      DocumentChecker docCheck = new DocumentChecker((DocumentPartner)this.document, !PartnerDialogBase.isViewMode());
      docCheck.setValidateAll(true);
      return docCheck.validateFtp().isEmpty();
   }

   public String toString() {
      return ProtocolLabels.getSecureFtpLabel(this.getProtocolIndex());
   }
}
