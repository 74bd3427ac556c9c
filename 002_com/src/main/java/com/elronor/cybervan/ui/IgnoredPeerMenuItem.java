/*
 * Partner-dialog flag row that opens an MqTransOkHandler on the partner document. It is enabled
 * only when the MQ transport check finds no problems.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.RecordAccessor;

class IgnoredPeerMenuItem extends AbstractFlagMenuItem {

	private final PartnerBaseDialog owner;

	IgnoredPeerMenuItem(PartnerBaseDialog owner, String caption, RecordAccessor accessor, int id, int mask) {
		super(caption, accessor, id, mask);
		this.owner = owner;
	}

	public void execute() {
		MqTransOkHandler dialog = new MqTransOkHandler(this, owner.getFrame(), owner.getPartnerDocument());
		dialog.show();
	}

	public boolean isEnabled() {

		// Builds a throwaway PartBaseDocument, passing true outside view mode. It forces
		// validation and enables the row only if checkMqTrans returns an empty result.
		PartBaseDocument doc = new PartBaseDocument(owner.getPartnerDocument(), !PartnerBaseDialog.isViewMode());
		doc.setForceValidation(true);

		return doc.checkMqTrans().isEmpty();

	}

	static PartnerBaseDialog getOwner(IgnoredPeerMenuItem item) {
		return item.owner;
	}
}
