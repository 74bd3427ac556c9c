/*
 * Builds a four-tab settings dialog (general, ports, SMTP, monitor) and registers each input
 * component with the inherited validator under a numeric key of one shared
 * SocketTimeoutConfiguration document. getDocument6 creates that document when the first tab is
 * built and sets it as the dialog's target, so every tab binds to the same instance. When
 * saveAndClose runs, saveSettingsToMeta first rewrites the document's meta validators from the
 * current text of the SMTP direct port, monitor URL and polling fields, and then the inherited
 * save runs. validateInput adds two password-confirmation checks ahead of the inherited
 * validation, and showValidation passes the stored browser path to Toolbox.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.Component;
import java.text.Collator;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import com.elronor.cybervan.binding.CheckBoxBinding;
import com.elronor.cybervan.binding.ComboBoxBinding;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.SocketTimeoutConfiguration;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.meta.IntRangeValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.UrlEncodedNameValidator;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.TrackedTabbedPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.WrappedTextArea;
import com.elronor.ui.UrlDocument;

/**
 * Components that other methods read later (validateInput and the has* checks) are kept in fields.
 * Components that only need a binding stay local to the tab builder that creates them.
 */
public class OptionsDialog extends BaseDialog implements Persistable {
	/**
	 * Assigned only when os.name does not start with "Windows"; on Windows it stays null.
	 */
	private ChangeTrackingTextField browserPathField;
	private ChangeTrackingTextField apiHttpPortField;
	private ChangeTrackingTextField apiHttpsPortField;
	private ChangeTrackingTextField httpPortField;
	private ChangeTrackingTextField soapHttpsPortField;
	private ChangeTrackingTextField smtpDirectPortField;
	private ChangeTrackingTextField smtpDirectSslPortField;
	/**
	 * The two password pairs are compared in validateInput; each pair shares one document key.
	 */
	private TrackedPasswordField defaultSmtpPasswordField;
	private TrackedPasswordField defaultSmtpConfirmPasswordField;
	private TrackedPasswordField monitorPasswordField;
	private TrackedPasswordField monitorConfirmPasswordField;
	/**
	 * These four fields are read by hasApiPorts and hasAgentSettings to decide which meta
	 * validators saveSettingsToMeta attaches.
	 */
	private ChangeTrackingTextField monitorCommanderUrlField;
	private ChangeTrackingTextField monitorCommandServerUrlField;
	private ChangeTrackingTextField monitorProxyUrlField;
	private ChangeTrackingTextField monitorProxyPollingField;
	/**
	 * Created lazily by getDocument6; null until the first tab builder runs.
	 */
	private SocketTimeoutConfiguration timeoutConfig;
	/**
	 * Resolved once, when the class loads, from the inherited bundle. Several serve both as row
	 * labels and as the field names passed to the validators built in saveSettingsToMeta.
	 */
	public static final String API_HTTP_PORT_LABEL= bundle.getString("DLG_OPTIONS_API_HTTP_PORT");
	public static final String API_HTTPS_PORT_LABEL= bundle.getString("DLG_OPTIONS_API_HTTPS_PORT");
	public static final String HTTP_PORT_LABEL= bundle.getString("DLG_OPTIONS_HTTP_PORT");
	public static final String HTTP_ADDRESS_LABEL= bundle.getString("DLG_OPTIONS_HTTP_ADDRESS");
	public static final String SOAP_HTTPS_PORT_LABEL= bundle.getString("DLG_OPTIONS_SOAP_HTTPS_PORT");
	public static final String CERT_EXPIRATION_LABEL = bundle.getString("DLG_OPTIONS_CERT_EXPIRATION");
	public static final String MEM_LIMIT_LABEL= bundle.getString("DLG_OPTIONS_MEM_LIMIT");
	public static final String MONITOR_USER_LABEL= bundle.getString("DLG_OPTIONS_MONITOR_USER");
	public static final String MONITOR_PWD_LABEL= bundle.getString("DLG_OPTIONS_MONITOR_PWD");
	public static final String DEFAULT_SMTP_SERVER_LABEL= bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_SERVER");
	public static final String DEFAULT_SMTP_USERNAME_LABEL= bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_USERNAME");
	public static final String DEFAULT_SMTP_PASSWORD_LABEL= bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_PASSWORD");
	public static final String SMTP_DIRECT_PORT_LABEL= bundle.getString("DLG_OPTIONS_SMTP_DIRECT_PORT");
	public static final String SMTP_DIRECT_SSL_PORT_LABEL= bundle.getString("DLG_OPTIONS_SMTP_DIRECT_SSL_PORT");
	public static final String CONNECT_TIMEOUT_LABEL= bundle.getString("DLG_OPTIONS_CONNECT_TIMEOUT");
	public static final String MONITOR_COMMANDER_URL_LABEL= bundle.getString("DLG_OPTIONS_MONITOR_COMMANDER_URL");
	public static final String MONITOR_COMMAND_SERVER_URL_LABEL= bundle.getString("DLG_OPTIONS_MONITOR_COMMAND_SERVER_URL");
	public static final String MONITOR_PROXY_URL_LABEL= bundle.getString("DLG_OPTIONS_MONITOR_PROXY_URL");
	public static final String MONITOR_PROXY_POLLING_LABEL= bundle.getString("DLG_OPTIONS_MONITOR_PROXY_POLLING");

/**
 * Constructor for OptionsDialog.
 * @param parent The owning frame
 */
public OptionsDialog(JFrame parent) {
	super(parent, bundle.getString("DLG_OPTIONS_TITLE"));

	// Runs inside the constructor, so all tabs, components and bindings exist once the dialog is
	// constructed. An override would run before any subclass field initializers.
	buildLayout();
}

protected void buildLayout() {

	// Set up tabbed pane
	JTabbedPane tabbedPane = new TrackedTabbedPane(); 
	// The tabs are built in this order, so createGeneralTab makes the first getDocument6 call and
	// thereby creates the document and sets the target.
	tabbedPane.addTab(bundle.getString("DLG_OPTIONS_GENERAL_TAB"), createGeneralTab());
	tabbedPane.addTab(bundle.getString("DLG_OPTIONS_PORTS_TAB"), createPortsTab());
	tabbedPane.addTab(bundle.getString("DLG_OPTIONS_SMTP_TAB"), createSmtpTab());
	tabbedPane.addTab(bundle.getString("DLG_OPTIONS_MONITOR_TAB"), createMonitorTab());
	
	// Set up buttonPanel
	FormPanel buttonPanel = new FormPanel(false);
	ValueButton okButton = new ValueButton(bundle.getString("OK_BUTTON"));
	buttonPanel.add(okButton);
	// Making OK the root pane's default button lets Enter trigger it from any field.
	getRootPane().setDefaultButton(okButton);
	okButton.addActionListener(new BrowserPathListener(this));
	AbstractButton cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON"));
	buttonPanel.add(cancelButton);
	cancelButton.addActionListener(new PathRefreshListener(this));

	IndentedRowPanel  topPanel = new PaddedRowPanel();
	topPanel.add(tabbedPane, 1);
	topPanel.add(buttonPanel, 2);
	getContentPane().add(topPanel);
}

private Component createGeneralTab() {
	// On the constructor path this is the first call, so it creates the document; the later tab
	// builders get the same instance.
	SocketTimeoutConfiguration document = getDocument6();

	// Add layout
	IndentedForm generalForm = new IndentedForm();
	ChangeTrackingTextField httpAddressField;
	generalForm.addRow(new ValueLabel(HTTP_ADDRESS_LABEL), httpAddressField = new ChangeTrackingTextField(14), 2);
	// Each register call links a component to the document value under the given key, through the
	// binding that matches the component kind: text, combo box, check box or edit field.
	validator.register(httpAddressField, 6166, document, TextBinding.getInstance());

	ValueComboBox comboBox;
	generalForm.addRowDefault(new ValueLabel(bundle.getString("DLG_OPTIONS_LOGGING_LEVEL")), comboBox = new ValueComboBox());
	validator.register(comboBox, 6182, document, ComboBoxBinding.getInstance());

	ChangeTrackingTextField repeatInterval;
	generalForm.addRowDefault(new ValueLabel(bundle.getString("DLG_OPTIONS_REPEAT_INTERVAL")), repeatInterval = new ChangeTrackingTextField(new NumericDocument(), 5));
	validator.register(repeatInterval, 6165, document, TextBinding.getInstance());

	JComponent memLimitLabel;
	ChangeTrackingTextField memLimit;
	generalForm.addRowDefault(memLimitLabel = new ValueLabel(MEM_LIMIT_LABEL), memLimit = new ChangeTrackingTextField(new NumericDocument(), 5));
	validator.register(memLimit, 6163, document, TextBinding.getInstance());
	// The memory limit row is disabled when LicenseEdition.isNotSoloOrStandard() returns false. It
	// is still registered above, so it stays bound to key 6163.
	if (!LicenseEdition.isNotSoloOrStandard()) {
		memLimitLabel.setEnabled(false);
		memLimit.setEnabled(false);
	}

	ChangeTrackingTextField timeout;
	generalForm.addRowDefault(new ValueLabel(CONNECT_TIMEOUT_LABEL), timeout = new ChangeTrackingTextField(new NumericDocument(), 5));
	validator.register(timeout, 6183, document, TextBinding.getInstance());

	ChangeTrackingTextField certExpiration;
	generalForm.addRowDefault(
		new ValueLabel(CERT_EXPIRATION_LABEL),
		certExpiration = new ChangeTrackingTextField(new NumericDocument(), 5));
	validator.register(certExpiration, 6202, document, TextBinding.getInstance());

	// The checkbox is created and registered only on Windows with a non-remote database
	// connection. In every other case key 6162 has no component in this dialog.
	if (System.getProperty("os.name").startsWith("Windows") && !Toolbox.getDbConnection().isRemote()) {
		ValueCheckBox checkBox;
		generalForm.add(checkBox = new ValueCheckBox(bundle.getString("DLG_OPTIONS_DISPLAY_SERVER")));
		validator.register(checkBox, 6162, document, CheckBoxBinding.getInstance());
	}

	// If this is not a Windows OS, display the field to select an alternate browser path
	if (!System.getProperty("os.name").startsWith("Windows")) {
		// Set layout
		generalForm.addRowDefault(
			new ValueLabel(bundle.getString("DLG_OPTIONS_BROWSER_PATH")),
			browserPathField = new ChangeTrackingTextField(Toolbox.getNewBrowserPath(), 25));

		ValueButton button;
		generalForm.addRowDefault(
			new ValueLabel(),
			button = new ValueButton(bundle.getString("BROWSE_BUTTON")));
		// The browser path field is not registered with the validator. Its initial text comes from
		// Toolbox.getNewBrowserPath(), and FileBrowseListener receives both the dialog and the
		// field.
		button.addActionListener(new FileBrowseListener(this, browserPathField));
	}

	IndentedRowPanel  retVal = new PaddedRowPanel();
	retVal.add(generalForm);
	retVal.addBlankCell();

	return retVal;
}

private Component createPortsTab() {

	SocketTimeoutConfiguration document = getDocument6();

	// Set up transport ports
	IndentedForm transportForm = new IndentedForm();
	// httpPortField is kept as a field, but no method here reads it; it is saved only through its
	// binding to key 6167.
	transportForm.addRow(
		new ValueLabel(HTTP_PORT_LABEL),
		httpPortField = new ChangeTrackingTextField(new NumericDocument(), 5), 2);
	validator.register(httpPortField, 6167, document, TextBinding.getInstance());

	transportForm.addRow(
		new ValueLabel(SMTP_DIRECT_PORT_LABEL),
		smtpDirectPortField = new ChangeTrackingTextField(new NumericDocument(), 5), 2);
	// The two SMTP direct port fields feed hasTransportPorts. That decides whether
	// saveSettingsToMeta attaches 1 to 65535 range rules to keys 6180 and 6181, the same keys
	// registered here.
	validator.register(smtpDirectPortField, 6180, document, TextBinding.getInstance());

	transportForm.addRow(
		new ValueLabel(SMTP_DIRECT_SSL_PORT_LABEL),
		smtpDirectSslPortField = new ChangeTrackingTextField(new NumericDocument(), 5), 2);
	validator.register(smtpDirectSslPortField, 6181, document, TextBinding.getInstance());

	// Set up API ports
	IndentedForm apiForm = new IndentedForm();
	apiForm.addRow(
		new ValueLabel(API_HTTP_PORT_LABEL),
		apiHttpPortField = new ChangeTrackingTextField(new NumericDocument(), 5), 2);
	// The API HTTP and HTTPS port fields are bound to keys 6172 and 6196. hasApiPorts does not
	// read them.
	validator.register(apiHttpPortField, 6172, document, TextBinding.getInstance());
	apiForm.addRow(
		new ValueLabel(API_HTTPS_PORT_LABEL),
		apiHttpsPortField = new ChangeTrackingTextField(new NumericDocument(), 5), 2);
	validator.register(apiHttpsPortField, 6196, document, TextBinding.getInstance());

	// Set up options for SOAP
	ValueCheckBox checkBox;
	IndentedForm soapForm = new IndentedForm();
	soapForm.addRowDefault(
		new ValueLabel(SOAP_HTTPS_PORT_LABEL),
		soapHttpsPortField = new ChangeTrackingTextField(new NumericDocument(), 5));
	validator.register(soapHttpsPortField, 6194, document, TextBinding.getInstance());
	soapForm.addBlankRow();
	soapForm.add(
		checkBox = new ValueCheckBox(bundle.getString("DLG_OPTIONS_SOAP_HTTPS_AUTHENTICATE")));
	validator.register(checkBox, 6195, document, CheckBoxBinding.getInstance());
	// The warning text goes in after outdent, so it sits at a lesser indent than the port row and
	// checkbox above it.
	soapForm.outdent();
	soapForm.add(new WrappedTextArea(bundle.getString("DLG_OPTIONS_SOAP_WARNING"), 2, 35));

	// Build transportPanel
	TitledPanel transportPanel = new TitledPanel(transportForm, bundle.getString("DLG_OPTIONS_TRANSPORT_PORTS_BOX"));
	TitledPanel apiPanel = new TitledPanel(apiForm, bundle.getString("DLG_OPTIONS_API_PORTS_BOX"));
	TitledPanel soapPanel = new TitledPanel(soapForm, bundle.getString("DLG_OPTIONS_SOAP_BOX"));
	IndentedRowPanel topPanel = new PaddedRowPanel();
	IndentedForm holder = new IndentedForm();
	holder.setMargins(0, 4);
	holder.add(transportPanel, 2);
	holder.add(apiPanel, 2);
	holder.add(soapPanel, 2);
	topPanel.add(holder);
	topPanel.addBlankCell();
	
	return topPanel;
}

private Component createSmtpTab() {
	SocketTimeoutConfiguration document = getDocument6();

	// Build smtpForm
	IndentedForm smtpForm = new IndentedForm();
	ChangeTrackingTextField smtpServer;
	smtpForm.addRowDefault(new ValueLabel(DEFAULT_SMTP_SERVER_LABEL), smtpServer = new ChangeTrackingTextField(25));
	validator.register(smtpServer, 6176, document, TextBinding.getInstance());

	ChangeTrackingTextField smtpUsername;
	smtpForm.addRowDefault(new ValueLabel(DEFAULT_SMTP_USERNAME_LABEL), smtpUsername = new ChangeTrackingTextField(25));
	validator.register(smtpUsername, 6178, document, TextBinding.getInstance());

	// The password fields use EditFieldBinding rather than TextBinding, which the plain text
	// fields use.
	smtpForm.addRow(new ValueLabel(DEFAULT_SMTP_PASSWORD_LABEL), defaultSmtpPasswordField = new TrackedPasswordField(25), 2);
	validator.register(defaultSmtpPasswordField, 6179, document, EditFieldBinding.getInstance());
	smtpForm.addRow(
		new ValueLabel(bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_CONFIRM_PASSWORD")),
		defaultSmtpConfirmPasswordField = new TrackedPasswordField(25),
		2);
	// Bound to the same key 6179 as the password field above. validateInput rejects the input
	// unless the two trimmed texts compare equal.
	validator.register(defaultSmtpConfirmPasswordField, 6179, document, EditFieldBinding.getInstance());

	ValueCheckBox useSsl;
	smtpForm.add(useSsl = new ValueCheckBox(bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_USE_SSL")));
	validator.register(useSsl, 6177, document, CheckBoxBinding.getInstance());

	// Add to panel
	IndentedRowPanel panel = new PaddedRowPanel();
	panel.add(smtpForm);
	panel.addBlankCell();

	return panel;
}

private Component createMonitorTab() {
	SocketTimeoutConfiguration document = getDocument6();

	// Set up Monitor form
	IndentedForm monitorForm = new IndentedForm();
	ChangeTrackingTextField monitorUsername;
	monitorForm.addRow(new ValueLabel(MONITOR_USER_LABEL), monitorUsername = new ChangeTrackingTextField(14), 2);
	validator.register(monitorUsername, 6192, document, TextBinding.getInstance());
	monitorForm.addRow(new ValueLabel(MONITOR_PWD_LABEL), monitorPasswordField = new TrackedPasswordField(14), 2);
	validator.register(monitorPasswordField, 6193, document, EditFieldBinding.getInstance());
	monitorForm.addRow(
		new ValueLabel(bundle.getString("DLG_OPTIONS_MONITOR_CONFIRM_PWD")),
		monitorConfirmPasswordField = new TrackedPasswordField(14),
		2);
	// Shares key 6193 with monitorPasswordField; validateInput enforces that the two entries
	// agree.
	validator.register(monitorConfirmPasswordField, 6193, document, EditFieldBinding.getInstance());

	// Build URLs form
	IndentedForm urlForm = new IndentedForm();
	urlForm.addRow(
		new ValueLabel(MONITOR_COMMANDER_URL_LABEL), 
		monitorCommanderUrlField = new ChangeTrackingTextField(new UrlDocument(), 25), 
		2
	);
	// Keys 6204, 6203, 6205 and 6206 registered in this tab are exactly the keys whose validators
	// saveSettingsToMeta clears and re-adds.
	validator.register(monitorCommanderUrlField, 6204, document, TextBinding.getInstance());
	urlForm.addRow(
		new ValueLabel(MONITOR_COMMAND_SERVER_URL_LABEL),
		monitorCommandServerUrlField = new ChangeTrackingTextField(new UrlDocument(), 25),
		2
	);
	validator.register(monitorCommandServerUrlField, 6203, document, TextBinding.getInstance());
	// A blank row sets the two proxy fields apart from the two URL fields above.
	urlForm.addBlankRow();
	urlForm.addRow(
		new ValueLabel(MONITOR_PROXY_URL_LABEL),
		monitorProxyUrlField = new ChangeTrackingTextField(new UrlDocument(), 25),
		2
	);
	validator.register(monitorProxyUrlField, 6205, document, TextBinding.getInstance());
	urlForm.addRow(
		new ValueLabel(MONITOR_PROXY_POLLING_LABEL),
		monitorProxyPollingField = new ChangeTrackingTextField(new NumericDocument(), 5),
		2
	);
	validator.register(monitorProxyPollingField, 6206, document, TextBinding.getInstance());

	// Build layout
	TitledPanel monitorPanel = new TitledPanel(monitorForm, bundle.getString("DLG_OPTIONS_MONITOR_BROWSER_BOX"));
	TitledPanel urlPanel = new TitledPanel(urlForm, bundle.getString("DLG_OPTIONS_MONITOR_AGENT_BOX"));
	IndentedRowPanel topPanel = new PaddedRowPanel();
	topPanel.add(monitorPanel, 2);
	topPanel.add(urlPanel, 2);
	topPanel.addBlankCell();

	return topPanel;
}

/**
 * Performs input validation.
 * @return <code>true</code> if there were no validation errors, otherwise <code>false</code>
 */
protected boolean validateInput() {
	// Uses the default-locale Collator, so the passwords are compared by collation rules rather
	// than by String.equals.
	Collator collator = Collator.getInstance();
	
	// Verify that the monitor user passwords agree
	if (!collator.equals(monitorPasswordField.getPasswordText().trim(), monitorConfirmPasswordField.getPasswordText().trim())) {
		MessageDialogs.showMessage(this, bundle.getString("DLG_OPTIONS_MONITOR_PWD_ERROR_MSG"), JOptionPane.ERROR_MESSAGE);
		monitorPasswordField.requestFocus();
		return false;
	}

	// Verify that the default smtp passwords agree
	if (!collator.equals(defaultSmtpPasswordField.getPasswordText().trim(), defaultSmtpConfirmPasswordField.getPasswordText().trim())) {
		MessageDialogs.showMessage(this, bundle.getString("DLG_OPTIONS_DEFAULT_SMTP_PWD_ERROR_MSG"), JOptionPane.ERROR_MESSAGE);
		defaultSmtpPasswordField.requestFocus();
		return false;
	}

	// Only when both pairs agree does the inherited validation decide the result.
	return super.validateInput();
}

/**
 * Invoked when the user chooses Ok.
 * Updates the validation rules of the meta-data before the default save.
 * @return the result of the default save
 */
protected boolean saveAndClose() {
	// Meta rules are rewritten first, so they reflect the current field text by the time the
	// inherited save runs.
	saveSettingsToMeta();

	return super.saveAndClose();
}

/**
 * Passes the stored browser path on to the toolbox.
 */
protected void showValidation() {
	super.showValidation();
	
	// Key 6155 is read from the document after the inherited step, but no component in this dialog
	// is registered under that key.
	Toolbox.setBrowserPath(getDocument6().getString(6155));
}

private boolean hasTransportPorts() {
	// True if either SMTP direct port field has any text at all. For example, "0" counts as
	// entered here, and the range rule later applies to it.
	return smtpDirectPortField.getText().length() != 0 || smtpDirectSslPortField.getText().length() != 0;
}

private boolean hasApiPorts() {
	// Reads the commander and command server URL fields, not any port field, and is true if either
	// has text.
	return monitorCommanderUrlField.getText().length() != 0 || monitorCommandServerUrlField.getText().length() != 0;
}

private boolean hasAgentSettings() {
	String text = monitorProxyPollingField.getText();
	// The polling text "0" counts as unset, but any other non-empty text does, including "00". For
	// example, an empty proxy URL with polling "0" gives false, while polling "15" gives true.
	return monitorProxyUrlField.getText().length() != 0 || (text.length() != 0 && !text.equals("0"));
}

private void saveSettingsToMeta() {
	// The MetaStore is the document's own meta descriptor, so the rules set below attach to the
	// same document the fields are bound to.
	MetaStore meta = createMeta();
	
	// Add validation rules for meta-data portions of document
	if (hasTransportPorts()) {
		// Once either port is entered, both fields get a port range rule from 1 to 65535.
		// Filling in one port therefore makes the other required as well.
		meta.setValidator(6180, new IntRangeValidator(SMTP_DIRECT_PORT_LABEL, 1, 65535));
		meta.setValidator(6181, new IntRangeValidator(SMTP_DIRECT_SSL_PORT_LABEL, 1, 65535));
	} else {
		// With both port fields empty, any range rules from an earlier call are removed, so the
		// two ports stay optional.
		meta.removeValidator(6180);
		meta.removeValidator(6181);
	}
	// All four monitor rules are cleared up front so that none from an earlier call survive. For
	// example, after a save with polling "15", clearing every monitor field leaves no rules at
	// all.
	meta.removeValidator(6204);
	meta.removeValidator(6203);
	meta.removeValidator(6205);
	meta.removeValidator(6206);
	// Agent settings take priority. If they are present, all four rules are added and the URL-only
	// branch is skipped, even when the URL fields are also filled.
	if (hasAgentSettings()) {
		// We need URLs and polling interval
		meta.setValidator(6204, new UrlEncodedNameValidator(MONITOR_COMMANDER_URL_LABEL));
		meta.setValidator(6203, new UrlEncodedNameValidator(MONITOR_COMMAND_SERVER_URL_LABEL));
		meta.setValidator(6205, new UrlEncodedNameValidator(MONITOR_PROXY_URL_LABEL));
		// The polling interval must fall between 1 and 1440, and this rule exists only when
		// hasAgentSettings is true.
		meta.setValidator(6206, new IntRangeValidator(MONITOR_PROXY_POLLING_LABEL, 1, 1440));
	} else if (hasApiPorts()) {
		// We need URLs only
		meta.setValidator(6204, new UrlEncodedNameValidator(MONITOR_COMMANDER_URL_LABEL));
		meta.setValidator(6203, new UrlEncodedNameValidator(MONITOR_COMMAND_SERVER_URL_LABEL));
	}
}

/**
 * Returns the options document, creating it on first use.
 * @return The options document
 */
protected SocketTimeoutConfiguration getDocument6() {
	// setTarget is called only once, on the first call, so the dialog's target is always this one
	// instance.
	if (timeoutConfig == null) {
		timeoutConfig = new SocketTimeoutConfiguration(Toolbox.getDbConnection());
		setTarget(timeoutConfig);
	}

	return timeoutConfig;
}

protected MetaStore createMeta() {
	// Goes through getDocument6, so calling it before any tab is built also creates the document
	// and sets the target.
	return getDocument6().getMetaDescriptor();
}

// Gives the browse listener access to the browser path field
static ChangeTrackingTextField getBrowserPathField(OptionsDialog dialog) {
	// Returns null on Windows, where createGeneralTab never creates the field.
	return dialog.browserPathField;
}

}
