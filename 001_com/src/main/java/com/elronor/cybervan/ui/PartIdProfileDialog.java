package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.StringPrefixUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.meta.Validator;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.QualIdDocument;
import com.elronor.ui.StackPanel;

import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Prompts for a partner profile name, id and, when the license enables communities, a community.
 * The results are written into the query document in showValidation instead of being saved.
 */
public class PartIdProfileDialog extends BaseDialog implements DataListener {
	private ValueComboBox communityBox;
	
	private ChangeTrackingTextField partIdName;
	
	private ChangeTrackingTextField partIdField;
	// Supplies the default community id.
	private TradingSettings profileDefaults;

	/**
	 * Create a enter Profile dialog.
	 *
	 * @param parent
	 *            Parent frame
	 * @param title
	 *            Dialog title
	 * @param namesQuery
	 *            Document that serves as a data model.
	 */
	public PartIdProfileDialog(JFrame parent, String title, DocumentBase namesQuery) {
		super(parent, title, namesQuery);
		profileDefaults = new TradingSettings();
		initComponents();
	}

	/**
	 * Initialize dialog components.
	 */
	protected void initComponents() {
		Vector splitBox = new Vector();
		SettingsStore.loadSecondaryNames(splitBox);
		IndentedFormPanel mainForm = new IndentedFormPanel();
		mainForm.addPair(new CheckableLabel(resourceBundle
				.getString("DLG_PART_ID_PROFILE_NAME")), partIdName = new ChangeTrackingTextField(
				25), 2);
		mainForm.addPair(new CheckableLabel(resourceBundle
				.getString("DLG_PART_ID_PROFILE_ID")), partIdField = new ChangeTrackingTextField(
				new QualIdDocument(), 25), 2);
		// communityBox is created only when communities are licensed and stays null otherwise, so
		// every use of it sits behind the same license check.
		if (License.getInstance().isAuditEnabled()) {
			mainForm.addPair(new CheckableLabel(resourceBundle
					.getString("DLG_PART_ID_COMMUNITY")), communityBox = new ValueComboBox(
					splitBox), 2);
		}
		ButtonPanel buttonPanel = createDefaultButtonBar();
		ValueButton okButton = buttonPanel.findButton(resourceBundle
				.getString("OK_BUTTON"));
		okButton.setEnabled(false);
		// Both fields get an enable listener, so the OK state is reevaluated whenever either field
		// changes.
		partIdName.addModificationListener(new TwoFieldEnableListener(this,
				okButton));
		partIdField.addModificationListener(new TwoFieldEnableListener(this,
				okButton));
		StackPanel mainMsgPanel = new PaddedPanel();
		mainMsgPanel.add(mainForm, 1);
		mainMsgPanel.add(buttonPanel, 2);
		getContentPane().add(mainMsgPanel);
	}

	/**
	 * Check user input for errors.
	 *
	 * @return <code>true</code> if input is valid; otherwise
	 *         <code>false</code>.
	 */
	protected boolean validateInput() {
		MetaSettings settings = PartMetaRegistry.getInstance();
		Validator validator;
		
		String partIdName = this.partIdName.getText();
		validator = settings.getValidatorByColumn(6401);
		if (!validator.isValid(partIdName)) {
			Dialogs.showMessage(this, validator.getErrorMessage(), 0);
			this.partIdName.requestFocus();
			return false;
		}
		
		// The entered id is split into a prefix and a remainder and then rejoined. The joined
		// string is what gets validated, checked for reuse and stored, so showValidation must build it
		// the same way.
		String prefix = StringPrefixUtil.getPrefix(partIdField.getText());
		String id = StringPrefixUtil.getRemainder(partIdField.getText());
		String partnerId = new StringBuffer().append(prefix).append(id).toString();
		
		validator = settings.getValidator("PRIMARY_ID");
		if (!validator.isValid(partnerId)) {
			Dialogs.showMessage(this, validator.getErrorMessage(), 0);
			partIdField.requestFocus();
			return false;
		}
		
		// isAbsent returning false means the id is already taken; the message names the joined id.
		if (!SettingsStore.isAbsent(partnerId)) {
			String msg = MessageFormat.format(resourceBundle
					.getString("DLG_PART_ID_ID_INUSE_MSG"),
					new Object[] { partnerId });
			Dialogs.showMessage(this, msg, 0);
			partIdField.requestFocus();
			return false;
		}
		// The community check runs last, so it only runs for input that passed the name and id
		// checks.
		return validateCommunity();
	}

	private boolean validateCommunity() {
		if (!License.getInstance().isAuditEnabled()) {
			return true;
		}
		DbTable com = new DbTable(Toolbox.getDbConnection(),
				3072);
		com.selectAll();
		DbRecord rec = null;
		String communityId = null;
		// The selected community name is looked up in column 3073. If there is no match, the
		// default community id is used, and access is checked on whichever id results.
		if ((rec = com.findRow(3073, (String) communityBox
				.getSelectedItem())) != null) {
			communityId = rec.getValue(3072);
		} else {
			communityId = profileDefaults.getRootCommunityId();
		}
		if (!DocumentPartner.canRead(Toolbox.getSecurityDocument(),
				communityId)) {
			Dialogs.showNoAccessToCommunityMessage(this);
			// Focus goes to the name field because no single field holds the community error.
			partIdName.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Called after user clicks Ok.
	 */
	protected void showValidation() {
		String name = partIdName.getText();
		String prefix = StringPrefixUtil.getPrefix(partIdField.getText());
		String id = StringPrefixUtil.getRemainder(partIdField.getText());
		// resolveCommunityId repeats the lookup in validateCommunity; the two must stay in step so
		// the id that was access-checked is the id that gets stored.
		String communityId = resolveCommunityId();
		getDocument().setStringValue(6400, new StringBuffer().append(prefix).append(id).toString());
		getDocument().setStringValue(6401, name);
		getDocument().setStringValue(6447, communityId);
	}

	private String resolveCommunityId() {
		String communityId = profileDefaults.getRootCommunityId();
		if (License.getInstance().isAuditEnabled()) {
			DbTable com = new DbTable(Toolbox.getDbConnection(),
					3072);
			com.selectAll();
			DbRecord rec = com.findRow(3073,
					(String) communityBox.getSelectedItem());
			if (rec != null) {
				communityId = rec.getValue(3072);
			}
		}
		return communityId;
	}

	/**
	 * @return <code>true</code>.
	 */
	protected boolean saveDocument() {
		// Reports success without writing anything; the entered values are left in the query
		// document for the caller.
		return true;
	}

	/**
	 * Not applicable.
	 *
	 * @return <code>null</code>.
	 */
	protected MetaSettings createMeta() {
		// No metadata is supplied; validateInput looks up its validators directly.
		return null;
	}

	// Gives the enable listener access to the name field.
	static ChangeTrackingTextField getNameField(PartIdProfileDialog dialog) {
		// Static accessors let the two-field enable listener read both fields.
		return dialog.partIdName;
	}

	// Gives the enable listener access to the id field.
	static ChangeTrackingTextField getIdField(PartIdProfileDialog dialog) {
		return dialog.partIdField;
	}
}
