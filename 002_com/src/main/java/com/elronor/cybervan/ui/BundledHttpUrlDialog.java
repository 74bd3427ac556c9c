/*
 * Edits the bundled HTTP transport as one URL, which is split into host, file and port when
 * validated. The constructor copies the passed DocumentPartner, sets flag 6430 and stores the URL
 * joined by buildUrl under code 6423 of the copy. Only after that does it build and bind the form,
 * so the URL field is bound to the joined value. getErrors parses the field text into the copy and
 * runs the HTTP transport check; when it passes, loadDefaults parses the same text into
 * getDocument. In view mode the required marks are removed and the validator is off.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.binding.TextBinding;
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
import com.elronor.ui.ValueLabel;
import com.elronor.util.URLex;

import java.awt.Component;
import java.awt.Container;
import java.net.MalformedURLException;
import java.util.Vector;

import javax.swing.JFrame;

public class BundledHttpUrlDialog extends ValidatedDialog
implements Persistable {

	private ChangeTrackingTextField urlField;
	private static final int defaultFlag = 0;

	public BundledHttpUrlDialog(JFrame parent, DocumentBase document) {
		super(parent, bundle.getString("DLG_BUNDLED_HTTP_TRANS_TITLE"), document); //$NON-NLS-1$

		this.document = new DocumentPartner(Toolbox.getDbConnection());
		((DocumentPartner) document).copyTo((DocumentPartner) this.document);
		this.document.setBoolean(6430, true);
		// In stored data code 6423 holds the host. In the copy it holds the whole URL until
		// getErrors parses it back, because the URL field is bound to that code.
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
				urlField = new ChangeTrackingTextField(25)
		};

		IndentedForm form = new IndentedForm();
		for (int i = 0; i < fields.length;)
			form.addRow(fields[i++], fields[i++],
					2);

		IndentedRowPanel panel = new PaddedRowPanel();
		panel.add(form, 1);
		panel.add(createButtonPanel(), 2);
		getContentPane().add(panel);
	}

	protected void bindFields() {
		validator.register(urlField, 6423,
				document, TextBinding.getInstance());
	}
	
	private String buildUrl() {
		DocumentBase document = getDocument();
		String host = document.getString3(6423);
		String file = document.getString3(6424);
		String port = document.getString3(6426);
		
		if (host.length() == 0 && file.length() == 0 && port.length() == 0)
			return ""; //$NON-NLS-1$
		
		StringBuffer buf = new StringBuffer("http://"); //$NON-NLS-1$
		buf.append(host).append(':').append(port);
		buf.append(file);
		
		return buf.toString();
	}

	private void populateFromUrl(DocumentPartner partner) throws MalformedURLException {
		URLex url = new URLex(urlField.getText());
		
		// The host overwrites the joined URL held in 6423, and the port is written with setInt
		// rather than as text.
		partner.setStringValue(6423, url.getHost());
		partner.setStringValue(6424, url.getFile());
		partner.setInt(6426, url.getPort());
	}
	
	protected Vector getErrors() {
		DocumentPartner partner = (DocumentPartner) document;
		
		try {
			populateFromUrl(partner);
		} catch (MalformedURLException e) {
			// A malformed URL clears all three parts, so checkHttpTrans judges them as empty
			// rather than as stale values.
			partner.setStringValue(6423, ""); //$NON-NLS-1$
			partner.setStringValue(6424, ""); //$NON-NLS-1$
			partner.setStringValue(6426, ""); //$NON-NLS-1$
		}
		Vector errors =
			(new PartBaseDocument((DocumentPartner) document, !PartnerBaseDialog.isViewMode())).checkHttpTrans();

		if (errors.isEmpty()) {
			loadDefaults();
		}

		return errors;
	}

	private void loadDefaults() {
		try {
			// Parses the field text a second time, now into getDocument; the copy was already
			// filled in getErrors.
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
