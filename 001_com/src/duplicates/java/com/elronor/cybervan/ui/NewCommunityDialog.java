package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.Document2;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.meta.Validator;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.Button;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import javax.swing.JFrame;

/**
 * <code>NewCommunityDialog</code> prompts the user for the name of a new community of
 * interest.
 *
 */
public class NewCommunityDialog extends BaseDialog implements DataListener {
	private CheckableLabel nameLabel;

	private ChangeTrackingTextField nameField;

	public static final String NAME_LABEL_TEXT = resourceBundle
			.getString("DLG_NEW_COMM_NAME");

	/**
	 * Create a community of interest dialog.
	 *
	 * @param frame
	 *            Main application window.
	 * @param doc
	 *            Document that serves as a data model.
	 */
	public NewCommunityDialog(JFrame frame, Document2 doc) {
		super(frame, resourceBundle.getString("DLG_NEW_COMM_TITLE"), doc);
		initComponents();
	}

	/**
	 * Create community of interest dialog.
	 *
	 * @param parent
	 *            Parent dialog.
	 * @param communityQuery
	 *            Document that serves as a data model.
	 */
	public NewCommunityDialog(BaseDialog parent, Document2 communityQuery) {
		super(parent.getOwnerFrame(), parent, resourceBundle
				.getString("DLG_NEW_COMM_TITLE"), communityQuery);
		initComponents();
	}

	/**
	 * Initialize dialog components.
	 */
	protected void initComponents() {
		IndentedFormPanel nameForm = new IndentedFormPanel();
		nameLabel = new CheckableLabel(NAME_LABEL_TEXT);
		nameField = new ChangeTrackingTextField(14);
		nameForm.addPair(nameLabel, nameField, 2);
		ButtonPanel buttonPanel = createDefaultButtonBar();
		Button okButton = buttonPanel.findButton(resourceBundle
				.getString("OK_BUTTON"));
		// OK stays disabled until the modification listener on the name field enables it.
		okButton.setEnabled(false);
		nameField.addModificationListener(new FieldEnableListener(this, okButton));
		StackPanel mainMsgPanel = new PaddedPanel();
		mainMsgPanel.add(nameForm, 1);
		mainMsgPanel.add(buttonPanel, 2);
		getContentPane().add(mainMsgPanel);
	}

	/**
	 * Ensure document starts with a valid entry.
	 *
	 * @return <code>true</code> if community name is acceptable; otherwise
	 *         <code>false</code>.
	 */
	protected boolean validateForm() {
		Validator validator;
		MetaSettings meta = PartMetaRegistry.getInstance();
		// The name is trimmed before it is validated and checked for duplicates. endBusy stores
		// the same trimmed form, and getCommunityName returns it.
		String name = nameField.getText().trim();
		validator = meta.getValidatorByColumn(3073);
		if (!validator.isValid(name)) {
			Dialogs.showMessage(this, validator.getErrorMessage(), 0);
			nameField.requestFocus();
			return false;
		}
		// The in-use check runs only after the name passes the column 3073 validator.
		if (SettingsStore.hasTypedValue(name)) {
			Dialogs.showMessage(this, resourceBundle
					.getString("DLG_NEW_COMM_NAME_INUSE_MSG"), 0);
			nameField.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Called after user clicks Ok.
	 */
	protected void endBusy() {
		// The new community id is the current time in milliseconds written as a decimal string. It
		// is written to the active document before any rows are inserted.
		String id = Long.toString(System.currentTimeMillis());
		String name = nameField.getText().trim();
		// Update active document
		getDocument9().setStringValue(6447, id);
		DbTable table;
		DbRecord record;
		// Create the new community
		table = new DbTable(Toolbox.getDbConnection(), 3072);
		// The community row is committed before the access row that refers to its id. The security
		// cache is then rebuilt, so later access checks see the new community.
		record = table.newRow();
		record.setValue(3072, id);
		record.setValue(3073, name);
		table.insertRow(record);
		//Save changes
		table.commit();
		// Grant the current security group access to the new id
		table = new DbTable(Toolbox.getDbConnection(), 7424);
		record = table.newRow();
		// The access row links the current security document's column 8192 value to the new id,
		// with its flag set to true.
		record.setValue(7424, Toolbox.getSecurityDocument()
				.getStringValue(8192));
		record.setValue(7425, id);
		record.setValue(7426, true);
		table.insertRow(record);
		// Save Changes
		table.commit();
		// Refresh security cache
		DocumentPartner.initSecurityTable();
	}

	/**
	 * Get the given name for the new community.
	 *
	 * @return New community name.
	 */
	public String getCommunityName() {
		return nameField.getText().trim();
	}

	/**
	 * Not applicable.
	 *
	 * @return null
	 */
	protected MetaSettings getMetaData() {
		// No metadata is supplied; validateForm applies its validators directly.
		return null;
	}

	// Gives the enable listener access to the name field.
	static ChangeTrackingTextField getNameField(NewCommunityDialog dialog) {
		// Static accessor, so the enable listener can read the field without a public getter.
		return dialog.nameField;
	}
}
