package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.binding.CheckBoxBinder;
import com.elronor.cybervan.binding.ComboBoxBinder;
import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.NumericRangeValidator;
import com.elronor.cybervan.meta.UrlNameValidator;
import com.elronor.ui.Button;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckBox;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChoiceBox;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.UrlDocument;
import com.elronor.ui.WrappingTextArea;

import java.awt.Component;
import java.text.Collator;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Options dialog with General, Ports, SMTP and Monitor tabs, all bound to the single
 * SystemSettings document from getSettings(). It also listens for data changes through
 * DataListener.
 */
public class OptionsDialog extends TabbedDialog implements DataListener {
	/**
	 * These fields are assigned while createTabs() builds the tabs from the constructor. The
	 * validation and validator-update methods below read them and assume every tab has already
	 * been built.
	 */
	private ChangeTrackingTextField browserPathField;
	private ChangeTrackingTextField apiHttpPortField;
	private ChangeTrackingTextField apiHttpsPortField;
	private ChangeTrackingTextField httpPortField;
	private ChangeTrackingTextField soapHttpsPortField;
	private ChangeTrackingTextField smtpDirectPortField;
	private ChangeTrackingTextField smtpDirectSslPortField;

	private PasswordField defaultSmtpPasswordField;
	private PasswordField defaultSmtpConfirmPasswordField;
	private PasswordField monitorPasswordField;
	private PasswordField monitorConfirmPasswordField;

	private ChangeTrackingTextField monitorCommanderUrlField;
	private ChangeTrackingTextField monitorCommandServerUrlField;
	private ChangeTrackingTextField monitorProxyUrlField;
	private ChangeTrackingTextField monitorProxyPollingField;

	//
	// Class Members
	//
	private SystemSettings settings;

	public static final String API_HTTP_PORT_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_API_HTTP_PORT");
	public static final String API_HTTPS_PORT_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_API_HTTPS_PORT");
	public static final String HTTP_PORT_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_HTTP_PORT");
	public static final String HTTP_ADDRESS_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_HTTP_ADDRESS");
	public static final String SOAP_HTTPS_PORT_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_SOAP_HTTPS_PORT");
	public static final String REPEAT_INTERVAL_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_REPEAT_INTERVAL");
	public static final String CERT_EXPIRATION_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_CERT_EXPIRATION");
	public static final String MEM_LIMIT_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_MEM_LIMIT");
	public static final String MONITOR_USER_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_MONITOR_USER");
	public static final String MONITOR_PWD_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_MONITOR_PWD");
	public static final String DEFAULT_SMTP_SERVER_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_SERVER");
	public static final String DEFAULT_SMTP_USERNAME_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_USERNAME");
	public static final String DEFAULT_SMTP_PASSWORD_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_PASSWORD");
	public static final String SMTP_DIRECT_PORT_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_SMTP_DIRECT_PORT");
	public static final String SMTP_DIRECT_SSL_PORT_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_SMTP_DIRECT_SSL_PORT");
	public static final String CONNECT_TIMEOUT_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_CONNECT_TIMEOUT");
	public static final String MONITOR_COMMANDER_URL_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_MONITOR_COMMANDER_URL");
	public static final String MONITOR_COMMAND_SERVER_URL_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_MONITOR_COMMAND_SERVER_URL");
	public static final String MONITOR_PROXY_URL_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_MONITOR_PROXY_URL");
	public static final String MONITOR_PROXY_POLLING_LABEL =
			Resources.bundle.getString("DLG_OPTIONS_MONITOR_PROXY_POLLING");


	/**
	 * Shared collator for all text comparisons in this dialog. Equality follows the default
	 * locale's collation rules, not String.equals.
	 */
	private static final Collator COLLATOR = Collator.getInstance();

	//
	// Constructor
	//
	public OptionsDialog(JFrame parent) {
		super(parent, Resources.bundle.getString("DLG_OPTIONS_TITLE"));
		// Tabs are built here rather than on first display, so every field referenced by
		// validateForm() exists before the dialog can be shown.
		createTabs();
	}

