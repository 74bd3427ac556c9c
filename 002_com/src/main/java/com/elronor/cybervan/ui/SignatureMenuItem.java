package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.RecordAccessor;

class SignatureMenuItem extends AbstractFlagMenuItem {

	private final AppMode owner;

	SignatureMenuItem(AppMode owner, String caption, RecordAccessor accessor, int id, int mask) {
		super(caption, accessor, id, mask);
		this.owner = owner;
	}

	public void execute() {
		HttpsIndirectGetOkDialog dialog = new HttpsIndirectGetOkDialog(this, owner.getFrame(), AppMode.getDocument(owner));
		dialog.show();
	}

	/**
	 * Builds a new document each call, with validation forced; enabled only when
	 * checkHttpIndirectSecureTrans returns an empty message.
	 */
	public boolean isEnabled() {
		PartBaseDocument doc = new PartBaseDocument(owner.getBaseDocument(), !AppMode.isViewMode());
		doc.setForceValidation(true);

		return doc.checkHttpIndirectSecureTrans().isEmpty();
	}
}
