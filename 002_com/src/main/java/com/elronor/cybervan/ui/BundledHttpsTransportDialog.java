/*
 * Edits the bundled HTTPS transport's port and authentication flag on a PartnerStore copy of the
 * passed document, and shows the resulting read-only HTTPS address. The constructor copies the
 * document, passes the two field codes to setRowSelection and sets flag 11546 on the copy. It then
 * builds the form and binds the port field and the checkbox. Port edits go to a
 * PanelTextSyncListener, while getUrl and getDisabledUrlField expose the address builder and the
 * read-only field to package code. getErrors runs validateBundledHttps on the copy, and only when
 * it finds no errors does loadDefaults copy both codes into getDocument.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.binding.CheckBoxBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ServerMeta2;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueLabel;

import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JFrame;

public class BundledHttpsTransportDialog
extends ValidatedDialog
implements Persistable {

	private ChangeTrackingTextField portField;
	private ValueCheckBox authCheckBox;
	private ChangeTrackingTextField disabledUrlField;
	/**
	 * These are the codes copied back by loadDefaults, matching the two codes bound in bindFields.
	 */
	private final int[] fieldCodes;

	public BundledHttpsTransportDialog(JFrame parent, DocumentBase document) {
		super(parent, bundle.getString("DLG_BUNDLED_HTTPS_TRANS_TITLE"), document); //$NON-NLS-1$
		fieldCodes = new int[] {
			11547,
			11568
		};

		this.document = new PartnerStore(Toolbox.getDbConnection());
		((PartnerStore) document).copyTo((PartnerStore) this.document);
		setRowSelection(fieldCodes);
		// The flag is set on the copy only. 11546 is not in fieldCodes, so it never reaches
		// getDocument.
		this.document.setBoolean(11546, true);
		buildForm();
		bindFields();
	}

	protected void buildForm() {
		IndentedForm form = new IndentedForm();

		form.addRowDefault(new ValueLabel(bundle.getString("DLG_BUNDLED_HTTP_TRANS_PORT")), //$NON-NLS-1$
				portField = new ChangeTrackingTextField(new NumericDocument(), 5));

		form.add(authCheckBox = new ValueCheckBox(bundle.getString("DLG_BUNDLED_HTTPS_TRANS_AUTHENTICATE"))); //$NON-NLS-1$
		form.addBlankRow();

		// buildUrl reads portField, so this call must come after the port field is created. It
		// also runs before bindFields registers that field.
		disabledUrlField = new ChangeTrackingTextField(buildUrl(), 25);
		disabledUrlField.setEnabled(false);
		form.addRowDefault(new ValueLabel(bundle.getString("DLG_BUNDLED_HTTP_TRANS_DISABLED_URL")), //$NON-NLS-1$
				disabledUrlField);

		portField.addModificationListener(new PanelTextSyncListener(this));

		IndentedRowPanel panel = new PaddedRowPanel();
		panel.add(form, 1);
		panel.add(createButtonPanel(), 2);
		getContentPane().add(panel);
	}

	private String buildUrl() {
		DbQuery query = new DbQuery(Toolbox.getDbConnection(), 6144);
		query.execute();
		String host = query.firstRow().getString(6166);

		String port = portField.getText();
		String custId = getDocument().getString3(11520);

		StringBuffer result = new StringBuffer("https://"); //$NON-NLS-1$
		result.append(host);
		result.append(':');
		result.append(port);
		result.append("/exchange"); //$NON-NLS-1$
		result.append('/');
		result.append(URLEncoder.encode(custId));

		return result.toString();
	}

	protected void bindFields() {
		validator.register(portField, 11547,
				document, TextBinding.getInstance());
		validator.register(authCheckBox, 11568,
				document, CheckBoxBinding.getInstance());
	}

	protected Vector getErrors() {
		Vector errors = (new ServerConfigValidator((PartnerStore) document)).validateBundledHttps();
		if (errors.isEmpty()) {
			loadDefaults();
		}

		return errors;
	}

	private void loadDefaults() {
		// copy the edited values into the real document
		DocumentBase realDocument = getDocument();

		// Both codes are copied whether or not they changed, and the checkbox value is copied as
		// text through getString3.
		for (int i = 0; i < fieldCodes.length; i++) {
			realDocument.setStringValue(fieldCodes[i],
					document.getString3(fieldCodes[i]));
		}
	}

	protected MetaStore createMeta() {
		String customerId = getDocument().getString3(11520);
		return ServerMeta2.getInstance(customerId);
	}
	
	protected PartnerStore getDocument() {
		return (PartnerStore) super.getDocument();
	}

	/**
	 * Gives package-level access to the private URL builder, so code outside the class can
	 * recompute the address from the current port text.
	 */
	static String getUrl(BundledHttpsTransportDialog dialog) {
		return dialog.buildUrl();
	}

	static ChangeTrackingTextField getDisabledUrlField(BundledHttpsTransportDialog dialog) {
		return dialog.disabledUrlField;
	}
}