	//
	// Class Methods
	//
	protected void createTabs() {
		// Tabs appear in the order they are added: General, Ports, SMTP, Monitor.
		addTab(Resources.bundle.getString("DLG_OPTIONS_GENERAL_TAB"),
				createGeneralTab());

		addTab(Resources.bundle.getString("DLG_OPTIONS_PORTS_TAB"),
				createPortsTab());

		addTab(Resources.bundle.getString("DLG_OPTIONS_SMTP_TAB"),
				createSmtpTab());

		addTab(Resources.bundle.getString("DLG_OPTIONS_MONITOR_TAB"),
				createMonitorTab());

		// Panel holding the tabs and the default buttons
		StackPanel tabPanel = new PaddedPanel();

		// Add the tabs and the default button bar to the dialog
		tabPanel.add(getTabPane(), 1);
		tabPanel.add(createDefaultButtonBar(), 2);

		getContentPane().add(tabPanel);
	}

	//
	// General Options Tab
	//
	private Component createGeneralTab() {
		// Get access to the current system settings
		SystemSettings documentSettings = getSettings();

		// Create the form for the general settings
		IndentedFormPanel form = new IndentedFormPanel();
		ChangeTrackingTextField httpAddressField;
		form.addPair(new CheckableLabel(HTTP_ADDRESS_LABEL),
				httpAddressField = new ChangeTrackingTextField(14), 2);
		// The number passed to bind is the settings column the field reads and writes.
		// updateMetaValidators() attaches validators by the same column numbers, so a column
		// changed here must be changed there too.
		FieldBinder.bind(httpAddressField, 6166, documentSettings,
				TextFieldBinder.getInstance());

		ChoiceBox logLevelBox;
		form.addPair(new CheckableLabel(Resources.bundle.getString("DLG_OPTIONS_LOGGING_LEVEL")),
				logLevelBox = new ChoiceBox());
		FieldBinder.bind(logLevelBox, 6182, documentSettings,
				ComboBoxBinder.getInstance());

		ChangeTrackingTextField repeatIntervalField;
		form.addPair(new CheckableLabel(REPEAT_INTERVAL_LABEL),
				repeatIntervalField = new ChangeTrackingTextField(new NumericDocument(5), 5));
		FieldBinder.bind(repeatIntervalField, 6165, documentSettings,
				TextFieldBinder.getInstance());

		JComponent memLimitLabel;
		ChangeTrackingTextField memLimitField;
		form.addPair(
				memLimitLabel = new CheckableLabel(MEM_LIMIT_LABEL),
				memLimitField = new ChangeTrackingTextField(new NumericDocument(10), 5));
		FieldBinder.bind(memLimitField, 6163, documentSettings,
				TextFieldBinder.getInstance());

		// Without the license feature, the memory limit stays bound but is shown disabled, so the
		// stored value is displayed and cannot be edited.
		if (!License.getInstance().isClearEnabled()) {
			memLimitLabel.setEnabled(false);
			memLimitField.setEnabled(false);
		}
		
		ChangeTrackingTextField connectTimeoutField;
		form.addPair(
				new CheckableLabel(CONNECT_TIMEOUT_LABEL),
				connectTimeoutField = new ChangeTrackingTextField(new NumericDocument(5), 5));
		FieldBinder.bind(connectTimeoutField, 6183, documentSettings,
				TextFieldBinder.getInstance());

		ChangeTrackingTextField certExpirationField;
		form.addPair(
				new CheckableLabel(CERT_EXPIRATION_LABEL),
				certExpirationField = new ChangeTrackingTextField(new NumericDocument(5), 5));
		FieldBinder.bind(certExpirationField, 6202, documentSettings,
				TextFieldBinder.getInstance());

		// Create the display server check box.
		if (System.getProperty("os.name").startsWith("Windows")
				&& !Toolbox.getDbConnection().isRemote()) {
			// This check box is only created on Windows with a local database connection.
			// Elsewhere, column 6162 has no control in this dialog.
			CheckBox displayServerBox;
			form.add(displayServerBox = new CheckBox(Resources.bundle.getString("DLG_OPTIONS_DISPLAY_SERVER")));
			FieldBinder.bind(displayServerBox, 6162, documentSettings,
					CheckBoxBinder.getInstance());
		}

		// If we're not on Windows add a field for specifying the location of
		// the user's browser.
		if (!System.getProperty("os.name").startsWith("Windows")) {
			// browserPathField is only created off Windows. applyOk() and getBrowserPathField()
			// must use the same os.name test, or they will meet a null field.
			form.addPair(new CheckableLabel(Resources.bundle.getString("DLG_OPTIONS_BROWSER_PATH")),
					browserPathField = new ChangeTrackingTextField(Toolbox.getNewBrowserPath(), 25));

			AbstractButton button =
					new Button(Resources.bundle.getString("BROWSE_BUTTON"));
			button.addActionListener(new BrowseFileAction(this, browserPathField));
			form.addPair(new CheckableLabel(), button);
		}
		
		StackPanel tabPanel = new PaddedPanel();
		tabPanel.add(form);
		tabPanel.addBlankLine();

		return tabPanel;
	}

