package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;

import java.awt.Container;
import java.util.Vector;

import javax.swing.JFrame;

public class FileSysTransVDialog extends FileSysTransDialogBase
	implements Persistable {

	private final int[] fieldIds = { 6468 };

	public FileSysTransVDialog(JFrame owningWindow, DocumentBase doc) {

		super(owningWindow, doc);

		// Create the document which will grab only the values we need to validate.
		this.document = new DocumentPartner(Toolbox.getDbConnection());
		// Throws ClassCastException unless the edited document is a DocumentPartner.
		final DocumentPartner kit = (DocumentPartner) doc;
		kit.copyTo((DocumentPartner) document);

		// Select the values we're interested in: the dir name.
		setRowSelection(fieldIds);

		// Ensure that this transport is activated.
		document.setBoolean(6467, true);

		// Build the layout and bind the fields.
		buildDirectoryLayout();
		bindControls();

		// In view mode, strip the required-field marks and disable editing.
		if (PartnerBaseDialog.isViewMode()) {
			BatchPartnerWizard.removeRequiredMarks((Container) this);
			// Runs after bindControls so the bound directory field is disabled too.
			validator.setEnabled(false);
		}
	}

	protected void bindControls() {
		validator.register(directoryField, 6468,
			document, TextBinding.getInstance() );
	}

	protected Vector getErrors() {
		final DocumentPartner kit = (DocumentPartner) document;
		// The second argument is true only outside view mode.
		final PartBaseDocument validator =
			new PartBaseDocument(kit, !PartnerBaseDialog.isViewMode());

		final Vector errs = validator.checkFileSystemTrans();

		// Only seed the defaults if the data entered is valid.
		if (errs.isEmpty()) seedDefaults();

		return errs;
	}

	/**
	 * Copies only the fields whose modified flag is set in the working copy's main settings row;
	 * unmodified values stay as they are.
	 */
	private void seedDefaults() {
		final Row origValues = ((DocumentPartner) document).getMainSettings();
		final DocumentBase doc = getDocument();

		// Only set the value in the document if they have changed the value.
		for (int i=0; i < fieldIds.length; ++i) {
			// The row is indexed by the low byte of the id: 6468 & 0xFF is 68.
			if (origValues.isModified(fieldIds[i] & 0xFF)) {
				doc.setStringValue(fieldIds[i],
					document.getString3(fieldIds[i]));
			}
		}
	}

	/**
	 * The meta store here does not depend on any document value.
	 */
	protected MetaStore createMeta() {
		return PartMetaRegistry.getInstance();
	}
	/**
	 * The document type here is a DocumentPartner.
	 */
	protected DocumentPartner getDocument() {
		return (DocumentPartner) super.getDocument();
	}
}
