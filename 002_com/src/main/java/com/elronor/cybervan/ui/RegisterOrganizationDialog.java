/*
 * Collects a user id, password and community for registration with a server given by URL, and
 * hands the entered values to an authentication thread. The constructor builds and centres the
 * form, pre-fills the user id from the security document and fills the community list from the
 * server. submit captures the trimmed credentials into fields and starts AuthThread; the results
 * are read back through the getters. organization is set from outside through setOrganization, and
 * static accessors give other classes of the package the private components.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.pmapi.CommunityEntry;
import com.elronor.cybervan.pmapi.CommunityManagementClient;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Dialog to register an organization a user can log in to.
 */
public class RegisterOrganizationDialog extends BaseDialog implements Persistable {

	/**
	 * Shared resource bundle.
	 */
	private static ResourceBundle resources = Toolbox.getResourceBundle();

	// components
	private ChangeTrackingTextField userIdField;
	private TrackedPasswordField passwordField;
	private TrackedPasswordField confirmPasswordField;	
	private ValueComboBox communityCombo;
	private ValueButton okButton;
	private ValueButton cancelButton;
	/**
	 * The owning dialog also supplies the parent frame passed to the base constructor.
	 */
	private ActivatorDialog owner;

	// PM server communication attributes
	private URL serverUrl = null;
	private String userId = null;
	private String password = null;
	private CommunityEntry organization = null;

	// layout constants
	private static final int FIELD_WIDTH = 14;

	// status
	private boolean accepted = false;

	// communities
	private List organizations = null;

