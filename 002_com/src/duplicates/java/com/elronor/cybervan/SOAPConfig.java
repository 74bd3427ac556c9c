package com.elronor.cybervan;

import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.helper.DbConfig;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;
import com.elronor.util.Encryption;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.text.Collator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class SOAPConfig {

	/** The Bundle containing all String Resources */
	private static final ResourceBundle messages =
		Toolbox.getResourceBundle();

	/** The admin properties */
	private DbConfig store;
	private Properties props;

	/** This Frame should look like a Dialogue */
	private JFrame frame;
	
	/** The text Field in which trust store paths are entered */
	private ChangeTrackingTextField trustStoreField;

	/** The text Field in which trust store passwords are entered */
	private TrackedPasswordField trustStorePwdField;
	
	/** The text Field in which trust store confirmation are entered */
	private TrackedPasswordField trustStorePwdConfirmField;

	/** The text Field in which key store paths are entered */
	private ChangeTrackingTextField keyStoreField;

	/** The text Field in which key store passwords are entered */
	private TrackedPasswordField keyStorePwdField;
	
	/** The text Field in which key store confirmation are entered */
	private TrackedPasswordField keyStorePwdConfirmField;

	/** The button to launch the processing */
	private ValueButton okButton;

	/** the trust store path */
	private String trustStore;

	/** the trust store password */
	private String trustStorePassword;

	/** the key store path */
	private String keyStore;

	/** the key store password */
	private String keyStorePassword;

	/** if run from the command-line, the trust store path */
	private String trustStoreArg;

	/** if run from the command-line, the trust store password */
	private String trustStorePwdArg;

	/** if run from the command-line, the key store path */
	private String keyStoreArg;

	/** if run from the command-line, the key store password */
	private String keyStorePwdArg;

  private static final String TRUST_STORE_KEY = "SOAP.Admin.TrustStore";
  private static final String TRUST_STORE_PASSWORD_KEY =
    "SOAP.Admin.TrustStorePassword";
  private static final String KEY_STORE_KEY = "SOAP.Admin.KeyStore";
  private static final String KEY_STORE_PASSWORD_KEY =
    "SOAP.Admin.KeyStorePassword";

	/**
	 *  Command Line entry
	 * 
	 *  @param args argument Array to be passed to the JVM from the shell
	 */
	public static void main(String[] args) {
		SOAPConfig soapConfig = new SOAPConfig();

		if (soapConfig.wantsHelp(args)) {
			System.out.println(messages.getString("SOAPCONFIG_COMMANDLINE_HELP"));
		} else if (soapConfig.hasArgs(args)) {
			soapConfig.runFromCommandLine(args);
		} else {
			soapConfig.showGui();
		}        
	}

	private boolean hasArgs(String[] args) {
		return !(args.length == 0);
	}

	private void runFromCommandLine(String[] args) {
		try {
			parseArgs(args);
			initialize();
			boolean save = saveConfig(trustStoreArg, trustStorePwdArg, 
							keyStoreArg, keyStorePwdArg);
			if (!save) {
				System.out.println(messages.getString("SOAPCONFIG_IO_ERROR"));
			}
		} catch (CyberVanException e) {
			System.out.println(messages.getString("SOAPCONFIG_COMMANDLINE_EXCEPTION"));
			System.out.println(messages.getString("SOAPCONFIG_COMMANDLINE_HELP"));
		}   
	}

	private void showGui() {
		try {
			UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		initialize();
		frame = new JFrame(messages.getString("SOAPCONFIG_TITLE"));
		frame.setIconImage(
			Toolbox.getImage(messages.getString("FRAME_ICON_ADMIN_GIF")).
				 getImage());
		buildLayout();
		frame.addWindowListener(new SOAPConfigWindowListener(this));
		frame.setResizable(false);
		frame.pack();
		centerWindow();
		frame.setVisible(true);
	}


	private void buildLayout() {
		// the area where text boxes are
		IndentedForm form = new IndentedForm();
		form.addRow(new ValueLabel(messages.getString("SOAPCONFIG_TRUSTSTORE")),
								trustStoreField = new ChangeTrackingTextField(trustStore, 16),
								2);
		trustStoreField.addChangeListener(new SOAPConfigDocumentListener(this));
		form.addRow(new ValueLabel(messages.getString("SOAPCONFIG_TRUSTSTORE_PWD")),
								trustStorePwdField = new TrackedPasswordField(trustStorePassword, 16),
								2);
		trustStorePwdField.addTextListener(new SOAPConfigDocumentListener(this));
		form.addRow(new ValueLabel(messages.getString("SOAPCONFIG_TRUSTSTORE_CONFIRM_PWD")),
								trustStorePwdConfirmField = new TrackedPasswordField(trustStorePassword, 16),
								2);
		trustStorePwdConfirmField.addTextListener(new SOAPConfigDocumentListener(this));
		form.addRow(new ValueLabel(messages.getString("SOAPCONFIG_KEYSTORE")),
								keyStoreField = new ChangeTrackingTextField(keyStore, 16),
								2);
		keyStoreField.addChangeListener(new SOAPConfigDocumentListener(this));
		form.addRow(new ValueLabel(messages.getString("SOAPCONFIG_KEYSTORE_PWD")),
								keyStorePwdField = new TrackedPasswordField(keyStorePassword, 16),
								2);
		keyStorePwdField.addTextListener(new SOAPConfigDocumentListener(this));
		form.addRow(new ValueLabel(messages.getString("SOAPCONFIG_KEYSTORE_CONFIRM_PWD")),
								keyStorePwdConfirmField = new TrackedPasswordField(keyStorePassword, 16),
								2);
		keyStorePwdConfirmField.addTextListener(new SOAPConfigDocumentListener(this));

		// the fot of the dialogue, buttons
		FormPanel buttons = new FormPanel();
		buttons.add(okButton = new ValueButton(messages.getString("OK_BUTTON")));
		frame.getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new SOAPConfigSaveListener(this));
		AbstractButton cancelButton;
		buttons.add(cancelButton = new ValueButton(messages.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new SOAPConfigCancelListener(this));

		// now lay em out
		IndentedRowPanel layout = new PaddedRowPanel();
		layout.add(form, 1);
		layout.add(buttons, 2);
		frame.getContentPane().add(layout);
	}

	private void updateOkButton() {
		// disable the button when a password is given without its store path
		boolean trustPasswordsNotBlank =
		(trustStorePwdField.getPasswordText().length() > 0 ||
			trustStorePwdConfirmField.getPasswordText().length() > 0);
		boolean trustUsernameNotBlank = (trustStoreField.getText().length() > 0);
		if ( trustPasswordsNotBlank && !trustUsernameNotBlank) {
			okButton.setEnabled(false);
			return;
		}

		// let's check the key store now
		boolean keyPasswordsNotBlank =
		(keyStorePwdField.getPasswordText().length() > 0 ||
			keyStorePwdConfirmField.getPasswordText().length() > 0);
		boolean keyUsernameNotBlank = (keyStoreField.getText().length() > 0);
		if ( keyPasswordsNotBlank && !keyUsernameNotBlank) {
			okButton.setEnabled(false);
		} else {
			okButton.setEnabled(true);
		}
	}

	/**
	 * Closes the login dialogue.
	 */
	private void close() {
		frame.dispose();
		System.exit(0);
	}

	private void loadProperties() {
		store = new DbConfig();
		props = store.loadProperties();

		trustStore = props.getProperty(TRUST_STORE_KEY);
    trustStorePassword = Encryption.decrypt("6271843",
						props.getProperty(TRUST_STORE_PASSWORD_KEY));
		keyStore = props.getProperty(KEY_STORE_KEY);
    keyStorePassword = Encryption.decrypt("6271843",
						props.getProperty(KEY_STORE_PASSWORD_KEY));
	}

	private void centerWindow() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension windowSize = frame.getSize();
		if (dim.width < 640)
		{
			dim.width = 640;
		}
		if (dim.height < 480)
		{
			dim.height = 480;
		}
		frame.setLocation(dim.width / 2 - windowSize.width / 2,
			dim.height / 2 - windowSize.height / 2);
	}
	
	/**
	 * Stores the SOAP certificate store connectivity info in the
	 * admin properties and saves them. Null values are not written.
	 *
	 * SOAP cert file config info is stored as:
	 *
   *   SOAP.Admin.TrustStore=<path>
   *   SOAP.Admin.TrustStorePassword=<encrypted password>
   *   SOAP.Admin.KeyStore=<path>
   *   SOAP.Admin.KeyStorePassword=<encrypted password>
	 * 
	 * @return false if the properties could not be saved
	 */
	private boolean saveConfig(String trustStore, String trustStorePwd,
					String keyStore, String keyStorePwd) {

		if (trustStore != null) {
			store.setLineValue(TRUST_STORE_KEY, escapePath(trustStore));
		}
		if (trustStorePwd != null) {
			store.setLineValue(TRUST_STORE_PASSWORD_KEY,
        Encryption.encrypt("6271843", trustStorePwd));
		}
		if (keyStore != null) {
			store.setLineValue(KEY_STORE_KEY, escapePath(keyStore));
		}
		if (keyStorePwd != null) {
			store.setLineValue(KEY_STORE_PASSWORD_KEY,
        Encryption.encrypt("6271843", keyStorePwd));
		}

		try {
			store.saveLines();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	/**
	 * Doubles the path separators when the separator is a backslash.
	 *
	 * @param path the path to convert.
	 *
	 * @return the converted path.
	 */
	private String escapePath(String path) {
		StringBuffer escapedPath = new StringBuffer(path);
		char fileSeparator = CompanyRegistry.separator.charAt(0);
		if (fileSeparator == '\\') {
			for (int i = escapedPath.length()-1; i >= 0; i--) {
				if (escapedPath.charAt(i) == fileSeparator) {
					escapedPath.insert(i, fileSeparator);
				}
			}
		}
		return escapedPath.toString();
	}

	private boolean passwordsMatch() {
		Collator c = Collator.getInstance();
		// check the TrustStore
		if (!c.equals(trustStorePwdField.getPasswordText(),
			trustStorePwdConfirmField.getPasswordText())) {
			MessageDialogs.showMessage(frame,
							messages.getString("SOAPCONFIG_TRUSTSTORE_PWD_MISMATCH"), 
							JOptionPane.ERROR_MESSAGE);
			trustStorePwdField.requestFocus();
			return false;
		}
		// and the KeyStore
		if (!c.equals(keyStorePwdField.getPasswordText(),
			keyStorePwdConfirmField.getPasswordText())) {
			MessageDialogs.showMessage(frame,
							messages.getString("SOAPCONFIG_KEYSTORE_PWD_MISMATCH"), 
							JOptionPane.ERROR_MESSAGE);
			keyStorePwdField.requestFocus();
			return false;
		}
		return true;
	}

	private boolean wantsHelp(String[] args) {
		boolean wantsHelp = false;
		int len = args.length;
		for (int i = 0; i < len; i++) {
			if ( args[i].equalsIgnoreCase("-h") ||
				args[i].equalsIgnoreCase("-help") ||
				args[i].equals("-?") ) {
				wantsHelp = true;
				break;
			}
		}
		return wantsHelp;
	}

	private void parseArgs(String[] args) throws CyberVanException {
		if (args.length < 2 || args.length > 8) {
			throw new CyberVanException(
				"Failure parsing args - invalid number of args");
		}
		int len = args.length;
		if (len % 2 > 0) {
			throw new CyberVanException(
				"Failure parsing args - invalid number of args");
		} else {
			for (int i = 0; i < len; i = i + 2) {
				if (args[i].equalsIgnoreCase("-ts")) {
					trustStoreArg = args[i+1];
				} else if (args[i].equalsIgnoreCase("-tp")) {
					trustStorePwdArg = args[i+1];
				} else if (args[i].equalsIgnoreCase("-ks")) {
					keyStoreArg = args[i+1];
				} else if (args[i].equalsIgnoreCase("-kp")) {
					keyStorePwdArg = args[i+1];
				} else {
					throw new CyberVanException(
						"Failure parsing args - invalid arg");
				}
			}
		}
	}

	private void initialize() {
		Toolbox.loadSecurityManager();
		Toolbox.initSecurity();
		loadProperties();
	}

	// accessors used by the listener classes

	static void closeDialog(SOAPConfig config) {
		config.close();
	}

	static void refreshOkButton(SOAPConfig config) {
		config.updateOkButton();
	}

	static boolean checkPasswordsMatch(SOAPConfig config) {
		return config.passwordsMatch();
	}

	static ChangeTrackingTextField getTrustStoreField(SOAPConfig config) {
		return config.trustStoreField;
	}

	static TrackedPasswordField getTrustStorePwdField(SOAPConfig config) {
		return config.trustStorePwdField;
	}

	static ChangeTrackingTextField getKeyStoreField(SOAPConfig config) {
		return config.keyStoreField;
	}

	static TrackedPasswordField getKeyStorePwdField(SOAPConfig config) {
		return config.keyStorePwdField;
	}

	static boolean storeConfig(SOAPConfig config, String trustStore,
					String trustStorePwd, String keyStore, String keyStorePwd) {
		return config.saveConfig(trustStore, trustStorePwd, keyStore, keyStorePwd);
	}

	static JFrame getFrame(SOAPConfig config) {
		return config.frame;
	}

	static ResourceBundle getMessages() {
		return messages;
	}
}
