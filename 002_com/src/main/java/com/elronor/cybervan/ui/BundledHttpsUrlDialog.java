/*
 * Edits the bundled HTTPS transport as one URL plus an authentication choice, on a DocumentPartner
 * copy of the passed document. The constructor copies the document, passes code 6432 to
 * setRowSelection, sets flag 6431 and puts the URL joined by buildUrl into code 6423 of the copy.
 * It then builds and binds the form. getErrors splits the URL text into host, file and port on the
 * copy and runs the HTTPS transport check. When there are no errors, loadDefaults copies a changed
 * authentication value and also splits the URL into getDocument.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.binding.TriStateBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TriStateRadioButton;
import com.elronor.ui.ValueLabel;
import com.elronor.util.URLex;

import java.awt.Component;
import java.awt.Container;
import java.net.MalformedURLException;
import java.util.Vector;

import javax.swing.JFrame;

public class BundledHttpsUrlDialog extends ValidatedDialog
implements Persistable {

	private ChangeTrackingTextField urlField;
	private TriStateRadioButton authCheckBox;
	private final int[] fieldCodes;

	public BundledHttpsUrlDialog(JFrame parent, DocumentBase document) {
		super(parent, bundle.getString("DLG_BUNDLED_HTTPS_TRANS_TITLE"), document); //$NON-NLS-1$
		fieldCodes = new int[] {
			6432
		};

		this.document = new DocumentPartner(Toolbox.getDbConnection());
		((DocumentPartner) document).copyTo((DocumentPartner) this.document);
		setRowSelection(fieldCodes);
		this.document.setBoolean(6431, true);
		// The URL field is bound to 6423, so the copy holds the whole URL there until getErrors
		// writes the host back.
		this.document.setStringValue(6423, buildUrl());
		buildForm();
		bindFields();
		if (PartnerBaseDialog.isViewMode()) {
			BatchPartnerWizard.removeRequiredMarks((Container) this);
			validator.setEnabled(false);
		}
	}

	protected void buildForm() {
		Component[] fields = {
				new ValueLabel(bundle.getString("DLG_BUNDLED_HTTP_TRANS_URL")), //$NON-NLS-1$
				urlField = new ChangeTrackingTextField(25),
		};

		IndentedForm form = new IndentedForm();
		for (int i = 0; i < fields.length;)
			form.addRow(fields[i++], fields[i++], 2);

		authCheckBox = new TriStateRadioButton(bundle.getString("DLG_BUNDLED_HTTPS_TRANS_AUTHENTICATE"), //$NON-NLS-1$
				PartnerBaseDialog.getUncheckedState(), PartnerBaseDialog.getCheckedState());
		form.add(authCheckBox);

		IndentedRowPanel panel = new PaddedRowPanel();
		panel.add(form, 1);
		panel.add(createButtonPanel(), 2);
		getContentPane().add(panel);
	}

	protected void bindFields() {
		validator.register(urlField, 6423,
				document, TextBinding.getInstance());
		validator.register(authCheckBox, 6432,
				document, TriStateBinding.getInstance());
	}
	
	private String buildUrl() {
		DocumentBase document = getDocument();
		String host = document.getString3(6423);
		String file = document.getString3(6425);
		String port = document.getString3(6427);
		
		if (host.length() == 0 && file.length() == 0 && port.length() == 0)
			return ""; //$NON-NLS-1$
		
		StringBuffer buf = new StringBuffer("https://"); //$NON-NLS-1$
		buf.append(host).append(':').append(port);
		buf.append(file);
		
		return buf.toString();
	}

	private void populateFromUrl(DocumentPartner partner) throws MalformedURLException {
		// The parse comes first, so if it throws, partner is left unchanged.
		URLex url = new URLex(urlField.getText());
		
		partner.setStringValue(6423, url.getHost());
		partner.setStringValue(6425, url.getFile());
		partner.setInt(6427, url.getPort());
	}
	
	protected Vector getErrors() {
		DocumentPartner partner = (DocumentPartner) document;
		
		try {
			populateFromUrl(partner);
		} catch (MalformedURLException e) {
			// Clears all three parts so checkHttpsTrans sees them as empty instead of stale.
			partner.setStringValue(6423, ""); //$NON-NLS-1$
			partner.setStringValue(6425, ""); //$NON-NLS-1$
			partner.setStringValue(6427, ""); //$NON-NLS-1$
		}
		Vector errors =
			(new PartBaseDocument(partner, !PartnerBaseDialog.isViewMode())).checkHttpsTrans();

		if (errors.isEmpty()) {
			loadDefaults();
		}

		return errors;
	}

	private void loadDefaults() {
		DocumentPartner partner = (DocumentPartner) document;

		// load changed values into the real document
		Row gspSettings = partner.getMainSettings();
		DocumentBase realDocument = getDocument();

		for (int i = 0; i < fieldCodes.length; i++) {
			// isModified takes the low eight bits: 6432 is 0x1920, so column 32 is checked. An
			// unchanged authentication value is not copied.
			if (gspSettings.isModified(0xff & fieldCodes[i])) {
				realDocument.setStringValue(fieldCodes[i],
						partner.getString3(fieldCodes[i]));
			}
		}
		
		try {
			// Runs after the copy loop and parses the field again, this time into getDocument. If
			// the URL is malformed, the authentication value has still been copied.
			populateFromUrl(getDocument());
		} catch (MalformedURLException e) {
			// a malformed URL leaves the stored URL parts as they were
		}
	}
	
	protected MetaStore createMeta() {
		return PartMetaRegistry.getInstance();
	}
	
	protected DocumentPartner getDocument() {
		return (DocumentPartner) super.getDocument();
	}
}