	//
	// Ports Tab
	//
	private Component createPortsTab() {
		// Get access to the current system settings
		SystemSettings documentSettings = getSettings();

		// The main transport ports
		IndentedFormPanel transportForm = new IndentedFormPanel();
		transportForm.addPair(new CheckableLabel(HTTP_PORT_LABEL),
				httpPortField = new ChangeTrackingTextField(new NumericDocument(5), 5), 2);
		FieldBinder.bind(httpPortField, 6167, documentSettings,
				TextFieldBinder.getInstance());

		transportForm.addPair(new CheckableLabel(SMTP_DIRECT_PORT_LABEL),
				smtpDirectPortField = new ChangeTrackingTextField(new NumericDocument(5), 5), 2);
		FieldBinder.bind(smtpDirectPortField, 6180, documentSettings,
				TextFieldBinder.getInstance());

		transportForm.addPair(new CheckableLabel(SMTP_DIRECT_SSL_PORT_LABEL),
				smtpDirectSslPortField = new ChangeTrackingTextField(new NumericDocument(5), 5), 2);
		FieldBinder.bind(smtpDirectSslPortField, 6181, documentSettings,
				TextFieldBinder.getInstance());

		
		// API Ports
		IndentedFormPanel apiForm = new IndentedFormPanel();
		JComponent apiHttpLabel;
		apiForm.addPair(apiHttpLabel = new CheckableLabel(API_HTTP_PORT_LABEL),
				apiHttpPortField = new ChangeTrackingTextField(new NumericDocument(5), 5), 2);
		FieldBinder.bind(apiHttpPortField, 6172, documentSettings,
				TextFieldBinder.getInstance());

		JComponent apiHttpsLabel;
		apiForm.addPair(apiHttpsLabel = new CheckableLabel(API_HTTPS_PORT_LABEL),
				apiHttpsPortField = new ChangeTrackingTextField(new NumericDocument(5), 5), 2);
		FieldBinder.bind(apiHttpsPortField, 6196, documentSettings,
				TextFieldBinder.getInstance());
		// Disabling the API port fields does not remove them from the duplicate-port checks. Their
		// stored text still takes part in validateForm().
		if (!License.getInstance().isAuthenticatedOrEncrypted()) {
			apiHttpLabel.setEnabled(false);
			apiHttpsLabel.setEnabled(false);
			apiHttpPortField.setEnabled(false);
			apiHttpsPortField.setEnabled(false);
		}

		
		// SOAP Port
		IndentedFormPanel soapForm = new IndentedFormPanel();
		soapForm.addPair(new CheckableLabel(SOAP_HTTPS_PORT_LABEL),
				soapHttpsPortField = new ChangeTrackingTextField(new NumericDocument(5), 5));
		FieldBinder.bind(soapHttpsPortField, 6194, documentSettings,
				TextFieldBinder.getInstance());
		soapForm.addSpacer();

		CheckBox soapAuthenticateBox = new CheckBox(Resources.bundle.getString("DLG_OPTIONS_SOAP_HTTPS_AUTHENTICATE"));
		soapForm.add(soapAuthenticateBox);
		FieldBinder.bind(soapAuthenticateBox, 6195, documentSettings,
				CheckBoxBinder.getInstance());

		// Add the SOAP warning text
		soapForm.addBlankLine();
		soapForm.add(new WrappingTextArea(
				Resources.bundle.getString("DLG_OPTIONS_SOAP_WARNING"),
				2, 35));

		TitledPanel transportBox = new TitledPanel(transportForm,
				Resources.bundle.getString("DLG_OPTIONS_TRANSPORT_PORTS_BOX"));
		TitledPanel apiBox = new TitledPanel(apiForm,
				Resources.bundle.getString("DLG_OPTIONS_API_PORTS_BOX"));
		TitledPanel soapBox = new TitledPanel(soapForm,
				Resources.bundle.getString("DLG_OPTIONS_SOAP_BOX"));
	
		StackPanel tabPanel = new PaddedPanel();

		// Add the port boxes to the panel
		IndentedFormPanel columns = new IndentedFormPanel();
		columns.setMargins(0, 4);
		columns.add(transportBox, 2);
		columns.add(apiBox, 2);
		columns.add(soapBox, 2);

		tabPanel.add(columns);
		tabPanel.addBlankLine();

		return tabPanel;
	}

