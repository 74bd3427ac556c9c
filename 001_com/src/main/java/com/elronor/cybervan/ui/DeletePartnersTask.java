/*
 * Deletes partners in compute and refreshes the partner pane in done. ids are walked from last to
 * first. Each record for which loadRecord(true) returns false is locked, and its key-value pair
 * for field 6400 and the pane's current key is removed. The lock is released only after any delete
 * has been tried.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class DeletePartnersTask extends ModalBackgroundTask {
	
	private final PartnerProfilesPane pane;
	private final String[]            ids;
	
	// The Constructor.
	
	DeletePartnersTask(PartnerProfilesPane pane, String[] ids, Component target) {
		
		super(target);
		
		this.pane = pane;
		this.ids  = ids;
	}
	
	// ModalBackgroundTask Implementation.
	
	public Object compute() {
		
		DocumentBase         doc;
		boolean           installed;
		
		for (int i = ids.length-1; i >= 0; i--) {
			
			doc = new DocumentPartner(Toolbox.getDbConnection(), ids[i]);
			
			if (!(doc.loadRecord(true))) {
				
				doc.lockDocument();
				installed = true;
				Toolbox.removeKeyValuePair(doc.getValue(6400), PartnerProfilesPane.currentKey(pane));
				
				// The partner is deleted only when no key-value pair is left for this value. Otherwise
				// installed stays true and no message is shown.
				if (! Toolbox.doesKeyValuePairExist(doc.getValue(6400), null))
					installed = new DocumentPartner(Toolbox.getDbConnection(), ids[i]).commitDocument();
				
				doc.unlockDocument();
				
				// A failed commit shows the cannot-delete message for that partner, and the loop
				// still goes on with the remaining ids.
				if (! installed)
					Dialogs.showMessage(pane.frame, AdminMenuPanel.resources.getString("PANE_PART_ADMIN_CANT_DELETE_MSG."));
			}
		}
		return null;
	}
	
	public void done() {
		
		// Marks the certificates pane dirty before the partner list is reloaded.
		pane.frame.setCertificatesPaneDirty(true);
		PartnerProfilesPane.refreshPartnerList(pane);
	}
}