	/**
	 * Constructs dialog.
	 */
	public RegisterOrganizationDialog(ActivatorDialog owner, URL serverUrl) {
		super(owner.getFrame(), owner, resources.getString("DLG_REGISTER_ORGANIZATION_TITLE"));
		this.owner = owner;
		this.serverUrl = serverUrl;
		buildLayout();
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Returns the registered organization.
	 */
	public CommunityEntry getOrganization() {
		return organization;
	}

	public boolean isAccepted() {
		return accepted;
	}

	/**
	 * Builds UI.
	 */
	protected void buildLayout() {

		addWindowListener(new RegisterOrganizationCloseListener(this));

		String label;

		// create form and fields
		IndentedForm form = new IndentedForm();
		userIdField = new ChangeTrackingTextField(FIELD_WIDTH);
		passwordField = new TrackedPasswordField(FIELD_WIDTH);
		confirmPasswordField = new TrackedPasswordField(FIELD_WIDTH);
		communityCombo = new ValueComboBox();
		// Editable, so a community name the server did not return can be typed.
		communityCombo.setEditable(true);

		// load user id from security database
		String HARDCODED = Toolbox.getSecurityDocument().getString(8195);
		// Pre-fills the user id with the value the security document holds under key 8195.
		userIdField.setText(HARDCODED);

		// initialize fields
		label = resources.getString("DLG_LOGIN_USER_ID");
		form.addRow(new ValueLabel(label), userIdField, 2);
		label = resources.getString("DLG_LOGIN_PASSWORD");
		form.addRow(new ValueLabel(label), passwordField, 2);
		label = resources.getString("DLG_LOGIN_CONFIRM_PASSWORD");
		form.addRow(new ValueLabel(label), confirmPasswordField, 2);
		label = resources.getString("DLG_ACTIVATOR_COMMUNITY");
		form.addRow(new ValueLabel(label), communityCombo, 2);

		// create button panel
		FormPanel buttonPanel = new FormPanel();

		// create buttons
		label = resources.getString("OK_BUTTON");
		okButton = new ValueButton(label);
		buttonPanel.add(okButton);
		// Pressing Enter in any field fires OK.
		getRootPane().setDefaultButton(okButton);

		label = resources.getString("CANCEL_BUTTON");
		cancelButton = new ValueButton(label);
		buttonPanel.add(cancelButton);

		// add listeners
		okButton.addActionListener(new RegisterOkListener(this));
		cancelButton.addActionListener(new RegisterCancelListener(this));
		userIdField.addModificationListener(new EnableOnSlText(this));

		// create root panel
		IndentedRowPanel rowPanel = new PaddedRowPanel();
		rowPanel.add(form, 3);
		rowPanel.add(buttonPanel, 1);

		// add panel to dialog
		getContentPane().add(rowPanel);
		pack();
		setResizable(false);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlgSize = getSize();

		// The screen is treated as at least 640x480 and the dialog as at least 275x140 for the
		// centring arithmetic only; the dialog keeps its packed size. For example, a 1920x1080
		// screen and a 300x200 dialog place it at (810, 440).
		if (screenSize.width < 640) {
			screenSize.width = 640;
		}
		if (screenSize.height < 480) {
			screenSize.height = 480;
		}
		if (dlgSize.width < 275) {
			dlgSize.width = 275;
		}
		if (dlgSize.height < 140) {
			dlgSize.height = 140;
		}

		setLocation(
			((screenSize.width / 2) - (dlgSize.width / 2)),
			((screenSize.height / 2) - (dlgSize.height / 2)));

		// Runs last in layout, so the server request happens inside the constructor.
		loadCommunities();
	}

	/**
	 * The empty first item is added before the request, so it stays the only entry when the server
	 * returns null or throws either handled exception. Those errors are printed only in debug
	 * mode, and organizations may stay null.
	 */
	private void loadCommunities() {

		communityCombo.removeAllItems();
		communityCombo.addItem("");

		try {
			organizations =
				CommunityManagementClient.getCommunities(
					serverUrl,
					null);

			if (organizations != null) {
				Iterator it = organizations.iterator();
				while (it.hasNext()) {
					communityCombo.addItem(it.next());
				}
			}
		}
		catch (AuthenticationException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
		catch (ServerException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
	}

	/**
	 * Submits login data to PM.
	 */
	public void submit() {
		// Values are trimmed and stored before the thread starts, so it can read them from the
		// getters while submit returns at once.
		userId = userIdField.getText().trim();
		password = passwordField.getPasswordText().trim();
		AuthThread at = new AuthThread(this, this);
		at.start();
	}

	/**
	 * Marks the dialog as accepted and closes it.
	 */
	public void cancel() {
		accepted = true;
		dispose();
	}

	// documented in parent class

	protected MetaStore createMeta() {
		// This dialog uses no metadata store.
		return null;
	}

	/**
	 * OK is enabled once a user id and a password are typed (moved over from the 001 copy of this
	 * dialog, which also asked for an e-mail address).
	 */
	protected void updateOkButtonState() {
		// Lengths are measured untrimmed, so whitespace alone counts as entered text; submit trims
		// it later.
		okButton.setEnabled(userIdField.getText().length() != 0
				&& passwordField.getPasswordText().length() != 0);
	}

	// Accessors for the listeners and the authentication thread of this dialog.
	static ResourceBundle getResources() {
		return resources;
	}

	static ChangeTrackingTextField getUserIdField(RegisterOrganizationDialog dialog) {
		return dialog.userIdField;
	}

	static TrackedPasswordField getPasswordField(RegisterOrganizationDialog dialog) {
		return dialog.passwordField;
	}

	static TrackedPasswordField getConfirmPasswordField(RegisterOrganizationDialog dialog) {
		return dialog.confirmPasswordField;
	}

	static ValueComboBox getCommunityCombo(RegisterOrganizationDialog dialog) {
		return dialog.communityCombo;
	}

	static ValueButton getOkButton(RegisterOrganizationDialog dialog) {
		return dialog.okButton;
	}

	static List getOrganizations(RegisterOrganizationDialog dialog) {
		return dialog.organizations;
	}

	static URL getServerUrl(RegisterOrganizationDialog dialog) {
		return dialog.serverUrl;
	}

	/**
	 * Sets the value getOrganization returns; nothing in this class calls it.
	 */
	static void setOrganization(RegisterOrganizationDialog dialog, CommunityEntry entry) {
		dialog.organization = entry;
	}
}
