/*
 * Represents an indirect HTTPS transport option, labelled through the web mailbox HTTPS label for
 * its protocol index. register opens HttpsIndirectDialog and selects this transport in the owning
 * dialog only on a showDialog result of 0. isSupported is true only when DocumentChecker's
 * indirect HTTPS validation returns nothing.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.PartnerDialogBase;

public abstract class SecureHttpTransport extends FlaggedTransport {
   public SecureHttpTransport(int protocolIndex, int bitPosition, DocumentPartner document, PartnerDialogBase resources) {
      super(protocolIndex, bitPosition, resources, document, 6470);
   }

   public int getTypeCode() {
      return 6;
   }

   public String getName() {
      // HttpsTransport reads the same key; the type code and toString keep the two apart.
      return resourceBundle.getString("HTTPS");
   }

   public void register() {
      PartnerDialogBase resources = (PartnerDialogBase)this.getResources();
      HttpsIndirectDialog dialog = new HttpsIndirectDialog(resources.getFrame(), resources, (DocumentPartner)this.document);
      if (0 == dialog.showDialog()) {
         resources.selectTransport(this);
      }

   }

   public boolean isSupported() {
      // The checker's flag is the negation of view mode, and setValidateAll asks for every field.
      DocumentChecker docCheck = new DocumentChecker((DocumentPartner)this.document, !PartnerDialogBase.isViewMode());
      docCheck.setValidateAll(true);
      return docCheck.validateHttpsIndirect().isEmpty();
   }

   public String toString() {
      return ProtocolLabels.getSecureWebMailboxHttpsLabel(this.getProtocolIndex());
   }
}
