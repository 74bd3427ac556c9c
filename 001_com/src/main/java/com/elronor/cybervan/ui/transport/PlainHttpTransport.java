/*
 * Represents an indirect HTTP transport option, labelled through the web mailbox HTTP label for
 * its protocol index. register opens HttpIndirectDialog and selects this transport in the owning
 * dialog only when showDialog returns 0. isSupported is true only when DocumentChecker's indirect
 * HTTP validation is empty.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.PartnerDialogBase;

public abstract class PlainHttpTransport extends FlaggedTransport {
   public PlainHttpTransport(int protocolIndex, int bitPosition, DocumentPartner document, PartnerDialogBase resources) {
      super(protocolIndex, bitPosition, resources, document, 6469);
   }

   public int getTypeCode() {
      return 4;
   }

   public String getName() {
      // HttpTransport2 uses the same key; type code and toString distinguish the two.
      return resourceBundle.getString("TRANSPORT_HTTP");
   }

   public void register() {
      PartnerDialogBase resources = (PartnerDialogBase)this.getResources();
      HttpIndirectDialog dialog = new HttpIndirectDialog(resources.getFrame(), resources, (DocumentPartner)this.document);
      if (0 == dialog.showDialog()) {
         resources.selectTransport(this);
      }

   }

   public boolean isSupported() {
      // The checker's flag is true whenever the partner dialog is outside view mode.
      DocumentChecker docCheck = new DocumentChecker((DocumentPartner)this.document, !PartnerDialogBase.isViewMode());
      docCheck.setValidateAll(true);
      return docCheck.validateHttpIndirect().isEmpty();
   }

   public String toString() {
      return ProtocolLabels.getSecureWebMailboxHttpLabel(this.getProtocolIndex());
   }
}
