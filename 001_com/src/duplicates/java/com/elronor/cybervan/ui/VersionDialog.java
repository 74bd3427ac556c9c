/*
 * Shows the license and installation details as label and value rows, with an OK button to close.
 * buildLayout creates every row and keeps references to the seven value labels whose text
 * fillValues sets; the other value labels get their text when they are created. All values are
 * read from the shared License instance, SystemSettings, Toolbox and VersionInfo while the dialog
 * is being built. Within this class the labels are written only during construction.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.VersionInfo;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.Button;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFrame;

public class VersionDialog extends BaseDialog implements DataListener {
	/**
	 * Fetched once when the class loads and shared by every dialog instance. Each fill method and
	 * the registered-to row read their values from it.
	 */
	private static License license = License.getInstance();

	private CheckableLabel maxPartnersLabel;
	private CheckableLabel maxCompaniesLabel;
	private CheckableLabel maxActivePartnersLabel;
	private CheckableLabel maxActiveCompaniesLabel;
	private CheckableLabel editionLabel;
	private CheckableLabel idLabel;
	private CheckableLabel expirationLabel;

	/**
	 * The layout is built inside the constructor, so the dialog is complete, with its values
	 * filled, as soon as it is constructed.
	 */
	public VersionDialog(JFrame f) {
		super(f, resourceBundle.getString("DLG_VERSION_TITLE"));
		buildLayout();
	}

	protected void buildLayout() {
		IndentedFormPanel form = new IndentedFormPanel();

		CheckableLabel label = new CheckableLabel(resourceBundle
				.getString("DLG_VERSION_REGISTERED_TO"));
		// The registered-to value is fixed when it is created and is not kept in a field, so no
		// fill method touches it.
		CheckableLabel value = new CheckableLabel(license.getOwnerName());
		form.addPair(label, value);

		label = new CheckableLabel(resourceBundle.getString("DLG_VERSION_ID"));
		// Created empty and stored in idLabel. fillId later sets it to the license owner's email.
		value = new CheckableLabel();
		idLabel = value;
		form.addPair(label, value);

		label = new CheckableLabel(resourceBundle
				.getString("DLG_VERSION_EDITION"));
		value = new CheckableLabel();
		editionLabel = value;
		form.addPair(label, value);

		label = new CheckableLabel(resourceBundle
				.getString("DLG_VERSION_INSTALL_DIR"));
		// The install directory comes from the SystemSettings singleton rather than from the
		// license, so it is set directly here.
		SystemSettings sys = SystemSettings.getInstance();
		value = new CheckableLabel(sys.getInstallDirectory());
		form.addPair(label, value);

		label = new CheckableLabel(resourceBundle
				.getString("DLG_VERSION_VERSION"));
		value = new CheckableLabel(Toolbox.getSoftwareVersionToDisplay());
		form.addPair(label, value);

		label = new CheckableLabel(resourceBundle.getString("DLG_VERSION_BUILD"));
		value = new CheckableLabel(VersionInfo.getInstance()
				.getDefaultBuildNumber());
		form.addPair(label, value);

		label = new CheckableLabel(resourceBundle.getString("DLG_VERSION_EXP_DATE"));
		value = new CheckableLabel();
		expirationLabel = value;
		form.addPair(label, value);

		label = new CheckableLabel(resourceBundle
				.getString("DLG_VERSION_MAX_COMPANIES"));
		value = new CheckableLabel();
		maxCompaniesLabel = value;
		form.addPair(label, value);

		label = new CheckableLabel(resourceBundle
				.getString("DLG_VERSION_MAX_ACTIVE_COMPANIES"));
		value = new CheckableLabel();
		maxActiveCompaniesLabel = value;
		form.addPair(label, value);

		label = new CheckableLabel(resourceBundle
				.getString("DLG_VERSION_MAX_PARTNERS"));
		value = new CheckableLabel();
		maxPartnersLabel = value;
		form.addPair(label, value);

		label = new CheckableLabel(resourceBundle
				.getString("DLG_VERSION_MAX_ACTIVE_PARTNERS"));
		value = new CheckableLabel();
		maxActivePartnersLabel = value;
		form.addPair(label, value);

		// Must run after all seven value fields above are assigned. Calling it earlier would make
		// the fill methods dereference null label fields.
		fillValues();

		ButtonPanel buttons = new ButtonPanel();
		Button okButton = new Button(resourceBundle.getString("OK_BUTTON"));
		buttons.add(okButton);
		// Making OK the root pane's default button lets Enter trigger it anywhere in the dialog.
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new VersionOkListener(this));

		PaddedPanel page = new PaddedPanel();
		page.add(form, 3);
		page.add(buttons, 2);
		getContentPane().add(page);
	}

	/**
	 * Each fill method writes only its own labels and none depends on another's result, so the
	 * order of the four calls does not change the output.
	 */
	private void fillValues() {
		fillLimits();
		fillEdition();
		fillId();
		fillExpiration();
	}

	/**
	 * Each of the four license limits is shown as its number, or as the localized unlimited text
	 * when it equals exactly 999999. For example, 50 shows "50", 999999 shows the unlimited text,
	 * and 1000000 shows "1000000".
	 */
	private void fillLimits() {
		String unlimited = resourceBundle.getString("DLG_VERSION_UNLIMITED");
		int max = license.getMaxRetries();
		maxCompaniesLabel.setText(max == 999999 ? unlimited : Integer
				.toString(max));
		max = license.getMaxThreads();
		maxActiveCompaniesLabel.setText(max == 999999 ? unlimited : Integer
				.toString(max));
		max = license.getMaxSessions();
		maxPartnersLabel.setText(max == 999999 ? unlimited : Integer
				.toString(max));
		max = license.getMaxConnections();
		maxActivePartnersLabel.setText(max == 999999 ? unlimited : Integer
				.toString(max));
	}

	private void fillEdition() {
		editionLabel.setText(license.getProductVersion());
	}

	private void fillId() {
		idLabel.setText(license.getOwnerEmail());
	}

	/**
	 * The never-expires flag is checked first, so the expiry date is read and formatted only for
	 * licenses that can expire.
	 */
	private void fillExpiration() {
		if (license.isNeverExpires()) {
			expirationLabel.setText(resourceBundle
					.getString("DLG_VERSION_EXP_NEVER"));
		} else {
			Date expDate = license.getExpiryDate();
			// A new formatter is built on each call from the DATE_FORMAT pattern in the resource
			// bundle, so the date follows the localized pattern.
			DateFormat format = new SimpleDateFormat(resourceBundle
					.getString("DATE_FORMAT"));
			expirationLabel.setText(format.format(expDate));
		}
	}

	/**
	 * Returns the meta settings held by the SystemSettings singleton.
	 */
	protected MetaSettings getMetaData() {
		return SystemSettings.getInstance().getMeta();
	}
}
