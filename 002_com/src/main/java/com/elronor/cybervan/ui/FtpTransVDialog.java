/*
 * Edits a DocumentPartner's FTP transport settings through a private working copy and also
 * supports a read-only view mode. The constructor copies the given document, restricts the copy to
 * nine ids, sets 6429, builds the form, binds the controls and, in view mode, strips the required
 * marks and disables the validator. validateInput also requires the two password texts to match.
 * getErrors runs PartBaseDocument.checkFtpTrans on the copy. When that returns nothing,
 * seedDefaults writes back only the values whose row entry is marked modified.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.binding.ComboBoxBinding;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.binding.TriStateBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.TriStateRadioButton;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;

import java.awt.Component;
import java.awt.Container;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JFrame;

public class FtpTransVDialog extends FtpTransDialogBase 
	implements Persistable {
	
	private final Collator collator = Collator.getInstance();
	/**
	 * All these ids lie between 6400 and 6655, so their low bytes used in seedDefaults (16 to 21,
	 * 55, 56, 72) stay distinct.
	 */
	private final int[] fieldIds = {
		6418,				// 0
		6416,				// 1
		6417,				// 2
		6419,				// 3
		6420,				// 4
		6421,				// 5
		6455,				// 6
		6456,				// 7
		6472				// 8
	};

	public FtpTransVDialog(JFrame owningWindow, DocumentBase doc) {
	
		super(owningWindow, doc);

		// Create the document which will grab only the values we need to validate.
		this.document = new DocumentPartner(Toolbox.getDbConnection());
		final DocumentPartner kit = (DocumentPartner) doc;
		// The caller must pass a DocumentPartner, or this cast throws ClassCastException.
		kit.copyTo((DocumentPartner) document);

		setRowSelection(fieldIds);
		// 6429 is outside fieldIds, so seedDefaults leaves it alone.
		document.setBoolean(6429, true);

		buildFormLayout();
		// Binding needs the controls that createFields assigns inside buildFormLayout, so this
		// order is required.
		bindControls();

		// In view mode, strip the required-field marks and disable editing.
		if (PartnerBaseDialog.isViewMode()) {
			// Runs only after layout and binding, so the controls it acts on already exist and are
			// registered.
			BatchPartnerWizard.removeRequiredMarks((Container) this);
			validator.setEnabled(false);
		}
	}

	protected void bindControls() {

		validator.register(serverField, 6418,
			document, TextBinding.getInstance() );

		validator.register(usernameField, 6416,
			document, TextBinding.getInstance() );

		// Both password fields share id 6417; validateInput checks that their texts match.
		validator.register(confirmPasswordField, 6417,
			document, EditFieldBinding.getInstance() );

		validator.register(passwordField, 6417,
			document, EditFieldBinding.getInstance() );

		validator.register(inboxField, 6420,
			document, TextBinding.getInstance() );

		validator.register(pickupField, 6419,
			document, TextBinding.getInstance() );

		validator.register(ctrlPortField, 6421,
			document, TextBinding.getInstance() );

		validator.register(modeField, 6455,
			document, ComboBoxBinding.getInstance() );

		validator.register(xferTypeField, 6456,
			document, ComboBoxBinding.getInstance() );

		// Uses a tri-state binding to match the TriStateRadioButton that createFields builds for
		// SSL.
		validator.register(sslField, 6472,
			document, TriStateBinding.getInstance());
	}

	protected Component[] createFields() {
		// The SSL button's unchecked and checked states come from PartnerBaseDialog; the twenty
		// components make ten rows.
		return new Component[]{
			new ValueLabel(BaseDialog.bundle.getString("DLG_FTP_TRANS_SERVER")),
			serverField = new ChangeTrackingTextField(25),
			new ValueLabel(BaseDialog.bundle.getString("DLG_FTP_TRANS_USERNAME")),
			usernameField = new ChangeTrackingTextField(25),
			new ValueLabel(BaseDialog.bundle.getString("DLG_FTP_TRANS_PWD")),
			passwordField = new TrackedPasswordField(25),
			new ValueLabel(BaseDialog.bundle.getString("DLG_FTP_TRANS_CONFIRM_PWD")),
			confirmPasswordField = new TrackedPasswordField(25),
			new ValueLabel(BaseDialog.bundle.getString("DLG_FTP_TRANS_INBOX")),
			inboxField = new ChangeTrackingTextField(25),
			new ValueLabel(BaseDialog.bundle.getString("DLG_FTP_TRANS_PICKUP")),
			pickupField = new ChangeTrackingTextField(25),
			new ValueLabel(BaseDialog.bundle.getString("DLG_FTP_TRANS_CTRL_PORT")),
			ctrlPortField = new ChangeTrackingTextField(
				new NumericDocument(), 5),
			new ValueLabel(BaseDialog.bundle.getString("DLG_FTP_TRANS_MODE")),
			modeField = new ValueComboBox(),
			new ValueLabel(BaseDialog.bundle.getString("DLG_FTP_TRANS_XFR_TYPE")),
			xferTypeField = new ValueComboBox(),
			sslField = new TriStateRadioButton(
				BaseDialog.bundle.getString("DLG_FTP_TRANS_USE_SSL"), 
					PartnerBaseDialog.getUncheckedState(),
					PartnerBaseDialog.getCheckedState()),
			// Filler so the components stay in pairs.
			new ValueLabel()
		};
	}

	protected boolean validateInput() {
		if (super.validateInput()) {
			// Compared with the default-locale Collator, and only after the inherited checks pass.
			if (!collator.equals(
					passwordField.getPasswordText(),
					confirmPasswordField.getPasswordText())) {

				MessageDialogs.showMessage(this,
					BaseDialog.bundle.getString("DLG_FTP_TRANS_PWD_MISMATCH_MSG"),
					0);
				passwordField.requestFocus();
				return false;
			}
			return true;
		}
		return false;
	}
	
	protected Vector getErrors() {
		final DocumentPartner kit = (DocumentPartner) document;
		// The second argument is false in view mode and true otherwise; this local validator
		// shadows the binding field.
		final PartBaseDocument validator = new PartBaseDocument(kit, !PartnerBaseDialog.isViewMode());
		
		final Vector errs = validator.checkFtpTrans();

		// Only seed the defaults if the data entered is valid.
		if (errs.isEmpty()) seedDefaults();
		return errs;
	}

	private void seedDefaults() {
		final Row origValues = ((DocumentPartner) document).getMainSettings();
		final DocumentBase doc = getDocument();
				
		// Only set the value in the document if they have changed the value.
		for (int i=0; i < fieldIds.length; ++i) {
			// Masks each id to its low byte to index the row, for example 6418 & 0xFF = 18.
			if (origValues.isModified(fieldIds[i] & 0xFF)) {
				doc.setStringValue(fieldIds[i],
					document.getString3(fieldIds[i]));
			}
		}
	}

	protected MetaStore createMeta() {
		// Returns the PartMetaRegistry instance without reading the document.
		return PartMetaRegistry.getInstance();
	}
	/**
	 * The document type here is a DocumentPartner.
	 */
	protected DocumentPartner getDocument() {
		// Narrows the inherited document; any other type throws ClassCastException.
		return (DocumentPartner) super.getDocument();
	}
}
