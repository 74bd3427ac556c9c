package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Adds the security record for the signed-in user and the new server document, then opens the
 * document for editing. A cancel in the editor removes the record again.
 */
class SaveCertTask extends ModalBackgroundTask {

	private final DocumentBase document;
	private final ServerPane owner;

	SaveCertTask(ServerPane owner,
		DocumentBase document, Component parent)
	{
		super(parent);
		this.owner = owner;
		this.document = document;
	}

	public Object compute() {
		String certId =
			document.getString3(11264);
		DbHelper.addDocument(certId);
		return null;
	}

	public void done() {
		// The dialog is opened only in done(), after compute() has written the record.
		ServerPane.editNewProfile(owner, document);
	}
}
