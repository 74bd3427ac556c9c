/*
 * Shows a dialog that edits one partner's GEIS connection settings, which are username, password
 * with confirmation, host and TCP port, stored in a DocStore for the partner key, document type
 * and version. buildComponents walks a label/field array in pairs, adding each row to the form and
 * registering each field with the validator under a field code. It then adds OK and Cancel buttons
 * wired to the password listeners and calls bindFields, which installs length and range validators
 * on the settings document's meta type. The constructor then loads the caller's document, which
 * must be a PartnerStore, and locks the settings document if that succeeds. saveAndClose commits,
 * marks the partner modified and reloads before closing.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.DocStore;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.IntRangeValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.StringLengthValidator;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;

//
/// GEIS connection settings dialog.
//
public class GeisConnectionDialog extends BaseDialog implements Persistable
{
	/**
	 * Only the two password fields are kept; the other controls live only in the component array
	 * and the validator.
	 */
	private TrackedPasswordField passwordField;
	private TrackedPasswordField confirmPasswordField;

	/**
	 * Set by a cast in the constructor, so a document that is not a PartnerStore throws
	 * ClassCastException there.
	 */
	private PartnerStore connectionDocument;
	private String partnerKey;
	private String docVersion;
	private String docType;
	private com.elronor.cybervan.document.DocStore settingsDocument;

	public GeisConnectionDialog(JFrame parentFrame, JDialog parentDialog,
				    DocumentBase document, String partnerKey, String docType, String docVersion)
	{
		super(parentFrame, parentDialog, bundle.getString("DLG_GEIS_INT_TITLE"), document);
		this.partnerKey = partnerKey;
		this.docType = docType;
		this.docVersion = docVersion;
		// This must follow the assignments above, because buildComponents calls
		// getSettingsDocument, which uses these values.
		buildComponents();

		connectionDocument = (PartnerStore) document;
		if ((document.loadRecord(false) == true))
		{
			getSettingsDocument().lockDocument();
		}
	}

	/**
	 * Builds the GEIS connection dialog components.
	 */
	protected void buildComponents()
	{
		// Create form layout panel
		Component components[] = new Component[]
		{
			new ValueLabel(bundle.getString("DLG_GEIS_INT_USERNAME")), new ChangeTrackingTextField(14),
			new ValueLabel(bundle.getString("DLG_GEIS_INT_PASSWORD")), (passwordField = new TrackedPasswordField(14)),
			new ValueLabel(bundle.getString("DLG_GEIS_INT_CONF_PASSWORD")), (confirmPasswordField = new TrackedPasswordField(14)),
			new ValueLabel(bundle.getString("DLG_GEIS_INT_HOST")), new ChangeTrackingTextField(14),
			new ValueLabel(bundle.getString("DLG_GEIS_INT_TCP_PORT")), new ChangeTrackingTextField(14)
		};
		DocStore settings = getSettingsDocument();
		// Each row uses two entries: the first argument post-increments past the label, then
		// register uses the field's index and increments again. Starting at 0, row one adds
		// components[0] and components[1], registers components[1], and leaves argNumber at 2. The
		// array order must match the code order 14595, 14596, 14596, 14593, 14594.
		int argNumber = 0;
		IndentedForm indentedForm = new IndentedForm();
		indentedForm.addRowDefault( components[argNumber++], components[argNumber] );

		// Bind form controls to document
		validator.register((FocusableComponent)components[argNumber++]
		, 14595, settings,
		                 com.elronor.cybervan.binding.TextBinding.getInstance() );

		// Create form layout panel
		indentedForm.addRow( components[argNumber++], components[argNumber], 2 );

		// Bind form controls to document
		validator.register((FocusableComponent)components[argNumber++]
		, 14596, settings,
		                 com.elronor.cybervan.binding.EditFieldBinding.getInstance() );

		// Create form layout panel
		indentedForm.addRow( components[argNumber++], components[argNumber], 2 );

		// Bind form controls to document
		validator.register((FocusableComponent)components[argNumber++]
		, 14596, settings,
		                 com.elronor.cybervan.binding.EditFieldBinding.getInstance() );

		// Create form layout panel
		indentedForm.addRowDefault( components[argNumber++], components[argNumber] );

		// Bind form controls to document
		validator.register((FocusableComponent)components[argNumber++]
		, 14593, settings,
		                 com.elronor.cybervan.binding.TextBinding.getInstance() );

		// Create form layout panel
		indentedForm.addRowDefault( components[argNumber++], components[argNumber] );

		// Bind form controls to document
		validator.register((FocusableComponent)components[argNumber++]
		, 14594, settings,
		                 com.elronor.cybervan.binding.TextBinding.getInstance() );

		// Create button panel.
		FormPanel buttonPanel = new FormPanel();

		// Making OK the default button lets Enter trigger PasswordSubmitListener.
		ValueButton okButton = new ValueButton( bundle.getString("OK_BUTTON") );
		buttonPanel.add(okButton);
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new PasswordSubmitListener(this));

		ValueButton cancelButton = new ValueButton( bundle.getString("CANCEL_BUTTON") );
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(new PasswordCancelListener(this));

		// Set field validators.
		bindFields();

		// Create master layout panel.
		IndentedRowPanel masterPanel = new PaddedRowPanel();
		masterPanel.add(indentedForm, 3);
		masterPanel.add(buttonPanel, 2);
		getContentPane().add( masterPanel );
	}

	/**
	 * Sets the validators of the bound fields.
	 */
	private void bindFields()
	{
		// Validators go on the settings document's meta type; each text field allows 1 up to the
		// maximum length that meta reports for its code.
		MetaStore metaType = createMeta();

		// set validators
		metaType.setValidator(14595,
		    new StringLengthValidator(bundle.getString("DLG_GEIS_INT_USERNAME"),
					      1, metaType.getIntValue(14595)));
		metaType.setValidator(14596,
		    new StringLengthValidator(bundle.getString("DLG_GEIS_INT_PASSWORD"),
					      1, metaType.getIntValue(14596)));
		metaType.setValidator(14593,
		new StringLengthValidator(bundle.getString("DLG_GEIS_INT_HOST"), 1,
                                          metaType.getIntValue(14593)));

		// The port must be an integer from 1 to 65535.
		metaType.setValidator(14594,
				      new IntRangeValidator(bundle.getString("DLG_GEIS_INT_TCP_PORT"), 1, 65535));
	}

	/**
	 * Saves the document and closes the dialog.
	 */
	protected boolean saveAndClose()
	{
		// After commit, the partner is flagged modified so its own save includes these settings;
		// the dialog closes only if the reload succeeds.
		if (validator.commit() == true)
		{
			connectionDocument.setModified(true);
			if (getSettingsDocument().loadRecord(false) == true)
			{
				hideOrDispose();
				return true;
			}
		}
		// Reached when commit or the reload fails.
		return super.saveAndClose();
	}

	/**
	 * Gets the partner settings document.
	 */
	protected DocStore getSettingsDocument()
	{
		// Created on the first call, which happens in buildComponents, and set as the dialog's
		// target at that point.
		if (settingsDocument == null)
		{
			settingsDocument = new DocStore (Toolbox.getDbConnection(), docType, partnerKey, docVersion);
			setTarget(settingsDocument);
		}
		return settingsDocument;
	}

	/**
	 * Creates the document meta type.
	 */
	protected MetaStore createMeta()
	{
		return getSettingsDocument().getMetaType();
	}

	/**
	 * Returns the password field of the given dialog.
         */
	static TrackedPasswordField getPasswordField( GeisConnectionDialog dialog )
	{
		// Static, package-level access to the password field of a given dialog instance.
		return dialog.passwordField;
	}

	/**
	 * Returns the confirm password field of the given dialog.
	 */
	static TrackedPasswordField getConfirmPasswordField( GeisConnectionDialog dialog )
	{
		return dialog.confirmPasswordField;
	}
}
