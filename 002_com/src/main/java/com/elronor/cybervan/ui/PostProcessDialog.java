package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.PostProcessingConfiguration;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.IndentedForm;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 *
 * A dialog to allow the user to edit <code>PostProcessingConfiguration</code>s.
 *
 * @see PostProcessingConfiguration
 */
public class PostProcessDialog extends BaseDialog implements Persistable {



	/** Field for entering a PostProcessing command line. */
	private ChangeTrackingTextField	postProcField;

	// document this dialog is bound to
	private DocumentBase partnerStore;

	// the partner ID of the document
	private String					ownerId;

	// the owner name (partner name)
	private String					ownerName;

	// the document type
	private String					docType;

	// post processing configuration edited by this dialog
	private PostProcessingConfiguration	postProcDocument;



	/**
	 * Creates a modal dialog box for entering a PostProcessing command line.
	 *
	 * @param frame Frame for the dialog, or null to use the default Frame.
	 * @param ownerFrame Dialog that owns this dialog. Use null if this dialog
	 *          should not be owned.
	 * @param document The document this dialog is bound to.
	 * @param ownerId Partner associated with this postprocessing.
	 * @param type The document type.
	 * @param partnerName Name of this partner.
	 */
	public PostProcessDialog(JFrame frame, JDialog ownerFrame, DocumentBase document,
				String ownerId, String type, String partnerName) {

		super(frame, ownerFrame, bundle.getString("DLG_EDI_POST_PROC_TITLE"), document);

		this.ownerId = ownerId;
		docType = type;
		ownerName = partnerName;

		//-- Build the user interface.
		layoutComponents();

		// A PartnerStore, or the DocumentServer of the 001 ServerConfigDialog. By this point
		// layoutComponents has already bound the field.
		partnerStore = document;
		boolean exists = document.loadRecord(false);

		//-- Lock the configuration if the record exists.
		if (exists) {
			// This is the same instance created during layout, so the lock applies to the bound
			// configuration. Only a record that already exists is locked.
			getPostProcDocument().lockDocument();
		}

	} // PostProcessDialog

	/**
	 * Same as above, with the given title (the 001 editor listeners pass the EDI or XML title).
	 */
	public PostProcessDialog(JFrame frame, JDialog ownerFrame, DocumentBase document,
				String ownerId, String type, String partnerName, String title) {
		this(frame, ownerFrame, document, ownerId, type, partnerName);
		setTitle(title);
	}


	/**
	 * Creates and lays out the components inside the dialog box window.
	 */
	protected void layoutComponents() {

		//-- Create form to hold the properties.
		IndentedForm form = new IndentedForm();

		//-- Add input field.
		form.addRowDefault(
			new ValueLabel(bundle.getString("DLG_EDI_POST_PROC_LABEL")),
			postProcField = new ChangeTrackingTextField(25));

		//-- Create a row for the action buttons.
		IndentedRowPanel buttonRow = new PaddedRowPanel();

		buttonRow.add(form, 3);
		buttonRow.add(this.createButtonPanel(), 2);

		//-- Add button row to content pane.
		this.getContentPane().add(buttonRow);

		// Must run after postProcField is created. It also creates the configuration and makes it
		// the dialog's target.
		bindPostProcField();

	} // layoutComponents


	/**
	 * Binds and formats the dialog controls to the post processing configuration.
	 */
	private void bindPostProcField() {

		//-- Get the correct document for the operation.
		PostProcessingConfiguration postProcDoc = getPostProcDocument();

		//-- Bind the post processing field to the panel.
		validator.register(this.postProcField, 16387, postProcDoc, TextBinding.getInstance());

	} // bindPostProcField


	/**
	 * Validates the panel data and marks the document modified, then performs
	 * the default save and close action.
	 *
	 * @return Success flag.
	 */
	protected boolean saveAndClose() {

		//-- Perform validation.
		if (this.validator.validate()) {

			//-- This document is definitely marked modified.
			if (partnerStore instanceof DocumentServer) ((DocumentServer)partnerStore).setDirty(true);
			else ((PartnerStore)partnerStore).setModified(true);

			//-- Close the dialog on success.
			PostProcessingConfiguration postProcDoc = this.getPostProcDocument();

			// The dialog closes here only if the record loads after validation. A failed
			// validation or a missing record falls through to the base save-and-close.
			if (postProcDoc.loadRecord(false)) {
				hideOrDispose();
				return true;
			}
		}

		return super.saveAndClose();

	} // saveAndClose


	/**
	 * Gets the PostProcessingConfiguration associated with the current dialog.
	 *
	 * @return PostProcessingConfiguration.
	 */
	protected PostProcessingConfiguration getPostProcDocument() {

		// Created on first use. The constructor assigns docType, ownerId and ownerName before
		// layoutComponents, which reaches this method through bindPostProcField. Moving those
		// assignments later would create the configuration with null values.
		if (null == this.postProcDocument) {
			//-- Create the configuration and make it the dialog's target.
			postProcDocument = new PostProcessingConfiguration(Toolbox.getDbConnection(), this.docType, this.ownerId, this.ownerName);

			setTarget(postProcDocument);
		}

		return this.postProcDocument;

	} // getPostProcDocument


	protected MetaStore createMeta()
	{
		return (new MetaStore());
	}


} // PostProcessDialog
