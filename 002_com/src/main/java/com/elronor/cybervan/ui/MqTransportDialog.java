package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ServerMeta2;

import java.text.Collator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Edits the server MQ transport settings on a PartnerStore working copy. All seven ids are written
 * back once the validator reports no errors.
 */
public class MqTransportDialog
	extends MqTransportDialogBase
	implements Persistable
{
	private final Collator collator = Collator.getInstance();
	/**
	 * The order follows the form, from host and port down to the password. Port uses 11602,
	 * outside the 11580 to 11585 run, and every id here has a bound control.
	 */
	private int[] fieldIds =
	{
		11580,
		11602,
		11581,
		11582,
		11583,
		11584,
		11585,
	};

	/**
	 * The document must be a PartnerStore, because it is cast to that type for the copy.
	 */
	public MqTransportDialog(
		JFrame owner,
		DocumentBase document)
	{
		super(
			owner,
			document);

		// Create a working copy of the document.
		this.document = new PartnerStore(Toolbox.getDbConnection());
		((PartnerStore)document).copyTo((PartnerStore)this.document);

		// Set the row selection.
		setRowSelection(this.fieldIds);

		// The flag is set only on the working copy.
		this.document.setBoolean(11579, true);

		// Layout the MQ fields.
		layoutMqFields();

		// Bind the controls.
		bindControls();
	}

	protected void bindControls()
	{
		validator.register(
			this.hostField, 11580,
			this.document, TextBinding.getInstance());
		validator.register(
			this.portField, 11602,
			this.document, TextBinding.getInstance());
		validator.register(
			this.queueManagerField, 11581,
			this.document, TextBinding.getInstance());
		validator.register(
			this.queueField, 11582,
			this.document, TextBinding.getInstance());
		validator.register(
			this.channelField, 11583,
			this.document, TextBinding.getInstance());
		validator.register(
			this.userField, 11584,
			this.document, TextBinding.getInstance());
		validator.register(
			this.passwordField, 11585,
			this.document, EditFieldBinding.getInstance());
		// Both password fields bind to id 11585, so validateInput compares them before the value
		// is accepted.
		validator.register(
			this.confirmPasswordField, 11585,
			this.document, EditFieldBinding.getInstance());
	}

	// Override parent validate method to make sure password and confirm
	// password match.
	protected boolean validateInput()
	{
		// See if document is valid.
		boolean valid = super.validateInput();

		// If document is valid continue with checking for passwords match.
		if (valid)
		{
			// Now make sure password and confirm password match.
			if (!collator.equals(this.passwordField.getPasswordText(),
				this.confirmPasswordField.getPasswordText()))
			{
				MessageDialogs.showMessage(
					this,
					BaseDialog.bundle.getString("DLG_MQ_TRANS_PWD_MISMATCH_MSG"),
					JOptionPane.ERROR_MESSAGE);
				this.passwordField.requestFocus();
				valid = false;
			}
		}

		return valid;
	}

	protected Vector getErrors()
	{
		// Get error vector from the document.
		Vector errors =
			new ServerConfigValidator(
				(PartnerStore)this.document).validateMq();

		// If there are no errors, copy the edited values into the original document.
		if (errors.isEmpty())
		{
			// Values are written back only when the error list is empty, so a failed check leaves
			// the original document untouched.
			loadDefaults();
		}

		return errors;
	}

	private void loadDefaults()
	{
		// Copy the values of the working copy into the original document.
		DocumentBase document = getTypedDocument();
		for (int index = 0; index < this.fieldIds.length; index++)
		{
			// Every id is copied, whether or not its value changed.
			document.setStringValue(
				this.fieldIds[index],
				this.document.getString3(this.fieldIds[index]));
		}
	}

	protected MetaStore createMeta()
	{
		// The meta store is chosen by id 11520, read from the original document rather than the
		// working copy.
		MetaStore meta =
			ServerMeta2.getInstance(getTypedDocument().getString3(11520));
		return meta;
	}

	/**
	 * Returns the original document cast to its concrete type.
	 */
	protected PartnerStore getTypedDocument()
	{
		return (PartnerStore)getDocument();
	}
}
