package com.elronor.cybervan;

import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.DbConfig;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PackFrame;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.StackPanel;
import com.elronor.util.Encryption;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.text.Collator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.UIManager;

/**
 * SOAPConfig is a graphical user interface for encrypting SOAP truststore and
 * keystore information and entering it into configuration properties. This class
 * may also be used without a graphical<BR>
 * user interface by passing in command-line arguments.
 * <P>
 */
public class SOAPConfig
{
	/**
	 * Language-specific strings displayed on this screen
	 */
	private static final ResourceBundle messages = Toolbox.getResourceBundle();

	/**
	 * Configuration file data
	 */
	private DbConfig configStore;
	private Properties properties;

	/**
	 * Graphical user interface elements
	 */
	private PackFrame frame;
	private ChangeTrackingTextField trustStoreField;
	private PasswordField trustStorePwdField;
	private PasswordField trustStoreConfirmField;
	private ChangeTrackingTextField keyStoreField;
	private PasswordField keyStorePwdField;
	private PasswordField keyStoreConfirmField;
	private ValueButton okButton;

	/**
	 * Variables set by the control elements and other program actions
	 */
	private String trustStorePath, trustStorePassword;
	private String keyStorePath, keyStorePassword;
	private String argTrustStore, argTrustStorePwd;
	private String argKeyStore, argKeyStorePwd;

	/**
	 * Property keys
	 */
	private static final String TRUSTSTORE_KEY = "SOAP.Admin.TrustStore";
	private static final String TRUSTSTORE_PASSWORD_KEY = "SOAP.Admin.TrustStorePassword";
	private static final String KEYSTORE_KEY = "SOAP.Admin.KeyStore";
	private static final String KEYSTORE_PASSWORD_KEY = "SOAP.Admin.KeyStorePassword";

	/**
	 * Main.
	 */
	public static void main(String[] args)
	{
		SOAPConfig window = new SOAPConfig();

		if (window.isHelpRequested(args))
		{
			// help requested
			System.out.println(messages.getString("SOAPCONFIG_COMMANDLINE_HELP"));
		}
		else
		{
			if (window.hasArgs(args))
			{
				// args present, show no GUI
				window.runCommandLine(args);
			}
			else
			{
				// no args, show gui
				window.showWindow();
			}
		}
	}

	private boolean hasArgs(String[] args)
	{
		if (args.length == 0)
			return false;
		else
			return true;
	}

	private void runCommandLine(String[] args)
	{
		try
		{
			parseArgs(args);
			initEnvironment();
			// Any store or password not given on the command line is left as it is in the file.
			if (!saveSettings(argTrustStore, argTrustStorePwd, argKeyStore, argKeyStorePwd))
				System.out.println(messages.getString("SOAPCONFIG_IO_ERROR"));
		}
		catch (CyberVanException e)
		{
			// command line parsing exception 
			System.out.println(messages.getString("SOAPCONFIG_COMMANDLINE_EXCEPTION"));
			System.out.println(messages.getString("SOAPCONFIG_COMMANDLINE_HELP"));
		}
	}

	private void showWindow()
	{
		// set the look and feel, leave the default if it fails
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {}

		// This must run before buildForm, because the fields are prefilled from the values
		// loadSettings reads.
		initEnvironment();

		// The frame must exist before buildForm, which sets the default button on its root pane.
		frame = new PackFrame(messages.getString("SOAPCONFIG_TITLE")); //$NON-NLS-1$
		frame.setIconImage(Toolbox.getImage(messages.getString("FRAME_ICON_ADMIN_GIF")).getImage()); //$NON-NLS-1$
		buildForm();
		frame.addWindowListener(new SOAPConfigWindowListener(this));
		frame.setResizable(false);
		// Pack before centering, so that centerWindow sees the final size.
		frame.pack();
		centerWindow();
		frame.setVisible(true);
	}

	/**
	 * Build the main GUI form
	 */
	private void buildForm()
	{
		IndentedFormPanel form = new IndentedFormPanel();
		form.addPair(
			new CheckableLabel(messages.getString("SOAPCONFIG_TRUSTSTORE")),
			trustStoreField = new ChangeTrackingTextField(trustStorePath, 16),
			2);
		trustStoreField.addModificationListener(new SOAPConfigDocumentListener(this));

		form.addPair(
			new CheckableLabel(messages.getString("SOAPCONFIG_TRUSTSTORE_PWD")),
			trustStorePwdField = new PasswordField(trustStorePassword, 16),
			2);
		trustStorePwdField.addChangeListener(new SOAPConfigDocumentListener(this));

		form.addPair(
			new CheckableLabel(messages.getString("SOAPCONFIG_TRUSTSTORE_CONFIRM_PWD")),
			trustStoreConfirmField = new PasswordField(trustStorePassword, 16),
			2);
		trustStoreConfirmField.addChangeListener(new SOAPConfigDocumentListener(this));
		
		form.addPair(
			new CheckableLabel(messages.getString("SOAPCONFIG_KEYSTORE")),
			keyStoreField = new ChangeTrackingTextField(keyStorePath, 16),
			2);
		keyStoreField.addModificationListener(new SOAPConfigDocumentListener(this));
		
		form.addPair(
			new CheckableLabel(messages.getString("SOAPCONFIG_KEYSTORE_PWD")),
			keyStorePwdField = new PasswordField(keyStorePassword, 16),
			2);
		keyStorePwdField.addChangeListener(new SOAPConfigDocumentListener(this));
		
		form.addPair(
			new CheckableLabel(messages.getString("SOAPCONFIG_KEYSTORE_CONFIRM_PWD")),
			keyStoreConfirmField = new PasswordField(keyStorePassword, 16),
			2);
		keyStoreConfirmField.addChangeListener(new SOAPConfigDocumentListener(this));		

		// create button box and buttons
		ButtonPanel buttons = new ButtonPanel();
		buttons.add(okButton = new ValueButton(messages.getString("OK_BUTTON"))); //$NON-NLS-1$

		// mark OK as the default action
		frame.getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new SOAPConfigSaveListener(this));

