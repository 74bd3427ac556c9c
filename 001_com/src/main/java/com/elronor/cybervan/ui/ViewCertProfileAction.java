/*
 * Background task that, when done, finds the key for the table's selected row, loads that
 * certificate document, and opens a CertRootsDialog for the matching certificate when an issuer
 * certificate is found. Each failed step shows its own message: for no key, for no document, or
 * for no issuer.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;

class ViewCertProfileAction extends com.elronor.ui.ModalBackgroundTask
{
	private final ShowProfileAction target;

	ViewCertProfileAction(ShowProfileAction target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	@Override
    public void done()
	{
		// The row index is boxed to serve as a key in the row-key map; with no selection the index
		// is -1, and a map with no entry for it leads to the select message.
		Integer icount = new Integer(ShowProfileAction.getTable(target)
				.getSelectedRow());
		Object idObj = ShowProfileAction.getRowKeys(target).get(icount);

		if (idObj != null)
		{
			DocumentBase doc = DocumentCertificate.load(
					Toolbox.getDbConnection(), idObj
							.toString());
			if (doc != null)
			{
				CrossworksCertificate cert = SecurityHelper.getCertificateByIssuerSerial(
						doc.getString(2566),
						doc.getString(2567));
				if (SecurityHelper.getIssuerCertificate2(cert) == null)
				{
					Dialogs.showMessage(ShowProfileAction.getOwner(target),
							BaseDialog.resourceBundle.getString(
									"DLG_CERT_PROF_NO_ROOT_MSG"),
							0);
				}
				else
				{
					new CertRootsDialog(ShowProfileAction.getOwner(target).getFrame(),
							ShowProfileAction.getOwner(target), cert).showDialog();
				}
			}
			else
			{
				Dialogs.showMessage(ShowProfileAction.getOwner(target),
						BaseDialog.resourceBundle.getString(
								"DLG_CERT_PROF_CERT_UNAVAILABLE_MSG"),
						0);
			}
		}
		else
		{
			Dialogs.showMessage(ShowProfileAction.getOwner(target),
					BaseDialog.resourceBundle.getString(
							"DLG_CERT_PROF_SELECT_MSG"),
					0);
		}
	}
}
