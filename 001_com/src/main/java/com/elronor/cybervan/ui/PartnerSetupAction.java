/*
 * Background task that, when done, runs the batch partner wizard if the settings store has entries
 * and the security document allows submission. Otherwise it shows the matching message.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;
import java.util.ResourceBundle;

class PartnerSetupAction extends com.elronor.ui.ModalBackgroundTask
{
	private final FrameAdmin frame;

	private final ResourceBundle bundle;

	private final AdminMenuManager owner;

	PartnerSetupAction(AdminMenuManager owner, FrameAdmin frame, ResourceBundle bundle,
			Component parentForSplash)
	{
		super(parentForSplash);
		this.owner = owner;
		this.frame = frame;
		this.bundle = bundle;
	}

	@Override
    public void done()
	{
		// With no entries, the no-partners message is shown and the access check is never made.
		if (!SettingsStore.hasEntries())
		{
			com.elronor.cybervan.helper.Dialogs.showMessage(this.frame, this.bundle
					.getString("FRM_ADMIN_NO_PARTNERS_MSG"));
		}
		else if (DocumentPartner.canSubmit(
						Toolbox.getSecurityDocument(), null))
		{
			BatchPartWizard wizard = new BatchPartWizard(this.frame);
			int result = wizard.showDialog();

			// PartnerDialogBase is reset after every wizard run whatever the result; only a result
			// of 0 reactivates and reinitializes the frame's current page.
			PartnerDialogBase.reset();
			if (result == 0)
			{
				AdminMenuPanel panel = this.frame.getCurrentPage();
				panel.setActive(true);
				panel.initialize();
			}
		}
		else
		{
			Dialogs.showNoAccessToOptionMessage(this.frame);
		}
	}
}
