/*
 * A modal login dialog whose fields depend on the login mode given at construction: plain login
 * asks for user id and password, the second-password mode shows a locked user id with a second
 * password, and both expired modes ask for a new password twice. Pressing OK calls startLogin,
 * which reads the trimmed input and hands the work to a LoginThread. Package-level static
 * accessors expose the fields, session, password and attempt count to the listeners and thread
 * that drive the login.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.StartupBase;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.SplashWindow;
import com.elronor.ui.StackPanel;
import com.elronor.ui.WrappingTextArea;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Dialog window used to log in.
 */
public class LoginDialog extends BaseDialog implements DataListener {

	/**
	 * Static, so the constructor can read the title from it in the super call, before any instance
	 * field exists.
	 */
	private static ResourceBundle resourceBundle = Toolbox.getResourceBundle();
	private ChangeTrackingTextField userIdField;
	private PasswordField passwordField;
	private PasswordField confirmField;
	private ValueButton okButton;
	private ValueButton cancelButton;

	/**
	 * Shared by every LoginDialog, so the splash window is created by the first startLogin only
	 * and never again in this class.
	 */
	private static boolean splashPending = true;

	/**
	 * Attempt counter per dialog, changed only through addAttempts; it starts at 0 for each new
	 * dialog.
	 */
	private int progress = 0;
	private String password;

	private StartupBase session;
	private int loginMode;
	private String userId;

	// Login modes.
	public static final int MODE_LOGIN = 0;
	/**
	 * Any mode other than 1, 2 or 3 falls through to the final branch of buildLayout and gets the
	 * plain login layout, the same as MODE_LOGIN.
	 */
	public static final int MODE_SECOND_PASSWORD_REQUIRED = 1;
	public static final int MODE_PASSWORD_EXPIRED = 2;
	public static final int MODE_SECOND_PASSWORD_EXPIRED = 3;

	private static final int FIELD_COLUMNS = 14;

	private boolean confirmed = false;

	/**
	 * Constructor for MODE_LOGIN.
	 */
	public LoginDialog(StartupBase session, JFrame parentFrame, String userId) {
		this(session, parentFrame, userId, MODE_LOGIN);
	}

	public LoginDialog(StartupBase session, JFrame parentFrame, String userId, int loginMode) {
		// The bundle title is a default; buildLayout replaces it in the expired and
		// second-password modes.
		super(parentFrame, resourceBundle.getString("DLG_LOGIN_TITLE"), true);
		this.session = session;
		this.loginMode = loginMode;
		this.userId = userId;
		// Must run after the assignments above, because buildLayout reads loginMode and userId.
		buildLayout();
	}

	public String getUserId() {
		return userId;
	}

