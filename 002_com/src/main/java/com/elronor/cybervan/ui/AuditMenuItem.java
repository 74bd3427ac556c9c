/*
 * Partner-dialog flag row that opens an HttpIndirectTransportDialogHandler on the partner
 * document. It is enabled only when the indirect HTTP transport check comes back empty.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.RecordAccessor;

class AuditMenuItem extends AbstractFlagMenuItem {

	private final PartnerBaseDialog owner;

	AuditMenuItem(PartnerBaseDialog owner, String caption, RecordAccessor accessor, int id, int mask) {
		super(caption, accessor, id, mask);
		this.owner = owner;
	}

	public void execute() {
		HttpIndirectTransportDialogHandler dialog = new HttpIndirectTransportDialogHandler(this, owner.getFrame(), owner.getPartnerDocument());
		dialog.show();

	}

	public boolean isEnabled() {
		// Uses a new PartBaseDocument on each call, with the second argument true outside view
		// mode. Validation is forced so that checkHttpIndirectTrans runs its checks.
		PartBaseDocument doc = new PartBaseDocument(owner.getPartnerDocument(), !PartnerBaseDialog.isViewMode());
		doc.setForceValidation(true);
		return doc.checkHttpIndirectTrans().isEmpty();
	}

	static PartnerBaseDialog getOwner(AuditMenuItem item) {
		return item.owner;
	}
}
