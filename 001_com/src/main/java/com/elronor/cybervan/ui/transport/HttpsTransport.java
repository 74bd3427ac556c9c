/*
 * Represents an HTTPS transport option in a partner dialog. register shows
 * BundledHttpsUrlTransportDialog for the partner document and selects this transport in the owning
 * dialog only on a showDialog result of 0. isSupported is true only when DocumentChecker's HTTPS
 * URL validation yields no problems. allowsResend reports true for this transport.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.PartnerDialogBase;

public abstract class HttpsTransport extends FlaggedTransport {
   public HttpsTransport(int protocolIndex, int bitPosition, DocumentPartner document, PartnerDialogBase resources) {
      super(protocolIndex, bitPosition, resources, document, 6431);
   }

   public int getTypeCode() {
      return 5;
   }

   public String getName() {
      // SecureHttpTransport reads the same HTTPS key; the type code and toString label separate
      // the two.
      return resourceBundle.getString("HTTPS");
   }

   public void register() {
      PartnerDialogBase resources = (PartnerDialogBase)this.getResources();
      BundledHttpsUrlTransportDialog dialog = new BundledHttpsUrlTransportDialog(resources.getFrame(), resources, (DocumentPartner)this.document);
      if (0 == dialog.showDialog()) {
         resources.selectTransport(this);
      }

   }

   /**
    * The checker's second argument is true when the partner dialog is not in view mode.
    */
   public boolean isSupported() {
      DocumentChecker docCheck = new DocumentChecker((DocumentPartner)this.document, !PartnerDialogBase.isViewMode());
      docCheck.setValidateAll(true);
      return docCheck.validateHttpsUrl().isEmpty();
   }

   public boolean allowsResend() {
      return true;
   }

   public String toString() {
      return ProtocolLabels.getHttpsLabel(this.getProtocolIndex());
   }
}
