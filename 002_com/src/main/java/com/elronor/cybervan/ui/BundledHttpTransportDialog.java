/*
 * Shows a read-only HTTP address for the bundled transport, built from a server host and port read
 * from the database plus the document's customer id. The constructor works on a PartnerStore copy
 * of the passed document and sets flag 11546 on it; no field is bound. getErrors validates the
 * copy, and since its loadDefaults writes nothing, no value reaches getDocument from this dialog.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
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

import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class BundledHttpTransportDialog extends ValidatedDialog
implements Persistable {

	public BundledHttpTransportDialog(JFrame parent, DocumentBase document) {
		super(parent, bundle.getString("DLG_BUNDLED_HTTP_TRANS_TITLE"), document); //$NON-NLS-1$

		// The passed document must be a PartnerStore, or the cast throws ClassCastException.
		this.document = new PartnerStore(Toolbox.getDbConnection());
		((PartnerStore) document).copyTo((PartnerStore) this.document);
		this.document.setBoolean(11546, true);
		buildForm();
		bindFields();
	}

	protected void buildForm() {
		IndentedForm form = new IndentedForm();

		form.add(new ValueLabel(bundle.getString("DLG_BUNDLED_HTTP_TRANS_MSG"))); //$NON-NLS-1$
		form.addBlankRow();

		JComponent disabledUrlField = new ChangeTrackingTextField(buildUrl(), 25);
		disabledUrlField.setEnabled(false);
		form.addRowDefault(new ValueLabel(bundle.getString("DLG_BUNDLED_HTTP_TRANS_DISABLED_URL")), //$NON-NLS-1$
				disabledUrlField);

		IndentedRowPanel panel = new PaddedRowPanel();
		panel.add(form, 2);
		panel.add(createButtonPanel(), 2);
		getContentPane().add(panel);
	}

	private String buildUrl() {
		// Only the first row of query 6144 is used, taking the host from column 6166 and the port
		// from column 6167.
		DbQuery query = new DbQuery(Toolbox.getDbConnection(), 6144);
		query.execute();

		Row row = query.firstRow();
		String host = row.getString(6166);
		String port = row.getString(6167);
		String custId = getDocument().getString3(11520);

		StringBuffer result = new StringBuffer("http://"); //$NON-NLS-1$
		result.append(host);
		result.append(':');
		result.append(port);
		result.append("/exchange"); //$NON-NLS-1$
		result.append('/');
		result.append(URLEncoder.encode(custId));

		return result.toString();
	}

	protected void bindFields() {}

	protected Vector getErrors() {
		Vector errors = (new ServerConfigValidator((PartnerStore) document)).validateReservedTransport();
		if (errors.isEmpty()) {
			loadDefaults();
		}

		return errors;
	}

	private void loadDefaults() {
	}

	protected MetaStore createMeta() {
		String customerId = getDocument().getString3(11520);
		// The meta store is looked up per customer id, read from code 11520 of getDocument.
		return ServerMeta2.getInstance(customerId);
	}

	protected PartnerStore getDocument() {
		return (PartnerStore) super.getDocument();
	}
}
