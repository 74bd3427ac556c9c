/*
 * Checks the registration form on a separate thread and resolves the typed community name to a
 * CommunityEntry. The two password entries must match and be non-blank before any lookup happens.
 * Fields are read through dialog, while messages and dispose go through frame, so both references
 * must be set. A match is stored with setOrganization and the window is disposed; a failure shows
 * a message and moves focus back to the field at fault, leaving the window open.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.pmapi.CommunityEntry;
import com.elronor.cybervan.pmapi.CommunityManagementClient;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;

import java.text.Collator;
import java.util.Iterator;

public class AuthThread extends Thread {
    RegisterOrganizationDialog frame;
    private final RegisterOrganizationDialog dialog;

    public AuthThread(RegisterOrganizationDialog dialog, RegisterOrganizationDialog frame) {
	this.dialog = dialog;
	this.frame = frame;
    }

    public void run() {
	String password =
	    RegisterOrganizationDialog.getPasswordField(dialog).getPasswordText().trim();
	String confirmPassword =
	    RegisterOrganizationDialog.getConfirmPasswordField(dialog).getPasswordText().trim();
	// Both entries are trimmed and compared with the default locale's Collator rather than
	// String.equals. A blank pair passes this test, so the length check below catches it.
	if (Collator.getInstance().equals(password, confirmPassword)) {
	    if (password.length() == 0) {
		showMessage(
		    RegisterOrganizationDialog.getResources().getString("DLG_LOGIN_PASSWORD_BLANK_MSG"),
		    RegisterOrganizationDialog.getResources().getString("DLG_LOGIN_PASSWORD_ERROR_TITLE"));
		RegisterOrganizationDialog.getPasswordField(dialog).requestFocus();
		return;
	    }

	    // See if the community ID specified matches one of the
	    // communities the user is a member of.
	    RegisterOrganizationDialog.setOrganization(dialog, null);
	    String communityId =
		(String)RegisterOrganizationDialog.getCommunityCombo(dialog).getSelectedItem();
	    // The organization was cleared just above, so every path that finds no match leaves it
	    // null. An empty or whitespace-only selection closes the window with it still null.
	    if (communityId == null || communityId.trim().length() <= 0) {

		// Without a community ID there is nothing more to check.
		frame.dispose();
		return;
	    } else {
		// The dialog's own list is checked first. The first entry whose display name matches wins,
		// and no server call is made.
		Iterator i = RegisterOrganizationDialog.getOrganizations(dialog).iterator();
		while (i.hasNext()) {
		    CommunityEntry entry = (CommunityEntry)i.next();
		    if (Collator.getInstance().equals(communityId,
			entry.getDisplayName()))
		    {
			RegisterOrganizationDialog.setOrganization(dialog, entry);
			frame.dispose();
			return;
		    }
		}

		// Ask the server if one exists.
		try {
		    // The server is asked only when no local entry matched. Authentication and server
		    // errors are printed only in debug mode and fall through to the not-found message, the
		    // same as an empty result.
		    i = CommunityManagementClient.getCommunities(
			RegisterOrganizationDialog.getServerUrl(dialog), communityId).iterator();
		    while (i.hasNext()) {
			CommunityEntry entry = (CommunityEntry)i.next();
			if (Collator.getInstance().equals(communityId,
			    entry.getDisplayName()))
			{
			    RegisterOrganizationDialog.setOrganization(dialog, entry);
			    frame.dispose();
			    return;
			}
		    }
		} catch (AuthenticationException e) {
		    Toolbox.printStackTraceIfDebugMode(e);
		} catch (ServerException e) {
		    Toolbox.printStackTraceIfDebugMode(e);
		}

		// If the community id does not match anything, prompt the user.
		showMessage(RegisterOrganizationDialog.getResources().getString("DLG_REGISTER_ORGANIZATION_COMM_NOT_FOUND"),
		    null);
		RegisterOrganizationDialog.getCommunityCombo(dialog).requestFocus();
		return;
	    }
	} else {
	    showMessage(
		RegisterOrganizationDialog.getResources().getString("DLG_LOGIN_PASSWORD_MISMATCH_MSG"),
		RegisterOrganizationDialog.getResources().getString("DLG_LOGIN_PASSWORD_ERROR_TITLE"));
	    RegisterOrganizationDialog.getPasswordField(dialog).requestFocus();
	}
    }
    
    /**
     * A null title falls back to the frame's own title.
     */
    private void showMessage(String message, String title) {
	if (title == null) {
	    title = frame.getTitle();
	}
	MessageDialogs.showMessage(frame, message, title, 
	    0);
    }
}
