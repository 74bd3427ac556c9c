/*
 * Background task that exports a document for the given key to the file named in the owner's
 * dialog, then closes that dialog when done. The selected radio button picks the kind of export. A
 * failed export shows an error message.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentExporter;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;

class ExportCompanyAction extends com.elronor.ui.ModalBackgroundTask
{
	private final String key;

	private final ExportProfileDialog owner;

	ExportCompanyAction(ExportProfileDialog owner, String key,
			Component parentForSplash)
	{
		super(parentForSplash);
		this.owner = owner;
		this.key = key;
	}

	@Override
    public Object compute()
	{
		DocumentExporter exporter = new DocumentExporter(
				Toolbox.getDbConnection(), this.key);
		boolean success = true;

		// Only the company export uses the password field; the partner-profile and
		// partner-document exports take the file name alone.
		if (ExportProfileDialog.getCoRadio(this.owner).isSelected())
		{
			success = exporter.exportCompanyDocument(
					ExportProfileDialog.getFileNameField(this.owner).getText(),
					ExportProfileDialog.getPasswordField(this.owner).getPasswordText());
		}
		else if (ExportProfileDialog.getCompatibleRadio(this.owner).isSelected())
		{
			success = exporter.exportPartnerProfile(
					ExportProfileDialog.getFileNameField(this.owner).getText());
		}
		else
		{
			success = exporter.exportPartnerDocument(
					ExportProfileDialog.getFileNameField(this.owner).getText());
		}

        if (!success)
		{
			Dialogs.showMessage(this.owner,
					BaseDialog.resourceBundle.getString(
							"DLG_EXPORT_CO_EXPORT_FAILED_MSG"),
					0);
		}

		return null;
	}

	@Override
	public void done()
	{
		this.owner.hideOrDispose();
	}
}
