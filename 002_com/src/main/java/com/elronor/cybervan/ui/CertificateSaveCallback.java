package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.helper.Toolbox;

/**
 * Result handler for the certificate dialog of a server pane; the partner name comes from field
 * 11264 of the returned store.
 */
public class CertificateSaveCallback implements DialogListener {

	private boolean replace;
	private final ServerPane pane;
	
	public CertificateSaveCallback(ServerPane pane, boolean replace) {
		this.pane = pane;
		this.replace = replace;
	}

	public void receiveOK(BaseDialog dialog) {
		PartnerStore store = (PartnerStore) dialog.getDialogDocument();
		ServerPane.setPartnerName(pane, store.getString(11264));

		// Without replace the pane is marked dirty and reloaded in full; with it only the selected
		// row is redrawn at its current index.
		if (!replace) {
			ServerPane.getCertsPane(pane).setCertsPaneDirty(true);
			ServerPane.reloadCertificates(pane);
		} else {
			ServerPane.refreshRow(pane, store, ServerPane.getSelectedName(pane), ServerPane.getTable(pane).getSelectedRow());
		}
	}

	public void receiveCancel(BaseDialog dialog) {
		// Cancel touches the table only while a row is being edited.
		if (ServerPane.isEditing(pane)) {
			DocumentBase doc = dialog.getDialogDocument();
			ServerPane.updateRow(pane, Toolbox.getSecurityDocument().getString(8192), doc.getFieldValue(11264));
		}
	}
}
