/*
 * Shows the current registration (serial number, edition, company and partner limits) and takes a
 * new registration number. OK is enabled only while the new-number field has text.
 * validateRegistration turns the entered number into an edition code held in upgradeEdition, and
 * shows a failure message when it cannot. The static accessors give other classes in the package
 * the field, the validation result and the edition. isRegistrationValid has to run before
 * getUpgradeEdition returns anything other than 0.
 */
package com.elronor.cybervan.ui;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;
import com.elronor.util.Encryption;

public class UpgradeDialog extends BaseDialog {
	private ChangeTrackingTextField newRegistrationField;

	private ValueButton okButton;

	/**
	 * Edition derived from the entered number; 0 means no usable edition.
	 */
	private int upgradeEdition = 0;

	/**
	 * Constructs a new UpgradeDialog.
	 * 
	 * @param owner the owning frame
	 * @param parent the dialog's parent dialog, this may be null if one does
	 * not exist
	 */
	public UpgradeDialog(JFrame owner, JDialog parent) {
		super(owner, parent, bundle.getString("DLG_UPGRADE_TITLE"), null);
		buildLayout();
	}

	protected void buildLayout() {
		IndentedForm panel2 = new IndentedForm();
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_UPGRADE_OLD_REG")),
				new ValueLabel(Toolbox.getSerialNumber()));
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_UPGRADE_OLD_EDITION")),
				new ValueLabel(String.valueOf(LicenseEdition.getProductName())));
		int maxCompanies = Toolbox.getMaxCompanies();
		String companies = "";
		// A limit of 999999 is shown with the localized "unlimited" text instead of the number.
		if (maxCompanies == 999999) {
			companies = bundle.getString("DLG_VERSION_UNLIMITED");
		} else {
			companies = String.valueOf(maxCompanies);
		}
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_UPGRADE_OLD_COMP_MAX")),
				new ValueLabel(companies));
		int maxPartners = Toolbox.getMaxPartners();
		String partners = "";
		if (maxPartners == 999999) {
			partners = bundle.getString("DLG_VERSION_UNLIMITED");
		} else {
			partners = String.valueOf(maxPartners);
		}
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_UPGRADE_OLD_PART_MAX")),
				new ValueLabel(partners));
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_UPGRADE_NEW_REG")),
				newRegistrationField = new ChangeTrackingTextField(25));
		// updateOkEnabled is public and rereads the field text each time, so it can be re-run
		// after every edit to the field.
		newRegistrationField.getDocument().addDocumentListener(new SearchTextListener(this));

		// Buttons
		FormPanel panel3 = new FormPanel();
		panel3.add(okButton = new ValueButton(bundle.getString("OK_BUTTON")));
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new UpgradeListener(this));
		AbstractButton cancelButton;
		panel3.add(cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new SearchRunListener(this));

		// Complete panel
		IndentedRowPanel panel1 = new PaddedRowPanel();
		panel1.add(panel2, 1);
		panel1.add(panel3, 2);
		getContentPane().add(panel1);
		// Runs after okButton exists, so OK starts disabled while the field is empty.
		updateOkEnabled();
	}

	public void updateOkEnabled() {
		okButton.setEnabled(newRegistrationField.getText().length() != 0);
	}

	private boolean validateRegistration() {
		String regNumber = newRegistrationField.getText();
		boolean valid = true;
		// Input shorter than 10 characters fails without any parsing.
		if (regNumber.length() < 10) {
			valid = false;
		} else {
			try {
				// A solo serial maps directly to edition 2.
				if (LicenseEdition.isSoloSerial(regNumber)) {
					upgradeEdition = 2;
				} else {
					// Decrypt edition
					String hash = regNumber.substring(0,
							8);
					String edition = regNumber.substring(8);
					upgradeEdition = Integer.parseInt(Encryption.decrypt(edition,
							hash));
				}
			} catch (Exception e) {
				valid = false;
			}
		}
		// The message appears when the input is not valid or when the edition is not positive. The
		// return value reflects only the valid flag, so a decoded edition of 0 or less returns
		// true while upgradeEdition is reset to 0.
		if (upgradeEdition <= 0 || !valid) {
			MessageDialogs.showMessage(this,
					bundle.getString("DLG_UPGRADE_UPGRADE_FAILED_MSG"),
					JOptionPane.OK_OPTION);
			upgradeEdition = 0;
		}
		return valid;
	}

	protected MetaStore createMeta() {
		return null;
	}

	static boolean isRegistrationValid(UpgradeDialog d) {
		return d.validateRegistration();
	}

	static ChangeTrackingTextField getRegistrationField(UpgradeDialog d) {
		return d.newRegistrationField;
	}

	static int getUpgradeEdition(UpgradeDialog d) {
		return d.upgradeEdition;
	}
}
