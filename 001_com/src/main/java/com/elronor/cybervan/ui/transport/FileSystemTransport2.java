/*
 * Represents the file-system transport choice in a partner dialog. It reports a fixed type code
 * and a localized name, and toString gives a label chosen by protocol index. register opens
 * RemoteDirectoryTransportDialog on the partner document and selects this transport in the owning
 * dialog only when showDialog returns 0. isSupported is true only when DocumentChecker finds no
 * file-system problems.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.PartnerDialogBase;

public abstract class FileSystemTransport2 extends FlaggedTransport {
   public FileSystemTransport2(int protocolIndex, int bitPosition, DocumentPartner document, PartnerDialogBase resources) {
      super(protocolIndex, bitPosition, resources, document, 6467);
   }

   public int getTypeCode() {
      return 9;
   }

   public String getName() {
      return resourceBundle.getString("TRANSPORT_FILESYSTEM");
   }

   public void register() {
      PartnerDialogBase resources = (PartnerDialogBase)this.getResources();
      RemoteDirectoryTransportDialog dialog = new RemoteDirectoryTransportDialog(resources.getFrame(), resources, (DocumentPartner)this.document);
      if (0 == dialog.showDialog()) {
         resources.selectTransport(this);
      }

   }

   public boolean isSupported() {
      // The checker's boolean argument is true whenever the partner dialog is not in view mode.
      DocumentChecker docCheck = new DocumentChecker((DocumentPartner)this.document, !PartnerDialogBase.isViewMode());
      docCheck.setValidateAll(true);
      return docCheck.validateFileSystem().isEmpty();
   }

   public String toString() {
      return ProtocolLabels.getSecureFilesystemLabel(this.getProtocolIndex());
   }
}
