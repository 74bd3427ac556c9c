/*
 * Partner-dialog flag row that opens an EmailTransportOkDialog on the partner document. It is
 * enabled only when the email transport check finds nothing.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.RecordAccessor;

class ExpiryMenuItem extends AbstractFlagMenuItem {

	private final PartnerBaseDialog owner;

	ExpiryMenuItem(PartnerBaseDialog owner, String caption, RecordAccessor accessor, int id, int mask) {
		super(caption, accessor, id, mask);
		this.owner = owner;
	}

	public void execute() {
		EmailTransportOkDialog dialog = new EmailTransportOkDialog(this, owner.getFrame(), owner.getPartnerDocument());
		dialog.show();
	}

	public boolean isEnabled() {
		// A new PartBaseDocument is built per call, with the second argument true outside view
		// mode. Validation is forced so that checkEmailTrans really runs.
		PartBaseDocument doc = new PartBaseDocument(owner.getPartnerDocument(), !PartnerBaseDialog.isViewMode());
		doc.setForceValidation(true);
		return doc.checkEmailTrans().isEmpty();
	}

	static PartnerBaseDialog getOwner(ExpiryMenuItem item) {
		return item.owner;
	}
}
