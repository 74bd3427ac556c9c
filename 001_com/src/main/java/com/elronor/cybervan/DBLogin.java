package com.elronor.cybervan;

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
 * DBLogin is a graphical user interface for encrypting database administrator
 * login information <br>
 * and entering it into configuration properties. This class may also be used
 * without a graphical<BR>
 * user interface by passing in command-line arguments.
 * <P>
 */
public class DBLogin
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
	private ChangeTrackingTextField usernameField;
	private PasswordField passwordField, confirmField;
	private ValueButton okButton;

	/**
	 * Variables set by the control elements and other program actions
	 */
	private String adminUser, adminPassword;
	private String argUsername, argPassword;
	// used to save the user name and password to the properties file
	private String adminName; // db.Admin name from the properties file
	private String adminPrefix; // property key prefix for the db.Admin entries

	/**
	 * Main.
	 */
	public static void main(String[] args)
	{
		DBLogin window = new DBLogin();

		// A help flag anywhere in the arguments wins over all other arguments.
		if (window.isHelpRequested(args))
		{
			// help requested
			System.out.println(messages.getString("DBLOGIN_COMMANDLINE_HELP"));
		}
		else
		{
			// Any argument at all selects command-line mode; only an empty argument list opens the
			// window.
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
			// Arguments are parsed before the environment is set up, so bad arguments fail before
			// the security manager loads or the properties are read.
			parseArgs(args);
			initEnvironment();
			// Credentials not given on the command line stay null, and storeCredentials leaves
			// their stored lines unchanged.
			if (!saveCredentials(argUsername, argPassword))
				System.out.println(messages.getString("DBLOGIN_IO_ERROR"));
		}
		catch (CyberVanException e)
		{
			// command line parsing exception 
			System.out.println(messages.getString("DBLOGIN_COMMANDLINE_EXCEPTION"));
			System.out.println(messages.getString("DBLOGIN_COMMANDLINE_HELP"));
		}
	}

	private void showWindow()
	{
		// set the look and feel, leave the default if it fails
		try
		{
			// The look and feel is set before any component is built so that every component picks
			// it up.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {}

		// This must run before buildForm, because the fields are prefilled from adminUser and
		// adminPassword, which loadSettings sets.
		initEnvironment();

		// The frame must exist before buildForm, which sets the default button on its root pane.
		frame = new PackFrame(messages.getString("DBLOGIN_TITLE")); //$NON-NLS-1$
		frame.setIconImage(Toolbox.getImage(messages.getString("FRAME_ICON_ADMIN_GIF")).getImage()); //$NON-NLS-1$
		buildForm();
		frame.addWindowListener(new DBLoginWindowListener(this));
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
			new CheckableLabel(messages.getString("DBLOGIN_USERNAME")), //$NON-NLS-1$
			usernameField = new ChangeTrackingTextField(adminUser, 20),
			2);
		usernameField.addModificationListener(new DBLoginDocumentListener(this));

		form.addPair(
			new CheckableLabel(messages.getString("DBLOGIN_PASSWORD")), //$NON-NLS-1$
			passwordField = new PasswordField(adminPassword, 16),
			2);
		passwordField.addChangeListener(new DBLoginDocumentListener(this));

		form.addPair(
			new CheckableLabel(messages.getString("DBLOGIN_CONFIRM_PASSWORD")), //$NON-NLS-1$
			confirmField = new PasswordField(adminPassword, 16),
			2);
		confirmField.addChangeListener(new DBLoginDocumentListener(this));

		// create button box and buttons
		ButtonPanel buttons = new ButtonPanel();
		buttons.add(okButton = new ValueButton(messages.getString("OK_BUTTON"))); //$NON-NLS-1$
		// mark OK as the default action
		frame.getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new DBLoginConnectListener(this));
		AbstractButton button;
		buttons.add(button = new ValueButton(messages.getString("CANCEL_BUTTON"))); //$NON-NLS-1$
		button.addActionListener(new DBLoginCancelListener(this));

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

		// This is true unless both password fields are empty.
		boolean oneOrMoreFieldHasData =
			passwordField.getPasswordText().length() == 0
				&& confirmField.getPasswordText().length() == 0
				? false
				: true;

		// OK is disabled only when a password is typed but the username is empty. With all fields
		// empty, OK stays enabled.
		if (oneOrMoreFieldHasData && usernameField.getText().length() == 0)
		{
			okButton.setEnabled(false);
		}
		else
		{
			okButton.setEnabled(true);
		}

	}

	/**
	 * Close the window.
	 */
	private void closeWindow()
	{
		frame.dispose();
		// Closing the window ends the whole JVM.
		System.exit(0);
	}

	/**
	 * Load the existing administrator username and password
	 */
	private void loadSettings()
	{
		configStore = new DbConfig();
		properties = configStore.loadDbProperties();

		adminName = properties.getProperty("db.Admin");
		// If db.Admin is absent, adminName is null and the prefix becomes "db.Admin.null.".
		adminPrefix = "db.Admin." + adminName + ".";
		adminUser = Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, properties.getProperty(adminPrefix + "User"));
		adminPassword = Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, properties.getProperty(adminPrefix + "Password"));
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
	 * Save the administrator username and password.
	 */
	private boolean saveCredentials(String username, String password)
	{
		// This depends on adminName and configStore, so initEnvironment must run first. The lines
		// are updated in memory even when the save fails and false is returned.
		storeCredentials(adminName, username, password);
		try
		{
			configStore.saveLines();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Store the administrator user name and password in the property lines, does
	 * not save them to disk yet
	 */
	private void storeCredentials(String name, String username, String password)
	{

		String lineName = null;
		String encryptedText = null;
		String prefix = "db.Admin.";
		// This local prefix hides the field of the same name. A name of "main" gives
		// "db.Admin.main.User".
		String adminPrefix = prefix + name + ".";

		// A null value leaves that stored line untouched, so a command line with only -p keeps the
		// existing user.
		if (username != null)
		{
			lineName = adminPrefix + "User";
			encryptedText = Encryption.encrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, username);
			configStore.setLine(lineName, encryptedText);
		}
		if (password != null)
		{
			lineName = adminPrefix + "Password";
			encryptedText = Encryption.encrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, password);
			configStore.setLine(lineName, encryptedText);
		}
	}

	/**
	 * Check whether the two passwords match.
	 */
	private boolean passwordsMatch()
	{
		// Comparison follows the default locale's collation rules rather than String.equals.
		if (!Collator
			.getInstance()
			.equals(passwordField.getPasswordText(), confirmField.getPasswordText()))
		{
			Dialogs.showMessage(frame, messages.getString("DBLOGIN_PASSWORD_MISMATCH"), 0); //$NON-NLS-1$
			passwordField.requestFocus();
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
			// -h and -help match in any case; -? must match exactly.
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
			// From 2 to 8 arguments are accepted, for example "-u admin -p secret" is 4.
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
			if (args[i].equalsIgnoreCase("-u"))
			{
				// A repeated flag is accepted, and the last value wins.
				argUsername = args[i + 1];
			}
			else if (args[i].equalsIgnoreCase("-p"))
			{
				argPassword = args[i + 1];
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

	static void closeFrame(DBLogin instance)
	{
		instance.closeWindow();
	}

	static void refreshOkButton(DBLogin instance)
	{
		instance.updateOkButton();
	}

	static boolean checkPasswordsMatch(DBLogin instance)
	{
		return instance.passwordsMatch();
	}

	static ChangeTrackingTextField getUsernameField(DBLogin instance)
	{
		return instance.usernameField;
	}

	static PasswordField getPasswordField(DBLogin instance)
	{
		return instance.passwordField;
	}

	/**
	 * This writes to disk at once and does not consult the confirmation field. Matching is checked
	 * separately by checkPasswordsMatch.
	 */
	static boolean saveCredentials(DBLogin instance, String username, String password)
	{
		return instance.saveCredentials(username, password);
	}

	static PackFrame getFrame(DBLogin instance)
	{
		return instance.frame;
	}

	static ResourceBundle getMessages()
	{
		return messages;
	}

}
