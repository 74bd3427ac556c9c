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
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.UrlDocument;
import com.elronor.ui.ValueLabel;

import java.awt.Component;
import java.awt.Container;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Edits the indirect HTTP transport settings on a working copy of the partner document. Values
 * reach the original document only through loadDefaults, after the error check passes.
 */
public class HttpIndirectTransportDialog
	extends ValidatedDialog
	implements Persistable
{
	private ChangeTrackingTextField urlField;
	private ChangeTrackingTextField usernameField;
	private TrackedPasswordField passwordField;
	private TrackedPasswordField confirmPasswordField;

	private final Collator collator = Collator.getInstance();
	/**
	 * These ids are row-selected and copied back by loadDefaults. 17920 is in the list, but no
	 * control is bound to it.
	 */
	private final int[] fieldIds = 
	{
		17920,
		17921,
		17922,
		17923,
	};

	/**
	 * The document must be a DocumentPartner, because it is cast to that type to copy it into the
	 * working copy.
	 */
	public HttpIndirectTransportDialog(
		JFrame owner,
		DocumentBase document)
	{
		super(
			owner,
			BaseDialog.bundle.getString("DLG_HTTP_TRANS_TITLE"),
			document);

		// Create a working copy of the document.
		this.document = new DocumentPartner(Toolbox.getDbConnection());
		((DocumentPartner)document).copyTo((DocumentPartner)this.document);

		// Set the row selection.
		setRowSelection(fieldIds);

		// The flag is set only on the working copy, so the original document is not changed here.
		this.document.setBoolean(6469, true);

		// Layout the fields.
		layoutIndirectFields();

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

	protected void layoutIndirectFields()
	{
		Component children[] =
		{
			// URL field
			new ValueLabel(BaseDialog.bundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")),
				urlField = new ChangeTrackingTextField(new UrlDocument(), 25),

			// Username field
			new ValueLabel(BaseDialog.bundle.getString("DLG_HTTP_TRANS_INDIRECT_USERNAME")),
				usernameField = new ChangeTrackingTextField(25),

			// Password fields.
			new ValueLabel(BaseDialog.bundle.getString("DLG_HTTP_TRANS_INDIRECT_PASSWORD")),
				passwordField = new TrackedPasswordField(25),
			new ValueLabel(BaseDialog.bundle.getString("DLG_HTTP_TRANS_INDIRECT_CONFIRM_PASSWORD")),
				confirmPasswordField = new TrackedPasswordField(25)
		};

		// Add UI components to the form.
		IndentedForm form = new IndentedForm();
		// The index advances twice on each pass. Java evaluates arguments left to right, so each
		// row gets a label and then its field. children must have an even length.
		for (int index = 0; index < children.length; )
		{
			form.addRow(children[index++], children[index++],
				2);
		}

		// Add form and buttons to right side panel.
		IndentedRowPanel rightPanel = new PaddedRowPanel();
		rightPanel.add(form, 1);
		rightPanel.add(createButtonPanel(), 2);

		// Add right panel to content pane.
		getContentPane().add(rightPanel);
	}

	protected void bindControls()
	{
		validator.register(
			urlField, 17921,
			document, TextBinding.getInstance());
		validator.register(
			usernameField, 17922,
			document, TextBinding.getInstance());
		// Both password fields bind to id 17923, so validateInput compares them before the value
		// is accepted.
		validator.register(
			passwordField, 17923,
			document, EditFieldBinding.getInstance());
		validator.register(
			confirmPasswordField, 17923,
			document, EditFieldBinding.getInstance());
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
			if (!Collator.getInstance().equals(
					passwordField.getPasswordText(),
					confirmPasswordField.getPasswordText()))
			{
				// This check runs only when base validation passed. A mismatch returns false and
				// moves focus to the first password field.
				MessageDialogs.showMessage(
					this,
					BaseDialog.bundle.getString("DLG_HTTP_TRANS_INDIRECT_PWD_MISMATCH_MSG"),
					JOptionPane.ERROR_MESSAGE);
				passwordField.requestFocus();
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
		Vector errors = errorChecker.checkHttpIndirectTrans();

		// If there are no errors, copy the edited values into the original document.
		if (errors.isEmpty())
		{
			// Values are written back only when the error list is empty, so a failed check leaves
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
		// Get the security settings row from the domain object.
		Row settings = ((DocumentPartner)this.document).getSecuritySettings();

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