		AbstractButton button;
		buttons.add(button = new ValueButton(messages.getString("CANCEL_BUTTON"))); //$NON-NLS-1$
		button.addActionListener(new SOAPConfigCancelListener(this));

		// build a stacked panel containing the form and buttons
		StackPanel stack = new PaddedPanel();
		stack.add(form, 1);
		stack.add(buttons, 2);

		// add the panel to the frame's content pane
		frame.getContentPane().add(stack);
	}

	/**
	 * Update the status of the ok button.
	 */
	private void updateOkButton()
	{

		// The truststore and keystore groups are checked independently. OK is disabled when either
		// group has a password typed but an empty path.
		boolean okButtonState = true;
		boolean oneOrMoreFieldHasData = trustStorePwdField.getPasswordText().length() == 0 &&
										trustStoreConfirmField.getPasswordText().length() == 0 ? false : true;

		if (oneOrMoreFieldHasData && trustStoreField.getText().length() == 0)
			okButtonState = false;

		oneOrMoreFieldHasData = keyStorePwdField.getPasswordText().length() == 0 &&
								keyStoreConfirmField.getPasswordText().length() == 0 ? false : true;
		
		if (oneOrMoreFieldHasData && keyStoreField.getText().length() == 0)
			okButtonState = false;				
			
		okButton.setEnabled(okButtonState);
	}

	/**
	 * Close the window.
	 */
	private void closeWindow()
	{
		frame.dispose();
		System.exit(0);
	}

	/**
	 * Load the existing truststore and keystore settings
	 */
	private void loadSettings()
	{
		// load in the existing configuration
		configStore = new DbConfig();
		properties = configStore.loadDbProperties();

		trustStorePath = properties.getProperty(TRUSTSTORE_KEY);
		// Paths are stored as plain text; only the passwords are stored encrypted.
		trustStorePassword = Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, properties.getProperty(TRUSTSTORE_PASSWORD_KEY));
		keyStorePath = properties.getProperty(KEYSTORE_KEY);
		keyStorePassword = Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, properties.getProperty(KEYSTORE_PASSWORD_KEY));
	}

	/**
	 * Center the window on the available desktop space. If the screen is smaller
	 * than 640x480, assume that size.
	 */
	private void centerWindow()
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension window = frame.getSize();
		// For a 1024x768 screen and a 300x200 window, the window is placed at (362, 284). Screens
		// below 640x480 are treated as 640x480.
		if (screen.width < 640)
			screen.width = 640;
		if (screen.height < 480)
			screen.height = 480;
		frame.setLocation(
			(screen.width / 2) - (window.width / 2),
			(screen.height / 2) - (window.height / 2));
	}

	/**
	 * Save settings.
	 */
	private boolean saveSettings(String trustStore, String trustStorePwd, String keyStore, String keyStorePwd)
	{
		// A null value leaves that line unchanged. Paths are written escaped, passwords encrypted.
		if (trustStore != null)
			configStore.setLine(TRUSTSTORE_KEY, escapePath(trustStore));
			
		if (trustStorePwd != null)
			configStore.setLine(TRUSTSTORE_PASSWORD_KEY, Encryption.encrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, trustStorePwd));
			
		if (keyStore != null)
			configStore.setLine(KEYSTORE_KEY, escapePath(keyStore));
			
		if (keyStorePwd != null)
			configStore.setLine(KEYSTORE_PASSWORD_KEY, Encryption.encrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, keyStorePwd));
					
		try
		{
			// The lines set above stay changed in memory even when this save fails and false is
			// returned.
			configStore.saveLines();
		}
		catch (IOException e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Handle \ characters in path strings. Double the character when
	 * the file separator is a backslash.
	 */
	private String escapePath(String path)
	{
		StringBuffer buffer = new StringBuffer(path);
		// Only the first character of the separator is considered.
		char fileSeparator = CompanyRegistry.fileSeparator.charAt(0);
		
		// With any other separator the path is returned unchanged.
		if (fileSeparator == '\\')
		{		
			// Walking backwards means each insert only shifts characters already visited. A
			// forward walk would meet the inserted backslash again and never finish. "C:\ks\a.jks"
			// becomes "C:\\ks\\a.jks".
			for (int i = buffer.length() - 1; i >= 0; --i) {
				if (buffer.charAt(i) == fileSeparator) {
					buffer.insert(i, fileSeparator);	
				}				
			}
		}
		
		return buffer.toString();
	}

	/**
	 * Check whether the two passwords match.
	 */
	private boolean passwordsMatch()
	{
		// The truststore pair is checked first. The keystore pair is checked only if the
		// truststore pair matches, and focus goes to the first mismatched field.
		if (!Collator
			.getInstance()
			.equals(trustStorePwdField.getPasswordText(), trustStoreConfirmField.getPasswordText()))
		{
			Dialogs.showMessage(frame, messages.getString("SOAPCONFIG_TRUSTSTORE_PWD_MISMATCH"), 0); //$NON-NLS-1$
			trustStorePwdField.requestFocus();
			return false;
		} else if (!Collator
			.getInstance()
			.equals(keyStorePwdField.getPasswordText(), keyStoreConfirmField.getPasswordText()))
		{
			Dialogs.showMessage(frame, messages.getString("SOAPCONFIG_KEYSTORE_PWD_MISMATCH"), 0); //$NON-NLS-1$
			keyStorePwdField.requestFocus();
			return false;
		}
		
		return true;
		
	}

	/**
	 * Method to determine whether help was requested on the command line args
	 * 
	 * @param args Command line args
	 * @return is help requested
	 */
	private boolean isHelpRequested(String[] args)
	{
		boolean isHelpRequested = false;

		for (int i = 0, n = args.length; i < n; i++)
		{
			if (args[i].equalsIgnoreCase("-h")
				|| args[i].equalsIgnoreCase("-help")
				|| args[i].equals("-?"))
			{
				isHelpRequested = true;
				break;
			}
		}

		return isHelpRequested;
	}

	/**
	 * Parses command line args.
	 * 
	 * @param args Command line args.
	 */
	private void parseArgs(String[] args) throws CyberVanException
	{
		// Validate minimum number of required args. 
		if (args.length < 2 || args.length > 8)
		{
			// From 2 to 8 arguments are accepted; all four flags with values make 8.
			throw new CyberVanException("Failure parsing args - invalid number of args");
		}

		// Validate argument count
		int numArgs = args.length;
		// An odd count means some flag has no value.
		if (numArgs % 2 > 0)
		{
			throw new CyberVanException("Failure parsing args - invalid number of args");
		}

		for (int i = 0; i < numArgs; i += 2)
		{
			// -ts, -tp, -ks and -kp match in any case. A repeated flag is accepted, and the last
			// value wins.
			if (args[i].equalsIgnoreCase("-ts"))
			{
				argTrustStore = args[i + 1];
			}
			else if (args[i].equalsIgnoreCase("-tp"))
			{
				argTrustStorePwd = args[i + 1];
			}
			else if (args[i].equalsIgnoreCase("-ks"))
			{
				argKeyStore = args[i + 1];
			}
			else if (args[i].equalsIgnoreCase("-kp"))
			{
				argKeyStorePwd = args[i + 1];
			}			
			else
			{
				throw new CyberVanException("Failure parsing args - invalid arg");
			}
		}
	}
	
	/**
	 * Method to load security manager and init security utility.
	 */
	private void initEnvironment()
	{
		// load the default security manager
		Toolbox.loadSecurityManager();
		// init security information for encryption
		Toolbox.initSecurity();
		// load in the existing configuration and preferences
		loadSettings();
	}	

	//////////////////////////////////////////////////////////////////////////
	//
	//   Package access methods
	//
	//////////////////////////////////////////////////////////////////////////

	static void closeFrame(SOAPConfig instance)
	{
		// Closing the window ends the whole JVM.
		instance.closeWindow();
	}

	static void refreshOkButton(SOAPConfig instance)
	{
		instance.updateOkButton();
	}

	static boolean checkPasswordsMatch(SOAPConfig instance)
	{
		return instance.passwordsMatch();
	}

	static ChangeTrackingTextField getTrustStoreField(SOAPConfig instance)
	{
		return instance.trustStoreField;
	}

	static PasswordField getTrustStorePwdField(SOAPConfig instance)
	{
		return instance.trustStorePwdField;
	}
	
	static ChangeTrackingTextField getKeyStoreField(SOAPConfig instance)
	{
		return instance.keyStoreField;		
	}
	
	static PasswordField getKeyStorePwdField(SOAPConfig instance)
	{
		return instance.keyStorePwdField;		
	}

	static boolean saveSettings(SOAPConfig instance, String trustStore, String trustStorePwd, String keyStore, String keyStorePwd)
	{
		// This writes to disk at once and does not consult the confirmation fields. Matching is
		// checked separately by checkPasswordsMatch.
		return instance.saveSettings(trustStore, trustStorePwd, keyStore, keyStorePwd);
	}

	static PackFrame getFrame(SOAPConfig instance)
	{
		return instance.frame;
	}

	static ResourceBundle getMessages()
	{
		return messages;
	}

}
