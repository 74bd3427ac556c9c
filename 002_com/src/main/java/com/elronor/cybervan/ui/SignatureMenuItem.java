/*
 * Partner-dialog flag row that opens an HttpsIndirectGetOkDialog on the partner document. It is
 * enabled only when the secure indirect HTTP transport check finds nothing.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.RecordAccessor;

class SignatureMenuItem extends AbstractFlagMenuItem {

	private final PartnerBaseDialog owner;

	SignatureMenuItem(PartnerBaseDialog owner, String caption, RecordAccessor accessor, int id, int mask) {
		super(caption, accessor, id, mask);
		this.owner = owner;
	}

	public void execute() {
		HttpsIndirectGetOkDialog dialog = new HttpsIndirectGetOkDialog(this, owner.getFrame(), owner.getPartnerDocument());
		dialog.show();
	}

	public boolean isEnabled() {
		// A new PartBaseDocument is built per call, with the second argument true outside view
		// mode. Validation is forced so that checkHttpIndirectSecureTrans runs its checks.
		PartBaseDocument doc = new PartBaseDocument(owner.getPartnerDocument(), !PartnerBaseDialog.isViewMode());
		doc.setForceValidation(true);

		return doc.checkHttpIndirectSecureTrans().isEmpty();
	}

	static PartnerBaseDialog getOwner(SignatureMenuItem item) {
		return item.owner;
	}
}
