/*
 * Partner-dialog flag row that opens a RegEmailTransOkHandler on the partner document. It is
 * enabled only when the registered-email transport check finds nothing.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.RecordAccessor;

class RevocationMenuItem extends AbstractFlagMenuItem {

	private final PartnerBaseDialog owner;

	RevocationMenuItem(PartnerBaseDialog owner, String caption, RecordAccessor accessor, int id, int mask) {
		super(caption, accessor, id, mask);
		this.owner = owner;
	}

	public void execute() {
		RegEmailTransOkHandler dialog = new RegEmailTransOkHandler(this, owner.getFrame(), owner.getPartnerDocument());
		dialog.show();
	}

	public boolean isEnabled() {
		// Builds a throwaway PartBaseDocument, passing true outside view mode. It forces
		// validation and enables the row only if checkRegEmailTrans returns an empty result.
		PartBaseDocument doc = new PartBaseDocument(owner.getPartnerDocument(), !PartnerBaseDialog.isViewMode());
		doc.setForceValidation(true);
		return doc.checkRegEmailTrans().isEmpty();
	}

	static PartnerBaseDialog getOwner(RevocationMenuItem item) {
		return item.owner;
	}
}
