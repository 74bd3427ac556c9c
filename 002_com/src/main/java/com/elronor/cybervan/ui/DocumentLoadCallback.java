/*
 * Listens to a ServerPane dialog. On OK it marks the pane busy and starts a SaveCertTask on the
 * dialog's document. On cancel it drops the document it was given.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

public class DocumentLoadCallback implements DialogListener {

	private DocumentBase document;
	private final ServerPane pane;

	DocumentLoadCallback(ServerPane pane, DocumentBase doc) {
		this.pane = pane;
		this.document = doc;
	}

	public void receiveOK(BaseDialog dialog) {
		// The busy state is set before the task starts, so the pane already reports busy while the
		// save is under way.
		ServerPane.setBusy(pane, true);
		DocumentBase doc = dialog.getDocument();
		new SaveCertTask(pane, doc, ServerPane.getFrame(pane)).start();
	}

	public void receiveCancel(BaseDialog dialog) {
		this.document = null;
	}
	
	static ServerPane getPane(DocumentLoadCallback callback) { return callback.pane; }
}
