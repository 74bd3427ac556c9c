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
 * Edits the server JMS transport settings on a PartnerStore working copy. All nine ids are written
 * back to the original once the validator reports no errors.
 */
public class JmsTransportDialog
	extends JmsTransportDialogBase
	implements Persistable
{
	private final Collator collator = Collator.getInstance();
	/**
	 * loadDefaults copies these ids in order. 18688 is copied, but no control is bound to it.
	 */
	private final int[] fieldIds =
	{
		18688,
		18689,
		18690,
		18691,
		18692,
		18693,
		18694,
		18695,
		18696,
	};

	/**
	 * The document must be a PartnerStore, because it is cast to that type for the copy.
	 */
	public JmsTransportDialog(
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
		this.document.setBoolean(11607, true);

		// Layout the JMS fields.
		layoutJmsFields();

		// Bind the controls.
		bindControls();
	}

	protected void bindControls()
	{
		validator.register(
			this.urlField, 18689,
			this.document, TextBinding.getInstance());
		validator.register(
			this.factoryField, 18690,
			this.document, TextBinding.getInstance());
		validator.register(
			this.usernameField, 18691,
			this.document, TextBinding.getInstance());
		validator.register(
			this.passwordField, 18692,
			this.document, EditFieldBinding.getInstance());
		// Each password pair shares one id (18692 and 18696), so validateInput compares the two
		// fields of each pair.
		validator.register(
			this.confirmPasswordField, 18692,
			this.document, EditFieldBinding.getInstance());

		validator.register(
			this.queueFactoryField, 18693,
			this.document, TextBinding.getInstance());
		validator.register(
			this.queueField, 18694,
			this.document, TextBinding.getInstance());
		validator.register(
			this.jmsUserField, 18695,
			this.document, TextBinding.getInstance());
		validator.register(
			this.jmsPasswordField, 18696,
			this.document, EditFieldBinding.getInstance());
		validator.register(
			this.jmsConfirmPasswordField, 18696,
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
					BaseDialog.bundle.getString("DLG_JMS_TRANS_JNDI_PWD_MISMATCH_MSG"),
					JOptionPane.ERROR_MESSAGE);
				this.passwordField.requestFocus();
				valid = false;
			}
			// Now make sure jms password and confirm password match.
			else if (!collator.equals(this.jmsPasswordField.getPasswordText(),
					this.jmsConfirmPasswordField.getPasswordText()))
			{
				MessageDialogs.showMessage(
					this,
					BaseDialog.bundle.getString("DLG_JMS_TRANS_JMS_PWD_MISMATCH_MSG"),
					JOptionPane.ERROR_MESSAGE);
				this.jmsPasswordField.requestFocus();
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
				(PartnerStore)this.document).validateJms();

		// If there are no errors, copy the edited values into the original document.
		if (errors.isEmpty())
		{
			// Writing back happens only on an empty error list, so the original document is never
			// left half updated by a failed check.
			loadDefaults();
		}

		return errors;
	}

	/**
	 * Copies the values of the working copy into the original document.
	 */
	private void loadDefaults()
	{
		DocumentBase document = getTypedDocument();
		for (int index = 0; index < this.fieldIds.length; ++index)
		{
			// Every id is copied, whether or not its value changed in the dialog.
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
			ServerMeta2.getInstance(
				getTypedDocument().getString3(11520));
		return meta;
	}

	/**
	 * Returns the original document cast to its concrete type.
	 */
	protected PartnerStore getTypedDocument()
	{
		// Throws ClassCastException if the dialog was built with a document of another type.
		return (PartnerStore)getDocument();
	}
}
