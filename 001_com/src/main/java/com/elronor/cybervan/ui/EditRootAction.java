/*
 * Background task that, when done, opens a certificate view for the row selected in one of two
 * root tables, or shows a no-selection message when no row is selected. The constructor decides
 * which table is read: the TrustedRootDialog constructor sets dialog and leaves target null, and
 * the RootCertDialog constructor sets only target.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Dialogs;

import java.awt.Component;
import java.util.Vector;

class EditRootAction extends com.elronor.ui.ModalBackgroundTask
{
	private final RootCertDialog target;

	EditRootAction(RootCertDialog target, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = target;
	}

	/** The view task of the 002 root list dialog (moved over from the 002 copy). */
	EditRootAction(TrustedRootDialog dialog, Component parentForSplash)
	{
		super(parentForSplash);
		this.target = null;
		this.dialog = dialog;
	}

	private TrustedRootDialog dialog;

	@Override
	public void done()
	{
		// A non-null dialog takes precedence, and the return after this branch keeps the
		// RootCertDialog path, whose target is null here, from running.
		if (dialog != null)
		{
			int selectedRow = TrustedRootDialog.accessTrustTable(dialog).getSelectedRow();
			if (selectedRow < 0)
			{
				Dialogs.showMessage(dialog, BaseDialog.resourceBundle.getString("DLG_EDIT_ROOT_NOSELECTION_MSG"), 0);
			}
			else
			{
				CertificateState state = (CertificateState) TrustedRootDialog.accessTrustTable(dialog).getRow(selectedRow).elementAt(0);
				new CertificateViewDialog(dialog.getFrame(), dialog, state.getCertificate()).showDialog();
			}
			return;
		}
		int iSelected = RootCertDialog.getRootTable(target).getSelectedRow();

		if (iSelected < 0)
		{
			Dialogs.showMessage(target,
					BaseDialog.resourceBundle.getString("DLG_EDIT_ROOT_NOSELECTION_MSG"),
					0);
		}
		else
		{
			Vector row = RootCertDialog.getRootTable(target).getRow(iSelected);
			KeyState ks = (KeyState) row.elementAt(0);

			new CertificateViewDialog(target.getFrame(),
					target, ks.getKey()).showDialog();
		}
	}
}