	public int getMode() {
		return loginMode;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	protected void buildLayout() {
		this.addWindowListener(
			new ConfigCloseListener(this));

		String message = "";
		IndentedFormPanel formPanel = new IndentedFormPanel();

		userIdField = new ChangeTrackingTextField(FIELD_COLUMNS);
		passwordField = new PasswordField(FIELD_COLUMNS);
		confirmField = new PasswordField(FIELD_COLUMNS);
		// In both expired modes the user id field is filled but never added to the form, so
		// startLogin still reads this prefilled value.
		userIdField.setText(userId);

		if (loginMode == MODE_PASSWORD_EXPIRED) {
			// Set the title.
			this.setTitle(resourceBundle.getString("DLG_LOGIN_EXPIRED_TITLE"));
			message = resourceBundle.getString("DLG_LOGIN_LOGIN_EXPIRED_MSG");
			formPanel.add(new WrappingTextArea(message, 2, 30));
			formPanel.addPair(
				new CheckableLabel(
					resourceBundle.getString("DLG_LOGIN_PRIMARY_PASSWORD")),
				passwordField,
				2);
			formPanel.addPair(
				new CheckableLabel(
					resourceBundle.getString("DLG_LOGIN_CONFIRM_PASSWORD")),
				confirmField,
				2);
		} else if (loginMode == MODE_SECOND_PASSWORD_EXPIRED) {
			// Set the title.
			this.setTitle(resourceBundle.getString("DLG_LOGIN_EXPIRED_TITLE"));
			message =
				resourceBundle.getString("DLG_LOGIN_ENTER_SECOND_PASSWORD_MSG");
			formPanel.add(new WrappingTextArea(message, 2, 30));
			formPanel.addPair(
				new CheckableLabel(
					resourceBundle.getString("DLG_LOGIN_SECOND_PASSWORD")),
				passwordField,
				2);
			formPanel.addPair(
				new CheckableLabel(
					resourceBundle.getString("DLG_LOGIN_CONFIRM_PASSWORD")),
				confirmField,
				2);
		} else if (loginMode == MODE_SECOND_PASSWORD_REQUIRED) {
			// Set the title.
			this.setTitle(resourceBundle.getString("DLG_LOGIN_TITLE"));
			message =
				resourceBundle.getString("DLG_LOGIN_SECOND_PASSWORD_REQUIRED_MSG");
			formPanel.add(new WrappingTextArea(message, 2, 30));
			// Locked so the user id passed to the constructor is the one sent with the second
			// password.
			userIdField.setEnabled(false);
			formPanel.addPair(
				new CheckableLabel(
					resourceBundle.getString("DLG_LOGIN_USER_ID")),
				userIdField,
				2);
			formPanel.addPair(
				new CheckableLabel(
					resourceBundle.getString("DLG_LOGIN_SECOND_PASSWORD")),
				passwordField,
				2);
		} else {
			formPanel.addPair(
				new CheckableLabel(
					resourceBundle.getString("DLG_LOGIN_USER_ID")),
				userIdField,
				2);
			formPanel.addPair(
				new CheckableLabel(
					resourceBundle.getString("DLG_LOGIN_PASSWORD")),
				passwordField,
				2);
		}

		// Add the buttons.
		ButtonPanel buttonPanel = new ButtonPanel();
		okButton = new ValueButton(resourceBundle.getString("OK_BUTTON"));
		buttonPanel.add(okButton);
		// Pressing Enter in any field triggers OK.
		this.getRootPane().setDefaultButton(okButton);
		cancelButton = new ValueButton(resourceBundle.getString("CANCEL_BUTTON"));
		buttonPanel.add(cancelButton);

		// Add listeners.
		okButton.addActionListener(new StartActionListener(this));
		cancelButton.addActionListener(new StopActionListener(this));
		userIdField.addModificationListener(new DependentButtonListenerTwo(this));

		StackPanel stackPanel = new PaddedPanel();
		stackPanel.add(formPanel, 3);
		stackPanel.add(buttonPanel, 1);

		this.getContentPane().add(stackPanel);
		this.pack();

		this.setResizable(false);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = this.getSize();

		// A screen reported smaller than 640x480 is treated as 640x480, and the dialog size is
		// floored at 275x140 for the centering maths only, without resizing. For example, a
		// 1024x768 screen and a 300x150 dialog give x = 512 - 150 = 362 and y = 384 - 75 = 309.
		if (dim.width < 640) {
			dim.width = 640;
		}
		if (dim.height < 480) {
			dim.height = 480;
		}
		if (d.width < 275) {
			d.width = 275;
		}
		if (d.height < 140) {
			d.height = 140;
		}

		int x = dim.width / 2 - d.width / 2;
		int y = dim.height / 2 - d.height / 2;
		this.setLocation(x, y);
	}

	public void startLogin() {
		// Leading and trailing spaces are dropped from both the password and the user id before
		// they are stored for the login thread.
		password = passwordField.getPasswordText().trim();

		userId = userIdField.getText().trim();

		if (splashPending) {
			Toolbox.setSplashWindow(
				new SplashWindow(
					Toolbox.getImage(resourceBundle.getString("SPLASH_WINDOW")).getImage(),
					null));
			splashPending = false;
		}

		// This dialog goes in as both arguments; the thread reads the stored userId and password
		// through the static accessors below.
		new LoginThread(this, this).start();
	}

	/**
	 * Exit the modal dialog.
	 */
	public void confirm() {
		this.dispose();
		// confirmed becomes true only here, by Cancel or by closing the window; a login that succeeds
		// disposes the dialog and leaves it false.
		confirmed = true;
	}

	/**
	 * Returns no metadata.
	 */
	protected MetaStore createMeta() {
		return null;
	}

	static ResourceBundle getBundle() {
		return resourceBundle;
	}

	/**
	 * These static accessors take the dialog as an argument and let other classes in the package
	 * reach its private state without public getters.
	 */
	static StartupBase getSession(LoginDialog dialog) {
		return dialog.session;
	}

	static ValueButton getOkButton(LoginDialog dialog) {
		return dialog.okButton;
	}

	static ChangeTrackingTextField getUserIdField(LoginDialog dialog) {
		return dialog.userIdField;
	}

	static PasswordField getPasswordField(LoginDialog dialog) {
		return dialog.passwordField;
	}

	static PasswordField getConfirmPasswordField(LoginDialog dialog) {
		return dialog.confirmField;
	}

	static String getPassword(LoginDialog dialog) {
		return dialog.password;
	}

	static String getUserId(LoginDialog dialog) {
		return dialog.userId;
	}

	/**
	 * Failed login attempts are counted in progress.
	 */
	static void addAttempts(LoginDialog dialog, int count) {
		// Adds count to the running total; this class never caps it or resets it.
		dialog.progress += count;
	}

	static int getAttempts(LoginDialog dialog) {
		return dialog.progress;
	}
}
