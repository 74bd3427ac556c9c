/*
 * Edits a PartnerStore's FTP transport settings through a private working copy. The constructor
 * copies the given document, restricts the copy to the nine FTP ids, marks the transport active,
 * lays out the controls through the base class's createFields callback and binds each one to its
 * id. validateInput adds a password match check to the inherited checks. getErrors runs
 * ServerConfigValidator.validateFtp on the copy, and only an empty result lets seedDefaults write
 * all nine values into getDocument().
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.binding.CheckBoxBinding;
import com.elronor.cybervan.binding.ComboBoxBinding;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ServerMeta2;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;

import java.awt.Component;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JFrame;

public class FtpTransBaDialog extends FtpTransDialogBase 
	implements Persistable {
	
	/**
	 * Default-locale Collator; its equals compares by collation rules rather than by
	 * String.equals.
	 */
	private final Collator collator = Collator.getInstance();
	/**
	 * Ids that setRowSelection limits the copy to and that seedDefaults writes back in array
	 * order; 11529 serves both password fields.
	 */
	private final int[] fieldIds = {
		11527,		// server
		11528,		// user name
		11529,		// password
		11012,		// pickup directory
		11013,		// inbox directory
		11530,		// control port
		11600,		// transfer mode
		11601,		// transfer type
		11608		// use SSL
	};

	public FtpTransBaDialog(JFrame owningWindow, DocumentBase doc) {
	
		super(owningWindow, doc);

		// Create the document which will grab only the values we need to validate.
		this.document = new PartnerStore(Toolbox.getDbConnection());
		final PartnerStore kit = (PartnerStore) doc;
		// The caller must pass a PartnerStore, or the cast above throws; the controls are bound to
		// this fresh copy, not to doc.
		kit.copyTo((PartnerStore) document);
		
		// Select the values we're interested in AND ensure that this transport is activated.
		setRowSelection(fieldIds);
		// 11544 is outside fieldIds, so seedDefaults never copies it back.
		document.setBoolean(11544, true);

		// Must come before bindControls, because createFields, called from here, is what assigns
		// serverField and the other controls.
		buildFormLayout();
		bindControls();
	}

	protected void bindControls() {

		validator.register(serverField, 11527,
			document, TextBinding.getInstance() );

		validator.register(usernameField, 11528,
			document, TextBinding.getInstance() );

		// Both password fields register against id 11529; whether they agree is checked in
		// validateInput, not by the bindings.
		validator.register(confirmPasswordField, 11529,
			document, EditFieldBinding.getInstance() );

		validator.register(passwordField, 11529,
			document, EditFieldBinding.getInstance() );

		validator.register(inboxField, 11013,
			document, TextBinding.getInstance() );

		validator.register(pickupField, 11012,
			document, TextBinding.getInstance() );

		validator.register(ctrlPortField, 11530,
			document, TextBinding.getInstance() );

		validator.register(modeField, 11600,
			document, ComboBoxBinding.getInstance() );

		validator.register(xferTypeField, 11601,
			document, ComboBoxBinding.getInstance() );

		// Bind the rule for the check box.
		validator.register(sslField, 11608,
			document, CheckBoxBinding.getInstance());
	}

	protected Component[] createFields() {
		// Twenty components; buildFormLayout steps i = 0, 2, …, 18, giving ten rows, the last
		// pairing sslField with the filler.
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
			sslField = new ValueCheckBox(BaseDialog.bundle.getString("DLG_FTP_TRANS_USE_SSL")),
			// Filler so the components stay in pairs.
			new ValueLabel()
		};
	}

	protected boolean validateInput() {
		if (super.validateInput()) {
			if (!collator.equals(
					passwordField.getPasswordText(),
					confirmPasswordField.getPasswordText())) {

				// On mismatch, shows the bundle's message, focuses the first password field and
				// rejects the input.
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
		final PartnerStore kit = (PartnerStore) document;
		// This local ServerConfigValidator shadows the inherited validator field that holds the
		// bindings.
		final ServerConfigValidator validator = new ServerConfigValidator(kit);

		final Vector errs = validator.validateFtp();

		// Errors are returned either way; only an empty list reaches getDocument().
		if (errs.isEmpty()) seedDefaults();

		return errs;
	}

	private void seedDefaults() {
		final DocumentBase doc = getDocument();

		// Copies every id without checking for modification, reading each value from the copy with
		// getString3.
		for (int i=0; i < fieldIds.length; ++i) {
			doc.setStringValue(fieldIds[i],
				document.getString3(fieldIds[i]));
		}
	}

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
