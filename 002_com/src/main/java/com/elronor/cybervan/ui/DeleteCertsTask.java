/*
 * Deletes the partner records listed in names as a modal background task. In done() it then marks
 * the certificates pane dirty and refreshes the server pane's rows.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class DeleteCertsTask extends ModalBackgroundTask {

	private final String[] names;
	private final ServerPane pane;

	DeleteCertsTask(ServerPane pane,
		String[] names, Component parent)
	{
		super(parent);
		this.pane = pane;
		this.names = names;
	}

	public Object compute() {
		// Start at the last row so we don't modify the positions of
		// unchanged rows.
		for (int i = names.length - 1; i >= 0; i--) {
			String cid = names[i];
			DocumentBase commDoc = new PartnerStore(
				Toolbox.getDbConnection(), cid);
			// Lock, delete and unlock happen only when loadRecord(true) returns false; otherwise
			// the name is passed over without a message. A failed delete shows a message and the
			// loop goes on with the next name.
			boolean loadSuccess = commDoc.loadRecord(true);
			if (!loadSuccess) {
				commDoc.lockDocument();
				boolean deleteSuccess = PartnerStore.deletePartner(
						Toolbox.getDbConnection(), cid);

				// Unlock the document whether or not it deleted properly.
				commDoc.unlockDocument();
				if (!deleteSuccess) {
					MessageDialogs.showMessage(ServerPane.getFrame(pane),
						AdminMenuPanel.resources.getString("PANE_SERVER_CANT_DELETE_MSG"),
						0);
				}
			}
		}
		return null;
	}

	public void done() {
		ServerPane.getFrame(pane).setCertificatesPaneDirty(true);
		ServerPane.refreshRows(pane);
	}
}
