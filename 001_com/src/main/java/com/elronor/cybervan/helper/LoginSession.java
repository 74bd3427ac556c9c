package com.elronor.cybervan.helper;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.DocumentSecurity;

/**
 * This class provides a utility for authenticating a
 * username and password.
 */
public class LoginSession implements DataListener
{
	DBConnect dbConnection = null;
	DocumentSecurity document = null;
	boolean loggedIn = false;
	int userType;
	DbTable request = null;

	/**
	 * Constructs a new login session and attempts to log in.
	 */
	public LoginSession (DBConnect dbConnection, String username,
						String password, int userType)
	{
		this.dbConnection = dbConnection;
		this.userType = userType;

		// Login runs here, so isLoggedIn() and getDocument() are ready as soon as construction
		// returns.
		login (username, password);
	}

	/**
	 * Authenticates a user, and loads the corresponding DocumentSecurity.
	 * This method may be called repeatedly. The return value and loggedIn value
	 * are always set to true (successful login), or false (invalid login).
	 */
	public boolean login (String username, String password)
	{
		// An empty password is left unencrypted so it can match a null stored password below.
		if (!password.equals ("")) {
			password = Toolbox.encrypt (password);
		}
		request = new DbTable (dbConnection, 8192);

		WhereClauseBuilder wc = new WhereClauseBuilder (request);
		wc.whereEquals (8195, username);
		// Reset before the lookup, so a repeated call that finds no matching row returns false.
		loggedIn = false;
		document = null;
		request.setFilter (wc);
		request.selectAll ();
		DbRecord dbr = request.firstRow ();

		if (dbr != null) {
			String userId = dbr.getValue (8192);
			String accepted = dbr.getValue (8194);
			String serverPassword = null;
			
			// userType 1 reads the stored password from column 8198; every other value reads 8197.
			if (userType == 1) {
				serverPassword = dbr.getValue (8198);
			} else {
				serverPassword = dbr.getValue (8197);
			}
			// Needs a non-empty id and an accepted flag of exactly "1"; any other flag rejects the
			// login even with a correct password.
			if ((userId.length () > 0) && (accepted.equals ("1"))) {
				if ((serverPassword != null && serverPassword.equals (password)) ||
					(serverPassword == null && password.equals (""))) {
					document = new DocumentSecurity (dbConnection, userId);
					loggedIn = true;
				} else {
					document = null;
				}
			} else {
						document = null;
			}
		}

		return loggedIn;
	}

	/**
	 * Gets the DocumentSecurity corresponding to this
	 * client. Returns null if the login is unsuccessful.
	 * @see #isLoggedIn ()
	 */
	public DocumentSecurity getDocument ()
	{
		return document;
	}

	/**
	 * Indicates whether or not the login was successful.
	 */
	public boolean isLoggedIn ()
	{
		return loggedIn;
	}

}
