/*
 * Partner-dialog flag row that opens a FileSysTransVOkDialog on the partner document. It is
 * enabled only when the file-system transport check finds no problems.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.RecordAccessor;

class TrafficPolicyMenuItem extends AbstractFlagMenuItem {

	private final PartnerBaseDialog owner;

	TrafficPolicyMenuItem(PartnerBaseDialog owner, String caption, RecordAccessor accessor, int id, int mask) {
		super(caption, accessor, id, mask);
		this.owner = owner;
	}

	public void execute() {
		FileSysTransVOkDialog dialog = new FileSysTransVOkDialog(this, owner.getFrame(), owner.getPartnerDocument());
		dialog.show();
	}

	public boolean isEnabled() {
		// Builds a throwaway PartBaseDocument, passing true outside view mode. It forces
		// validation and enables the row only if checkFileSystemTrans returns an empty result.
		PartBaseDocument doc = new PartBaseDocument(owner.getPartnerDocument(), !PartnerBaseDialog.isViewMode());
		doc.setForceValidation(true);

		return doc.checkFileSystemTrans().isEmpty();
	}

	static PartnerBaseDialog getOwner(TrafficPolicyMenuItem item) {
		return item.owner;
	}
}
