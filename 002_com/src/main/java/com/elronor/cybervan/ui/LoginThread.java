/*
 * Runs the login dialog's action off the event thread, picking one of three paths by the dialog's
 * mode. Modes 2 and 3 check a new password typed twice and save it into the current security
 * document. Any other mode connects the session's databases and authenticates the typed user ID
 * and password. Success disposes the dialog, and each failure shows a message and clears the
 * password entry. Failed logins are counted on the login dialog, and the third one ends the
 * session or the process.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.EventLog;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.helper.GenericProperties;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.UserAuthenticator;

import java.text.MessageFormat;

public class LoginThread extends Thread {
    /**
     * dialog supplies the mode, parents the message boxes and is disposed on success, while the
     * input fields are always read from loginDialog.
     */
    LoginDialog dialog;
    private final LoginDialog loginDialog;

    public LoginThread(LoginDialog loginDialog, LoginDialog dialog) {
	this.loginDialog = loginDialog;
	this.dialog = dialog;
    }

    public void run() {
	// Fetched before the mode is known, but only the two password-change branches use it.
	DocumentSecurity security = Toolbox.getSecurityDocument();
	if (dialog.getMode() == 2) {
	    String newPassword =
		LoginDialog.getPasswordField(loginDialog).getPasswordText().trim();
	    String confirmPassword =
		LoginDialog.getConfirmPasswordField(loginDialog).getPasswordText().trim();
	    // Equality uses String.equals, so every character must match exactly.
	    if (newPassword.equals(confirmPassword)) {
		// Tested only after the two entries match, so a blank pair is reported as blank, not as a
		// mismatch; because of trim(), an entry of only spaces counts as blank.
		if (newPassword.length() == 0) {
		    showError(
			LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_BLANK_MSG"),
			LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_ERROR_TITLE"));
		    return;
		}
		String currentPassword = security.getString3(8198);
		if (newPassword.equals(currentPassword)) {
		    showError(
			LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_NOT_SAME_MSG"),
			LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_ERROR_TITLE"));
		    return;
		}
		security.setStringValue(8198, newPassword);
		// Notification is off only for the save and is switched back on right after it.
		DocumentBase.setNotifyEnabled(false);
		security.saveDocument();
		DocumentBase.setNotifyEnabled(true);
		dialog.dispose();
	    } else {
		showError(
		    LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_MISMATCH_MSG"),
		    LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_ERROR_TITLE"));
	    }
	} else if (dialog.getMode() == 3) {
	    String newSudoPassword =
		LoginDialog.getPasswordField(loginDialog).getPasswordText().trim();
	    String confirmSudoPassword =
		LoginDialog.getConfirmPasswordField(loginDialog).getPasswordText().trim();
	    if (newSudoPassword.equals(confirmSudoPassword)) {
		if (newSudoPassword.length() == 0) {
		    showError(
			LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_BLANK_MSG"),
			LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_ERROR_TITLE"));
		    return;
		}
		// The new second password must differ from both the stored 8198 value and its own old 8197
		// value, and each clash has its own message.
		String currentPassword = security.getString3(8198);
		if (newSudoPassword.equals(currentPassword)) {
		    showError(
			LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_UNIQUENESS_MSG"),
			LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_ERROR_TITLE"));
		    return;
		}
		String currentSudoPassword = security.getString3(8197);
		if (newSudoPassword.equals(currentSudoPassword)) {
		    showError(
			LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_NOT_SAME_MSG"),
			LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_ERROR_TITLE"));
		    return;
		}
		security.setStringValue(8197, newSudoPassword);
		DocumentBase.setNotifyEnabled(false);
		security.saveDocument();
		DocumentBase.setNotifyEnabled(true);
		dialog.dispose();
	    } else {
		showError(
		    LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_MISMATCH_MSG"),
		    LoginDialog.getBundle().getString("DLG_LOGIN_PASSWORD_ERROR_TITLE"));
	    }
	} else {
	    LoginDialog.getSession(loginDialog).connectDatabases();
	    // Mode 1 selects authenticator mode 2; every other mode reaching this branch uses mode 1,
	    // which also picks the failure message below.
	    int loginMode = 1;
	    if (dialog.getMode() == 1) {
		loginMode = 2;
	    }

	    UserAuthenticator authenticator = new UserAuthenticator(
		Toolbox.getDbConnection(), LoginDialog.getUserIdField(loginDialog).getText().trim(),
		LoginDialog.getPassword(loginDialog), loginMode);
	    if (authenticator.isAuthenticated()) {
		// The authenticated user's document becomes the security document that the password
		// branches fetch from Toolbox.
		Toolbox.setSecurityDocument(authenticator.getUserDocument());
		Object[] arguments = { LoginDialog.getUserIdField(loginDialog).getText() };
		EventLog.logEvent(1, 256,
		    MessageFormat.format(
			LoginDialog.getBundle().getString("DLG_LOGIN_LOGMSG_LOGGED_IN"), arguments));
		Toolbox.getDbConnectionLogging().setUser(LoginDialog.getUserIdField(loginDialog).getText());
		GenericProperties.getInstance().setProperty("User", LoginDialog.getUserId(loginDialog));
		dialog.dispose();
	    } else {
		if (Toolbox.getSplashWindow() != null) {
		    Toolbox.getSplashWindow().close();
		    Toolbox.setSplashWindow(null);
		}
		Object[] arguments = { LoginDialog.getUserIdField(loginDialog).getText() };
		EventLog.logEvent(1, 256,
		    MessageFormat.format(
			LoginDialog.getBundle().getString("DLG_LOGIN_LOGMSG_LOGIN_FAILED"), arguments));
		String message = "";
		if (loginMode == 1) {
		    message = LoginDialog.getBundle().getString("DLG_LOGIN_ID_OR_PASSWORD_INCORRECT_MSG");
		} else {
		    message = LoginDialog.getBundle().getString("DLG_LOGIN_SECOND_PASSWORD_INCORRECT_MSG");
		}
		MessageDialogs.showMessage(dialog, message,
		    LoginDialog.getBundle().getString("DLG_LOGIN_FAILED_TITLE"),
		    0);
		LoginDialog.getPasswordField(loginDialog).setText("");
		LoginDialog.getPasswordField(loginDialog).requestFocus();
		// Incremented before the test, so the first two failures only allow a retry and the third,
		// with the count at 3, shows the limit message.
		LoginDialog.addAttempts(loginDialog, 1);
		if (LoginDialog.getAttempts(loginDialog) >= 3) {
		    MessageDialogs.showMessage(dialog,
			LoginDialog.getBundle().getString("DLG_LOGIN_THREE_ATTEMPTS_MSG"),
			LoginDialog.getBundle().getString("DLG_LOGIN_FAILED_TITLE"),
			0);
		    // In taskbar mode only the session is asked to close; otherwise all database
		    // connections are dropped before the JVM exits with status 0.
		    if (Toolbox.isTaskbar()) {
			// When running from the taskbar, end the session.
			LoginDialog.getSession(loginDialog).requestClose();
		    } else {
			// Otherwise exit the application.
			DBConnect.disconnectAll();
			System.exit(0);
		    }
		}
	    }
	}
    }
    
    /**
     * Shows the error, then clears both entries and focuses the first, so the user must retype the
     * whole pair.
     */
    private void showError(String message, String title) {
	MessageDialogs.showMessage(dialog, message, title,
	    0);
	LoginDialog.getPasswordField(loginDialog).setText("");
	LoginDialog.getConfirmPasswordField(loginDialog).setText("");
	LoginDialog.getPasswordField(loginDialog).requestFocus();
    }
}
