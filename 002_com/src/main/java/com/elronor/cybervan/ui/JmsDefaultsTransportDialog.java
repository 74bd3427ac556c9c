package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;

import java.awt.Container;
import java.text.Collator;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Edits the partner default JMS settings on a DocumentPartner working copy. Only values whose row
 * column is marked modified are written back.
 */
public class JmsDefaultsTransportDialog
	extends JmsTransportDialogBase
	implements Persistable
{
	private final Collator collator = Collator.getInstance();
	/**
	 * These ids are row-selected and checked by loadDefaults. 18944 is in the list, but no control
	 * is bound to it.
	 */
	private final int[] fieldIds =
	{
		18944,
		18945,
		18946,
		18947,
		18948,
		18949,
		18950,
		18951,
		18952,
	};

	/**
	 * The document must be a DocumentPartner, because it is cast to that type for the copy.
	 */
	public JmsDefaultsTransportDialog(
		JFrame owner,
		DocumentBase document)
	{
		super(owner, document);

		// Create a working copy of the document.
		this.document = new DocumentPartner(Toolbox.getDbConnection());
		((DocumentPartner)document).copyTo((DocumentPartner)this.document);

		// Set the row selection.
		setRowSelection(fieldIds);

		// The flag is set only on the working copy.
		this.document.setBoolean(6471, true);

		// Layout the JMS fields.
		layoutJmsFields();

		// Bind the controls.
		bindControls();

		// In view mode, remove the required marks.
		if (PartnerBaseDialog.isViewMode())
		{
			// This runs after layout and binding, so the components whose marks are removed
			// already exist.
			BatchPartnerWizard.removeRequiredMarks((Container)this);
			validator.setEnabled(false);
		}
	}

	protected void bindControls()
	{
		validator.register(
			this.urlField, 18945,
			this.document, TextBinding.getInstance());
		validator.register(
			this.factoryField, 18946,
			this.document, TextBinding.getInstance());
		validator.register(
			this.usernameField, 18947,
			this.document, TextBinding.getInstance());
		validator.register(
			this.passwordField, 18948,
			this.document, EditFieldBinding.getInstance());
		validator.register(
			this.confirmPasswordField, 18948,
			this.document, EditFieldBinding.getInstance());

		validator.register(
			this.queueFactoryField, 18949,
			this.document, TextBinding.getInstance());
		validator.register(
			this.queueField, 18950,
			this.document, TextBinding.getInstance());
		validator.register(
			this.jmsUserField, 18951,
			this.document, TextBinding.getInstance());
		validator.register(
			this.jmsPasswordField, 18952,
			this.document, EditFieldBinding.getInstance());
		// Each password pair shares one id (18948 and 18952), so validateInput compares the two
		// fields of each pair.
		validator.register(
			this.jmsConfirmPasswordField, 18952,
			this.document, EditFieldBinding.getInstance());
	}

	// Override parent validate method to make sure password and confirm
	// password match.
	protected boolean validateInput()
	{
		// See if document is valid.
		boolean valid = super.validateInput();

		// If document is valid continue with other checks.
		if (valid)
		{
			// Now make sure password and confirm password match.
			if (!Objects.equals(
					this.passwordField.getPasswordText(),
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
			else if (!Objects.equals(this.jmsPasswordField.getPasswordText(),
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
		PartBaseDocument errorChecker =
			new PartBaseDocument(
				(DocumentPartner)this.document,
				!PartnerBaseDialog.isViewMode());
		// The check runs on the working copy. The flag passed is true except in view mode.
		Vector errors = errorChecker.checkJmsTrans();

		// If there are no errors, copy the edited values into the original document.
		if (errors.isEmpty())
		{
			// Values are copied back only when the error list is empty, so a failed check leaves
			// the original document untouched.
			loadDefaults();
		}

		return errors;
	}

	/**
	 * Copies the modified values of the working copy into the original document.
	 */
	private void loadDefaults()
	{
		// Get the audit row from the domain object.
		Row settings = ((DocumentPartner)this.document).getAuditSettings();

		DocumentBase document = getTypedDocument();
		for (int index = 0; index < this.fieldIds.length; ++index)
		{
			// Copy the value if it has changed.
			if (settings.isModified(this.fieldIds[index] & 0xFF))
			{
				document.setStringValue(
					this.fieldIds[index],
					this.document.getString3(this.fieldIds[index]));
			}
		}
	}

	protected MetaStore createMeta()
	{
		return PartMetaRegistry.getInstance();
	}

	/**
	 * Returns the original document cast to its concrete type.
	 */
	protected DocumentPartner getTypedDocument()
	{
		// Throws ClassCastException if the dialog was built with a document of another type.
		return (DocumentPartner)getDocument();
	}
}