	//
	// SMTP Tab
	//
	private Component createSmtpTab() {
		// Get access to the current system settings
		SystemSettings documentSettings = getSettings();

		// The default SMTP server set
		IndentedFormPanel form = new IndentedFormPanel();
		ChangeTrackingTextField smtpServerField;
		form.addPair(new CheckableLabel(DEFAULT_SMTP_SERVER_LABEL),
				smtpServerField = new ChangeTrackingTextField(25));
		FieldBinder.bind(smtpServerField, 6176, documentSettings,
				TextFieldBinder.getInstance());

		// The default SMTP user name
		ChangeTrackingTextField smtpUsernameField;
		form.addPair(new CheckableLabel(DEFAULT_SMTP_USERNAME_LABEL),
				smtpUsernameField = new ChangeTrackingTextField(25));
		FieldBinder.bind(smtpUsernameField, 6178, documentSettings,
				TextFieldBinder.getInstance());

		// Password fields
		form.addPair(new CheckableLabel(DEFAULT_SMTP_PASSWORD_LABEL),
				defaultSmtpPasswordField = new PasswordField(25), 2);
		// The password and its confirmation are bound to the same column 6179, so both start with
		// the stored value and match until the user edits one of them.
		FieldBinder.bind(defaultSmtpPasswordField, 6179, documentSettings,
				SelectorBinder.getInstance());
		form.addPair(new CheckableLabel(Resources.bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_CONFIRM_PASSWORD")),
				defaultSmtpConfirmPasswordField = new PasswordField(25), 2);
		FieldBinder.bind(defaultSmtpConfirmPasswordField, 6179, documentSettings,
				SelectorBinder.getInstance());

		// Whether to use SSL
		CheckBox useSslBox;
		form.add(useSslBox = new CheckBox(Resources.bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_USE_SSL")));
		FieldBinder.bind(useSslBox, 6177, documentSettings,
				CheckBoxBinder.getInstance());

		StackPanel tabPanel = new PaddedPanel();
		tabPanel.add(form);
		tabPanel.addBlankLine();

		return tabPanel;
	}

	//
	// Monitor Tab
	//
	private Component createMonitorTab() {
		// Get access to the current system settings
		SystemSettings documentSettings = getSettings();

		// Create a form panel to hold the fields
		IndentedFormPanel browserForm = new IndentedFormPanel();
		
		// Add the username and passwwords to the browser section
		ChangeTrackingTextField monitorUserField;
		browserForm.addPair(new CheckableLabel(MONITOR_USER_LABEL),
				monitorUserField = new ChangeTrackingTextField(14), 2);
		FieldBinder.bind(monitorUserField, 6192, documentSettings,
				TextFieldBinder.getInstance());

		// The monitor password and its confirmation share column 6193, the same pattern as the
		// SMTP password pair.
		browserForm.addPair(new CheckableLabel(MONITOR_PWD_LABEL),
				monitorPasswordField = new PasswordField(14), 2);
		FieldBinder.bind(monitorPasswordField, 6193, documentSettings,
				SelectorBinder.getInstance());

		// Second Copy for password confirmation
		browserForm.addPair(new CheckableLabel(Resources.bundle.getString("DLG_OPTIONS_MONITOR_CONFIRM_PWD")),
				monitorConfirmPasswordField = new PasswordField(14), 2);
		FieldBinder.bind(monitorConfirmPasswordField, 6193, documentSettings,
				SelectorBinder.getInstance());
		
		// Create a form panel to hold the fields
		IndentedFormPanel agentForm = new IndentedFormPanel();

		JComponent commanderLabel = new CheckableLabel(MONITOR_COMMANDER_URL_LABEL);
		JComponent commandServerLabel = new CheckableLabel(MONITOR_COMMAND_SERVER_URL_LABEL);

		agentForm.addPair(
				commanderLabel,
				monitorCommanderUrlField = new ChangeTrackingTextField(new UrlDocument(), 25),
				2);
		FieldBinder.bind(monitorCommanderUrlField, 6204,
				documentSettings, TextFieldBinder.getInstance());

		agentForm.addPair(
				commandServerLabel,
				monitorCommandServerUrlField = new ChangeTrackingTextField(new UrlDocument(), 25),
				2);
		FieldBinder.bind(monitorCommandServerUrlField, 6203,
				documentSettings, TextFieldBinder.getInstance());
		agentForm.addSeparator();

		JComponent proxyUrlLabel = new CheckableLabel(MONITOR_PROXY_URL_LABEL);
		agentForm.addPair(
				proxyUrlLabel,
				monitorProxyUrlField = new ChangeTrackingTextField(new UrlDocument(), 25),
				2);
		FieldBinder.bind(monitorProxyUrlField, 6205,
				documentSettings, TextFieldBinder.getInstance());

		JComponent proxyPollingLabel = new CheckableLabel(MONITOR_PROXY_POLLING_LABEL);
		agentForm.addPair(
				proxyPollingLabel,
				monitorProxyPollingField = new ChangeTrackingTextField(new NumericDocument(5), 5),
				2);
		FieldBinder.bind(monitorProxyPollingField, 6206,
				documentSettings, TextFieldBinder.getInstance());

		// Without staging, all four agent fields stay bound but are disabled.
		// updateMetaValidators() can still add validators for them if their stored values make
		// hasMonitorProxy() or hasSoapPorts() true.
		if (!License.getInstance().isStagingEnabled()) {
			commanderLabel.setEnabled(false);
			monitorCommanderUrlField.setEnabled(false);
			commandServerLabel.setEnabled(false);
			monitorCommandServerUrlField.setEnabled(false);
			proxyUrlLabel.setEnabled(false);
			monitorProxyUrlField.setEnabled(false);
			proxyPollingLabel.setEnabled(false);
			monitorProxyPollingField.setEnabled(false);
		}

		TitledPanel browserBox = new TitledPanel(browserForm,
				Resources.bundle.getString("DLG_OPTIONS_MONITOR_BROWSER_BOX"));
		TitledPanel agentBox = new TitledPanel(agentForm,
				Resources.bundle.getString("DLG_OPTIONS_MONITOR_AGENT_BOX"));

		StackPanel tabPanel = new PaddedPanel();
		tabPanel.add(browserBox, 2);
		tabPanel.add(agentBox, 2);
		tabPanel.addBlankLine();

		return tabPanel;
	}

	// Validation method
	protected boolean validateForm() {
		// Make sure that the ports are unique
		if (super.validateForm()) {
			// Checks run only after the base validation passes. The first failure shows one shared
			// duplicate-port message, moves to the offending field, and stops, so later problems
			// are reported one at a time.
			if (!isApiHttpPortUnique()) {
				Dialogs.showMessage(this, Resources.bundle.getString("DLG_OPTIONS_DUPLICATE_PORT_ERROR_MSG"),
						0);
				showField(apiHttpPortField);
				return false;
			}

			if (!isApiHttpsPortUnique()) {
				Dialogs.showMessage(this, Resources.bundle.getString("DLG_OPTIONS_DUPLICATE_PORT_ERROR_MSG"),
						0);
				showField(apiHttpsPortField);
				return false;
			}

			if (!isHttpPortUnique()) {
				Dialogs.showMessage(this, Resources.bundle.getString("DLG_OPTIONS_DUPLICATE_PORT_ERROR_MSG"),
						0);
				showField(httpPortField);

				return false;
			}

			if (!isSoapHttpsPortUnique()) {
				Dialogs.showMessage(this, Resources.bundle.getString("DLG_OPTIONS_DUPLICATE_PORT_ERROR_MSG"),
						0);
				showField(soapHttpsPortField);

				return false;
			}

			if (!isSmtpDirectPortUnique()) {
				Dialogs.showMessage(this, Resources.bundle.getString("DLG_OPTIONS_DUPLICATE_PORT_ERROR_MSG"),
						0);
				showField(smtpDirectPortField);

				return false;
			}

			if (!isSmtpDirectSslPortUnique()) {
				Dialogs.showMessage(this, Resources.bundle.getString("DLG_OPTIONS_DUPLICATE_PORT_ERROR_MSG"),
						0);
				showField(smtpDirectSslPortField);

				return false;
			}

			// Make sure that the Monitor passwords are the same
			if (!COLLATOR.equals(
					monitorPasswordField.getPasswordText().trim(),
					monitorConfirmPasswordField.getPasswordText().trim())) {
				Dialogs.showMessage(this, Resources.bundle.getString("DLG_OPTIONS_MONITOR_PWD_ERROR_MSG"),
						0);
				showField(monitorPasswordField);
				return false;
			}

			// Make sure that the Default SMTP passwords are the same
			String password = defaultSmtpPasswordField.getPasswordText().trim();
			// Both passwords are trimmed before comparing, so "abc " and "abc" count as matching.
			// The trimming happens only for this comparison.
			String confirmPassword = defaultSmtpConfirmPasswordField.getPasswordText().trim();
			if (!COLLATOR.equals(password, confirmPassword)) {
				Dialogs.showMessage(this,
						Resources.bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_PWD_ERROR_MSG"),
						0);
				showField(defaultSmtpPasswordField);
				return false;
			}

			// Everything is good.
			return true;
		}

		// The base validation failed, so the port and password checks are skipped.
		return false;
	}

	/** Determine if the API HTTP port is unique */
	private boolean isApiHttpPortUnique() {
		// Ports are compared as text, not as numbers: "080" and "80" are different strings and
		// would not be reported as duplicates. A blank port never conflicts, including with other
		// blank ports.
		String text = apiHttpPortField.getText();

		// A blank port is always accepted
		if (text.length() != 0) {
			if (COLLATOR.equals(text, apiHttpsPortField.getText())
					|| COLLATOR.equals(text, httpPortField.getText())
					|| COLLATOR.equals(text, soapHttpsPortField.getText())
					|| COLLATOR.equals(text, smtpDirectPortField.getText())
					|| COLLATOR.equals(text, smtpDirectSslPortField.getText())) {
				return false;
			}
		}
		return true;
	}

	/** Determine if the API HTTPS port is unique */
	private boolean isApiHttpsPortUnique() {
		String text = apiHttpsPortField.getText();

		// A blank port is always accepted
		if (text.length() != 0) {
			if (COLLATOR.equals(text, apiHttpPortField.getText())
					|| COLLATOR.equals(text, httpPortField.getText())
					|| COLLATOR.equals(text, soapHttpsPortField.getText())
					|| COLLATOR.equals(text, smtpDirectPortField.getText())
					|| COLLATOR.equals(text, smtpDirectSslPortField.getText())) {
				return false;
			}
		}
		return true;
	}

	/** Determine if the HTTP port is unique */
	private boolean isHttpPortUnique() {
		String text = httpPortField.getText();

		// A blank port is always accepted
		if (text.length() != 0) {
			if (COLLATOR.equals(text, apiHttpPortField.getText())
					|| COLLATOR.equals(text, apiHttpsPortField.getText())
					|| COLLATOR.equals(text, soapHttpsPortField.getText())
					|| COLLATOR.equals(text, smtpDirectPortField.getText())
					|| COLLATOR.equals(text, smtpDirectSslPortField.getText())) {
				return false;
			}
		}
		return true;
	}

	/** Determine if the SOAP HTTPS port is unique */
	private boolean isSoapHttpsPortUnique() {
		String text = soapHttpsPortField.getText();

		// A blank port is always accepted
		if (text.length() != 0) {
			if (COLLATOR.equals(text, apiHttpPortField.getText())
					|| COLLATOR.equals(text, apiHttpsPortField.getText())
					|| COLLATOR.equals(text, httpPortField.getText())
					|| COLLATOR.equals(text, smtpDirectPortField.getText())
					|| COLLATOR.equals(text, smtpDirectSslPortField.getText())) {
				return false;
			}
		}
		return true;
	}

	/** Determine if the SMTP port is unique */
	private boolean isSmtpDirectPortUnique() {
		String text = smtpDirectPortField.getText();
		// A blank port is always accepted
		if (text.length() != 0) {
			if (COLLATOR.equals(text, apiHttpPortField.getText())
					|| COLLATOR.equals(text, apiHttpsPortField.getText())
					|| COLLATOR.equals(text, soapHttpsPortField.getText())
					|| COLLATOR.equals(text, httpPortField.getText())
					|| COLLATOR.equals(text, smtpDirectSslPortField.getText())) {
				return false;
			}
		}
		return true;
	}

	/** Determine if the SMTP SSL port is unique */
	private boolean isSmtpDirectSslPortUnique() {
		String text = smtpDirectSslPortField.getText();
		// A blank port is always accepted
		if (text.length() != 0) {
			if (COLLATOR.equals(text, apiHttpPortField.getText())
					|| COLLATOR.equals(text, apiHttpsPortField.getText())
					|| COLLATOR.equals(text, soapHttpsPortField.getText())
					|| COLLATOR.equals(text, httpPortField.getText())
					|| COLLATOR.equals(text, smtpDirectPortField.getText())) {
				return false;
			}
		}
		return true;
	}
	
	/** Apply OK action. */
	protected boolean applyOk() {
		// Update the internal data validators and saves the current path
		// to the browser.
		updateMetaValidators();
		// This must stay in step with the os.name test in createGeneralTab(). On Windows
		// browserPathField is null.
		if (!System.getProperty("os.name").startsWith("Windows")) {
			Toolbox.setNewBrowserPath(browserPathField.getText());
		}

		// Perform the apply OK action
		return super.applyOk();
	}

	/** End busy implementation. */
	protected void endBusy() {
		// The base class finishes first. Then the Toolbox browser path is reset from setting 6155,
		// replacing any path set during applyOk().
		super.endBusy();

		// Reset the browser path in the Toolbox with the one saved in the
		// system settings.
		Toolbox.setBrowserPath(getSettings().getSetting(6155));
	}

	/** Determines if any of the SMTP Direct ports are being used. */
	private boolean hasSmtpDirectPorts() {
		// Check to see if we have any of the SMTP direct ports
		return smtpDirectPortField.getText().length() != 0
				|| smtpDirectSslPortField.getText().length() != 0;
	}

	/** Determines if either of the Monitor command URLs is set */
	private boolean hasSoapPorts() {
		// Check to see if we have any of the Monitor command URLs
		return monitorCommanderUrlField.getText().length() != 0
				|| monitorCommandServerUrlField.getText().length() != 0;
	}

	/** Determines if the Monitor agent proxy mode is configured */
	private boolean hasMonitorProxy() {
		// Check to see if we have any of the Monitor Agent Proxy Mode settings
		String pollInterval = monitorProxyPollingField.getText();
		// && binds tighter than ||: proxy mode is on when the proxy URL is set, or the polling
		// interval is non-blank and not "0". Example: URL "" and interval "0" gives false; URL ""
		// and interval "5" gives true.
		return monitorProxyUrlField.getText().length() != 0
				|| pollInterval.length() != 0 && !pollInterval.equals("0");
	}

	/** Update the validators for the metadata based on which optional settings are filled in */
	private void updateMetaValidators() {
		// Get access to the metadata
		MetaSettings metaSettings = getMetaData();

		// Check to see if we have any of the SMTP direct ports and add/remove
		// validators as neccessary
		if (hasSmtpDirectPorts()) {
			// If either SMTP direct port is filled in, both columns get a range validator from 1
			// to 65535. If both are blank, both validators are removed.
			metaSettings.setValidatorByColumn(
				6180,
				new NumericRangeValidator(SMTP_DIRECT_PORT_LABEL, 1, 65535));
			metaSettings.setValidatorByColumn(
				6181,
				new NumericRangeValidator(SMTP_DIRECT_SSL_PORT_LABEL, 1, 65535));
		} else {
			metaSettings.removeValidatorByColumn(6180);
			metaSettings.removeValidatorByColumn(6181);
		}

		// Remove all remote Monitor validators first
		metaSettings.removeValidatorByColumn(6204);
		metaSettings.removeValidatorByColumn(6203);
		metaSettings.removeValidatorByColumn(6205);
		metaSettings.removeValidatorByColumn(6206);

		// if we have a proxy configured, add those validators
		if (hasMonitorProxy()) {
			// Proxy mode takes precedence and validates all four agent settings, polling limited
			// to 1 through 1440. The earlier removals ensure no validator from a previous OK is
			// left behind.
			metaSettings.setValidatorByColumn(
				6204,
				new UrlNameValidator(MONITOR_COMMANDER_URL_LABEL));

			metaSettings.setValidatorByColumn(
				6203,
				new UrlNameValidator(MONITOR_COMMAND_SERVER_URL_LABEL));

			metaSettings.setValidatorByColumn(
				6205,
				new UrlNameValidator(MONITOR_PROXY_URL_LABEL));

			metaSettings.setValidatorByColumn(
				6206,
				new NumericRangeValidator(MONITOR_PROXY_POLLING_LABEL, 1, 1440));
		} else if (hasSoapPorts()) {
			// Only the two command URLs are set, so just those are validated. The proxy URL and
			// polling stay without validators after the removals above.
			metaSettings.setValidatorByColumn(
				6204,
				new UrlNameValidator(MONITOR_COMMANDER_URL_LABEL));

			metaSettings.setValidatorByColumn(
				6203,
				new UrlNameValidator(MONITOR_COMMAND_SERVER_URL_LABEL));
		}
	}

	/**
	 * Get the system settings document, loading it on first use.
	 */
	protected SystemSettings getSettings() {
		// Loaded once and registered with the dialog once. Every tab builder and validator call
		// after that reuses the same instance.
		if (settings == null) {
			settings = SystemSettings.getInstance();
			settings.loadDefaults();
			this.addDocument(settings);
		}

		return settings;
	}

	/**
	 * Get the metadata for the current document.
	 */
	protected MetaSettings getMetaData() {
		// The metadata comes from the same settings document the fields are bound to, so
		// validators set here apply to those columns.
		return getSettings().getMeta();
	}

	/** Gives the browse action access to the browser path field. */
	static ChangeTrackingTextField getBrowserPathField(OptionsDialog dialog) {
		// Returns null on Windows, where the browser path field is never created.
		return dialog.browserPathField;
	}
}
