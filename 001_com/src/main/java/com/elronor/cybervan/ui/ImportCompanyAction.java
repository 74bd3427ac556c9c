/*
 * Background task that reads a company document from the file and password given in the import
 * dialog and validates its identity. If that succeeds, it hands the importer to the dialog to
 * finish. Before finishing, it may fill in default settings, ask whether to overwrite, and clear
 * the document's active flag. done sets the dialog's result to 0 and closes it.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.CodedMessage;
import com.elronor.cybervan.document.CompanyDocument;
import com.elronor.cybervan.document.DocumentProfile;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;
import java.util.Vector;

class ImportCompanyAction extends com.elronor.ui.ModalBackgroundTask
{
	private final ImportCompanyDialog target;

	ImportCompanyAction(ImportCompanyDialog target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public Object compute()
	{
		// These are declared outside the try so the steps after the catch can use them; any path
		// that reaches those steps has assigned both.
		CompanyDocument importer = null;
		DocumentProfile incomingDoc = null;

        try
		{
			importer = new CompanyDocument(
					Toolbox.getDbConnection(),
					ImportCompanyDialog.getFileField(this.target).getText(),
					ImportCompanyDialog.getPasswordField(this.target).getPasswordText());

			incomingDoc = importer.getDocument();

            ServerSettingsValidator identityValidator = new ServerSettingsValidator(
					Toolbox.getDbConnection(), incomingDoc);

            Vector errors = identityValidator.validateIdentity();

            // Only the first validation error is shown, and the import stops without reaching
            // finishImport.
            if (!errors.isEmpty())
			{
				CodedMessage codedMessage = (CodedMessage) errors.firstElement();

                Dialogs.showMessage(this.target, codedMessage.getMessage(),
						BaseDialog.resourceBundle.getString(
								"DLG_IMPORT_CO_IMPORT_TITLE"),
						0);

                return null;
			}

			ImportCompanyDialog.setFileName(this.target, incomingDoc.getRoutingId());
		}
		catch (Exception e)
		{
			Toolbox.printStackTraceIfDebugMode(e);

			String errMsg = ImportCompanyDialog.describeError(this.target, e);
			Dialogs.showMessage(
					this.target,
					errMsg,
					BaseDialog.resourceBundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"),
                    0);

            return null;
		}

		// If either record list is empty, both default initializations are run.
		if (incomingDoc.getInboundRecords().isEmpty() || incomingDoc.getOutboundRecords().isEmpty())
		{
			incomingDoc.initDocumentSettings();
			incomingDoc.initAltDefaults();
		}

        // Check for a pre-existing document and ask to overwrite if one exists
		if (importer.isValid()
				&& Dialogs.showConfirmDialog(this.target,
						BaseDialog.resourceBundle.getString(
								"DLG_IMPORT_CO_IMPORT_OVERWRITE_MSG"),
						BaseDialog.resourceBundle.getString(
								"DLG_IMPORT_CO_IMPORT_OVERWRITE_TITLE")) == 1)
		{
			// An answer of 1 to the overwrite prompt ends the import here, unlocking the document
			// without calling finishImport.
			incomingDoc.unlockDocument();

            return null;
		}

        //If importing an active company profile, check to see if there
		//is already an active company profile in the database and warn
		//the user that it will be made inactive
		if (ImportCompanyDialog.hasActiveCompany(this.target)
				&& incomingDoc.getBoolean(11521))
		{
			// The warning and the reset of field 11521 to "0" are skipped only when
			// importer.isValid() holds and the document is already the active company.
			if (!importer.isValid()
					|| !ImportCompanyDialog.isActiveCompany(this.target, incomingDoc))
			{
				Dialogs.showMessage(this.target,
						BaseDialog.resourceBundle.getString(
								"DLG_IMPORT_CO_MAX_ACTIVE_COMPANY_MSG"));
				incomingDoc.setValue(11521, "0");
			}
		}

		ImportCompanyDialog.finishImport(this.target, importer);

        return null;
	}

	@Override
	public void done()
	{
		this.target.result = 0;
		this.target.hideOrDispose();
	}
}
