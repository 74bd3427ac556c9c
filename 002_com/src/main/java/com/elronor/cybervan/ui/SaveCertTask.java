package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Creates and then updates the server record for the signed-in user's id and the document's
 * certificate id, then reopens the document.
 */
class SaveCertTask extends ModalBackgroundTask {

	private final DocumentBase document;
	private final DocumentLoadCallback owner;

	SaveCertTask(DocumentLoadCallback owner,
		DocumentBase document, Component parent)
	{
		super(parent);
		this.owner = owner;
		this.document = document;
	}

	public Object compute() {
		String certId =
			document.getString3(11264);
		String ownerId =
			Toolbox.getSecurityDocument().getString3(8192);
		// createRecord runs before updateRecord for the same pair of ids.
		ServerPane.createRecord(DocumentLoadCallback.getPane(owner), ownerId, certId);
		ServerPane.updateRecord(DocumentLoadCallback.getPane(owner), ownerId, certId);
		return null;
	}

	public void done() {
		// The dialog is reopened only in done(), after compute() has written the record.
		DocumentLoadCallback.getPane(owner).openDocumentDialog(document, false);
	}
}
