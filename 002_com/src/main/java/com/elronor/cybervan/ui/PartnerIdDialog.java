package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FieldValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.QualIdDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;

import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JFrame;

/** 
 *  Dialog for creating a new partner ID. The user input is applied to the
 *  dialog's document; nothing is saved by the dialog itself.
 */
public class PartnerIdDialog extends BaseDialog implements Persistable {
	/**
	 *  The community combo box.
	 */
	private ValueComboBox communityCombo;
	
	/**
	 *  The community label.
	 */
	private ValueLabel communityLabel;
	
	/**
	 *  Partner name label.
	 */
	private ValueLabel nameLabel;
	
	/**
	 *  Partner name text field.
	 */
	private ChangeTrackingTextField nameField;
	
	/**
	 *  Partner id text field.
	 */
	private ChangeTrackingTextField idField;
	
	/**
	 *  Flag to suppress display of the dialog.
	 */
	private static boolean suppressPrompt = false;
	
	/** 
	 *  Create the dialog as a child of the given owner.
	 */
	public PartnerIdDialog(JFrame owner, String title, DocumentBase doc) {
		super(owner, title, doc);
		initFields();
	}
	
	/** 
	 *  Static accessor to suppress dialog display.
	 */
	public static void setSuppressPrompt(boolean val) {
		// The flag is static, so setting it affects every instance of this dialog.
		suppressPrompt = val;
	}
	
	/** 
	 *  Create the GUI and initialize fields appropriately.
	 */
	protected void initFields() {
		// Get the list of defined communities.
		Vector lists = new Vector();
		// The collected names become the combo box items. The selected name is later matched with
		// findRow on 3073.
		ProductDbLookup.collectNames(lists);
		IndentedForm form = new IndentedForm();
		form.addRow(nameLabel = new ValueLabel(BaseDialog.bundle.getString("DLG_PART_ID_PROFILE_NAME")),
			nameField = new ChangeTrackingTextField(25), 2);
		form.addRow(new ValueLabel(BaseDialog.bundle.getString("DLG_PART_ID_PROFILE_ID")),
			idField = new ChangeTrackingTextField(new QualIdDocument(), 25), 2);										
		form.addRow(communityLabel = new ValueLabel(BaseDialog.bundle.getString("DLG_PART_ID_COMMUNITY")),
			communityCombo = new ValueComboBox(lists), 2); 		
		// OK and Cancel buttons
		FormPanel buttonPanel = createButtonPanel();
		ValueButton okButton = buttonPanel.findButton(BaseDialog.bundle.getString("OK_BUTTON"));
		// OK starts disabled, and listeners on both the name and id fields decide when it becomes
		// enabled.
		okButton.setEnabled(false);
		nameField.addModificationListener(new ButtonEnabledOnTwoFields(this, okButton));
		idField.addModificationListener(new ButtonEnabledOnTwoFields(this, okButton));		
		IndentedRowPanel page = new PaddedRowPanel();
		page.add(form, 1);
		page.add(buttonPanel, 2);		
		getContentPane().add(page);
	}
	 
	/** 
	 *  Nothing is saved by this dialog.
	 *
	 * @return    always true
	 */
	protected boolean saveDocument() {
		// The input is placed in the document by showValidation, so there is nothing to persist
		// here and saving always succeeds.
		return true;
	}
	
	/** 
	 *  Verify the given user inputs on the profile name and id to make sure it is
	 *  unique and valid, before creating the partner profile document.
	 */
	protected boolean validateInput() {
		// Checks run in the order name, id, uniqueness, then community access. The first failure
		// shows its message, moves focus to a field and returns false.
		MetaStore meta = PartMetaRegistry.getInstance();
		String pname = nameField.getText();
		// validate the name
		FieldValidator v1 = meta.getValidator(6401);
		if (!v1.isValid(pname)) {
			MessageDialogs.showMessage(this, v1.getErrorMessage(), 0);
			nameField.requestFocus();
			return false;
		}
		String ipartpfx = QualifierUtils.prefix(idField.getText());
		String ipartid = QualifierUtils.suffix(idField.getText());
		// Prefix and suffix are rejoined, so the id that is validated and checked for uniqueness
		// is the same string that showValidation stores in 6400.
		String pid = ipartpfx + ipartid;
		// validate the id
		FieldValidator v2 = meta.getValidator("PRIMARY_ID");
		if (!v2.isValid(pid)) {
			MessageDialogs.showMessage(this, v2.getErrorMessage(), 0);
			idField.requestFocus();
			return false;
		}
		// check for uniqueness of id
		if (!ProductDbLookup.isUnregistered(pid)) {
			Object[] tokens = { pid };
			MessageDialogs.showMessage(this,
				MessageFormat.format(BaseDialog.bundle.getString("DLG_PART_ID_ID_INUSE_MSG"), tokens),
				0);
			idField.requestFocus();
			return false;
	    }
		// Look up the selected community.
		DbQuery qry = new DbQuery(Toolbox.getDbConnection(), 3072);
		qry.execute();
		Row comm = null;
		String comuid = null;
		comm = qry.findRow(3073, (String)communityCombo.getSelectedItem());
		TradingSettings ts = new TradingSettings();
		// Default to root.
		if (comm != null) {
			comuid =  comm.getString(3072); 
		} else {
			comuid = ts.getRootCommunityId();
		}
		// Check read access to the community.
		boolean rw = DocumentPartner.canRead(Toolbox.getSecurityDocument(), comuid);
		if(!rw) {
			MessageDialogs.showNoCommunityAccessMessage(this);
			nameField.requestFocus();
			return false;			
		}
		return true;
	}
	
	/** 
	 *  Copy the user input into the dialog's document: the id, the name and,
	 *  if it is found, the community.
	 */
	protected void showValidation() {
		String pname = nameField.getText();
		String pfx = QualifierUtils.prefix(idField.getText());
		String id = QualifierUtils.suffix(idField.getText());
		DbQuery qry = new DbQuery(Toolbox.getDbConnection(), 3072);
		qry.execute();
		String comuid = null;
		Row comm = null;
		comm = qry.findRow(3073, (String)communityCombo.getSelectedItem());
		if (comm != null) {
			comuid =  comm.getString(3072); 
		}
		getDocument().setStringValue(6400, pfx + id);
		getDocument().setStringValue(6401, pname);
		// 6447 is written only when the selected community was found. Otherwise the document keeps
		// its previous community value.
		if (comuid != null) getDocument().setStringValue(6447, comuid);	
	}
	
	/**
	 *  This dialog has no metadata store.
	 */
	protected MetaStore createMeta() {
		return null;
	}	

	static ChangeTrackingTextField getNameField(PartnerIdDialog dialog) {
		return dialog.nameField;
	}

	static ChangeTrackingTextField getIdField(PartnerIdDialog dialog) {
		return dialog.idField;
	}
}
