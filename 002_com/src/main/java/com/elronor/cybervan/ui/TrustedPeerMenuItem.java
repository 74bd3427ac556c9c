/*
 * Partner-dialog flag row that opens an FtpTransVOkDialog on the partner document. It is enabled
 * only when the FTP transport check finds no problems.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.RecordAccessor;

class TrustedPeerMenuItem extends AbstractFlagMenuItem {

	private final PartnerBaseDialog owner;

	TrustedPeerMenuItem(PartnerBaseDialog owner, String caption, RecordAccessor accessor, int id, int mask) {
		super(caption, accessor, id, mask);
		this.owner = owner;
	}

	public void execute() {
		FtpTransVOkDialog dialog = new FtpTransVOkDialog(this, owner.getFrame(), owner.getPartnerDocument());
		dialog.show();
	}

	public boolean isEnabled() {

		// Builds a throwaway PartBaseDocument, passing true outside view mode. It forces
		// validation and enables the row only if checkFtpTrans returns an empty result.
		PartBaseDocument doc = new PartBaseDocument(owner.getPartnerDocument(), !PartnerBaseDialog.isViewMode());
		doc.setForceValidation(true);

		return doc.checkFtpTrans().isEmpty();
	}

	static PartnerBaseDialog getOwner(TrustedPeerMenuItem item) {
		return item.owner;
	}
}
