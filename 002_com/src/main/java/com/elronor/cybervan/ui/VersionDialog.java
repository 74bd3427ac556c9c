/*
 * Shows registration details, edition, company and partner limits, install directory, and the
 * version and build of the product. The registration fields are bound through validator to a
 * SocketTimeoutConfiguration that getVersionInfo creates lazily from the database connection. The
 * version and build come from Version.properties inside cyclone.jar in the library path; this file
 * is read once and cached in a static field for every instance. The static refresh helpers let
 * other classes in the package update the serial number and the limit labels on an open dialog.
 */
package com.elronor.cybervan.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.binding.LabelBinding;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.SocketTimeoutConfiguration;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.cybervan.util.ServerStats;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

public class VersionDialog extends BaseDialog implements Persistable {
	/**
	 * Shared by every instance; it stays null until the first getVersionProperty call.
	 */
	private static Properties versionProperties;

	private SocketTimeoutConfiguration versionInfo;

	private ValueLabel maxPartnersLabel;

	private ValueLabel maxCompaniesLabel;

	private ValueLabel editionLabel;

	/**
	 * Constructs a new VersionDialog.
	 * 
	 * @param owner the parent frame
	 */
	public VersionDialog(JFrame owner) {
		super(owner, bundle.getString("DLG_VERSION_TITLE"));
		buildLayout();
	}

	protected void buildLayout() {
		SocketTimeoutConfiguration info = getVersionInfo();

		// Version info
		IndentedForm panel2 = new IndentedForm();
		ValueLabel field;
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_VERSION_REGISTERED_TO")),
				field = new ValueLabel());
		validator.register(field,
				6152,
				info,
				LabelBinding.getInstance());
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_VERSION_REG_NUMBER")),
				field = new ValueLabel());
		validator.register(field,
				6145,
				info,
				LabelBinding.getInstance());
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_VERSION_EDITION")),
				editionLabel = new ValueLabel());
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_VERSION_MAX_COMPANIES")),
				maxCompaniesLabel = new ValueLabel());
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_VERSION_MAX_PARTNERS")),
				maxPartnersLabel = new ValueLabel());
		// Must come after the edition and limit labels are created, because the refresh methods
		// write straight into them.
		refreshLimits();
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_VERSION_INSTALL_DIR")),
				field = new ValueLabel());
		validator.register(field,
				6156,
				info,
				LabelBinding.getInstance());
		String server = getVersionProperty("Version",
				ServerStats.getVersion());

		String date = getVersionProperty("BuildNumber",
				ORMLib.getText("cyc_id_1_378"));
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_VERSION_VERSION")),
				new ValueLabel(server));
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_VERSION_BUILD")),
				new ValueLabel(date));

		// Buttons
		FormPanel panel3 = new FormPanel();
		// The upgrade button appears only when the owner frame is a FrameAdmin, and it is usable
		// only when an administrator is logged in and LicenseEdition.isNotEvaluationC() returns
		// true.
		if (getFrame() instanceof FrameAdmin) {
			AbstractButton upgradeButton;
			panel3.add(upgradeButton = new ValueButton(bundle.getString("DLG_VERSION_UPGRADE_BTN")));
			upgradeButton.addActionListener(new ShowSearchListener(this));
			if (!Toolbox.isAdministratorLoggedIn()
					|| !LicenseEdition.isNotEvaluationC()) {
				upgradeButton.setEnabled(false);
			}
		}
		ValueButton okButton;
		panel3.add(okButton = new ValueButton(bundle.getString("OK_BUTTON")));
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ListRefreshListener(this));

		// Complete panel
		IndentedRowPanel panel1 = new PaddedRowPanel();
		panel1.add(panel2, 3);
		panel1.add(panel3, 2);
		getContentPane().add(panel1);
	}

	private void refreshSerialNumber() {
		// Writes the current serial number into field 6145, the field bound to the
		// registration-number label in buildLayout; loadValues then reloads the registered fields
		// so the label shows the new number.
		versionInfo.setString(6145,
				Toolbox.getSerialNumber());
		validator.loadValues();
	}

	private void refreshLimits() {
		refreshMaxPartners();
		refreshMaxCompanies();
		refreshEdition();
	}

	private void refreshMaxPartners() {
		int maxPartners = Toolbox.getMaxPartners();
		// 999999 is displayed as the localized "unlimited" text; any other value is shown as a
		// plain number, so 25 displays as "25".
		if (maxPartners == 999999) {
			maxPartnersLabel.setText(bundle.getString("DLG_VERSION_UNLIMITED"));
		} else {
			maxPartnersLabel.setText(Integer.toString(maxPartners));
		}
	}

	private void refreshMaxCompanies() {
		int maxCompanies = Toolbox.getMaxCompanies();
		if (maxCompanies == 999999) {
			maxCompaniesLabel.setText(bundle.getString("DLG_VERSION_UNLIMITED"));
		} else {
			maxCompaniesLabel.setText(Integer.toString(maxCompanies));
		}
	}

	private void refreshEdition() {
		editionLabel.setText(LicenseEdition.getProductName());
	}

	protected SocketTimeoutConfiguration getVersionInfo() {
		// Created once per dialog and reused, so setTarget runs only on the first call; createMeta
		// works even if it runs before buildLayout.
		if (versionInfo != null) {
			return versionInfo;
		}
		versionInfo = new SocketTimeoutConfiguration(Toolbox.getDbConnection());
		setTarget(versionInfo);
		return versionInfo;
	}

	protected MetaStore createMeta() {
		return getVersionInfo().getMetaDescriptor();
	}

	private static Properties loadVersionProperties() throws IOException {
		// Assigns the static field directly, so a failed load still leaves an empty Properties
		// cached and every later lookup falls back to its default.
		versionProperties = new Properties();
		try {
			try (JarFile cacheFile = new JarFile(Toolbox.getLibPath()
					+ System.getProperty("file.separator") + "cyclone.jar")) {
				ZipEntry e1 = cacheFile.getJarEntry("Version.properties");
				try (InputStream cacheStream = cacheFile.getInputStream(e1)) {
					versionProperties.load(cacheStream);
				}
			}
		} catch (Exception e) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
				System.out.println(e.toString());
			}
		}
		return versionProperties;
	}

	public static String getVersionProperty(String property,
			String defaultValue) {
		try {
			// Loads the file only on the first call; after that the cached Properties is reused,
			// and a missing key yields defaultValue.
			if (null == versionProperties) {
				versionProperties = loadVersionProperties();
			}
			return versionProperties.getProperty(property,
					defaultValue);
		} catch (IOException e) {
			return defaultValue;
		}
	}

	static void refreshSerialNumberFor(VersionDialog d) {
		d.refreshSerialNumber();
	}

	static void refreshLimitsFor(VersionDialog d) {
		d.refreshLimits();
	}
}
