/*
 * Runs a multi-page wizard that produces X.509 certificates for one company or partner profile and
 * stores each one as a certificate document. The constructor fills a 100-slot DBRecord named
 * settings with defaults, and the page builders bind form widgets to its indexed slots, so later
 * steps read the user's input from settings rather than from the widgets. The selection page, a
 * card panel holding the key, import, entrust and verisign pages, and the summary page are
 * registered with cardNavigator in that order. On finish, validateInput calls saveNewCertificate.
 * That method fills subject defaults, generates or imports certificates according to the selected
 * CertificateChoice, builds one document per certificate, may ask about activation and partner
 * updates, and then saves everything through commitCertificates.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.provider.RSAPublicKey;
import com.elronor.crossworks.x509.X509Certificate;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.db.DBRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.QueryFilter;
import com.elronor.cybervan.timefield.BooleanBinder;
import com.elronor.cybervan.timefield.PasswordBinder;
import com.elronor.cybervan.timefield.TextBinder;
import com.elronor.cybervan.document.BaseDocument2;
import com.elronor.cybervan.document.CertificateDocument;
import com.elronor.cybervan.document.CompanyDocument;
import com.elronor.cybervan.document.DocumentRecord;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.OptionList;
import com.elronor.cybervan.helper.ProfileHelper;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FieldDefinition;
import com.elronor.cybervan.util.DebugLog;
import com.elronor.ui.ButtonBar;
import com.elronor.ui.ChoiceList;
import com.elronor.ui.ComboBox;
import com.elronor.ui.DialogContent;
import com.elronor.ui.DialogContentPanel;
import com.elronor.ui.FormGrid;
import com.elronor.ui.FormLabel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PasswordField;
import com.elronor.ui.RadioButton;
import com.elronor.ui.ScrollWrapper;
import com.elronor.ui.TextButton;
import com.elronor.ui.TextField;
import com.elronor.ui.WrappedLabel;
import com.elronor.util.Encryption;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.math.BigInteger;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog box and associated logic for creating new security certificates.
 * <p>
 * This dialog guides the user through the process of creating a new X.509 public
 * key certificate from a Certificate Authority (CA), importing a certificate, or
 * creating a self-signed certificate.
 */
