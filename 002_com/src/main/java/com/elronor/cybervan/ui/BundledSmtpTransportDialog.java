/*
 * Edits the bundled SMTP transport's email address on a PartnerStore copy of the passed document.
 * The constructor copies the document, passes code 11522 to setRowSelection and sets flag 11577 on
 * the copy, then builds and binds the single address field. getErrors runs validateBundledSmtp on
 * the copy, and only when it finds no errors does loadDefaults write the address into getDocument.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ServerMeta2;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueLabel;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JFrame;

public class BundledSmtpTransportDialog extends ValidatedDialog
implements Persistable {

	private ChangeTrackingTextField addressField;
	private final int[] fieldCodes;

	public BundledSmtpTransportDialog(JFrame parent, DocumentBase document) {
		super(parent, bundle.getString("DLG_BUNDLED_SMTP_TRANS_TITLE"), document); //$NON-NLS-1$
		fieldCodes = new int[] {
			11522,
		};

		this.document = new PartnerStore(Toolbox.getDbConnection());
		((PartnerStore) document).copyTo((PartnerStore) this.document);
		setRowSelection(fieldCodes);
		// The flag is set on the copy only. 11577 is not in fieldCodes, so it never reaches
		// getDocument.
		this.document.setBoolean(11577, true);
		buildForm();
		bindFields();
	}

	protected void buildForm() {
		IndentedForm form = new IndentedForm();

		Component[] fields = {
				new ValueLabel(bundle.getString("DLG_BUNDLED_SMTP_TRANS)EMAIL_ADDR")), //$NON-NLS-1$
				addressField = new ChangeTrackingTextField(25)
		};

		// Walks the label/field pairs two at a time. The array length must be even, or fields[i +
		// 1] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2)
			form.addRow(fields[i], fields[i + 1],
					2);

		IndentedRowPanel panel = new PaddedRowPanel();
		panel.add(form, 1);
		panel.add(createButtonPanel(), 2);
		getContentPane().add(panel);
	}

	protected void bindFields() {
		validator.register(addressField, 11522,
				document, TextBinding.getInstance());
	}

	protected Vector getErrors() {
		Vector errors = (new ServerConfigValidator((PartnerStore) document)).validateBundledSmtp();
		if (errors.isEmpty()) {
			loadDefaults();
		}

		return errors;
	}

	private void loadDefaults() {
		// copy the edited values into the real document
		DocumentBase realDocument = getDocument();

		for (int i = 0; i < fieldCodes.length; i++) {
				// Copies the address whether or not it changed, with no isModified check.
				realDocument.setStringValue(fieldCodes[i],
						document.getString3(fieldCodes[i]));
		}
	}

	protected MetaStore createMeta() {
		String customerId = getDocument().getString3(11520);
		// The meta store is keyed by the customer id stored under 11520.
		return ServerMeta2.getInstance(customerId);
	}

	protected PartnerStore getDocument() {
		return (PartnerStore) super.getDocument();
	}
}
