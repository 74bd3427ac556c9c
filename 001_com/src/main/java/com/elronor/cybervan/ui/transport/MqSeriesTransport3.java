/*
 * Represents the MQ Series transport option in a partner dialog. It has a fixed type code, a
 * localized name and a toString label that depends on the protocol index. register shows
 * MqTransportDialogV2 for the partner document and selects this transport in the owning dialog
 * only when showDialog returns 0. isSupported is true only when DocumentChecker's MQ validation
 * reports no problems.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.PartnerDialogBase;

public abstract class MqSeriesTransport3 extends FlaggedTransport {
   public MqSeriesTransport3(int protocolIndex, int bitPosition, DocumentPartner document, PartnerDialogBase resources) {
      super(protocolIndex, bitPosition, resources, document, 6448);
   }

   public int getTypeCode() {
      return 8;
   }

   public String getName() {
      return resourceBundle.getString("TRANSPORT_MQSERIES");
   }

   public void register() {
      PartnerDialogBase resources = (PartnerDialogBase)this.getResources();
      MqTransportDialogV2 dialog = new MqTransportDialogV2(resources.getFrame(), resources, (DocumentPartner)this.document);
      if (0 == dialog.showDialog()) {
         resources.selectTransport(this);
      }

   }

   public boolean isSupported() {
      // Validation covers all fields; the boolean argument is true whenever view mode is off.
      DocumentChecker docCheck = new DocumentChecker((DocumentPartner)this.document, !PartnerDialogBase.isViewMode());
      docCheck.setValidateAll(true);
      return docCheck.validateMq().isEmpty();
   }

   public String toString() {
      return ProtocolLabels.getMqSeriesLabel(this.getProtocolIndex());
   }
}
