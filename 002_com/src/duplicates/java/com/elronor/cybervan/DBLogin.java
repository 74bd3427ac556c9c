package com.elronor.cybervan;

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

public class DBLogin {

	/** The Bundle containing all String Resources */
	private static final ResourceBundle messages =
		Toolbox.getResourceBundle();

	/** The admin properties */
	private DbConfig store;
	private Properties props;

	/** This Frame should look like a Dialogue */
	private JFrame frame;
	
	/** The text Field in which user names are entered */
	private ChangeTrackingTextField userField;

	/** The text Field in which passwords are entered */
	private TrackedPasswordField passwordField;
	
	/** The text Field in which confirmation passwords are entered */
	private TrackedPasswordField confirmPasswordField;

	/** The button to launch the processing */
	private ValueButton okButton;

	/** the username for the DB */
	private String userName;

	/** the password for the DB */
	private String password;

	/** if run from the command-line, the username for the DB */
	private String userArg;

	/** if run from the command-line, the password for the DB */
	private String passwordArg;
	
	/** The db id identifier from the admin properties */
	private String adminId;
	
	/** The property prefix for the given adminId*/
	private String adminPrefix;

	/**
	 *  Command Line entry
   * 
	 *  @param args argument Array to be passed to the JVM from the shell
	 */
	public static void main(String[] args) {
		DBLogin login = new DBLogin();

		if (login.wantsHelp(args)) {
			System.out.println(messages.getString("DBLOGIN_COMMANDLINE_HELP"));
		} else if (login.hasArgs(args)) {
			login.runFromCommandLine(args);
		} else {
			login.showGui();
		}        
	}

	private boolean hasArgs(String[] args) {
		return !(args.length == 0);
	}

	private void runFromCommandLine(String[] args) {
		try {
			parseArgs(args);
			initialize();
			boolean save = saveLogin(userArg, passwordArg);
			if (!save) {
				System.out.println(messages.getString("DBLOGIN_IO_ERROR"));
			}
		} catch (CyberVanException e) {
			System.out.println(messages.getString("DBLOGIN_COMMANDLINE_EXCEPTION"));
			System.out.println(messages.getString("DBLOGIN_COMMANDLINE_HELP"));
		}   
	}

	private void showGui() {
		try {
			UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		initialize();
		frame = new JFrame(messages.getString("DBLOGIN_TITLE"));
		frame.setIconImage(
			Toolbox.getImage(messages.getString("FRAME_ICON_ADMIN_GIF")).
				 getImage());
		buildLayout();
		frame.addWindowListener(new DBLoginWindowListener(this));
		frame.setResizable(false);
		frame.pack();
		centerWindow();
		frame.setVisible(true);
	}


	private void buildLayout() {
		// the area where text boxes are
		IndentedForm form = new IndentedForm();
		form.addRow(new ValueLabel(messages.getString("DBLOGIN_USERNAME")),
								userField = new ChangeTrackingTextField(userName, 20),
								2);
		userField.addChangeListener(new DBLoginDocumentListener(this));
		form.addRow(new ValueLabel(messages.getString("DBLOGIN_PASSWORD")),
								passwordField = new TrackedPasswordField(password, 16),
								2);
		passwordField.addTextListener(new DBLoginDocumentListener(this));
		form.addRow(new ValueLabel(messages.getString("DBLOGIN_CONFIRM_PASSWORD")),
								confirmPasswordField = new TrackedPasswordField(password, 16),
								2);
		confirmPasswordField.addTextListener(new DBLoginDocumentListener(this));

		// the fot of the dialogue, buttons
		FormPanel buttons = new FormPanel();
		buttons.add(okButton = new ValueButton(messages.getString("OK_BUTTON")));
		frame.getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new DBLoginConnectListener(this));
		AbstractButton cancelButton;
		buttons.add(cancelButton = new ValueButton(messages.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new DBLoginCancelListener(this));

		// now lay em out
		IndentedRowPanel layout = new PaddedRowPanel();
		layout.add(form, 1);
		layout.add(buttons, 2);
		frame.getContentPane().add(layout);
	}

	private void updateOkButton() {
		boolean passwordsNotBlank = (
			passwordField.getPasswordText().length() > 0 ||
			confirmPasswordField.getPasswordText().length() > 0);
		boolean usernameBlank = userField.getText().length() == 0;
		if ( passwordsNotBlank && usernameBlank) {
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
	
	private void loadCredentials() {
		store = new DbConfig();
		props = store.loadProperties();
		adminId = props.getProperty("db.Admin");
		adminPrefix = "db.Admin." + adminId + ".";

		// decrypt the username and password
		String key = "6271843";
		userName = Encryption.decrypt(key,
						props.getProperty(adminPrefix+"User"));
		password = Encryption.decrypt(key,
						props.getProperty(adminPrefix+"Password"));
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
	 * Stores the username and password for the current adminId in the
	 * admin properties and saves them.
	 *
	 * DB login info is stored in this format:
	 *
	 * db.Admin=<ConnectionId>
	 * db.Admin.<ConnectionId>.User=<username>
	 * db.Admin.<ConnectionId>.Password=<password>
	 * 
	 * Note: 'db.Admin' points to the current db.Admin.ConnectionId 
	 *
	 * @return false if the properties could not be saved
	 */

	private boolean saveLogin(String userName, String password) {
		writeCredentials(adminId, userName, password);
		try {
			store.saveLines();
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	/**
	 * Writes out the encrypted username & password credentials under the
	 * prefix for the given adminId. Null values are not written.
	 */
	private void writeCredentials(String adminId, String userName,
							String password) {
		String prefix = "db.Admin." + adminId + ".";

		// encrypt the username and password	
		String key = "6271843";
		if (userName != null) {
			store.setLineValue(prefix+"User", 
					Encryption.encrypt(key, userName));
		}
		if (password != null) {
			store.setLineValue(prefix+"Password", 
					Encryption.encrypt(key, password));
		}
	}

	private boolean passwordsMatch() {
		Collator c = Collator.getInstance();
		if (!c.equals(passwordField.getPasswordText(),
			confirmPasswordField.getPasswordText())) {
			MessageDialogs.showMessage(frame,
							messages.getString("DBLOGIN_PASSWORD_MISMATCH"), 
							JOptionPane.ERROR_MESSAGE);
			passwordField.requestFocus();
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
				if (args[i].equalsIgnoreCase("-u")) {
					userArg = args[i+1];
				} else if (args[i].equalsIgnoreCase("-p")) {
					passwordArg = args[i+1];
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
		loadCredentials();
	}

	// accessors used by the listener classes

	static void closeDialog(DBLogin login) {
		login.close();
	}

	static void refreshOkButton(DBLogin login) {
		login.updateOkButton();
	}

	static boolean checkPasswordsMatch(DBLogin login) {
		return login.passwordsMatch();
	}

	static ChangeTrackingTextField getUserField(DBLogin login) {
		return login.userField;
	}

	static TrackedPasswordField getPasswordField(DBLogin login) {
		return login.passwordField;
	}

	static boolean storeLogin(DBLogin login, String userName, String password) {
		return login.saveLogin(userName, password);
	}

	static JFrame getFrame(DBLogin login) {
		return login.frame;
	}

	static ResourceBundle getMessages() {
		return messages;
	}
}
