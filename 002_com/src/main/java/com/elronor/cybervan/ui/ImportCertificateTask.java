/*
 * Imports a partner certificate from the file chosen in the file chooser. The file is parsed into
 * a PartnerDocument and its community's primary id is checked. Parse errors, id problems and
 * failed loads each end the task with an error dialog. Without signing, a community is picked,
 * automatically when exactly one exists and otherwise through PartnerImportDialog, and the import
 * is finished under it. With signing, the existing community record is locked and the user must
 * confirm an overwrite first.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.CommunityDocument;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.StatusMessage;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ComponentTask;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class ImportCertificateTask extends ComponentTask {
	
	private final PartnerPane certsPane;
	private final JFileChooser fileChooser;

	ImportCertificateTask(PartnerPane certsPane, JFileChooser fileChooser, Component context) {
		super(context);
		this.certsPane = certsPane;
		this.fileChooser = fileChooser;
	}
	public Object construct() {
		PartnerDocument doc = null;
		CommunityDocument community = null;
		try {
			doc = new PartnerDocument(Toolbox.getDbConnection(), fileChooser.getSelectedFile().getPath());
			community = doc.getPartner();
			PartBaseDocument baseDoc = new PartBaseDocument(Toolbox.getDbConnection(), community);
			Vector messages = baseDoc.checkPrimaryId();
			// Only the first status message is shown; any further ones are not displayed.
			if (!messages.isEmpty()) {
				StatusMessage message = (StatusMessage) messages.firstElement();
				MessageDialogs.showMessage(PartnerPane.getAdminFrame(certsPane), message.getMessage(), AbstractCertActionPane.resources.getString("PANE_PART_ADMIN_IMPORT_TITLE"), JOptionPane.ERROR_MESSAGE);
				return null;
			}
		} catch (Exception ex) {
			Toolbox.printStackTraceIfDebugMode(ex);
			String message = PartnerPane.getImportErrorOf(certsPane, ex);
			MessageDialogs.showMessage(PartnerPane.getAdminFrame(certsPane), message, AbstractCertActionPane.resources.getString("PANE_PART_ADMIN_IMPORT_TITLE"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		if (doc.hasLoadFailed()) {
			MessageDialogs.showMessage(PartnerPane.getAdminFrame(certsPane), AbstractCertActionPane.resources.getString("PANE_PART_ADMIN_IMPORT_CERT_INVALID_MSG"), AbstractCertActionPane.resources.getString("PANE_PART_ADMIN_IMPORT_TITLE"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		String commId = null;
		if (!doc.isSigningEnabled()) {
			Vector commIds = new Vector();
			ProductDbLookup.collectCodes(commIds);
			// With exactly one community code it is used directly, provided the current security
			// document may read it.
			if (commIds.size() == 1) {
				commId = (String)commIds.elementAt(0);
				if (!DocumentPartner.canRead(Toolbox.getSecurityDocument(), commId)) {
					MessageDialogs.showNoCommunityAccessMessage(PartnerPane.getAdminFrame(certsPane));
					return null;
				}
			} else {
				PartnerImportDialog dialog = new PartnerImportDialog(certsPane, PartnerPane.getAdminFrame(certsPane), community.getId());
				dialog.show();
				if (!dialog.isConfirmed()) {
					// Cancelling the dialog still calls createAndSave for the parsed community id
					// before giving up.
					DocumentPartner.createAndSave(Toolbox.getDbConnection(), community.getId());
					return null;
				}
				commId = dialog.getResult();
			}
			PartnerPane.finishImportOf(certsPane, doc, commId);
			// On this branch the lock is taken after finishImportOf; the signing branch locks
			// before it.
			community.lockDocument();
		} else {
			// A true result from loadRecord ends the import with no message.
			if (community.loadRecord(true)) {
				return null;
			}
			community.lockDocument();
			// A dialog result of 1 releases the lock and abandons the import. On this branch
			// commId is still null when passed to finishImportOf.
			if (MessageDialogs.showConfirmDialog(PartnerPane.getAdminFrame(certsPane), AbstractCertActionPane.resources.getString("PANE_PART_ADMIN_IMPORT_OVERWRITE_MSG"), AbstractCertActionPane.resources.getString("PANE_PART_ADMIN_IMPORT_OVERWRITE_TITLE")) == 1) {
				community.unlockDocument();
				return null;
			}
			PartnerPane.finishImportOf(certsPane, doc, commId);
		}
		return null;
	}
}
