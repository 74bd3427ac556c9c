/*
 * Listens to a user dialog for a UserPane. On OK it shows a warning if the access options were
 * modified, records field 8192 of the dialog document as the user to select, and reloads the pane;
 * cancel does nothing.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;

class UserAccessCallback implements DialogListener {

	private final OptionsPanel access;
	private final UserPane pane;

	UserAccessCallback(UserPane pane, OptionsPanel access) {
		this.pane = pane;
		this.access = access;
	}

	public void receiveOK(BaseDialog dialog) {

		if (access.isDocumentModified())
			MessageDialogs.showMessage(UserPane.getFrame(pane),
					AbstractCertActionPane.resources.getString("PANE_USER_ACCESS_WARNING_MSG"),
					1);

		// The pending id is set before callReload, so it is already in place when the reload runs.
		UserPane.setPendingSelectUserId(pane, dialog.getDialogDocument().getFieldValue(8192));
		UserPane.callReload(pane);
	}

	public void receiveCancel(BaseDialog dialog) {
	}
}
