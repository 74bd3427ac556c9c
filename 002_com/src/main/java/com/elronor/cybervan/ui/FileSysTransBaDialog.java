package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ServerMeta2;

import java.util.Vector;

import javax.swing.JFrame;

public class FileSysTransBaDialog extends FileSysTransDialogBase
	implements Persistable {

	private final int[] fieldIds = { 11604 };

	public FileSysTransBaDialog(JFrame owningWindow, DocumentBase doc) {

		super(owningWindow, doc);

		// Create the document which will grab only the values we need to validate.
		this.document = new PartnerStore(Toolbox.getDbConnection());
		// Throws ClassCastException unless the edited document is a PartnerStore.
		final PartnerStore kit = (PartnerStore) doc;
		kit.copyTo((PartnerStore) document);

		// Select the values we're interested in: the dir name.
		setRowSelection(fieldIds);

		// Ensure that this transport is activated.
		document.setBoolean(11603, true);

		// Build the layout and bind the fields.
		buildDirectoryLayout();
		// Must follow buildDirectoryLayout, which creates directoryField.
		bindControls();
	}

	protected void bindControls() {
		validator.register(directoryField, 11604,
			document, TextBinding.getInstance() );
	}

	/**
	 * Copies values into the edited document only when validation reports no errors, so invalid
	 * input leaves it unchanged.
	 */
	protected Vector getErrors() {
		final PartnerStore kit = (PartnerStore) document;
		final ServerConfigValidator validator = new ServerConfigValidator(kit);

		final Vector errs = validator.validateFileSystem();

		if (errs.isEmpty()) seedDefaults();

		return errs;
	}

	/**
	 * Copies every selected field from the working copy, changed or not.
	 */
	private void seedDefaults() {
		final DocumentBase doc = getDocument();

		for (int i=0; i < fieldIds.length; ++i) {
			doc.setStringValue(fieldIds[i],
				document.getString3(fieldIds[i]));
		}
	}

	/**
	 * The meta store is keyed by field 11520 of the edited document, not the working copy.
	 */
	protected MetaStore createMeta() {
		return ServerMeta2.getInstance(
			getDocument().getString(11520));
	}
	/**
	 * The document type here is a PartnerStore.
	 */
	protected PartnerStore getDocument() {
		return (PartnerStore) super.getDocument();
	}
}
