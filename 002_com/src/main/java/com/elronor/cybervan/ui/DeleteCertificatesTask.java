/*
 * Processes the selected partner names from last to first. Each partner document is loaded and
 * locked, and its key-value pair for the selected partner id is removed. createAndSave runs once
 * no pair for its key remains, and the document is then unlocked. A failure shows a message for
 * that name. finished marks the certificates pane dirty and reloads the partner list.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ComponentTask;

import java.awt.Component;

class DeleteCertificatesTask extends ComponentTask {
	
	private final PartnerPane certsPane;
    private final String[] names;

	DeleteCertificatesTask(PartnerPane certsPane, String[] names, Component context) {
		super(context);
		this.certsPane = certsPane;
		this.names = names;
	}

	public Object construct() {
		for (int i = names.length - 1; i >= 0; --i) {
			DocumentBase partnerDoc = new DocumentPartner(Toolbox.getDbConnection(), names[i]);
			// A true result from loadRecord skips the name without locking or any message.
			if (partnerDoc.loadRecord(true)) {
				continue;
			}
			partnerDoc.lockDocument();
			boolean success = true;
			Toolbox.removeKeyValuePair(partnerDoc.getString3(6400), PartnerPane.getSelectedPartnerId(certsPane));
			if (!Toolbox.doesKeyValuePairExist(partnerDoc.getString3(6400), null)) {
				success = DocumentPartner.createAndSave(Toolbox.getDbConnection(), names[i]);
			}
			partnerDoc.unlockDocument();
			if (success) continue;
			MessageDialogs.showMessage(PartnerPane.getAdminFrame(certsPane), AbstractCertActionPane.resources.getString("PANE_PART_ADMIN_CANT_DELETE_MSG."));
		}
		return null;
	}

	public void finished() {
		PartnerPane.getAdminFrame(certsPane).setCertsPaneDirty(true);
		PartnerPane.reloadPartnerList(certsPane);
	}
}
