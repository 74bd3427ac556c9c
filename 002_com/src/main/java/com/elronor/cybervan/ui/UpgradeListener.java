/*
 * Applies a serial-number upgrade from the upgrade dialog. It checks the registration field,
 * upgrades with its text, stores the new partner and company maximums and the serial number in
 * Toolbox, and resets the admin frame title. An exception in any of these steps shows a failure
 * message and ends the handler. On success it shows a restart message, tries saveAndClose and
 * refreshes the admin menu.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.upgrade.UpgradeSerialNo;
import com.elronor.ui.FocusableComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
* Upgrades the application with the entered serial number.
*/
public class UpgradeListener implements ActionListener {
	private final UpgradeDialog owner;
	protected UpgradeListener(UpgradeDialog owner)
	{
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Invalid input only returns focus to the field, and no message is shown.
			if (!owner.isRegistrationValid(owner))
			{
				owner.getRegistrationField(owner).requestFocus();
				return;
			}
			String serialNumber = owner.getRegistrationField(owner).getText();

			// upgrade with the serial number read above
			UpgradeSerialNo isn = new UpgradeSerialNo(serialNumber);
			isn.upgrade();

			// update the maximums
			Toolbox.setMaxPartners(owner.getUpgradeEdition(owner));
			Toolbox.setMaxCompanies(owner.getUpgradeEdition(owner));
			Toolbox.setSerialNumber(serialNumber);

			// A frame that is not a FrameAdmin throws ClassCastException, which the catch below
			// reports as a failed upgrade.
			FrameAdmin frame = ((FrameAdmin)owner.getFrame());
			frame.resetTitle();
		}
		catch (Exception e)
		{
			MessageDialogs.showMessage(owner,
				BaseDialog.bundle.getString("DLG_UPGRADE_UPGRADE_FAILED_MSG"),
				JOptionPane.ERROR_MESSAGE);
			return; 
		}

		MessageDialogs.showMessage(owner,
			BaseDialog.bundle.getString("DLG_UPGRADE_RESTART_MSG"),
			JOptionPane.INFORMATION_MESSAGE);

		// If saveAndClose returns false, focus moves to the validator's current control; the menu
		// refresh below still runs in either case.
		if (!owner.saveAndClose()) 
		{              
			FocusableComponent target = owner.validator.getCurrentControl();
			if (target != null) 
			{
				((JComponent)target).requestFocus();
			}
		} 

		AdminMenuManager.getInstance().refreshEnabled();
	}
} // end UpgradeListener
