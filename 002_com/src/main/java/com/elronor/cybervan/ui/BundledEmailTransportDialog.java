/*
 * Lets the user edit the bundled email transport settings (address, host, port, SSL choice and SSL
 * port) on a private DocumentPartner copy of the passed document. The constructor copies the
 * document, passes the five field codes to setRowSelection and sets flag 6457 on the copy. It then
 * builds the form before binding, so every widget exists when bindFields registers it. getErrors
 * runs the email transport check on the copy, and only when that check finds no errors does
 * loadDefaults write the modified values through getDocument. In view mode the required marks are
 * removed and the validator is disabled.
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
import com.elronor.ui.NumericDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TriStateRadioButton;
import com.elronor.ui.ValueLabel;

import java.awt.Component;
import java.awt.Container;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Edits the bundled email transport on document, a copy of the partner document. The passed
 * document only changes in loadDefaults, and only after validation passes.
 */
public class BundledEmailTransportDialog extends ValidatedDialog
implements Persistable {

	private ChangeTrackingTextField addressField;
	private ChangeTrackingTextField hostField;
	private ChangeTrackingTextField portField;
	private ChangeTrackingTextField sslPortField;
	private TriStateRadioButton useSslBox;
	private final Collator collator;
	/**
	 * These are the codes loadDefaults copies back, and they are the same five codes bindFields
	 * registers. A newly bound field needs an entry here, or its value never reaches getDocument.
	 */
	private final int[] fieldCodes;

	public BundledEmailTransportDialog(JFrame parent, DocumentBase document) {
		super(parent, bundle.getString("DLG_BUNDLED_EMAIL_TRANS_TITLE"), document); //$NON-NLS-1$
		collator = Collator.getInstance();
		fieldCodes = new int[] {
			6408,
			6458,
			6460,
			6461,
			6459
		};

		// The parameter shadows the field here. The passed document must be a DocumentPartner or
		// the cast throws ClassCastException, and it is copied into the fresh copy that every
		// binding edits.
		this.document = new DocumentPartner(Toolbox.getDbConnection());
		((DocumentPartner) document).copyTo((DocumentPartner) this.document);
		setRowSelection(fieldCodes);
		// The flag is set on the copy only. 6457 is not in fieldCodes, so loadDefaults never
		// writes it back.
		this.document.setBoolean(6457, true);
		buildForm();
		bindFields();
		if (PartnerBaseDialog.isViewMode()) {
			BatchPartnerWizard.removeRequiredMarks((Container) this);
			validator.setEnabled(false);
		}
	}

	protected void buildForm() {
		Component[] fields = {
				new ValueLabel(bundle.getString("DLG_BUNDLED_EMAIL_TRANS_ADDRESS")), //$NON-NLS-1$
				addressField = new ChangeTrackingTextField(25),

				new ValueLabel(bundle.getString("DLG_BUNDLED_EMAIL_TRANS_HOST")), //$NON-NLS-1$
				hostField = new ChangeTrackingTextField(25),

				new ValueLabel(bundle.getString("DLG_BUNDLED_EMAIL_TRANS_PORT")), //$NON-NLS-1$
				portField = new ChangeTrackingTextField(new NumericDocument(), 5)
		};

		IndentedForm form = new IndentedForm();
		// Reads the array as label/field pairs. Java evaluates the two i++ left to right, so each
		// pass takes fields[i] as the label and fields[i+1] as the field and advances i by two.
		// The array length must stay even.
		for (int i = 0; i < fields.length;)
			form.addRow(fields[i++], fields[i++], 2);

		form.add(useSslBox = new TriStateRadioButton(
				bundle.getString("DLG_BUNDLED_EMAIL_TRANS_USE_SSL"), //$NON-NLS-1$
				PartnerBaseDialog.getUncheckedState(), PartnerBaseDialog.getCheckedState()));
		form.indent();

		ValueLabel sslPortLabel;
		form.addRowDefault(
				sslPortLabel = new ValueLabel(bundle.getString("DLG_BUNDLED_EMAIL_TRANS_SSL_PORT")), //$NON-NLS-1$
				sslPortField = new ChangeTrackingTextField(new NumericDocument(), 5));
		useSslBox.addItemListener(new EnableStateListener(this, sslPortLabel));

		IndentedRowPanel panel = new PaddedRowPanel();
		panel.add(form, 1);
		panel.add(createButtonPanel(), 2);
		getContentPane().add(panel);
	}

	protected void bindFields() {
		validator.register(addressField, 6408,
				document, TextBinding.getInstance());
		validator.register(hostField, 6458,
				document, TextBinding.getInstance());
		validator.register(portField, 6460,
				document, TextBinding.getInstance());
		validator.register(sslPortField, 6461,
				document, TextBinding.getInstance());
		validator.register(useSslBox, 6459,
				document, TriStateBinding.getInstance());
	}
	
	protected Vector getErrors() {
		// The check runs on the edited copy. The second argument is true only outside view mode.
		Vector errors = (new PartBaseDocument((DocumentPartner) document,
				!PartnerBaseDialog.isViewMode())).checkEmailTrans();
		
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
			// isModified takes the low eight bits of the code: 6408 is 0x1908, so column 8 is
			// checked, and 6461 gives 61. Unmodified values are skipped, so getDocument keeps its
			// own value for them; the tri-state value is copied as text through getString3.
			if (gspSettings.isModified(0xff & fieldCodes[i])) {
				realDocument.setStringValue(fieldCodes[i],
						partner.getString3(fieldCodes[i]));
			}
		}
	}
	
	protected MetaStore createMeta() {
		return PartMetaRegistry.getInstance();
	}
	
	protected DocumentPartner getDocument() {
		return (DocumentPartner) super.getDocument();
	}

	/**
	 * Gives code in the same package access to the private SSL port field.
	 */
	static ChangeTrackingTextField getSslPortField(BundledEmailTransportDialog dialog) {
		return dialog.sslPortField;
	}
}