public class NewCertificateDialog
	extends BaseDialog
	implements DbConstants {

	/**
	 * Static and created lazily by getMetaModel, so every dialog instance shares one
	 * FieldDefinition; each constructor call runs populateChoiceOptions again and resets the same
	 * three option lists on it.
	 */
	private static FieldDefinition metaModel;
	/**
	 * cardLayout drives cardPanel, which holds the key, import, entrust and verisign pages under
	 * the card name strings; cardPanel itself is a single card of cardNavigator.
	 */
	private CardLayout              cardLayout;
	private Container               cardPanel;
	/**
	 * The CertificateChoice selected here is read twice: by updateSummary to pick the summary text
	 * and by generateCertificates to pick the generator or import path.
	 */
	private ChoiceList              selectionList;
	/**
	 * The entrust widgets are kept as fields because updateEntrustNext reads their live text and
	 * selection state directly, not the bound settings slots.
	 */
	private RadioButton             entrustCmpRadio;
	private TextField               entrustHostField;
	private TextField               entrustPortField;
	private RadioButton             entrustCreateRadio;
	private TextField               entrustReferenceField;
	private TextField               entrustAuthorizationField;
	private TextField               baltimoreHostField;
	private TextField               baltimorePortField;
	private RadioButton             baltimoreCreateRadio;
	private TextField               baltimoreReferenceField;
	private TextField               baltimoreAuthorizationField;
	private TextField               rsaHostField;
	private TextField               rsaPortField;
	private RadioButton             rsaCreateRadio;
	private TextField               rsaReferenceField;
	private TextField               rsaAuthorizationField;
	/**
	 * Read by updateVerisignNext, which enables Next only when all four of these are non-empty.
	 */
	private TextField               verisignUrlField;
	private TextField               verisignKeyField;
	private TextField               verisignSecretField;
	private PasswordField           verisignPasswordField;
	/**
	 * Cleared and refilled by updateSummary each time the summary is built.
	 */
	private SummaryArea             summaryArea;
	private ComboBox                validityUnitCombo;

	/*
	 * Validity period input, expressed in each possible unit
	 */
	protected static int validityDays = 0;
	/**
	 * Readers take the first nonzero value in the order days, months, years: with days 0 and
	 * months 6, the period is 6 months even if years is also nonzero. The values are static, so
	 * all open dialogs share them.
	 */
	protected static int validityMonths = 0;
	protected static int validityYears = 0;
	/**
	 * Static like the counters, so each buildKeyPage call replaces the field that every instance
	 * sees.
	 */
	protected static TextField validityField;

	/*
	 * Card and option identifiers
	 */
	private static final String FIRST_VALUE = "1";
	/**
	 * Card names: FIRST_VALUE is the selection page, SECOND_VALUE is both the inner card panel in
	 * cardNavigator and the entrust page inside that panel, THIRD_VALUE is the summary,
	 * FOURTH_VALUE is verisign, FIFTH_VALUE is the key page and SIXTH_VALUE is the import page.
	 * FIRST_VALUE is also the option value "1" in populateChoiceOptions and requestSelfSignedCert.
	 */
	private static final String SECOND_VALUE = "2";
	private static final String THIRD_VALUE = "3";
	private static final String FOURTH_VALUE = "4";
	private static final String FIFTH_VALUE = "5";
	private static final String SIXTH_VALUE = "6";

	private static final String FIRST_FLAG = "1";
	private static final String SECOND_FLAG = "2";

	/*
	 * Information gathered by the dialog
	 */
	private DBRecord settings;

	/*
	 * Index values into the settings record
	 */
	private static final int PROFILE_NAME = 0;
	/**
	 * The used slots run from 0 to 37 of the 100 the constructor allocates. A new slot needs a
	 * constant here, a default in the constructor and, if the user edits it, a fieldBinder.bind
	 * call on the page that shows it.
	 */
	private static final int PROFILE_ID = 1;
	private static final int COMPANY_OWNER = 2;
	private static final int IMPORT_FILENAME = 3;
	private static final int IMPORT_PASSWORD = 4;
	private static final int KEY_PASSWORD = 5;
	private static final int KEY_LENGTH = 6;
	private static final int VALIDITY_UNIT = 7;
	private static final int COMMON_NAME = 8;
	private static final int ORGANIZATION = 9;
	private static final int ORG_UNIT = 10;
	private static final int LOCALITY = 11;
	private static final int COUNTRY = 12;
	private static final int EMAIL_ADDRESS = 13;
	private static final int VALIDITY_PERIOD = 14;
	private static final int KEY_TYPE = 15;
	private static final int ENTRUST_HOST = 16;
	private static final int ENTRUST_PORT = 17;
	private static final int ENTRUST_REFERENCE = 18;
	private static final int ENTRUST_AUTHORIZATION = 19;
	private static final int ENTRUST_CREATE = 20;
	private static final int ENTRUST_CMP = 21;
	private static final int BALTIMORE_HOST = 22;
	private static final int BALTIMORE_PORT = 23;
	private static final int BALTIMORE_REFERENCE = 24;
	private static final int BALTIMORE_AUTHORIZATION = 25;
	private static final int BALTIMORE_CREATE = 26;
	private static final int BALTIMORE_UPDATE = 27;
	private static final int RSA_HOST = 28;
	private static final int RSA_PORT = 29;
	private static final int RSA_REFERENCE = 30;
	private static final int RSA_AUTHORIZATION = 31;
	private static final int RSA_CREATE = 32;
	private static final int RSA_UPDATE = 33;
	private static final int VERISIGN_URL = 34;
	private static final int VERISIGN_KEY = 35;
	private static final int VERISIGN_SECRET = 36;
	private static final int VERISIGN_PASSWORD = 37;

	/**
	 * Read only by needsActivation; when true, no activation or partner-update prompt appears, and
	 * the new documents are saved with the status createDocuments gave them.
	 */
	private boolean readOnly = false;
	private boolean pendingFlag = false;

	/**
	 * Built in the field initializer, which runs before the constructor body, so the navigator
	 * already exists when buildCards registers pages on it.
	 */
	private CardNavigator cardNavigator = new CardNavigator(this);

	/**
	 * Construct a new <code>NewCertificateDialog</code>.
	 * 
	 * @param	frame				the frame associated with the dialog
	 * @param	profileName			the name of the owning profile
	 * @param	profileId	  		the ID of the owning profile
	 */
	public NewCertificateDialog(JFrame frame, String profileName, String profileId) {
		// Passes readOnly false, so the activation prompt in saveNewCertificate can appear.
		this(frame, profileName, profileId, false);
	}

	/**
	 * Construct a new <code>NewCertificateDialog</code>.
	 * 
	 * @param	frame				the frame associated with the dialog
	 * @param	profileName			the name of the owning profile
	 * @param	profileId	  		the ID of the owning profile
	 * @param	readOnlyFlag		true to skip the activation prompt
	 */
	public NewCertificateDialog(JFrame frame, String profileName, String profileId, boolean readOnlyFlag) {
		super(frame, resources.getString("DLG_CERT_NEW_TITLE"), null);

		// The record has no table behind it (null); it serves only as an indexed store for the
		// wizard's values. setFieldCount(100) leaves room for every index constant above.
		settings = new DBRecord(null);
		settings.setFieldCount(100);
		settings.setValue(PROFILE_NAME, profileName);
		settings.setValue(PROFILE_ID, profileId);

		// Import file settings
		settings.setValue(IMPORT_FILENAME, "");
		settings.setValue(IMPORT_PASSWORD, "");

		// No page binds a widget to KEY_PASSWORD. The value from generateIdIfMissing is passed to
		// every generator and to importPkcs12File, and createDocuments stores it encrypted with
		// ControllerState.secretKey.
		settings.setValue(KEY_PASSWORD, SecurityHelper.generateIdIfMissing(""));
		settings.setValue(KEY_LENGTH, "");

		settings.setValue(COMMON_NAME, "");
		settings.setValue(ORGANIZATION, "");
		settings.setValue(ORG_UNIT, "");
		settings.setValue(LOCALITY, "");
		settings.setValue(COUNTRY, "");
		settings.setValue(EMAIL_ADDRESS, "");

		// Default flags and radio button selections
		settings.setValue(COMPANY_OWNER, true);
		// These defaults match the radio buttons the pages build as initially selected: single
		// key, entrust create and the CMP transport.
		settings.setValue(KEY_TYPE, true);
		settings.setValue(ENTRUST_CREATE, true);
		settings.setValue(ENTRUST_CMP, true);

		// Baltimore settings
		settings.setValue(BALTIMORE_HOST, "");
		settings.setValue(BALTIMORE_PORT, "");
		settings.setValue(BALTIMORE_REFERENCE, "");
		settings.setValue(BALTIMORE_AUTHORIZATION, "");
		settings.setValue(BALTIMORE_CREATE, true);
		settings.setValue(BALTIMORE_UPDATE, false);

		// RSA settings
		settings.setValue(RSA_HOST, "");
		settings.setValue(RSA_PORT, "");
		settings.setValue(RSA_REFERENCE, "");
		settings.setValue(RSA_AUTHORIZATION, "");
		settings.setValue(RSA_CREATE, true);
		settings.setValue(RSA_UPDATE, false);

		// VeriSign settings
		settings.setValue(VERISIGN_URL, "");
		settings.setValue(VERISIGN_KEY, "");
		settings.setValue(VERISIGN_SECRET, "");
		settings.setValue(VERISIGN_PASSWORD, "");

		// Fills the shared metaModel option lists before the pages and their binders are built.
		populateChoiceOptions();

		readOnly = readOnlyFlag;
		buildCards();
	}

	/*
	 * Initialize option lists in the meta-model.
	 */
	private void populateChoiceOptions() {
		// Each call pairs a label list with a value list by position: single key with "1" and dual
		// key with "0" for KEY_TYPE, update with "0" and create with "1" for ENTRUST_CREATE, and
		// the CMP transport with "1" and the alternative with "0" for ENTRUST_CMP.
		FieldDefinition meta = getMetaModel();
		OptionList labels;
		OptionList values;

		labels = new OptionList();
		values = new OptionList();
		labels.addElement(resources.getString("DLG_CERT_NEW_SINGLE_KEY"));
		values.addElement(FIRST_VALUE);
		labels.addElement(resources.getString("DLG_CERT_NEW_DUAL_KEY"));
		values.addElement("0");
		meta.setOptions(KEY_TYPE, labels, values);

		labels = new OptionList();
		values = new OptionList();
		labels.addElement(resources.getString("DLG_CERT_NEW_ENTRUST_UPDATE"));
		values.addElement("0");
		labels.addElement(resources.getString("DLG_CERT_NEW_ENTRUST_CREATE"));
		values.addElement(FIRST_VALUE);
		meta.setOptions(ENTRUST_CREATE, labels, values);

		labels = new OptionList();
		values = new OptionList();
		labels.addElement(resources.getString("DLG_CERT_NEW_ENTRUST_CMP"));
		values.addElement(FIRST_VALUE);
		labels.addElement(resources.getString("DLG_CERT_NEW_ENTRUST_SEP"));
		values.addElement("0");
		meta.setOptions(ENTRUST_CMP, labels, values);
	}

	/**
	 * The inner pages are added to cardPanel before it is registered with cardNavigator as card
	 * SECOND_VALUE. The summary is added last, and only then does start() run, after every card
	 * exists.
	 */
	protected void buildCards() {
		cardNavigator.addCard(FIRST_VALUE, buildSelectionPage());
		cardPanel = new JPanel();
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);
		cardPanel.add(FIFTH_VALUE, buildKeyPage());
		cardPanel.add(SIXTH_VALUE, buildImportPage());
		cardPanel.add(SECOND_VALUE, buildEntrustPage());
		cardPanel.add(FOURTH_VALUE, buildVerisignPage());
		cardNavigator.addCard(SECOND_VALUE, cardPanel);
		cardNavigator.addCard(THIRD_VALUE, buildSummaryPage());
		cardNavigator.start();
	}

	protected Component buildSelectionPage() {
		TextButton nextButton;
		TextButton cancelButton;
		AbstractButton backButton;
		DialogContent panel;
		ButtonGroup group = new ButtonGroup();
		DialogContent content;
		ButtonBar buttons;
		ScrollWrapper wrapper;

		nextButton = new TextButton(resources.getString("NEXT_BUTTON"));
		content = new DialogContent();
		content.add(new FormLabel(resources.getString("DLG_CERT_NEW_SELECT_PROMPT")));
		content.startSection();
		Vector choices = new Vector();
		choices.addElement(new CertificateChoice(resources.getString("DLG_CERT_NEW_SELF_SIGNED"), CertificateChoice.SELF_SIGNED));
		choices.addElement(new CertificateChoice(resources.getString("DLG_CERT_NEW_ENTRUST"), CertificateChoice.ENTRUST));
		choices.addElement(new CertificateChoice(resources.getString("DLG_CERT_NEW_VERISIGN"), CertificateChoice.VERISIGN));
		choices.addElement(new CertificateChoice(resources.getString("DLG_CERT_NEW_IMPORT_FILE"), CertificateChoice.IMPORT));
		selectionList = new ChoiceList(choices);
		selectionList.setVisibleRowCount(8);
		// Index 0 is the self-signed choice, so a choice is always selected and Next is usable as
		// soon as the dialog opens.
		selectionList.setSelectedIndex(0);
		wrapper = new ScrollWrapper(selectionList);
		content.add(wrapper, 1);
		buttons = new ButtonBar();
		buttons.add(backButton = new TextButton(resources.getString("BACK_BUTTON")));
		// The first page has nowhere to go back to, so its Back button is disabled and gets no
		// listener.
		backButton.setEnabled(false);
		buttons.add(nextButton);
		nextButton.addActionListener(new SelectionNextListener(this));
		buttons.add(cancelButton = new TextButton(resources.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelListener(this));
		panel = new DialogContentPanel();
		// Every page hands its own forward button to cardNavigator this way; the summary page
		// hands over its Finish button instead.
		cardNavigator.setNextButton(panel, nextButton);
		panel.add(content);
		panel.finishLayout();
		panel.add(buttons, 2);
		return panel;
	}

	protected Component buildKeyPage() {
		TextButton nextButton;
		TextButton cancelButton;
		AbstractButton backButton;
		DialogContent panel;
		FormGrid content;
		ButtonBar buttons;
		ButtonGroup group;
		RadioButton radio;
		FormLabel labelComponent;
		ComboBox comboComponent;

		nextButton = new TextButton(resources.getString("NEXT_BUTTON"));
		content = new FormGrid();
		content.add(new FormLabel(resources.getString("DLG_CERT_NEW_KEY_TYPE")));

		group = new ButtonGroup();
		radio = new RadioButton(resources.getString("DLG_CERT_NEW_SINGLE_KEY"), true);
		content.add(radio);
		group.add(radio);
		// Both key-type radios are bound to the same KEY_TYPE slot with BooleanBinder. The first
		// radio starts selected, matching the true default set in the constructor.
		fieldBinder.bind(radio, KEY_TYPE, settings, BooleanBinder.create());

		radio = new RadioButton(resources.getString("DLG_CERT_NEW_DUAL_KEY"), false);
		content.add(radio);
		group.add(radio);
		fieldBinder.bind(radio, KEY_TYPE, settings, BooleanBinder.create());

		content.startSection();
		content.add(new FormLabel(resources.getString("DLG_CERT_NEW_KEY_LENGTH_PROMPT")));

		comboComponent = new ComboBox();
		labelComponent = new FormLabel(resources.getString("DLG_CERT_NEW_KEY_LENGTH"));
		comboComponent = new ComboBox();
		content.addPair(labelComponent, comboComponent);
		// KeyLengthBinder links this combo to KEY_LENGTH. requestSelfSignedCert parses that string
		// and uses 512 when it does not parse, so an empty value still yields a key length.
		fieldBinder.bind(comboComponent, KEY_LENGTH, settings, new KeyLengthBinder());

		content.startSection();
		content.add(new FormLabel(resources.getString("DLG_CERT_NEW_VALIDITY_PROMPT")));

		content.add(new FormLabel(resources.getString("DLG_CERT_NEW_VALIDITY")));
		validityField = new TextField(5);
		// ValidityListener receives this page's Next button, so edits to the validity amount can
		// drive whether the page may advance.
		validityField.addTextChangeListener(new ValidityListener(this, nextButton));
		validityUnitCombo = new ComboBox();
		content.addPair(validityField, 0, validityUnitCombo, 0);
		fieldBinder.bind(validityField, VALIDITY_PERIOD, settings, new TextBinder());
		// The unit combo is bound to VALIDITY_UNIT through an ExpiryUnitBinder that holds the
		// dialog. requestSelfSignedCert itself reads only the static validityDays, validityMonths
		// and validityYears counters.
		fieldBinder.bind(validityUnitCombo, VALIDITY_UNIT, settings, new ExpiryUnitBinder(this));

		buttons = new ButtonBar();
		buttons.add(backButton = new TextButton(resources.getString("BACK_BUTTON")));
		backButton.addActionListener(new BackListener(this));
		buttons.add(nextButton);
		// KeyNextListener gets the dialog twice, once for each of its two constructor parameters.
		nextButton.addActionListener(new KeyNextListener(this, this));
		buttons.add(cancelButton = new TextButton(resources.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelListener(this));
		panel = new DialogContentPanel();
		cardNavigator.setNextButton(panel, nextButton);
		panel.add(content);
		panel.finishLayout();
		panel.add(buttons, 2);
		return panel;
	}

	protected Component buildImportPage() {
		TextButton nextButton;
		TextButton cancelButton;
		AbstractButton backButton;
		DialogContent panel;
		DialogContent content;
		FormGrid section;
		TextField fileField;
		PasswordField passwordField;
		ButtonBar buttons;
		AbstractButton button;

		nextButton = new TextButton(resources.getString("NEXT_BUTTON"));
		// Next starts disabled on this page; FileNameListener receives both the button and the
		// file field so it can react to typing in the field.
		nextButton.setEnabled(false);
		content = new DialogContent();
		content
			.add(new WrappedLabel(resources.getString("DLG_CERT_NEW_IMPORT_FILE_PROMPT"), 2, 45));

		section = new FormGrid();
		fileField = new TextField(25);
		fileField.addTextChangeListener(new FileNameListener(this, nextButton, fileField));
		section.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_IMPORT_FILENAME")), fileField);
		fieldBinder.bind(fileField, IMPORT_FILENAME, settings, TextBinder.create());

		section.addPair(button = new TextButton(resources.getString("BROWSE_BUTTON")), 2, 0);
		// BrowseListener gets the same fileField, so a file chosen by browsing lands in the field
		// that is bound to IMPORT_FILENAME.
		button.addActionListener(new BrowseListener(this, fileField));

		passwordField = new PasswordField(25);
		section.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_IMPORT_PASSWORD")),
			passwordField,
			2);
		// IMPORT_PASSWORD is passed to importPkcs12File as the file's password, separately from
		// the generated KEY_PASSWORD that is passed alongside it.
		fieldBinder.bind(passwordField, IMPORT_PASSWORD, settings, PasswordBinder.create());

		buttons = new ButtonBar();
		buttons.add(backButton = new TextButton(resources.getString("BACK_BUTTON")));
		backButton.addActionListener(new BackListener(this));
		buttons.add(nextButton);
		nextButton.addActionListener(new NextListener(this));
		buttons.add(cancelButton = new TextButton(resources.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelListener(this));
		panel = new DialogContentPanel();
		cardNavigator.setNextButton(panel, nextButton);
		panel.add(content);
		panel.add(section);
		panel.finishLayout();
		panel.add(buttons, 2);
		return panel;
	}

	protected Component buildEntrustPage() {
		TextButton nextButton;
		TextButton cancelButton;
		DialogContent panel;
		RadioButton button;
		FormGrid content;
		FormLabel referenceLabel;
		FormLabel authorizationLabel;
		ButtonGroup group;
		ButtonGroup group1;
		RadioButton radio;
		ButtonBar buttons;
		AbstractButton backButton;

		nextButton = new TextButton(resources.getString("NEXT_BUTTON"));
		// Next starts disabled. Every text field on this page and both create/update radios carry
		// listeners built with this button, and updateEntrustNext sets its state from the current
		// contents.
		nextButton.setEnabled(false);
		content = new FormGrid();
		content.add(new WrappedLabel(resources.getString("DLG_CERT_NEW_ENTRUST_PROMPT"), 2, 40));

		group = new ButtonGroup();
		entrustCmpRadio =
			new RadioButton(resources.getString("DLG_CERT_NEW_ENTRUST_CMP"), true);
		content.add(entrustCmpRadio);
		group.add(entrustCmpRadio);
		// The CMP and alternative radios share one ButtonGroup and both bind to ENTRUST_CMP;
		// requestEntrustCert passes settings.getBoolean(ENTRUST_CMP) to generateEntrust.
		fieldBinder.bind(entrustCmpRadio, ENTRUST_CMP, settings, BooleanBinder.create());

		button = new RadioButton(resources.getString("DLG_CERT_NEW_ENTRUST_SEP"), false);
		content.add(button);
		group.add(button);
		fieldBinder.bind(button, ENTRUST_CMP, settings, BooleanBinder.create());

		entrustHostField = new TextField(14);
		entrustHostField.getDocument().addDocumentListener(new EntrustFieldListener(this, nextButton));
		content.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_ENTRUST_HOST")),
			entrustHostField);
		fieldBinder.bind(entrustHostField, ENTRUST_HOST, settings, new TextBinder());

		// Port text is parsed later by requestEntrustCert, which uses 709 when the text is not a
		// valid integer, for example when it is empty.
		entrustPortField = new TextField(new NumericDocument(), 14);
		entrustPortField.getDocument().addDocumentListener(new EntrustFieldListener(this, nextButton));
		content.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_ENTRUST_PORT")),
			entrustPortField);
		fieldBinder.bind(entrustPortField, ENTRUST_PORT, settings, new TextBinder());

		content.startSection();
		content
			.add(new WrappedLabel(resources.getString("DLG_CERT_NEW_ENTRUST_INFO_PROMPT"), 1, 40));

		group1 = new ButtonGroup();
		radio =
			new RadioButton(resources.getString("DLG_CERT_NEW_ENTRUST_UPDATE"), false);
		content.add(radio);
		group1.add(radio);
		// The update radio is kept in the local radio so it can get its own EntrustRadioListener
		// below; entrustCreateRadio is kept as a field because updateEntrustNext tests it.
		fieldBinder.bind(radio, ENTRUST_CREATE, settings, BooleanBinder.create());

		entrustCreateRadio =
			new RadioButton(resources.getString("DLG_CERT_NEW_ENTRUST_CREATE"), true);
		content.add(entrustCreateRadio);
		group1.add(entrustCreateRadio);
		fieldBinder.bind(entrustCreateRadio, ENTRUST_CREATE, settings, BooleanBinder.create());

		content.endSection();

		entrustReferenceField = new TextField(14);
		entrustReferenceField
				.getDocument()
				.addDocumentListener(new EntrustFieldListener(this, nextButton));
		referenceLabel =
			new FormLabel(resources.getString("DLG_CERT_NEW_ENTRUST_REFERENCE"));
		content.addPair(referenceLabel, entrustReferenceField);
		fieldBinder.bind(entrustReferenceField, ENTRUST_REFERENCE, settings, new TextBinder());

		entrustAuthorizationField = new TextField(14);
		entrustAuthorizationField.getDocument().addDocumentListener(
			new EntrustFieldListener(this, nextButton));
		authorizationLabel =
			new FormLabel(resources.getString("DLG_CERT_NEW_ENTRUST_AUTHORIZATION"));
		content.addPair(authorizationLabel, entrustAuthorizationField);
		fieldBinder.bind(entrustAuthorizationField, ENTRUST_AUTHORIZATION, settings, new TextBinder());

		content.closeGroup();

		// Both radios of the create/update group get a listener that receives the reference and
		// authorization labels and the Next button, so switching between create and update can
		// affect those labels and the button.
		entrustCreateRadio.addItemListener(new EntrustRadioListener(this,
			referenceLabel,
			authorizationLabel,
			nextButton));
		radio.addItemListener(new EntrustRadioListener(this, referenceLabel, authorizationLabel, nextButton));

		buttons = new ButtonBar();
		buttons.add(backButton = new TextButton(resources.getString("BACK_BUTTON")));
		backButton.addActionListener(new BackListener(this));
		buttons.add(nextButton);
		nextButton.addActionListener(new NextListener(this));
		buttons.add(cancelButton = new TextButton(resources.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelListener(this));
		panel = new DialogContentPanel();
		cardNavigator.setNextButton(panel, nextButton);
		panel.add(content);
		panel.add(buttons, 2);
		return panel;
	}

	/**
	 * Host and port must both be non-empty, and reference and authorization are required too, but
	 * only while create is selected. Example: with host "h", port "829", create selected and an
	 * empty reference, Next is disabled; selecting update then enables it.
	 */
	private void updateEntrustNext(TextButton nextButton) {
		boolean flag;

		flag = true;
		if (entrustHostField.getText().length() == 0
			|| entrustPortField.getText().length() == 0) {
			flag = false;
		} else if (entrustCreateRadio.isSelected()) {
			flag =
				(entrustReferenceField.getText().length() != 0)
					&& (entrustAuthorizationField.getText().length() != 0);
		}
		nextButton.setEnabled(flag);
	}

	protected Component buildBaltimorePage() {
		TextButton nextButton;
		TextButton cancelButton;
		AbstractButton backButton;
		DialogContent panel;
		FormGrid content;
		ButtonGroup group;
		RadioButton radio;
		ButtonBar buttons;
		FormLabel referenceLabel;
		FormLabel authorizationLabel;

		nextButton = new TextButton(resources.getString("NEXT_BUTTON"));
		nextButton.setEnabled(false);
		content = new FormGrid();
		content
			.add(new WrappedLabel(resources.getString("DLG_CERT_NEW_BALTIMORE_PROMPT"), 2, 40));

		content.startSection();

		baltimoreHostField = new TextField(14);
		baltimoreHostField.getDocument().addDocumentListener(
			new BaltimoreFieldListener(this, nextButton));
		content.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_BALTIMORE_HOST")),
			baltimoreHostField);
		fieldBinder.bind(baltimoreHostField, BALTIMORE_HOST, settings, new TextBinder());

		baltimorePortField = new TextField(new NumericDocument(), 14);
		baltimorePortField.getDocument().addDocumentListener(
			new BaltimoreFieldListener(this, nextButton));
		content.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_BALTIMORE_PORT")),
			baltimorePortField);
		fieldBinder.bind(baltimorePortField, BALTIMORE_PORT, settings, new TextBinder());

		content.startSection();

		group = new ButtonGroup();
		baltimoreCreateRadio =
			new RadioButton(resources.getString("DLG_CERT_NEW_BALTIMORE_CREATE"), true);
		content.add(baltimoreCreateRadio);
		group.add(baltimoreCreateRadio);
		fieldBinder.bind(baltimoreCreateRadio, BALTIMORE_CREATE, settings, BooleanBinder.create());

		content.endSection();

		baltimoreReferenceField = new TextField(14);
		baltimoreReferenceField.getDocument().addDocumentListener(
			new BaltimoreFieldListener(this, nextButton));
		referenceLabel =
			new FormLabel(resources.getString("DLG_CERT_NEW_BALTIMORE_REFERENCE"));
		content.addPair(referenceLabel, baltimoreReferenceField);
		fieldBinder.bind(baltimoreReferenceField, BALTIMORE_REFERENCE, settings, new TextBinder());

		baltimoreAuthorizationField = new TextField(14);
		baltimoreAuthorizationField.getDocument().addDocumentListener(
			new BaltimoreFieldListener(this, nextButton));
		authorizationLabel =
			new FormLabel(resources.getString("DLG_CERT_NEW_BALTIMORE_AUTHORIZATION"));
		content.addPair(authorizationLabel, baltimoreAuthorizationField);
		fieldBinder.bind(baltimoreAuthorizationField, BALTIMORE_AUTHORIZATION, settings, new TextBinder());

		content.closeGroup();
		content.startSection();

		radio = new RadioButton(resources.getString("DLG_CERT_NEW_BALTIMORE_UPDATE"), false);
		content.add(radio);
		group.add(radio);
		fieldBinder.bind(radio, BALTIMORE_UPDATE, settings, BooleanBinder.create());

		// Add listeners.
		baltimoreCreateRadio.addItemListener(new BaltimoreRadioListener(this,
			radio,
			referenceLabel,
			authorizationLabel,
			nextButton));
		radio.addItemListener(new BaltimoreRadioListener(this, radio, referenceLabel, authorizationLabel, nextButton));

		// Navigation buttons.
		buttons = new ButtonBar();
		buttons.add(backButton = new TextButton(resources.getString("BACK_BUTTON")));
		backButton.addActionListener(new BackListener(this));
		buttons.add(nextButton);
		nextButton.addActionListener(new NextListener(this));
		buttons.add(cancelButton = new TextButton(resources.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelListener(this));

		// Build Panel.
		panel = new DialogContentPanel();
		cardNavigator.setNextButton(panel, nextButton);
		panel.add(content);
		panel.finishLayout();
		panel.add(buttons, 2);

		return panel;
	}

	private void updateBaltimoreNext(TextButton nextButton) {
		boolean flag;

		flag = true;
		if (baltimoreHostField.getText().length() == 0
			|| baltimorePortField.getText().length() == 0) {
			flag = false;
		} else if (baltimoreCreateRadio.isSelected()) {
			flag =
				(baltimoreReferenceField.getText().length() != 0)
					&& (baltimoreAuthorizationField.getText().length() != 0);
		}
		nextButton.setEnabled(flag);
	}

	protected Component buildRsaPage() {
		TextButton nextButton;
		TextButton cancelButton;
		AbstractButton backButton;
		DialogContent panel;
		FormGrid content;
		ButtonGroup group;
		RadioButton radio;
		ButtonBar buttons;
		FormLabel referenceLabel;
		FormLabel authorizationLabel;

		nextButton = new TextButton(resources.getString("NEXT_BUTTON"));
		nextButton.setEnabled(false);
		content = new FormGrid();
		content.add(new WrappedLabel(resources.getString("DLG_CERT_NEW_RSA_PROMPT"), 2, 40));
		content.startSection();

		rsaHostField = new TextField(14);
		rsaHostField.getDocument().addDocumentListener(new RsaFieldListener(this, nextButton));
		content.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_RSA_HOST")),
			rsaHostField);
		fieldBinder.bind(rsaHostField, RSA_HOST, settings, new TextBinder());

		rsaPortField = new TextField(new NumericDocument(), 14);
		rsaPortField.getDocument().addDocumentListener(new RsaFieldListener(this, nextButton));
		content.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_RSA_PORT")),
			rsaPortField);
		fieldBinder.bind(rsaPortField, RSA_PORT, settings, new TextBinder());

		content.startSection();

		group = new ButtonGroup();
		rsaCreateRadio = new RadioButton(resources.getString("DLG_CERT_NEW_RSA_CREATE"), true);
		content.add(rsaCreateRadio);
		group.add(rsaCreateRadio);
		fieldBinder.bind(rsaCreateRadio, RSA_CREATE, settings, BooleanBinder.create());

		content.endSection();

		rsaReferenceField = new TextField(14);
		rsaReferenceField.getDocument().addDocumentListener(new RsaFieldListener(this, nextButton));
		referenceLabel = new FormLabel(resources.getString("DLG_CERT_NEW_RSA_REFERENCE"));
		content.addPair(referenceLabel, rsaReferenceField);
		fieldBinder.bind(rsaReferenceField, RSA_REFERENCE, settings, new TextBinder());

		rsaAuthorizationField = new TextField(14);
		rsaAuthorizationField
				.getDocument()
				.addDocumentListener(new RsaFieldListener(this, nextButton));
		authorizationLabel =
			new FormLabel(resources.getString("DLG_CERT_NEW_RSA_AUTHORIZATION"));
		content.addPair(authorizationLabel, rsaAuthorizationField);
		fieldBinder.bind(rsaAuthorizationField, RSA_AUTHORIZATION, settings, new TextBinder());

		content.closeGroup();
		content.startSection();

		radio = new RadioButton(resources.getString("DLG_CERT_NEW_RSA_UPDATE"), false);
		content.add(radio);
		group.add(radio);
		fieldBinder.bind(radio, RSA_UPDATE, settings, BooleanBinder.create());

		// Add listeners.
		rsaCreateRadio.addItemListener(new RsaRadioListener(this,
			radio,
			referenceLabel,
			authorizationLabel,
			nextButton));
		radio.addItemListener(new RsaRadioListener(this, radio, referenceLabel, authorizationLabel, nextButton));

		buttons = new ButtonBar();
		buttons.add(backButton = new TextButton(resources.getString("BACK_BUTTON")));
		backButton.addActionListener(new BackListener(this));
		buttons.add(nextButton);
		nextButton.addActionListener(new NextListener(this));
		buttons.add(cancelButton = new TextButton(resources.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelListener(this));

		panel = new DialogContentPanel();
		cardNavigator.setNextButton(panel, nextButton);
		panel.add(content);
		panel.finishLayout();
		panel.add(buttons, 2);
		return panel;
	}

	private void updateRsaNext(TextButton nextButton) {
		boolean flag;

		flag = true;
		if (rsaHostField.getText().length() == 0 || rsaPortField.getText().length() == 0) {
			flag = false;
		} else if (rsaCreateRadio.isSelected()) {
			flag =
				(rsaReferenceField.getText().length() != 0)
					&& (rsaAuthorizationField.getText().length() != 0);
		}
		nextButton.setEnabled(flag);
	}

	protected Component buildVerisignPage() {
		TextButton nextButton;
		TextButton cancelButton;
		AbstractButton backButton;
		DialogContent panel;
		DialogContent content;
		FormGrid section;
		ButtonBar buttons;
		DialogContent footer;

		nextButton = new TextButton(resources.getString("NEXT_BUTTON"));
		// Next starts disabled, and each of the four fields gets a VerisignFieldListener holding
		// this button, so updateVerisignNext can re-evaluate it as they change.
		nextButton.setEnabled(false);
		content = new DialogContent();
		content
			.add(new WrappedLabel(resources.getString("DLG_CERT_NEW_VERISIGN_PROMPT"), 1, 40));

		section = new FormGrid();
		verisignUrlField = new TextField(25);
		verisignUrlField.getDocument().addDocumentListener(new VerisignFieldListener(this, nextButton));
		section.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_VERISIGN_URL")),
			verisignUrlField);
		fieldBinder.bind(verisignUrlField, VERISIGN_URL, settings, new TextBinder());

		verisignKeyField = new TextField(25);
		verisignKeyField.getDocument().addDocumentListener(new VerisignFieldListener(this, nextButton));
		section.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_VERISIGN_KEY")),
			verisignKeyField);
		fieldBinder.bind(verisignKeyField, VERISIGN_KEY, settings, new TextBinder());

		verisignSecretField = new TextField(25);
		verisignSecretField
				.getDocument()
				.addDocumentListener(new VerisignFieldListener(this, nextButton));
		section.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_VERISIGN_SECRET")),
			verisignSecretField);
		fieldBinder.bind(verisignSecretField, VERISIGN_SECRET, settings, new TextBinder());

		verisignPasswordField = new PasswordField(25);
		verisignPasswordField
				.getDocument()
				.addDocumentListener(new VerisignFieldListener(this, nextButton));
		section.addPair(new FormLabel(resources.getString("DLG_CERT_NEW_VERISIGN_PASSWORD")),
			verisignPasswordField,
			2);
		// VERISIGN_PASSWORD is bound through a PasswordBinder and passed to generateVerisign, but
		// appendVerisignSummary does not display it.
		fieldBinder.bind(verisignPasswordField, VERISIGN_PASSWORD, settings, new PasswordBinder());

		footer = new DialogContent();
		footer.add(new WrappedLabel(resources.getString("DLG_CERT_NEW_VERISIGN_NOTE"), 2, 40));

		buttons = new ButtonBar();
		buttons.add(backButton = new TextButton(resources.getString("BACK_BUTTON")));
		backButton.addActionListener(new BackListener(this));
		buttons.add(nextButton);
		nextButton.addActionListener(new NextListener(this));
		buttons.add(cancelButton = new TextButton(resources.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelListener(this));
		panel = new DialogContentPanel();
		cardNavigator.setNextButton(panel, nextButton);
		panel.add(content);
		panel.add(section);
		panel.add(footer);
		panel.finishLayout();
		panel.add(buttons, 2);
		return panel;
	}

	/**
	 * All four values must be non-empty; the password is measured with getPasswordText. Example:
	 * URL, key and secret filled but the password empty gives false, so Next stays disabled.
	 */
	private void updateVerisignNext(TextButton nextButton) {
		boolean flag;

		flag =
			(verisignUrlField.getText().length() != 0)
				&& (verisignKeyField.getText().length() != 0)
				&& (verisignSecretField.getText().length() != 0)
				&& (verisignPasswordField.getPasswordText().length() != 0);
		nextButton.setEnabled(flag);
	}

	protected Component buildSummaryPage() {
		TextButton finishButton;
		TextButton cancelButton;
		AbstractButton backButton;
		DialogContent panel;
		DialogContent page;
		ScrollWrapper wrapper;
		ButtonBar buttons;

		finishButton = new TextButton(resources.getString("FINISH_BUTTON"));
		page = new DialogContent();
		page.add(new FormLabel(resources.getString("DLG_CERT_NEW_SUMMARY")));
		summaryArea = new SummaryArea();
		wrapper = new ScrollWrapper(summaryArea);
		page.add(wrapper, 1);
		buttons = new ButtonBar();
		buttons.add(backButton = new TextButton(resources.getString("BACK_BUTTON")));
		// The summary's Back uses SummaryBackListener rather than the BackListener used on the
		// other pages.
		backButton.addActionListener(new SummaryBackListener(this));
		buttons.add(finishButton);
		finishButton.addActionListener(new FinishListener(this));
		buttons.add(cancelButton = new TextButton(resources.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new CancelListener(this));
		panel = new DialogContentPanel();
		// The Finish button is handed to cardNavigator in the place of a Next button;
		// FinishListener receives the dialog.
		cardNavigator.setNextButton(panel, finishButton);
		panel.add(page, 2);
		panel.finishLayout();
		panel.add(buttons, 2);
		return panel;
	}

	/**
	 * Verify the final input of the dialog and save the new certificate if it
	 * passes inspection.
	 * 
	 * @return	<code>true</code> if the dialog should be closed, <code>false</code>
	 * otherwise
	 */
	protected boolean validateInput() {
		// Save the certificate.
		if (!saveNewCertificate()) {
			// saveNewCertificate may already have shown its own create-problem message, so a
			// failure can produce two messages in a row.
			Dialogs.showMessage(this, resources.getString("DLG_CERT_NEW_CANT_SAVE_MSG"), 0);
			return false;
		}

		// Mark the dialog clean and allow the dialog to be closed.
		setModified(false);
		// Only a successful save clears the modified flag, so after a failure the dialog stays
		// dirty and stays open.
		return true;
	}

	/**
	 * Update the summary display in the final panel of the dialog with information
	 * reflecting the user's selections.
	 */
	protected void updateSummary() {
		Object value;
		CertificateChoice choice;

		// Clearing first means a repeated visit to the summary page rebuilds the text instead of
		// appending to the old text.
		summaryArea.setText("");
		value = selectionList.getSelectedValue();
		// The list holds only CertificateChoice objects, which is why this cast is made without a
		// check.
		choice = (CertificateChoice) value;

		// The first predicate that matches decides the text; the list built in buildSelectionPage
		// offers only the self-signed, entrust, verisign and import choices.
		if (choice.isBaltimore()) {
			appendBaltimoreSummary();
		} else if (choice.isEntrust()) {
			appendEntrustSummary();
		} else if (choice.isImport()) {
			appendImportSummary();
		} else if (choice.isRsa()) {
			appendRsaSummary();
		} else if (choice.isSelfSigned()) {
			appendSelfSignedSummary();
		} else if (choice.isVerisign()) {
			appendVerisignSummary();
		}
	}

	/*
	 * Append Baltimore certificate summary information to the summary display.
	 */
	private void appendBaltimoreSummary() {
		Object args[];

		if (settings.getBoolean(BALTIMORE_CREATE)) {
			summaryArea
				.append(resources.getString("DLG_CERT_NEW_BALTIMORE_CREATE_SUMMARY"));
		} else if (settings.getBoolean(BALTIMORE_UPDATE)) {
			summaryArea
				.append(resources.getString("DLG_CERT_NEW_BALTIMORE_UPDATE_SUMMARY"));
		}
		summaryArea.append(resources.getString("DLG_CERT_NEW_INSTRUCT"));
		args =
			new Object[] { Toolbox.getProfileNameForDisplay(settings.getValue(PROFILE_NAME),
				settings.getValue(PROFILE_ID)), };
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_OWNER_FMT"),
			args));
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_HOST_FMT"),
			settings.getValue(BALTIMORE_HOST)));
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_PORT_FMT"),
			settings.getValue(BALTIMORE_PORT)));
		if (settings.getBoolean(BALTIMORE_CREATE)) {
			summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_REFERENCE_FMT"),
				settings.getValue(BALTIMORE_REFERENCE)));
			summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_AUTHORIZATION_FMT"),
				settings.getValue(BALTIMORE_AUTHORIZATION)));
		}
	}

	/*
	 * Append Entrust certificate summary information to the summary display.
	 */
	private void appendEntrustSummary() {
		Object args[];

		// Any state other than create is reported as an update, without reading a separate update
		// flag.
		if (settings.getBoolean(ENTRUST_CREATE)) {
			summaryArea.append(resources.getString("DLG_CERT_NEW_ENTRUST_CREATE_SUMMARY"));
		} else {
			summaryArea.append(resources.getString("DLG_CERT_NEW_ENTRUST_UPDATE_SUMMARY"));
		}
		summaryArea.append(resources.getString("DLG_CERT_NEW_INSTRUCT"));
		args =
			new Object[] { Toolbox.getProfileNameForDisplay(settings.getValue(PROFILE_NAME),
				settings.getValue(PROFILE_ID)), };
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_OWNER_FMT"),
			args));
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_HOST_FMT"),
			settings.getValue(ENTRUST_HOST)));
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_PORT_FMT"),
			settings.getValue(ENTRUST_PORT)));
		// Reference and authorization are listed only in create mode, the same case in which
		// updateEntrustNext requires them.
		if (settings.getBoolean(ENTRUST_CREATE)) {
			summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_REFERENCE_FMT"),
				settings.getValue(ENTRUST_REFERENCE)));
			summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_AUTHORIZATION_FMT"),
				settings.getValue(ENTRUST_AUTHORIZATION)));
		}
	}

	/*
	 * Append import information to the summary display.
	 */
	private void appendImportSummary() {
		Object args[];

		// Only the owner and file name are shown; the import password is not shown.
		summaryArea.append(resources.getString("DLG_CERT_NEW_IMPORT_SUMMARY"));
		summaryArea.append(resources.getString("DLG_CERT_NEW_INSTRUCT"));
		args =
			new Object[] { Toolbox.getProfileNameForDisplay(settings.getValue(PROFILE_NAME),
				settings.getValue(PROFILE_ID)), };
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_OWNER_FMT"),
			args));
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_IMPORT_FILE_FMT"),
			settings.getValue(IMPORT_FILENAME)));
	}

	/*
	 * Append RSA certificate information to the summary display.
	 */
	private void appendRsaSummary() {
		Object args[];

		if (settings.getBoolean(RSA_CREATE)) {
			summaryArea.append(resources.getString("DLG_CERT_NEW_RSA_CREATE_SUMMARY"));
		} else if (settings.getBoolean(RSA_UPDATE)) {
			summaryArea.append(resources.getString("DLG_CERT_NEW_RSA_UPDATE_SUMMARY"));
		}
		summaryArea.append(resources.getString("DLG_CERT_NEW_INSTRUCT"));
		args =
			new Object[] { Toolbox.getProfileNameForDisplay(settings.getValue(PROFILE_NAME),
				settings.getValue(PROFILE_ID)), };
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_OWNER_FMT"),
			args));
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_HOST_FMT"),
			settings.getValue(RSA_HOST)));
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_PORT_FMT"),
			settings.getValue(RSA_PORT)));
		if (settings.getBoolean(RSA_CREATE)) {
			summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_REFERENCE_FMT"),
				settings.getValue(RSA_REFERENCE)));
			summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_AUTHORIZATION_FMT"),
				settings.getValue(RSA_AUTHORIZATION)));
		}
	}

	/*
	 * Append self-signed certificate information to the summary display.
	 */
	private void appendSelfSignedSummary() {
		Object args[];

		summaryArea.append(resources.getString("DLG_CERT_NEW_SELF_CERT_SUMMARY"));
		summaryArea.append(resources.getString("DLG_CERT_NEW_INSTRUCT"));
		// The display name is passed directly as the single format argument instead of through an
		// args array as in the other summaries.
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_OWNER_FMT"),
			Toolbox.getProfileNameForDisplay(settings.getValue(PROFILE_NAME), settings.getValue(PROFILE_ID))));
		// A true KEY_TYPE is reported as a single key and anything else as a dual key.
		if (settings.getBoolean(KEY_TYPE)) {
			summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_KEY_TYPE_FMT"),
				resources.getString("DLG_CERT_NEW_SINGLE_KEY")));
		} else {
			summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_KEY_TYPE_FMT"),
				resources.getString("DLG_CERT_NEW_DUAL_KEY")));
		}
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_KEY_LENGTH_FMT"),
			settings.getValue(KEY_LENGTH)));

		args = new Object[2];
		// Same precedence as requestSelfSignedCert, so the summary matches what is generated: with
		// days 0, months 0 and years 2, the arguments are "2" and the years label.
		if (validityDays != 0) {
			args[0] = Integer.toString(validityDays);
			args[1] = resources.getString("DLG_CERT_NEW_DAYS");
		} else if (validityMonths != 0) {
			args[0] = Integer.toString(validityMonths);
			args[1] = resources.getString("DLG_CERT_NEW_MONTHS");
		} else if (validityYears != 0) {
			args[0] = Integer.toString(validityYears);
			args[1] = resources.getString("DLG_CERT_NEW_YEARS");
		}
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_VALIDITY_FMT"),
			args));
	}

	/*
	 * Append VeriSign certificate information to the summary display.
	 */
	private void appendVerisignSummary() {
		Object args[];

		// The URL, key and secret are listed; the password is not.
		summaryArea.append(resources.getString("DLG_CERT_NEW_VERISIGN_CREATE_SUMMARY"));
		summaryArea.append(resources.getString("DLG_CERT_NEW_INSTRUCT"));
		args =
			new Object[] { Toolbox.getProfileNameForDisplay(settings.getValue(PROFILE_NAME),
				settings.getValue(PROFILE_ID)), };
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_OWNER_FMT"),
			args));
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_VERISIGN_URL_FMT"),
			settings.getValue(VERISIGN_URL)));
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_VERISIGN_KEY_FMT"),
			settings.getValue(VERISIGN_KEY)));
		summaryArea.append(MessageFormat.format(resources.getString("DLG_CERT_NEW_VERISIGN_SECRET_FMT"),
			settings.getValue(VERISIGN_SECRET)));
	}

	/*
	 * Load the profile's current signing certificate with its private key and
	 * its encryption certificate.
	 */
	private void loadCertsAndKeys(String profileId,
		X509Certificate[] signingCerts,
		PrivateKey[] keys,
		X509Certificate[] encryptionCerts) {
		try {
			// Select the profile's certificates.
			DbTable table = new DbTable(Toolbox.getDbConnection(), 2560);
			QueryFilter filter = new QueryFilter();
			filter.addStrictCriterion(table.getColumnName(2565),
				200,
				Integer.toString(2));
			filter.addConnector(100);
			filter.addCriterion(table.getColumnName(2561),
				200,
				profileId);
			filter.addConnector(100);
			filter.addStrictCriterion(table.getColumnName(2563),
				200,
				Integer.toString(1));
			table.setWhereClause(filter);
			table.executeSelect();

			// Pick out the signing key pair and the encryption certificate.
			for (DBRecord row = table.firstRow(); row != null; row = table.nextRow()) {
				X509Certificate cert;

				// Certificates are found by the issuer and serial held in columns 2566 and 2567,
				// the same columns createDocuments fills.
				cert =
					SecurityHelper.getCertificateByIssuerAndSerial(row.getValue(2566),
						row.getValue(2567));
				// For a signing certificate that is not dual-key, column 2571 is decrypted with
				// ControllerState.secretKey, the key createDocuments encrypts with, and the result
				// unlocks the private key.
				if (SecurityHelper.isSignatureKey(cert)
					&& !SecurityHelper.isDualKey(cert)) {
					String password;

					password =
						Encryption.decrypt(ControllerState.secretKey, row
								.getValue(2571));
					keys[0] =
						SecurityHelper.getPrivateKey(SecurityHelper.getIssuerAndSerialKey(cert),
							password);
					signingCerts[0] = cert;
				}
				// This test is separate from the signing test, so one certificate can fill both
				// the signing slots and the encryption slot.
				if (SecurityHelper.isEncryptionKey(cert)
					&& !SecurityHelper.isDualKey(cert)) {
					encryptionCerts[0] = cert;
				}
			}
		} catch (Exception e) {
		}
	}

	/*
	 * Save the new certificate.
	 */
	protected boolean saveNewCertificate() {
		X509Certificate[] certificates;
		boolean success;
		CertificateDocument documentArray[];
		String profileId;
		Vector activateList;
		Vector updateList;

		// Must run before generateCertificates, because requestSelfSignedCert builds the subject
		// from these slots, and createDocuments later stores ORGANIZATION.
		loadSubjectDefaults();
		certificates = generateCertificates();
		// generateCertificates returns null when the generator or import fails or when no branch
		// matches; nothing is saved in that case.
		if (certificates == null) {
			Dialogs.showMessage(this, resources.getString("DLG_CERT_NEW_CREATE_PROBLEM_MSG"), 0);
			return false;
		}
		profileId = getProfileId();
		// One document per certificate; createDocuments nulls every slot on any exception, so a
		// single null means none of them is usable.
		documentArray = new CertificateDocument[certificates.length];
		createDocuments(certificates, documentArray, profileId);
		for (int i = 0; i < documentArray.length; i++) {
			if (documentArray[i] == null) {
				Dialogs.showMessage(this, resources.getString("DLG_CERT_NEW_CREATE_PROBLEM_MSG"), 0);
				return false;
			}
		}

		// Should this certificate be activated?
		activateList = SecurityHelper.getDocumentCertificates(profileId, 1);
		updateList = null;
		if (needsActivation(activateList, documentArray)) {
			int choice = Dialogs.askChoice(this, resources.getString("DLG_CERT_NEW_ACTIVATE_PROMPT"), resources.getString("DLG_CERT_NEW_ACTIVATE_TITLE"));
			// Answer 0 saves the existing documents at once through activateCertificates. Any
			// other answer only marks the new in-memory documents, which are written later by
			// commitCertificates.
			if (choice == 0) {
				activateCertificates(activateList);
			} else {
				deactivateCertificates(documentArray);
			}

			// Should this certificate be updated on other objects?
			if (choice == 0 && hasOtherCertificate(profileId)) {
				choice = Dialogs.askChoice(this, resources.getString("DLG_CERT_NEW_UPDATE_PROMPT"), resources.getString("DLG_CERT_NEW_UPDATE_TITLE"));
				if (choice == 0) {
					updateList = selectCertificatesToUpdate(profileId, documentArray);
				}
			}
		}

		// Commit the certificate information and we're done.
		success = commitCertificates(documentArray, updateList);
		return success;
	}

	/*
	 * Update the activation state of the existing certificates and save them.
	 */
	private void activateCertificates(Vector activateList) {
		CertificateDocument cert;
		int i;

		// Each listed document gets value 1 in column 2565 and is saved immediately, before the
		// new documents are committed; batch mode is switched off before every save, as in
		// commitCertificates.
		for (i = 0; i < activateList.size(); i++) {
			cert = (CertificateDocument) activateList.elementAt(i);
			cert.setValue(2565, 1);
			BaseDocument2.setBatchMode(false);
			cert.saveDocument();
		}
	}

	/*
	 * Update the activation state of the new certificates.
	 */
	private void deactivateCertificates(CertificateDocument[] documentArray) {
		int i;

		for (i = 0; i < documentArray.length; i++) {
			// This writes value 3 to column 2565 of the new documents in memory only;
			// commitCertificates persists it.
			documentArray[i].setValue(2565, 3);
		}
	}

	/*
	 * Let user select among the partners with an active certificate that could be
	 * updated.
	 */
	private Vector selectCertificatesToUpdate(String profileId, CertificateDocument[] documentArray) {
		Vector updateList;
		CertificateSelectionDialog selectionDialog;
		// The list is read after show() returns; a cancelled selection yields null, which
		// commitCertificates treats as having nothing to update.
		selectionDialog = new CertificateSelectionDialog(getFrame(), this, profileId, documentArray);
		selectionDialog.show();
		if (selectionDialog.isConfirmed()) {
			updateList = selectionDialog.getSelectedCertificates();
		} else {
			// The selection was cancelled.
			updateList = null;
		}
		return updateList;
	}

	/*
	 * Determine if the certificate should be activated.
	 */
	private boolean needsActivation(Vector activateList, CertificateDocument[] documentArray) {
		// All three conditions are needed. Example: one existing document whose issuer and serial
		// differ from every new document, with readOnly false, gives true; readOnly true or an
		// empty list gives false.
		boolean activation = activateList
            .size() > 0 && isUniqueCertificate(activateList, documentArray) && !readOnly;
		return activation;
	}

	/*
	 * Load the default subject information for the certificate.
	 */
	private void loadSubjectDefaults() {
		DocumentRecord document;

		// The subject comes from the company document when COMPANY_OWNER is true, otherwise from
		// the partner document; both are looked up by PROFILE_ID.
		if (settings.getBoolean(COMPANY_OWNER)) {
			document = new CompanyDocument(Toolbox.getDbConnection(), settings.getValue(PROFILE_ID));
			settings.setValue(COMMON_NAME, document.getValue(11271));
			settings.setValue(ORGANIZATION, document.getValue(11265));
			settings.setValue(ORG_UNIT, document.getValue(11273));
			settings.setValue(LOCALITY, document.getValue(11268));
			settings.setValue(COUNTRY, document.getValue(11276));
			settings.setValue(EMAIL_ADDRESS, document.getValue(11522));
		} else {
			document = new PartnerDocument(Toolbox.getDbConnection(), settings.getValue(PROFILE_ID));
			settings.setValue(COMMON_NAME, document.getValue(6410));
			settings.setValue(ORGANIZATION, document.getValue(6401));
			settings.setValue(ORG_UNIT, document.getValue(6415));
			settings.setValue(LOCALITY, document.getValue(6404));
			settings.setValue(COUNTRY, document.getValue(6407));
			settings.setValue(EMAIL_ADDRESS, document.getValue(6408));
		}
		// Blank values become the resource placeholder, which requestSelfSignedCert then leaves
		// out of the subject. COUNTRY defaults to a different resource string instead, and
		// EMAIL_ADDRESS gets no default.
		setDefaultIfBlank(COMMON_NAME, resources.getString("DLG_CERT_NEW_NA"));
		setDefaultIfBlank(ORGANIZATION, resources.getString("DLG_CERT_NEW_NA"));
		setDefaultIfBlank(ORG_UNIT, resources.getString("DLG_CERT_NEW_NA"));
		setDefaultIfBlank(LOCALITY, resources.getString("DLG_CERT_NEW_NA"));
		setDefaultIfBlank(COUNTRY, resources.getString("DLG_CERT_NEW_US"));
	}

	/*
	 * Compute the ID of the profile that will own the certificate, based on
	 * whether the owner is a company profile or a partner.
	 */
	private String getProfileId() {
		DocumentRecord document = null;
		String profileId;

		// The returned ID comes from a column of the owner's document rather than from PROFILE_ID
		// itself; this value is what the certificate documents store and what the activation and
		// entrust lookups use.
		if (settings.getBoolean(COMPANY_OWNER)) {
			document = new CompanyDocument(Toolbox.getDbConnection(), settings.getValue(PROFILE_ID));
			profileId = document.getValue(11520);
		} else {
			document = new PartnerDocument(Toolbox.getDbConnection(), settings.getValue(PROFILE_ID));
			profileId = document.getValue(6400);
		}
		return profileId;
	}

	/*
	 * Create certificate documents in memory for the given certificates, filled
	 * in with the dialog input. They are saved later by commitCertificates.
	 */
	private void createDocuments(X509Certificate[] certificates,
		CertificateDocument[] documentArray,
		String profileId) {
		CertificateDocument document;
		long timeStamp;
		int i;

		// Any exception stops the loop and leaves every slot of documentArray null.
		try {
			if (certificates == null) {
				return;
			}

			// The clock is read once and each certificate adds its index to it. Two certificates
			// made at time T get T and T+1 in column 2560, so their values differ.
			timeStamp = System.currentTimeMillis();
			for (i = 0; i < certificates.length; i++) {
				String issuerName;
				String serial;
				int usage;

				// Pick out attributes of the certificate that will uniquely
				// identify it.
				issuerName = certificates[i].getIssuer().getName();
				serial = certificates[i].getSerialNumber().toString();
				// The same usage value goes to the CertificateDocument constructor and to column
				// 2563, the column loadCertsAndKeys filters on.
				usage = settings.getInt(COMPANY_OWNER);

				// Build the document.
				document =
					new CertificateDocument(Toolbox.getDbConnection(),
						profileId,
						usage,
						issuerName,
						serial);
				documentArray[i] = document;
				document.setValue(2560,
					Long.toString(timeStamp + i));
				document.setValue(2561, profileId);
				document.setValue(2563, usage);
				document.setValue(2562, settings.getValue(ORGANIZATION));
				// New documents start with value 2 in column 2565. deactivateCertificates may
				// replace it with 3, while activateCertificates writes 1 to the existing
				// documents.
				document.setValue(2565, 2);
				document.setValue(2566, issuerName);
				document.setValue(2567, serial);
				// The start and end of validity are copied from the certificate as millisecond
				// times, not from the dialog's validity input.
				document.setValue(2569, certificates[i].getNotBefore().getTime());
				document.setValue(2568, certificates[i].getNotAfter().getTime());
				document.setValue(2570, settings.getValue(KEY_LENGTH));
				// The key password is written encrypted with ControllerState.secretKey.
				document.setValue(2571, Encryption.encrypt(ControllerState.secretKey, settings.getValue(KEY_PASSWORD)));
				document.setValue(2564, SecurityHelper.getKeyType(certificates[i]));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Arrays.fill(documentArray, null);
		}
	}

	/*
	 * Determine if the certificate is unique among the other supplied
	 * certificates.
	 */
	private boolean isUniqueCertificate(Vector certList, CertificateDocument[] docs) {
		CertificateDocument certDoc0;
		int i;

		// Only the first element of certList is compared. Any new document with the same issuer
		// (2566) and serial (2567) as that element makes the result false; an empty list gives
		// true.
		if (certList.size() > 0) {
			certDoc0 = (CertificateDocument) certList.elementAt(0);
			for (i = 0; i < docs.length; i++) {
				if (docs[i].getValue(2566).equals(certDoc0.getValue(2566))
					&& docs[i].getValue(2567).equals(certDoc0.getValue(2567))) {
					return false;
				}
			}
			return true;
		}
		return true;
	}

	/*
	 * Determine if more than one profile exists.
	 */
	private boolean hasOtherCertificate(String profileId) {
		Vector certVector;
		boolean hasOthers;

		// Starts true, and only exactly one loaded profile ID that is equal to profileId under the
		// default Collator makes it false; zero IDs or two or more IDs leave it true.
		hasOthers = true;
		certVector = new Vector();
		ProfileHelper.loadProfileIds(certVector);
		if (certVector.size() == 1) {
			if (Collator.getInstance().equals((String) certVector.elementAt(0), profileId)) {
				hasOthers = false;
			}
		}
		return hasOthers;
	}

	/*
	 * Invoke the certificate generator or import matching the selected choice.
	 */
	private X509Certificate[] generateCertificates() {
		Object value;
		CertificateChoice choice;
		X509Certificate certificates[];

		// Stays null when no branch matches, and saveNewCertificate treats that null as a creation
		// problem.
		certificates = null;
		value = selectionList.getSelectedValue();
		choice = (CertificateChoice) value;
		if (choice.isImport()) {
			certificates = loadCertFromFile();
		} else if (choice.isSelfSigned()) {
			certificates = requestSelfSignedCert();
		} else if (choice.isEntrust()) {
			certificates = requestEntrustCert();
		} else if (!choice.isBaltimore() && !choice.isRsa() && choice.isVerisign()) {
			certificates = requestVerisignCert();
		}
		return certificates;
	}

	/*
	 * Save the newly created certificate documents and notify listeners.
	 */
	private boolean commitCertificates(CertificateDocument[] docs, Vector updateList) {
		boolean commitSuccess;
		int i;
		// The confirmation message is wanted only when the user picked at least one certificate to
		// update; a null or empty updateList gives false.
		boolean spawnConfirm = updateList == null
			? false
			: (updateList.size() > 0);

		commitSuccess = true;
		// commitSuccess becomes false once any document fails to save. The change notification
		// is sent whatever the save returned. With no documents the result is true.
		for (i = 0; i < docs.length; i++) {
			BaseDocument2.setBatchMode(false);
			// The save comes first in the expression so that it still runs after an earlier
			// failure; with the operands swapped, short-circuiting would skip every later save.
			commitSuccess = docs[i].saveDocument() && commitSuccess;
			// Each document's notification passes event code 103 and the same updateList, which
			// may be null.
			ControllerHelper.getNotifyChangeInstance().notifyChange(docs[i],
				103,
				updateList);
		}
		if (spawnConfirm) {
			Dialogs.showMessage(this, resources.getString("DLG_UPDATE_PARTNERS_SUCCESS_MSG"), 1);
		}
		return commitSuccess;
	}

	/*
	 * Reset the profile's generation status when a certificate already exists
	 * for it.
	 */
	private void markCertificateSuperseded(String profileId) {
		DbTable table = null;
		DBRecord oldRecord;
		DBRecord newRecord;
		String status;

		if (CertificateDocument.exists(Toolbox.getDbConnection(), profileId, settings.getInt(COMPANY_OWNER))) {
			table = new DbTable(Toolbox.getDbConnection(), 11264);
			table.executeSelect();
			oldRecord = table.findRow(11264, profileId);
			if (oldRecord != null) {
				status = oldRecord.getValue(11282);
				if (status != null && !status.equals(FIRST_VALUE)) {
					oldRecord = table.newRow();
					oldRecord.setValue(11264, profileId);
					newRecord = table.newRow();
					newRecord.setValue(11282, SECOND_VALUE);
					table.updateRow(oldRecord, newRecord);
					table.commitChanges();
				}
			}
		}
	}

	/**
	 * Whitespace-only counts as blank because the value is trimmed before its length is checked,
	 * so "  " is replaced by the default as well.
	 */
	private void setDefaultIfBlank(int index, String defaultValue) {
		if (settings.getValue(index).trim().length() == 0) {
			settings.setValue(index, defaultValue);
		}
	}

	/*
	 * Generate a self-signed certificate.
	 */
	protected X509Certificate[] requestSelfSignedCert() {
		CertificateGenerator generator;
		DistinguishedName principal;
		String component;
		int validityUnit;
		int validityAmount;
		int keyLength;
		boolean twoSeparateKeys;
		String notApplicable;

		// Build the subject object.
		notApplicable = resources.getString("DLG_CERT_NEW_NA");
		principal = new DistinguishedName();
		component = settings.getValue(COUNTRY);
		// Each subject part is added only if it is non-null, non-empty and not the placeholder
		// that loadSubjectDefaults put in. The order is country, locality, organization, unit,
		// common name, email.
		if (component != null && component.length() > 0 && !component.equals(notApplicable)) {
			principal.addAttribute(ObjectID.country, component);
		}
		component = settings.getValue(LOCALITY);
		if (component != null && component.length() > 0 && !component.equals(notApplicable)) {
			principal.addAttribute(ObjectID.locality, component);
		}
		component = settings.getValue(ORGANIZATION);
		if (component != null && component.length() > 0 && !component.equals(notApplicable)) {
			principal.addAttribute(ObjectID.organization, component);
		}
		component = settings.getValue(ORG_UNIT);
		if (component != null && component.length() > 0 && !component.equals(notApplicable)) {
			principal.addAttribute(ObjectID.organizationalUnit, component);
		}
		component = settings.getValue(COMMON_NAME);
		if (component != null && component.length() > 0 && !component.equals(notApplicable)) {
			principal.addAttribute(ObjectID.commonName, component);
		}
		component = settings.getValue(EMAIL_ADDRESS);
		if (component != null && component.length() > 0 && !component.equals(notApplicable)) {
			principal.addAttribute(ObjectID.emailAddress, component);
		}

		// Determine the validity period.
		validityAmount = 0;
		validityUnit = 0;
		// The first nonzero counter picks the unit code passed to the generator, 5, 2 or 1.
		// Example: validityMonths 6 gives unit 2 and amount 6; with all three zero, unit and
		// amount stay 0.
		if (validityDays != 0) {
			validityUnit = 5;
			validityAmount = validityDays;
		} else if (validityMonths != 0) {
			validityUnit = 2;
			validityAmount = validityMonths;
		} else if (validityYears != 0) {
			validityUnit = 1;
			validityAmount = validityYears;
		}

		// Parse the key length.
		try {
			// "2048" parses to 2048. An empty or non-numeric value throws, and the catch falls
			// back to 512, logging only when debug logging is enabled.
			keyLength = new Integer(settings.getValue(KEY_LENGTH)).intValue();
		} catch (Exception e) {
			// Unparsable or empty value.
			if (DebugLog.isEnabled(-1)) {
				System.err.println(MessageFormat.format(resources.getString("DLG_CERT_NEW_KEYLEN_FAILED_MSG"), e));
			}
			keyLength = 512;
		}

		// Gather information on the key type and use.
		twoSeparateKeys = false;
		// Any stored KEY_TYPE value other than the string "1" requests two separate keys.
		if (!settings.getValue(KEY_TYPE).equals(FIRST_VALUE)) {
			twoSeparateKeys = true;
		}

		generator = new CertificateGenerator(this);
		generator.generateSelfSigned(principal,
			keyLength,
			settings.getValue(KEY_PASSWORD),
			validityUnit,
			validityAmount,
			twoSeparateKeys);
		// Whatever the generator collected is returned as is; a null reaches saveNewCertificate,
		// which reports a creation problem.
		return generator.getCertificates();
	}

	/*
	 * Verify a local certificate file and extract the certificate.
	 */
	protected X509Certificate[] loadCertFromFile() {
		X509Certificate certificate;
		X509Certificate[] certificateArray;
		String filename;
		Object args[];

		certificateArray = new X509Certificate[1];
		try {
			filename = settings.getValue(IMPORT_FILENAME);
			// Each early exit here shows its own message and returns null, so saveNewCertificate
			// then adds its creation-problem message.
			if (filename.length() == 0) {
				Dialogs.showMessage(this, resources.getString("DLG_CERT_NEW_NO_FILENAME_MSG"), 0);
				return null;
			}
			if (!new File(filename).exists()) {
				args = new Object[] { filename };
				Dialogs.showMessage(this, MessageFormat.format(resources.getString("DLG_CERT_NEW_FILE_NOTFOUND_MSG"), args), 0);
				return null;
			}
			// A one-element array is returned, holding the certificate read from the PKCS#12 file
			// with the user's import password; the generated KEY_PASSWORD is passed alongside it.
			certificate =
				SecurityHelper.importPkcs12File(filename,
					settings.getValue(IMPORT_PASSWORD),
					settings.getValue(KEY_PASSWORD));
			certificateArray[0] = certificate;
		} catch (RemoteException re) {
			re.printStackTrace();
			certificateArray = null;
			Dialogs.showError(this,
				resources.getString("DLG_CERT_NEW_NO_REGISTRY_MSG"),
				resources.getString("DLG_CERT_NEW_REMOTE_ERROR_TITLE"),
				0);
		} catch (NotBoundException nbe) {
			nbe.printStackTrace();
			certificateArray = null;
			Dialogs.showError(this,
				resources.getString("DLG_CERT_NEW_UNBOUND_MSG"),
				resources.getString("DLG_CERT_NEW_REMOTE_ERROR_TITLE"),
				0);
		} catch (CertificatePathException cme) {
			cme.printStackTrace();
			Dialogs.showError(this,
				resources.getString("DLG_CERT_NEW_CERTPATH_INVALID_MSG"),
				resources.getString("DLG_CERT_NEW_LOAD_ERROR_TITLE"),
				0);
			certificateArray = null;
		} catch (GeneralSecurityException gse) {
			gse.printStackTrace();
			Dialogs.showError(this,
				resources.getString("DLG_CERT_NEW_FILE_CORRUPT_MSG"),
				resources.getString("DLG_CERT_NEW_LOAD_ERROR_TITLE"),
				0);
			certificateArray = null;
		} catch (Exception e) {
			e.printStackTrace();
			certificateArray = null;
			if (DebugLog.isEnabled(-1)) {
				System.err.println(MessageFormat.format(resources.getString("DLG_CERT_NEW_IMPORT_FAILED_MSG"), e));
			}
		}
		return certificateArray;

	}

	/*
	 * Invoke the Entrust generator to generate the new cert.
	 */
	protected X509Certificate[] requestEntrustCert() {
		CertificateGenerator generator;
		X509Certificate signingCerts[];
		X509Certificate encryptionCerts[];
		PrivateKey privateKeys[];
		int port;

		signingCerts = new X509Certificate[1];
		encryptionCerts = new X509Certificate[1];
		privateKeys = new PrivateKey[1];
		// Default the port number if not provided by user.
		try {
			// Integer.valueOf throws NumberFormatException for text that is not an integer.
			// Example: an empty port gives 709, while "829" gives 829.
			port = Integer.valueOf(settings.getValue(ENTRUST_PORT)).intValue();
		} catch (NumberFormatException e) {
			port = 709;
		}

		// Load the existing signing key pair and encryption certificate.
		loadCertsAndKeys(getProfileId(), signingCerts, privateKeys, encryptionCerts);

		generator = new CertificateGenerator(this);
		// The create and CMP flags are passed as the booleans bound to the two radio groups on the
		// entrust page.
		generator.generateEntrust(settings.getValue(ENTRUST_HOST),
			port,
			settings.getValue(ENTRUST_REFERENCE),
			settings.getValue(ENTRUST_AUTHORIZATION),
			settings.getValue(KEY_PASSWORD),
			signingCerts[0],
			privateKeys[0],
			encryptionCerts[0],
			settings.getBoolean(ENTRUST_CREATE),
			settings.getBoolean(ENTRUST_CMP));
		return generator.getCertificates();
	}

	/**
	 * Find the certificate whose RSA public key has the given modulus.
	 */
	private Certificate findCertByModulus(BigInteger pkd, Certificate[] certificates) {
		byte[] certificate;
		RSAPublicKey publicKey;

		try {
			if (certificates == null) {
				return null;
			}

			for (int i = 0; i < certificates.length; i++) {
				Certificate java15Certificate = certificates[i];
				certificate =
					java15Certificate.getPublicKey().getEncoded();
				publicKey = new RSAPublicKey(certificate);
				if (pkd.equals(publicKey.getModulus())) {
					return java15Certificate;
				}
			}

			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/*
	 * Invoke the VeriSign generator to generate the new cert.
	 */
	protected X509Certificate[] requestVerisignCert() {
		CertificateGenerator generator;

		generator = new CertificateGenerator(this);
		// The four values checked by updateVerisignNext are passed together with the generated key
		// password.
		generator.generateVerisign(settings.getValue(VERISIGN_URL),
			settings.getValue(VERISIGN_KEY),
			settings.getValue(VERISIGN_SECRET),
			settings.getValue(VERISIGN_PASSWORD),
			settings.getValue(KEY_PASSWORD));
		return generator.getCertificates();
	}

	protected FieldDefinition getMetaModel() {
		// The model is created on first use and then reused by every instance, because the field
		// is static.
		if (metaModel == null) {
			metaModel = new FieldDefinition();
		}
		return metaModel;
	}
}
