/*
 * Represents an HTTP transport option in a partner dialog. register opens
 * BundledHttpUrlTransportDialog and, only when showDialog returns 0, selects this transport in the
 * owning dialog. isSupported is true only when DocumentChecker's HTTP URL validation returns no
 * problems. Unlike most of its sibling transports, it answers true to allowsRetry.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.PartnerDialogBase;

public abstract class HttpTransport2 extends FlaggedTransport {
   public HttpTransport2(int protocolIndex, int bitPosition, DocumentPartner document, PartnerDialogBase resources) {
      super(protocolIndex, bitPosition, resources, document, 6430);
   }

   public int getTypeCode() {
      return 3;
   }

   public String getName() {
      // PlainHttpTransport uses the same resource key, so the two are told apart by type code and
      // toString label.
      return resourceBundle.getString("TRANSPORT_HTTP");
   }

   public void register() {
      PartnerDialogBase resources = (PartnerDialogBase)this.getResources();
      BundledHttpUrlTransportDialog dialog = new BundledHttpUrlTransportDialog(resources.getFrame(), resources, (DocumentPartner)this.document);
      if (0 == dialog.showDialog()) {
         resources.selectTransport(this);
      }

   }

   /**
    * Validation covers all fields; the checker's flag is true whenever the dialog is not in view
    * mode.
    */
   public boolean isSupported() {
      DocumentChecker docCheck = new DocumentChecker((DocumentPartner)this.document, !PartnerDialogBase.isViewMode());
      docCheck.setValidateAll(true);
      return docCheck.validateHttpUrl().isEmpty();
   }

   public boolean allowsRetry() {
      return true;
   }

   public String toString() {
      return ProtocolLabels.getHttpLabel(this.getProtocolIndex());
   }
}
