/*
 * Listens to a server-side dialog. On OK it copies field 11264 of the saved document to the pane's
 * partner name, then either refreshes all rows or updates only the selected row, depending on
 * replace. On cancel while the pane is editing, it removes the stored document with that name.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.helper.DbHelper;

public class CertificateSaveCallback implements DialogListener {

	private boolean replace;
	private final ServerPane pane;
	
	public CertificateSaveCallback(ServerPane pane, boolean replace) {
		this.pane = pane;
		this.replace = replace;
	}

	public void receiveOK(BaseDialog dialog) {
		DocumentServer store = (DocumentServer) dialog.getDocument();
		ServerPane.setPartnerName(pane, store.getString(11264));

		// When replace is false the certificates pane is marked dirty and every row reloads; when
		// it is true only the selected table row is rewritten from the saved document.
		if (!replace) {
			ServerPane.getFrame(pane).setCertificatesPaneDirty(true);
			ServerPane.refreshRows(pane);
		} else {
			ServerPane.updateRowOf(pane, store, ServerPane.getSelectedName(pane), ServerPane.getServerTable(pane).getSelectedRow());
		}
	}

	public void receiveCancel(BaseDialog dialog) {
		if (ServerPane.isEditing(pane)) {
			DocumentBase doc = dialog.getDocument();
			DbHelper.removeDocument(doc.getString(11264));
		}
	}
}
