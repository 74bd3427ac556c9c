/*
 * Implements a tabbed editor for one server record's settings: identity, preferences, transports,
 * XML document mappings, directories, integration and tuning. The builders create every control,
 * and fillDefaults then binds them through the inherited validator to field codes on the server
 * document and on three integration records (XML, EDI, BINARY) keyed by the server id.
 * fillDefaults also fills defaults into empty path and flag fields. Transports are split between
 * an active list model shown in the list box and an inactive vector; activate and deactivate move
 * them, and saving writes them back as flags. saveAndClose stops table edits, requires an active
 * transport, and writes transport flags, XML mappings, changed integration records and tuning
 * tables before deferring to the superclass, while canSave runs validation and the active-server
 * limit. setDocument reloads everything for another record, and static accessors let the separate
 * listener classes reach private controls.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.binding.CheckBoxBinder;
import com.elronor.cybervan.binding.ComboBoxBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.CodedMessage;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.document.SystemIntegrationDocument;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.cybervan.meta.TransferMeta;
import com.elronor.cybervan.ui.transport.BaseTransport;
import com.elronor.cybervan.ui.transport.SecureTransport;
import com.elronor.ui.AutoSelectList;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.EtchedSpacerPanelAlt;
import com.elronor.ui.FileNameDocument;
import com.elronor.ui.GridBagPanel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.LetterOnlyDocument;
import com.elronor.ui.CollatedListModel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.RowPanel;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TabbedPane;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.Toggleable;
import com.elronor.ui.WrappingTextArea;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Keeps every tab's controls as fields so the binding methods, the save path and the listener
 * classes can reach them after the builders return; each control stays null until buildTabs
 * creates it, and fillDefaults dereferences controls from all tabs.
 */
public class ServerConfigDialog extends TabbedDialog implements DataListener {
	// Strings displayed at runtime to the user.
	// identity tab
	public static final String idNameLabel = resourceBundle.getString("DLG_SERVER_ID_NAME");
	/**
	 * Tab labels are looked up in the inherited resourceBundle once, when the class initializes,
	 * and the same strings are shared by every instance of the dialog.
	 */
	public static final String idAddressLabel = resourceBundle.getString("DLG_SERVER_ID_ADDRESS");
	public static final String idCityLabel = resourceBundle.getString("DLG_SERVER_ID_CITY");
	public static final String idStateLabel = resourceBundle.getString("DLG_SERVER_ID_STATE");
	public static final String idZipLabel = resourceBundle.getString("DLG_SERVER_ID_ZIP");
	public static final String idCountryLabel = resourceBundle.getString("DLG_SERVER_ID_COUNTRY");
	public static final String idContactLabel = resourceBundle.getString("DLG_SERVER_ID_CONTACT");
	public static final String idTitleLabel = resourceBundle.getString("DLG_SERVER_ID_TITLE");
	public static final String idDeptLabel = resourceBundle.getString("DLG_SERVER_ID_DEPT");
	public static final String idPhoneLabel = resourceBundle.getString("DLG_SERVER_ID_PHONE");
	public static final String idFaxLabel = resourceBundle.getString("DLG_SERVER_ID_FAX");

	// directories tab
	public static final String dirEdiInLabel = resourceBundle.getString("DLG_SERVER_DIR_EDI_IN");
	/**
	 * Labels for the directory path fields built in buildDirectoriesTab, listed in the same order
	 * the fields appear on that form.
	 */
	public static final String dirEdiOutLabel = resourceBundle.getString("DLG_SERVER_DIR_EDI_OUT");
	public static final String dirXmlInLabel = resourceBundle.getString("DLG_SERVER_DIR_XML_IN");
	public static final String dirXmlOutLabel = resourceBundle.getString("DLG_SERVER_DIR_XML_OUT");
	public static final String dirBinaryInLabel = resourceBundle.getString("DLG_SERVER_DIR_BINARY_IN");
	public static final String dirBinaryOutLabel = resourceBundle.getString("DLG_SERVER_DIR_BINARY_OUT");
	public static final String dirOtherLabel = resourceBundle.getString("DLG_SERVER_DIR_OTHER");
	public static final String dirRejectedLabel = resourceBundle.getString("DLG_SERVER_DIR_REJECTED");
	public static final String dirArchivedLabel = resourceBundle.getString("DLG_SERVER_DIR_ARCHIVED");
	public static final String dirBackupLabel = resourceBundle.getString("DLG_SERVER_DIR_BACKUP");

	// preferences tab
	public static final String prefStatusLabel = resourceBundle.getString("DLG_SERVER_PREF_STATUS");
	/**
	 * Besides being a label, this string is the name under which the options card is added to the
	 * integration tab's CardLayout, and CardLayout selects a card only by its exact name.
	 */
	public static final String standardLabel = resourceBundle.getString("DLG_SERVER_STANDARD");

	// integration types and poll directories
	public static final String ibmMqLabel = resourceBundle.getString("DLG_SERVER_IBM_MQ_SERIES");
	/**
	 * Looked up under the key JMS rather than a DLG_ key; applyIntegrationButton compares the
	 * combo selection against it to pick the JMS short code.
	 */
	public static final String jmsLabel = resourceBundle.getString("JMS");
	/**
	 * Like ibmMqLabel and jmsLabel, this label and postProcessingLabel are matched with the
	 * collator in applyIntegrationButton; a selection equal to none of the four leaves the
	 * button's name unchanged.
	 */
	public static final String ftpIntegrationLabel = resourceBundle.getString("DLG_SERVER_FTP_INTEGRATION");
	public static final String postProcessingLabel = resourceBundle.getString("DLG_SERVER_POST_PROCESSING");
	/**
	 * Labels for the three poll directory fields; the HTTP and HTTPS fields get default paths in
	 * fillDefaults when their document values are empty.
	 */
	public static final String smtpPollDirLabel = resourceBundle.getString("DLG_SERVER_DIR_SMTP_POLL_DIR");
	public static final String httpPollDirLabel = resourceBundle.getString("DLG_SERVER_DIR_HTTP_POLL_DIR");
	public static final String httpsPollDirLabel = resourceBundle.getString("DLG_SERVER_DIR_HTTPS_POLL_DIR");

	// XML Document Types
	public static final String xmlCustomLabel = resourceBundle.getString("DLG_SERVER_XML_CUSTOM");
	public static final String xmlBizTalkLabel = resourceBundle.getString("DLG_SERVER_XML_BIZTALK");
	/**
	 * Each preset XML document type is paired with two path expressions, one for the From or
	 * sender side and one for the To or receiver side of that document's header.
	 */
	public static final String bizTalkFromPath = "/:BizTalk/:Route/:From/@locationID";
	public static final String bizTalkToPath = "/:BizTalk/:Route/:To/@locationID";
	public static final String xmlCblpoLabel = resourceBundle.getString("DLG_SERVER_XML_CBLPO");
	public static final String cblpoBuyerPath = "/Order/OrderHeader/OrderParty/BuyerParty/Party/PartyID/Identifier/Ident";
	public static final String cblpoSellerPath = "/Order/OrderHeader/OrderParty/SellerParty/Party/PartyID/Identifier/Ident";
	/**
	 * For the invoice pair the seller path is declared first, while the order pair above declares
	 * the buyer path first.
	 */
	public static final String xmlCblinvoiceLabel = resourceBundle.getString("DLG_SERVER_XML_CBLINVOICE");
	public static final String cblinvoiceSellerPath = "/Invoice/InvoiceHeader/InvoiceParty/SellerParty/Party/PartyID/Identifier/Ident";
	public static final String cblinvoiceBuyerPath = "/Invoice/InvoiceHeader/InvoiceParty/BuyerParty/Party/PartyID/Identifier/Ident";
	public static final String xmlCxmlLabel = resourceBundle.getString("DLG_SERVER_XML_CXML");
	/**
	 * The leading * matches any root element name, so these paths apply whatever the document's
	 * root element is called.
	 */
	public static final String cxmlFromPath = "/*/Header/From/Credential/Identity";
	public static final String cxmlToPath = "/*/Header/To/Credential/Identity";
	public static final String xmlIchLabel = resourceBundle.getString("DLG_SERVER_XML_ICH_ACSR");
	/**
	 * Same wildcard-root form as the cXML paths, with lowercase element names.
	 */
	public static final String ichSenderPath = "/*/ichicsrmessageheader/messagesenderidentifier";
	public static final String ichReceiverPath = "/*/ichicsrmessageheader/messagereceiveridentifier";
	public static final String xmlUccLabel = resourceBundle.getString("DLG_SERVER_XML_UCC");
	/**
	 * Both paths address a gln element under the envelope's message header.
	 */
	public static final String uccFromPath = "/envelope/messageHeader/from/gln";
	public static final String uccToPath = "/envelope/messageHeader/to/gln";
	public static final String xmlMcdLabel = resourceBundle.getString("DLG_SERVER_XML_MCD");
	public static final String xmlUnusedLabel = resourceBundle.getString("DLG_SERVER_XML_UNUSED");
	public static final String xmlUnusedAltLabel = resourceBundle.getString("DLG_SERVER_XML_UNUSED");

	public static final String dataFolderName = "data";
	public static final String smtpFolderName = "smtp";
	public static final String ediInFolderName = "ediin";
	public static final String httpFolderName = "http";
	public static final String httpsFolderName = "https";
	public static final String ediOutFolderName = "ediout";
	public static final String otherFolderName = "other";
	public static final String backupFolderName = "backup";
	public static final String archiveFolderName = "archive";
	public static final String rejectedFolderName = "rejected";
	public static final String reprocessFolderName = "reprocess";
	public static final String xmlInFolderName = "xmlin";
	public static final String xmlOutFolderName = "xmlout";
	public static final String binaryInFolderName = "binaryin";
	public static final String binaryOutFolderName = "binaryout";

	// Integration short strings
	private static final String noneValue = "NONE";
	/**
	 * Short codes that applyIntegrationButton stores as an options button's name; noneValue marks
	 * a disabled button whose combo shows the None item.
	 */
	private static final String mqValue = "MQ";
	private static final String jmsValue = "JMS";
	private static final String ftpValue = "FTP";
	private static final String postProcValue = "POST_PROC_INTEGRATION";

	/**
	 * Wildcard partner entry keyed by ProfileEntry.WILDCARD; updateIntegrationButtons keeps it at
	 * index 0 of the partner combo only while post-processing is chosen and the partner table is
	 * empty, and containsAllPartnersRow looks for it in the table.
	 */
	protected static final ProfileEntry allPartnersItem =
		new ProfileEntry(
			resourceBundle.getString("LIST_ITEM_ALL"),
			ProfileEntry.WILDCARD);

	/**
	 * Shared license settings: isBatchEnabled and isSendOrReceiveEnabled gate tabs in buildTabs,
	 * isAckEnabled gates the route checkbox, and getMaxThreads caps active servers in
	 * isActiveCompanyLimitReached.
	 */
	private static License settings = License.getInstance();

	// preferences tab
	private ValueComboBox activeCombo;

	private ChangeTrackingTextField alertEmailField;

	private ChangeTrackingTextField notifyEmailField;

	private ChangeTrackingTextField smtpServerField;

	/**
	 * The three backup combos are bound with ComboBoxBinder to fields 11548, 11549 and 11609 by
	 * bindPreferenceFields.
	 */
	private ValueComboBox inboundBackupCombo;

	private ValueComboBox outboundBackupCombo;

	private ValueComboBox packagedBackupCombo;

	/**
	 * Always created and bound to field 11283, but only placed on the preferences form when
	 * acknowledgements are licensed, so the binding still has a control while the box is not
	 * shown.
	 */
	private ValueCheckBox routeIdField;

	// identity tab
	private ChangeTrackingTextField idField;

	/**
	 * Bound to field 11265, the same field that supplies the server name in the dialog title and
	 * in the default HTTP and HTTPS poll paths.
	 */
	private ChangeTrackingTextField idNameField;

	private ChangeTrackingTextField idAddressField;

	/**
	 * Sits under the address field with an empty label and is bound to field 11267.
	 */
	private ChangeTrackingTextField idBlankField;

	private ChangeTrackingTextField idCityField;

	private ChangeTrackingTextField idStateField;

	private ChangeTrackingTextField idZipField;

	/**
	 * Uses LetterOnlyDocument(2) as its text model and five columns, unlike the fourteen-column
	 * identity fields around it.
	 */
	private ChangeTrackingTextField idCountryField;

	private ChangeTrackingTextField contactField;

	private ChangeTrackingTextField titleField;

	private ChangeTrackingTextField deptField;

	private ChangeTrackingTextField phoneField;

	private ChangeTrackingTextField faxField;

	//transports
	AutoSelectList transportList;

	/**
	 * Backs transportList directly, so adding or removing an element here changes what the list
	 * box shows; together with inactiveTransports it holds every transport registered by
	 * initTransportGroups, each in exactly one of the two.
	 */
	private CollatedListModel activeTransports;

	/**
	 * Transports not in the active list; canActivateTransport scans it to decide whether the Add
	 * button can be used.
	 */
	Vector inactiveTransports;

	private ValueButton addTransportButton;

	private ValueButton removeTransportButton;

	private ValueButton editTransportButton;

	/**
	 * Set to true by activateTransport and deactivateTransport; isDocumentModified reports a
	 * change whenever it is true, before looking at the XML rows or the superclass.
	 */
	private boolean dirty = false;

	// directories
	ChangeTrackingTextField ediInPathField;

	ChangeTrackingTextField ediOutPathField;

	ChangeTrackingTextField xmlInPathField;

	ChangeTrackingTextField xmlOutPathField;

	ChangeTrackingTextField binaryInPathField;

	ChangeTrackingTextField binaryOutPathField;

	ChangeTrackingTextField otherPathField;

	ChangeTrackingTextField rejectedPathField;

	ChangeTrackingTextField archivedPathField;

	ChangeTrackingTextField backupPathField;

	/**
	 * The poll directory fields are bound to 11578, 11533 and 11534 by bindDirectoryFields.
	 */
	ChangeTrackingTextField smtpPollDirField;

	ChangeTrackingTextField httpPollDirField;

	ChangeTrackingTextField httpsPollDirField;

	// integration tab
	ValueComboBox integrateWithCombo;

	/**
	 * Built as a FirstFilterListener, a combo type that takes this dialog, and bound to field
	 * 15107 of ediDocs; its selection drives ediOptionsButton through applyIntegrationButton.
	 */
	private ValueComboBox ediIntegrationCombo;

	private ValueComboBox xmlIntegrationCombo;

	/**
	 * Bound to field 15107 of binaryDocs; its selection is the type written into each new partner
	 * row and is compared with the None and post-processing labels in updateIntegrationButtons.
	 */
	private ValueComboBox integrationTypeCombo;

	private ValueButton ediOptionsButton;

	private ValueButton xmlOptionsButton;

	private ValueButton binaryOptionsButton;

	private ValueButton addPartnerButton;

	private ValueButton deletePartnerButton;

	/**
	 * Rows hold a ProfileEntry in column 0 and the integration type string in column 1; several
	 * methods cast column 0 to ProfileEntry, so any other value there throws ClassCastException.
	 */
	PrintableTable partnerTable;

	/**
	 * Lists partners that have records for this server and are not yet in partnerTable, optionally
	 * topped by allPartnersItem.
	 */
	private ValueComboBox partnerChoiceCombo;

	/**
	 * Made editable in buildXmlTab, so its editor text can be a doctype that is not one of the
	 * preset items.
	 */
	ValueComboBox xmlDoctypeCombo;

	ChangeTrackingTextField xmlSenderField;

	ChangeTrackingTextField xmlReceiverField;

	private ValueButton addXmlRowButton;

	private ValueButton deleteXmlRowButton;

	/**
	 * Each row is a doctype, sender and receiver string, matching record fields 13569, 13570 and
	 * 13571; doctypes must be unique for saveXmlMappings to succeed.
	 */
	private PrintableTable xmlTable;

	/**
	 * Outbound tuning table; a false result from its save stops saveAndClose.
	 */
	private DocTypeTuningTable xmlTuningPanel;

	/**
	 * Inbound tuning table, kept in step with the active transports by activateTransport and
	 * deactivateTransport.
	 */
	private TransportTuningTable inboundTuningPanel;

	/**
	 * The three integration records for this server, keyed by field 11264 and the type names XML,
	 * EDI and BINARY; createDocumentRecords replaces all three, and only a later binding pass
	 * points the controls at the new objects.
	 */
	private SystemIntegrationDocument xmlDocs;

	private SystemIntegrationDocument ediDocs;

	private SystemIntegrationDocument binaryDocs;

	// integration settings
	private PanelRegistry xmlBinding;

	/**
	 * Each registry is created anew by bindTransportFields on every fillDefaults call, so
	 * saveAndClose reverts the ones bound to the current integration records.
	 */
	private PanelRegistry ediBinding;

	private PanelRegistry binaryBinding;

	private PanelRegistry integrationBinding;

	/**
	 * Collator for the default locale; label and doctype comparisons use collator.equals, which
	 * follows the collator's strength rather than exact character equality.
	 */
	Collator collator = Collator.getInstance();

	/**
	 * Narrowed view of the target document; set in the constructor and setDocument, and in
	 * getServerDocument if still null.
	 */
	DocumentServer document;

	/**
	 * Active flag (field 11521) captured at the end of fillDefaults; needsActivation compares
	 * against it to tell a newly activated existing server from one that was already active.
	 */
	private boolean originallyActive;

	/**
	 * Passes an empty title to the superclass and sets the real one once the document is known.
	 */
	public ServerConfigDialog(JFrame owner, DocumentBase document) {
		super(owner, "", document);
		// The cast throws ClassCastException for any other DocumentBase. It must come before
		// buildTabs because the builders read document.
		this.document = (DocumentServer) document;
		// The title argument is field 11265, the value bound to idNameField.
		Object[] args = { document.getString(11265)};
		setTitle(MessageFormat.format(resourceBundle.getString("DLG_SERVER_TITLE"), args));
		buildTabs();
	}

	/**
	 * Keeps the packed size but raises each dimension to a floor of 600 by 400; a packed 520 by
	 * 450 dialog becomes 600 by 450, and one already larger is left alone.
	 */
	public void pack() {
		super.pack();
		Dimension dimension = getSize();
		if (dimension.width < 600)
			dimension.width = 600;
		if (dimension.height < 400)
			dimension.height = 400;
		setSize(dimension);
	}

	/**
	 * Refreshes each integration options button from its combo's current selection, and the
	 * partner buttons from the table, before the superclass shows the dialog.
	 */
	public int showDialog() {
		applyIntegrationButton(ediIntegrationCombo, ediOptionsButton);
		applyIntegrationButton(xmlIntegrationCombo, xmlOptionsButton);
		applyIntegrationButton(integrationTypeCombo, binaryOptionsButton);
		updateIntegrationButtons();
		return (super.showDialog());
	}

	/**
	 * Reuses the built dialog for another server record; the steps run in this order because each
	 * one relies on the state left by the one before.
	 */
	public void setDocument(DocumentBase document) {
		setTarget(document);
		this.document = (DocumentServer) document;
		// The new integration records must exist before fillDefaults rebinds the controls to them.
		initialize(document);
		getTabPane().setSelectedIndex(0);
		// Passes false where buildTabs passed true, so the listenForChanges argument is true only
		// on the first binding.
		fillDefaults(false);
		clearValidationState();
		// Replaces the XML table rows with the new document's stored mappings; without this, rows
		// from the previous record would remain and xmlRowsDiffer would report a change.
		loadXmlRows();
		applyIntegrationButton(ediIntegrationCombo, ediOptionsButton);
		applyIntegrationButton(xmlIntegrationCombo, xmlOptionsButton);
		applyIntegrationButton(integrationTypeCombo, binaryOptionsButton);
		updateIntegrationButtons();
		// Cleared after all loading, so the dialog starts this record in a not-dirty state.
		validator.setAllDirty(false);
		Object[] args = { document.getString(11265)};
		setTitle(MessageFormat.format(resourceBundle.getString("DLG_SERVER_TITLE"), args));
	}

	/**
	 * Only recreates the integration records for the given document.
	 */
	private void initialize(DocumentBase doc) {
		createDocumentRecords(doc);
	}

	/**
	 * Builds fresh XML, EDI and BINARY integration records for the server id in field 11264 of
	 * doc, replacing any earlier ones.
	 */
	private void createDocumentRecords(DocumentBase doc) {
		xmlDocs =
			new SystemIntegrationDocument(
				Toolbox.getDbConnection(),
				doc.getString(11264),
				"XML");
		ediDocs =
			new SystemIntegrationDocument(
				Toolbox.getDbConnection(),
				doc.getString(11264),
				"EDI");
		binaryDocs =
			new SystemIntegrationDocument(
				Toolbox.getDbConnection(),
				doc.getString(11264),
				"BINARY");
		// lock the integration records when the server record is locked
		if (doc.loadRecord(false)) {
			if (!xmlDocs.loadRecord(false))
				xmlDocs.lockDocument();
			if (!ediDocs.loadRecord(false))
				ediDocs.lockDocument();
			if (!binaryDocs.loadRecord(false))
				binaryDocs.lockDocument();
		}
	}

	/**
	 * Returns false and keeps the dialog open at the first failing step; every step before the
	 * failure has already run.
	 */
	protected boolean saveAndClose() {
		// stop editing in the tuning tables and the XML table
		inboundTuningPanel.stopEditing();
		xmlTuningPanel.stopEditing();
		xmlTable.stopEditing();
		// need to have at least one active transport
		if (!requireTransports(true))
			return (false);
		// Writes the flags of every transport, active or not, onto the server document before the
		// XML mappings are checked.
		saveTransports();
		if (!saveXmlMappings()) {
			return (false);
		}
		// All three bindings are reverted before hasChanges is consulted, so the change checks
		// below see the records as the bindings leave them.
		xmlBinding.revert();
		ediBinding.revert();
		binaryBinding.revert();
		// Any changed integration record marks the server document dirty, so the superclass save
		// at the end treats the server as modified.
		if (ediDocs.hasChanges() || xmlDocs.hasChanges() || binaryDocs.hasChanges()) {
			document.setDirty(true);
		}
		// commit changed integration records that are not locked
		if (ediDocs.hasChanges()) {
			// Each changed record is saved only when loadRecord(false) returns false, the same
			// test createDocumentRecords applies before locking.
			if (!ediDocs.loadRecord(false)) {
				ediDocs.saveDocument();
			}
		}
		if (xmlDocs.hasChanges()) {
			if (!xmlDocs.loadRecord(false)) {
				xmlDocs.saveDocument();
			}
		}
		if (binaryDocs.hasChanges()) {
			if (!binaryDocs.loadRecord(false)) {
				binaryDocs.saveDocument();
			}
		}
		// save transport preferences
		if (!inboundTuningPanel.save()) {
			// A failed tuning save calls showField on that table and returns false, after the
			// transports, XML mappings and integration records have been written.
			showField(inboundTuningPanel);
			return (false);
		}
		if (!xmlTuningPanel.save()) {
			showField(xmlTuningPanel);
			return (false);
		}
		// The inbound and outbound commits on the server document run only after every check above
		// has passed.
		document.commitInbound();
		document.commitOutbound();
		return (super.saveAndClose());
	}

	/**
	 * Replaces the server's stored XML mappings with the table rows, returning false and saving
	 * nothing when a doctype repeats.
	 */
	private boolean saveXmlMappings() {
		// Skipped only when there are no stored mappings and the rows match them, which by the
		// size check in xmlRowsDiffer means the table is empty too.
		if (document.hasDocuments() || xmlRowsDiffer()) {
			Set distinctIds = new HashSet();
			String serverId = document.getString(11264);
			// first build a vector of the modified list
			// because if we encounter duplicates, none of them
			// will be saved
			Vector docVector = new Vector();
			// Table 13568 is used here only to create blank records; each gets the server id in
			// 13568 and the row's doctype, sender and receiver in 13569 to 13571.
			DbTable table =
				new DbTable(Toolbox.getDbConnection(), 13568);
			for (int ii = 0; ii < xmlTable.getRowCount(); ii++) {
				Vector values = xmlTable.getRow(ii);
				DbRecord tempRecord = table.newRow();
				String id = ((String) values.elementAt(0));
				// The set uses String.equals, while addXmlRow compares with the collator. Example:
				// rows A, B, A stop at the third row with a message, before syncDocuments ever
				// runs.
				if (!distinctIds.add(id)) {
					Dialogs.showMessage(this, resourceBundle.getString("DLG_SERVER_XML_DUP_MSG"), 0);
					showField(xmlTable);
					return false;
				}
				tempRecord.setValue(13568, serverId);
				tempRecord.setValue(13569, id);
				tempRecord.setValue(13570, ((String) values.elementAt(1)));
				tempRecord.setValue(13571, ((String) values.elementAt(2)));
				docVector.addElement(tempRecord);
			}
			// syncDocuments receives the whole rebuilt list, then saveDocuments writes it.
			document.syncDocuments(docVector);
			document.saveDocuments();
			return (true);
		}

		return (true);
	}

	/**
	 * Three passes in a fixed order: clear every transport's flag, then call setFlagAndBit(true)
	 * on the active ones, then setFlagAndBit(false) on the inactive ones.
	 */
	private void saveTransports() {
		markActiveTransports();
		refreshTransports();
		markInactiveTransports();
	}

	/**
	 * Calls clearFlag on both the active and the inactive transports.
	 */
	private void markActiveTransports() {
		BaseTransport transport;
		for (int i = 0; i < activeTransports.size(); ++i) {
			transport = (BaseTransport) activeTransports.getElementAt(i);
			transport.clearFlag();
		}
		// mark flag to blank for inactive...
		for (int i = 0; i < inactiveTransports.size(); ++i) {
			transport = (BaseTransport) inactiveTransports.elementAt(i);
			transport.clearFlag();
		}
	}

	private void refreshTransports() {
		BaseTransport transport;
		for (int i = 0; i < activeTransports.size(); ++i) {
			transport = (BaseTransport) activeTransports.getElementAt(i);
			transport.setFlagAndBit(true);
		}
	}

	private void markInactiveTransports() {
		BaseTransport transport;
		for (int i = 0; i < inactiveTransports.size(); ++i) {
			transport = (BaseTransport) inactiveTransports.elementAt(i);
			transport.setFlagAndBit(false);
		}
	}

	/**
	 * Verify that the user has at least one transport enabled.
	 */
	private boolean requireTransports(boolean showMessage) {
		// With showMessage false the check is skipped and true is returned; with true and an empty
		// active list, a message is shown, showField is called on the list box, and false is
		// returned.
		if (showMessage && activeTransports.getSize() == 0) {
			Dialogs.showMessage(this, resourceBundle.getString("DLG_SERVER_NEED_TRANSPORT_MSG"), 0);
			showField(transportList);
			return (false);
		}
		return (true);
	}

	/**
	 * Tab order matters: the transports tab creates activeTransports, which buildTuningTab reads,
	 * and the integration tab creates the integration records and combos that fillDefaults binds.
	 */
	protected void buildTabs() {
		addTab(resourceBundle.getString("DLG_SERVER_IDENTITY_TAB"), buildIdentityTab());
		addTab(
			resourceBundle.getString("DLG_SERVER_PREFS_TAB"),
			buildPreferencesTab());
		addTab(resourceBundle.getString("DLG_SERVER_TRANSPORTS_TAB"), buildTransportsTab());
		addTab(resourceBundle.getString("DLG_SERVER_XML_TAB"), buildXmlTab());
		addTab(resourceBundle.getString("DLG_SERVER_DIRECTORIES_TAB"), buildDirectoriesTab());
		Component integrationTab = buildIntegrationTab();
		addTab(resourceBundle.getString("DLG_SERVER_INTEGRATION_TAB"), integrationTab);
		// Disabled tabs are still built, so every control exists for binding even when the license
		// leaves the feature off.
		if (!settings.isBatchEnabled()) {
			setTabEnabled(integrationTab, false);
		}
		Component tuningTab = buildTuningTab();
		addTab(resourceBundle.getString("DLG_SERVER_TUNING_TAB"), tuningTab);
		if (!settings.isSendOrReceiveEnabled()) {
			setTabEnabled(tuningTab, false);
		}

		// Runs only after every tab exists because the binding methods dereference controls from
		// all tabs; true is passed on this first binding.
		fillDefaults(true);
		StackPanel mainPane = new PaddedPanel();
		mainPane.add(getTabPane(), 1);
		mainPane.add(createDefaultButtonBar(), 2);
		getContentPane().add(mainPane);
	}

	/**
	 * Binds all controls, then writes defaults only into server fields whose current value is the
	 * empty string, keeping any non-empty value, and finally records the active flag.
	 */
	private void fillDefaults(boolean listenForChanges) {
		bindIdentityFields(listenForChanges);
		bindPreferenceFields(listenForChanges);
		bindDirectoryFields(listenForChanges);
		bindTransportFields(listenForChanges);
		String fileSeparator = Toolbox.getServerFileSeparator();
		String serverRoot = Toolbox.getRootPath();
		// defaults for values that are still empty
		// HTTP
		if (document.getString(11533).length() == 0) {
			document.setString(11533,
				serverRoot
					+ fileSeparator
					+ document.getString(11265)
					+ fileSeparator
					+ "HTTP"
					+ fileSeparator);
		}
		if (document.getString(11545).length() == 0) {
			document.setString(11545, "0");
		}
		// HTTPS
		if (document.getString(11534).length() == 0) {
			document.setString(11534,
				serverRoot
					+ fileSeparator
					+ document.getString(11265)
					+ fileSeparator
					+ "HTTPS"
					+ fileSeparator);
		}
		// Field 11547 defaults to the text 1443, while fields 11545, 11546, 11599, 11577, 11544,
		// 11579, 11607 and 11603 default to 0.
		if (document.getString(11547).length() == 0) {
			document.setString(11547, "1443");
		}
		if (document.getString(11546).length() == 0) {
			document.setString(11546, "0");
		}
		// 11599 and 11577 are the two fields canSave tests for 1 to set 11543, so after this step
		// neither is empty.
		if (document.getString(11599).length() == 0) {
			document.setString(11599, "0");
		}
		if (document.getString(11577).length() == 0) {
			document.setString(11577, "0");
		}
		if (document.getString(11544).length() == 0) {
			document.setString(11544, "0");
		}
		if (document.getString(11579).length() == 0) {
			document.setString(11579, "0");
		}
		if (document.getString(11607).length() == 0) {
			document.setString(11607, "0");
		}
		if (document.getString(11603).length() == 0) {
			document.setString(11603, "0");
		}
		// Captured on every call, so after setDocument it reflects the new record.
		originallyActive = document.getBoolean(11521);
	}

	/**
	 * Each identity control is registered with the inherited validator against a server field code
	 * through the shared TextFieldBinder.
	 */
	private void bindIdentityFields(boolean listenForChanges) {
		// idField is bound to 11264, the server id that also keys the integration records, the
		// partner lookup and the XML mappings.
		validator.register(idField, 11264, document, TextFieldBinder.getInstance(), listenForChanges);
		validator.register(
			idNameField,
			11265,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			idAddressField,
			11266,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			idBlankField,
			11267,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			idCityField,
			11268,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			idStateField,
			11269,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			idZipField,
			11270,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			idCountryField,
			11276,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			contactField,
			11271,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			titleField,
			11272,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			deptField,
			11273,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			phoneField,
			11274,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			faxField,
			11275,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
	}

	/**
	 * activeCombo is bound to 11521, the active flag read by fillDefaults, canSave and
	 * needsActivation.
	 */
	private void bindPreferenceFields(boolean listenForChanges) {
		validator.register(
			activeCombo,
			11521,
			document,
			ComboBoxBinder.getInstance(),
			listenForChanges);
		validator.register(
			alertEmailField,
			11278,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			notifyEmailField,
			11280,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			smtpServerField,
			11523,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			inboundBackupCombo,
			11548,
			document,
			ComboBoxBinder.getInstance(),
			listenForChanges);
		validator.register(
			outboundBackupCombo,
			11549,
			document,
			ComboBoxBinder.getInstance(),
			listenForChanges);
		validator.register(
			packagedBackupCombo,
			11609,
			document,
			ComboBoxBinder.getInstance(),
			listenForChanges);
		validator.register(
			routeIdField,
			11283,
			document,
			CheckBoxBinder.getInstance(),
			listenForChanges);
	}

	/**
	 * Directory fields map to codes 11009 to 11025, plus 11578, 11533 and 11534 for the SMTP, HTTP
	 * and HTTPS poll directories.
	 */
	private void bindDirectoryFields(boolean listenForChanges) {
		validator.register(
			ediInPathField,
			11010,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			ediOutPathField,
			11009,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			xmlInPathField,
			11022,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			xmlOutPathField,
			11023,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			binaryInPathField,
			11024,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			binaryOutPathField,
			11025,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			otherPathField,
			11011,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			rejectedPathField,
			11014,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			archivedPathField,
			11017,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			backupPathField,
			11016,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			smtpPollDirField,
			11578,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			httpPollDirField,
			11533,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
		validator.register(
			httpsPollDirField,
			11534,
			document,
			TextFieldBinder.getInstance(),
			listenForChanges);
	}

	/*
	* bind settings for the integration tab
	*/
	private void bindTransportFields(boolean listenForChanges) {
		// integration tab
		validator.register(
			integrateWithCombo,
			11284,
			document,
			ComboBoxBinder.getInstance(),
			listenForChanges);

		//create panel registry instance binding to document 
		xmlBinding = new PanelRegistry();
		//set the metadata
		xmlBinding.setMetadata(TransferMeta.create());
		// register fields
		xmlBinding.register(
			xmlIntegrationCombo,
			15107,
			xmlDocs,
			ComboBoxBinder.getInstance(),
			listenForChanges);
		// Each integration registry is applied and then has setAllEnabled(false) called right
		// after its registration.
		xmlBinding.apply();
		xmlBinding.setAllEnabled(false);

		//create panel registry instance binding to document 
		ediBinding = new PanelRegistry();
		//set the metadata
		ediBinding.setMetadata(TransferMeta.create());
		// register fields
		ediBinding.register(
			ediIntegrationCombo,
			15107,
			ediDocs,
			ComboBoxBinder.getInstance(),
			listenForChanges);
		ediBinding.apply();
		ediBinding.setAllEnabled(false);

		//create panel registry instance binding to document 
		binaryBinding = new PanelRegistry();
		//set the metadata
		binaryBinding.setMetadata(TransferMeta.create());
		// register fields
		binaryBinding.register(
			partnerTable,
			15107,
			binaryDocs,
			SecondaryIdUpdater.getInstance(),
			listenForChanges);
		// partnerTable is registered with SecondaryIdUpdater instead of a field binder, against
		// field 15107 of binaryDocs; removeUsedPartners runs after this apply, so choices are
		// pruned against the table rows present at that moment.
		binaryBinding.apply();
		binaryBinding.setAllEnabled(false);

		// drop partners already in the table from the choices
		removeUsedPartners();

		integrationBinding = new PanelRegistry();
		//set the metadata 
		integrationBinding.setMetadata(TransferMeta.create());
		integrationBinding.register(
			integrationTypeCombo,
			15107,
			null,
			ComboBoxBinder.getInstance(),
			listenForChanges);
		// register fields
		integrationBinding.register(
			integrationTypeCombo,
			15107,
			binaryDocs,
			ComboBoxBinder.getInstance(),
			listenForChanges);
		integrationBinding.apply();
		integrationBinding.setAllEnabled(false);
	}

	/**
	 * Sets a combo's options button enabled or disabled and stores the short code for the selected
	 * integration as the button's name.
	 */
	private void applyIntegrationButton(ValueComboBox combo, ValueButton button) {
		// A combo with zero or one item disables the button without touching its name; for
		// example, a combo holding only None gives 1 - 1 = 0, which is below 1.
		if ((combo.getItemCount() - 1) < 1) {
			button.setEnabled(false);
			return;
		} else {
			String selection = ((String) combo.getSelectedItem());
			// Selecting None disables the button and names it NONE.
			if (collator.equals(selection, resourceBundle.getString("LIST_ITEM_NONE"))) {
				button.setEnabled(false);
				button.setName(noneValue);
				return;
			} else {
				// Any other selection enables the button; if the text equals none of the four
				// known labels, the previous name stays.
				button.setEnabled(true);
				if (collator.equals(selection, ibmMqLabel)) {
					button.setName(mqValue);
				} else if (collator.equals(selection, jmsLabel)) {
					button.setName(jmsValue);
				} else if (collator.equals(selection, ftpIntegrationLabel)) {
					button.setName(ftpValue);
				} else if (collator.equals(selection, postProcessingLabel)) {
					button.setName(postProcValue);
				}
			}
		}
	}

	private Component buildPreferencesTab() {
		StackPanel stack;
		IndentedFormPanel form;
		IndentedFormPanel form2;
		IndentedFormPanel form3;
		CheckableLabel label;

		form = new IndentedFormPanel();
		label = new CheckableLabel(prefStatusLabel);
		activeCombo = new ValueComboBox();
		form.addPair(label, activeCombo, 2);

		form2 = new IndentedFormPanel();
		TitledPanel titledPanel =
			new TitledPanel(form2, resourceBundle.getString("DLG_SERVER_PREF_ALERTS_BOX_TITLE"));
		label =
			new CheckableLabel(resourceBundle.getString("DLG_SERVER_PREF_ALERT_EMAIL"));
		alertEmailField = new ChangeTrackingTextField(25);
		form2.addPair(label, alertEmailField, 2);
		label =
			new CheckableLabel(resourceBundle.getString("DLG_SERVER_PREF_NOTIFY_EMAIL"));
		notifyEmailField = new ChangeTrackingTextField(25);
		form2.addPair(label, notifyEmailField, 2);
		label =
			new CheckableLabel(resourceBundle.getString("DLG_SERVER_PREF_SMTP_SERVER"));
		smtpServerField = new ChangeTrackingTextField(25);
		form2.addPair(label, smtpServerField, 2);
		form.add(titledPanel, 2);

		form3 = new IndentedFormPanel();
		titledPanel = new TitledPanel(form3, resourceBundle.getString("DLG_SERVER_PREF_DOC_BACKUP"));
		label =
			new CheckableLabel(resourceBundle.getString("DLG_SERVER_PREF_INBOUND_BACKUP"));
		inboundBackupCombo = new ValueComboBox();
		form3.addPair(label, inboundBackupCombo, 2);
		label =
			new CheckableLabel(
				resourceBundle.getString("DLG_SERVER_PREF_OUTBOUND_BACKUP"));
		form3.addSpacer();
		outboundBackupCombo = new ValueComboBox();
		form3.addPair(label, outboundBackupCombo, 2);
		label =
			new CheckableLabel(
				resourceBundle.getString("DLG_SERVER_PREF_PACKAGED_BACKUP"));
		packagedBackupCombo = new ValueComboBox();
		form3.addPair(label, packagedBackupCombo, 2);
		form.add(titledPanel, 2);

		routeIdField =
			new ValueCheckBox(resourceBundle.getString("DLG_SERVER_PREF_ROUTE_ID"));
		if (settings.isAckEnabled())
			form.add(routeIdField);

		stack = new PaddedPanel();
		stack.add(form);
		stack.addSpacer();

		return stack;
	}

	/*
	 * Builds the integration panel
	 */
	private Component buildIntegrationTab() {
		// Built around a CardLayout holding a None card and an options card, with
		// integrateWithCombo above them.
		integrateWithCombo = new ValueComboBox();
		IndentedFormPanel stack2 = new IndentedFormPanel();
		stack2.addPair(
			new CheckableLabel(
				resourceBundle.getString("DLG_SERVER_PREF_INTEGRATE_WITH")),
			integrateWithCombo);

		JPanel layPanel = new JPanel();
		CardLayout laycard = new CardLayout();
		layPanel.setLayout(laycard);

		// The None card is added under the LIST_ITEM_NONE text and the options card under
		// standardLabel; CardLayout selects cards by these exact names.
		layPanel.add(
			buildIntegrationNoneCard(),
			resourceBundle.getString("LIST_ITEM_NONE"));
		layPanel.add(buildIntegrationOptionsCard(), standardLabel);

		PaddedPanel stack = new PaddedPanel();
		stack.add(stack2);
		stack.addSpacer();
		stack.add(layPanel, 2);
		stack.addSpacer();

		// CardSwitchListener is given the layout and the panel so that item changes on
		// integrateWithCombo can flip between the two cards.
		ItemListener listener = new CardSwitchListener(this, laycard, layPanel);
		integrateWithCombo.addItemListener(listener);

		return stack;
	}

	private Component buildIntegrationNoneCard() {
		StackPanel stack;

		stack = new StackPanel();
		WrappingTextArea explText =
			new WrappingTextArea(
				resourceBundle.getString("DLG_SERVER_INT_INTEGRATION_TYPE_MSG"),
				2,
				40);
		stack.add(explText);
		stack.addSpacer();

		return stack;

	}

	/**
	 * Creates the EDI, XML and binary integration controls and the partner table, and ends by
	 * creating the integration records that bindTransportFields later registers them with.
	 */
	private Component buildIntegrationOptionsCard() {
		StackPanel stack;
		StackPanel stack2;
		IndentedFormPanel form;
		GridBagPanel gbPanel;
		GridBagPanel gbPanelBatch;

		// EDI and XML integration
		gbPanel = new GridBagPanel();
		gbPanel.setMargins(8, 4);

		ediOptionsButton =
			new ValueButton(
				resourceBundle.getString("DLG_SERVER_INT_OPTS_BUTTON"));
		// The EDI, XML and integration-type combos are built as FirstFilterListener,
		// SecondFilterListener and ThirdFilterListener instances, each given this dialog.
		ediIntegrationCombo = new FirstFilterListener(this);

		gbPanel.addComponent(
			new CheckableLabel(
				resourceBundle.getString("DLG_SERVER_INT_EDI_INTEGRATION")),
			-1,
			0,
			1,
			1,
			0,
			17,
			1.0,
			0.0);
		gbPanel.addComponent(
			ediIntegrationCombo,
			-1,
			0,
			1,
			1,
			0,
			17,
			1.0,
			0.0);
		gbPanel.addComponent(
			ediOptionsButton,
			-1,
			0,
			1,
			1,
			0,
			17,
			0.0,
			0.0);

		// The EDI and XML options buttons share EditorDialogListener, told apart by the type
		// string passed in; the binary options button uses OpenEditorListener with BINARY.
		ediOptionsButton.addActionListener(new EditorDialogListener(this, this, "EDI"));

		xmlOptionsButton =
			new ValueButton(
				resourceBundle.getString("DLG_SERVER_INT_OPTS_BUTTON"));
		xmlIntegrationCombo = new SecondFilterListener(this);
		gbPanel.addComponent(
			new CheckableLabel(
				resourceBundle.getString("DLG_SERVER_INT_XML_INTEGRATION")),
			-1,
			1,
			1,
			1,
			0,
			17,
			1.0,
			0.0);
		gbPanel.addComponent(
			xmlIntegrationCombo,
			-1,
			1,
			1,
			1,
			0,
			17,
			1.0,
			0.0);
		gbPanel.addComponent(
			xmlOptionsButton,
			-1,
			1,
			1,
			1,
			0,
			17,
			0.0,
			0.0);

		xmlOptionsButton.addActionListener(new EditorDialogListener(this, this, "XML"));

		// BINARY INTEGRATION
		gbPanelBatch = new GridBagPanel();
		gbPanelBatch.setMargins(0, 4);

		binaryOptionsButton =
			new ValueButton(
				resourceBundle.getString("DLG_SERVER_INT_OPTS_BUTTON"));
		binaryOptionsButton.addActionListener(new OpenEditorListener(this, this, "BINARY"));

		stack = new StackPanel();
		stack.setMargins(0);

		form = new IndentedFormPanel();
		integrationTypeCombo = new ThirdFilterListener(this);
		partnerChoiceCombo = new ValueComboBox();
		// Must follow the creation of partnerChoiceCombo and needs document already set, because
		// it reads the server id from field 11264.
		loadPartnerChoices();
		form.addPair(
			new CheckableLabel(
				resourceBundle.getString("DLG_SERVER_INT_INTEGRATION_TYPE")),
			integrationTypeCombo,
			2);
		form.addPair(
			new CheckableLabel(resourceBundle.getString("DLG_SERVER_INT_PARTNERS")),
			partnerChoiceCombo,
			2);
		stack.add(form);

		gbPanelBatch.addComponent(
			stack,
			-1,
			1,
			1,
			1,
			0,
			18,
			0.0,
			0.0);

		stack2 = new StackPanel();
		stack2.setMargins(0, 4);

		addPartnerButton =
			new ValueButton(resourceBundle.getString("ADD_BUTTON"));
		stack2.add(addPartnerButton, 2);
		addPartnerButton.addActionListener(
			new EditActionListener(this));
		deletePartnerButton =
			new ValueButton(resourceBundle.getString("DELETE_BUTTON"));
		stack2.add(deletePartnerButton, 2);
		deletePartnerButton.addActionListener(
			new RemoveActionListener(this));
		stack2.add(binaryOptionsButton, 2);

		gbPanelBatch.addComponent(
			stack2,
			-1,
			1,
			1,
			1,
			0,
			18,
			0.0,
			0.0);

		Vector columnNames = new Vector();
		columnNames.addElement(
			resourceBundle.getString("DLG_SERVER_INT_PARTNER_COL"));
		columnNames.addElement(
			resourceBundle.getString("DLG_SERVER_INT_TYPE_COL"));
		partnerTable = new PrintableTable(columnNames);
		// Widths 120 and 150 apply to the partner column and the type column, in that order.
		partnerTable.setColumnWidths(new int[] { 120, 150 });
		// Selection changes go to ListSelectionUpdateListener; updateIntegrationButtons ties the
		// delete and binary options buttons to whether a row is selected.
		partnerTable.getSelectionModel().addListSelectionListener(
			new ListSelectionUpdateListener(this));

		partnerTable.setPreferredScrollableViewportSize(new Dimension(80, 80));

		ScrollPane pane = new ScrollPane(partnerTable);
		gbPanelBatch.setMargins(8, 4);
		gbPanelBatch.addComponent(
			pane.wrapInPanel(),
			-1,
			1,
			1,
			1,
			2,
			18,
			1.0,
			0.0);

		// Creates the integration records from getTarget() during building, so xmlDocs, ediDocs
		// and binaryDocs exist when fillDefaults runs in buildTabs.
		createDocumentRecords((DocumentBase) getTarget());
		stack = new StackPanel();
		stack.setMargins(0, 4);
		stack.add(gbPanel);
		TitledPanel batchPanel =
			new TitledPanel(
				gbPanelBatch,
				resourceBundle.getString("DLG_SERVER_INT_BINARY_INTEGRATION"));
		stack.add(batchPanel, 2);
		stack.addSpacer();

		return stack;
	}

	/**
	 * Nests the inbound and outbound tuning tables in their own tabbed pane inside the tuning tab.
	 */
	private Component buildTuningTab() {
		TabbedPane pane = new TabbedPane();
		pane.addTab(
			resourceBundle.getString("DLG_SERVER_INBOUND_TUNING_TAB"),
			buildInboundTuningTab());
		pane.addTab(
			resourceBundle.getString("DLG_SERVER_OUTBOUND_TUNING_TAB"),
			buildOutboundTuningTab());

		StackPanel stack = new PaddedPanel();
		stack.add(pane, 1);
		return stack;

	}

	private Component buildInboundTuningTab() {

		// build the table abstraction
		inboundTuningPanel = new TransportTuningTable(this);

		// build each transport
		for (int ii = 0; ii < activeTransports.size(); ++ii) {
			// Seeds the table with the transports active at build time, so initTransports must
			// already have run; each element is cast to SecureTransport, and any other transport
			// type throws ClassCastException.
			inboundTuningPanel.addTransport((SecureTransport) activeTransports.elementAt(ii));
		}

		// build the panel
		BorderLayout layout = new BorderLayout();
		JPanel container = new JPanel(layout);
		Component pane = inboundTuningPanel.getScrollPane();
		container.add(pane);
		PaddedPanel stack = new PaddedPanel();
		stack.setMargins(new Insets(12, 12, 4, 11));
		stack.add(container);
		stack.addSpacer();

		return stack;
	}

	/**
	 * Unlike the inbound table, this one receives no transports when it is built.
	 */
	private Component buildOutboundTuningTab() {

		// build the table abstraction
		xmlTuningPanel = new DocTypeTuningTable(this);

		// build the panel
		BorderLayout layout = new BorderLayout();
		JPanel container = new JPanel(layout);
		Component pane = xmlTuningPanel.getScrollPane();
		container.add(pane);
		PaddedPanel stack = new PaddedPanel();
		stack.setMargins(new Insets(12, 12, 4, 11));
		stack.add(container);
		stack.addSpacer();

		return stack;
	}

	/**
	 * select all records whose parent id is the given id.
	 */
	private DbTable findPartnerRecords(String partnerId) {
		// Selects every row of table 19456 whose column 19457 equals partnerId; loadPartnerChoices
		// passes the server id, so the result holds the partner records of this server.
		DbTable table =
			new DbTable(Toolbox.getDbConnection(), 19456);
		WhereClauseBuilder filter = new WhereClauseBuilder(table);
		filter.whereEquals(19457, partnerId);
		table.setFilter(filter);
		table.selectAll();
		return (table);
	}

	/**
	 * given a key look to see if it has any records in db or registry
	 */
	private boolean matchesPartner(DbTable table, String key) {

		// Walks the rows with firstRow and nextRow until null; an empty table returns false
		// without consulting SettingsStore.
		DbRecord record = table.firstRow();
		// first check db
		if (record != null) {
			// Fetched once per call. A record matches when its 19456 value equals key, or equals
			// any of these values, compared with the collator. Example: key P1 with stored values
			// P1a and P1b matches a record whose value is P1b.
			Vector keys = SettingsStore.getValues(key);
			while (record != null) {
				String tempKey =
					record.getValue(19456);
				// either id equals key, or any of the registry keys equals key
				if (collator.equals(key, tempKey)) {
					return true;
				} else {
					for (int ii = keys.size() - 1; ii >= 0; --ii) {
						String profileId = (String) keys.elementAt(ii);
						if (collator.equals(tempKey, profileId))
							return true;
					}
				}
				record = table.nextRow();
			}
			return false;
		}
		return false;
	}

	/**
	 * populate partner name drop down.
	 */
	private void loadPartnerChoices() {
		// Fills partnerChoiceCombo with the SettingsStore ids that have at least one matching
		// partner record for this server.
		Vector idList = new Vector();
		Hashtable table = new Hashtable();
		// loadKeysInto fills idList with ids and table with a value per id; each added
		// ProfileEntry is built from that value and the id.
		SettingsStore.loadKeysInto(idList, table);

		// now query the db
		DbTable dbTable = findPartnerRecords(document.getString(11264));

		for (int ii = 0; ii < idList.size(); ++ii) {
			String id = (String) idList.elementAt(ii);
			if (matchesPartner(dbTable, id)) {
				ProfileEntry entry = new ProfileEntry((String) table.get(id), id);
				partnerChoiceCombo.addItem(entry);
			}
		}
	}

	/**
	 * Recomputes the add, delete and binary options buttons, and adds or removes allPartnersItem
	 * at the top of the partner combo, from the current combos and table.
	 */
	void updateIntegrationButtons() {
		String integrationType = (String) integrationTypeCombo.getSelectedItem();
		ProfileEntry name = (ProfileEntry) partnerChoiceCombo.getSelectedItem();
		boolean addEnabled = false;
		boolean cbIsInList = false;
		boolean saveData = false;
		boolean containsAll = containsAllPartnersRow();
		int count = partnerTable.getRowCount();
		// Add needs both a selected partner and a type other than None; only the post-processing
		// type sets saveData, which offers the all-partners entry.
		if (null != name && null != integrationType) {
			if (!collator.equals(integrationType, resourceBundle.getString("LIST_ITEM_NONE"))) {
				addEnabled = true;
			}
			if (collator.equals(
				integrationType,
				resourceBundle.getString("DLG_SERVER_POST_PROCESSING"))) {
				saveData = true;
			}
		}

		// nothing more can be added once the all-partners row is in the table
		if (containsAll == true) {
			addEnabled = false;
		}

		addPartnerButton.setEnabled(addEnabled);

		// update the list of partners
		if (partnerChoiceCombo.getItemCount() > 0) {
			// Only index 0 is checked, since allPartnersItem is inserted only at that index, here
			// and in removePartnerRow.
			ProfileEntry temp = (ProfileEntry) partnerChoiceCombo.getItemAt(0);
			cbIsInList = temp.equals(allPartnersItem);
		}
		// Insert when post-processing is chosen, the entry is absent and the table is empty; the
		// else branch groups as (!saveData && cbIsInList) || (cbIsInList && count > 0), removing
		// the entry when another type is chosen or once the table has a row. Example:
		// post-processing with no rows adds it, and after one partner is added, a count of 1
		// removes it on the next call.
		if (saveData && !cbIsInList && count == 0) {
			partnerChoiceCombo.insertItemAt(allPartnersItem, 0);
		} else if (!saveData && cbIsInList || cbIsInList && count > 0) {
			partnerChoiceCombo.removeItemAt(0);
		}

		// Delete and binary options are enabled only while a table row is selected.
		boolean tableSelected = partnerTable.getSelectedRowCount() != 0;
		deletePartnerButton.setEnabled(tableSelected);
		binaryOptionsButton.setEnabled(tableSelected);
	}

	/**
	 * Returns the key of the ProfileEntry in the selected row's first column, or null when no row
	 * is selected.
	 */
	String selectedPartnerKey() {
		String rval = null;
		int row = partnerTable.getSelectedRow();
		if (-1 != row) {
			Vector v = partnerTable.getRow(row);
			ProfileEntry entry = (ProfileEntry) v.elementAt(0);
			rval = entry.getKey();
		}
		return rval;
	}

	private void removeUsedPartners() {
		// Both loops run backwards so that removeItemAt does not shift an index the outer loop has
		// yet to visit; break stops after the first matching row.
		for (int ii = partnerChoiceCombo.getItemCount() - 1; ii >= 0; --ii) {
			ProfileBase tempPartner = (ProfileEntry) partnerChoiceCombo.getItemAt(ii);
			for (int jj = partnerTable.getRowCount() - 1; jj >= 0; --jj) {
				Vector rowData = partnerTable.getRow(jj);
				if (tempPartner.equals((ProfileEntry) rowData.elementAt(0))) {
					partnerChoiceCombo.removeItemAt(ii);
					break;
				}
			}
		}
	}

	/**
	 * Appends the selected partner and type as a row unless that partner already has a row, in
	 * which case a message is shown and nothing changes.
	 */
	void addPartnerRow() {

		ProfileEntry newPartnerName = (ProfileEntry) partnerChoiceCombo.getSelectedItem();
		String newIntegrationType = (String) integrationTypeCombo.getSelectedItem();
		Vector newRow = new Vector();
		newRow.addElement(newPartnerName);
		newRow.addElement(newIntegrationType);
		// verify no duplicate
		for (int ii = 0; ii < partnerTable.getRowCount(); ++ii) {
			// Duplicates are found with ProfileEntry.equals, not with the collator.
			Vector rowData = partnerTable.getRow(ii);
			if (((ProfileEntry) rowData.elementAt(0)).equals(newPartnerName)) {
				Dialogs.showMessage(
					this,
					resourceBundle.getString("DLG_SERVER_INT_DUP_MSG"), 0);

				return;
			}
		}
		partnerTable.addRow2(newRow);
		// The added partner leaves the choice combo so it cannot be picked twice, and the new last
		// row is selected so the delete and options buttons enable.
		partnerChoiceCombo.removeItem(newPartnerName);
		int lastRow = partnerTable.getRowCount() - 1;
		partnerTable.setRowSelectionInterval(lastRow, lastRow);
		updateIntegrationButtons();
	}

	/**
	 * true if the all-partners entry is in the table
	 */
	private boolean containsAllPartnersRow() {
		// Linear scan comparing each row's first column to allPartnersItem with equals.
		for (int ii = 0; ii < partnerTable.getRowCount(); ++ii) {
			Vector v = partnerTable.getRow(ii);
			ProfileEntry entry = (ProfileEntry) v.get(0);
			if (entry.equals(allPartnersItem)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the selected row and returns its partner to the choice combo, then selects the first
	 * remaining row.
	 */
	void removePartnerRow() {

		int currentRow = partnerTable.getSelectedRow();
		if (currentRow != -1) {
			Vector rowData = partnerTable.getRow(currentRow);
			partnerTable.removeRow2(currentRow);
			ProfileBase removedPartnerName = (ProfileEntry) rowData.firstElement();
			// The all-partners entry goes back to index 0, where updateIntegrationButtons looks
			// for it; other partners are appended at the end.
			if (removedPartnerName.equals(allPartnersItem)) {
				partnerChoiceCombo.insertItemAt(removedPartnerName, 0);
			} else {
				partnerChoiceCombo.addItem(removedPartnerName);
			}
		}
		// Runs even when nothing was selected, so the first row becomes selected whenever rows
		// remain, and the buttons and all-partners entry are recomputed afterwards.
		if (partnerTable.getRowCount() != 0) {
			partnerTable.setRowSelectionInterval(0, 0);
		}
		updateIntegrationButtons();
	}

	/*
	 * building panels for the identity tab (tab 1)...
	*/
	private Component buildIdentityTab() {
		// Lays out two forms side by side, address fields on the left and contact fields on the
		// right, separated by an etched spacer.
		CheckableLabel label;
		IndentedFormPanel leftForm = new IndentedFormPanel();

		label = new CheckableLabel(idNameLabel);
		idNameField = new ChangeTrackingTextField(14);
		leftForm.addPair(label, idNameField, 2);
		label = new CheckableLabel(idAddressLabel);
		idAddressField = new ChangeTrackingTextField(14);
		leftForm.addPair(label, idAddressField, 2);
		label = new CheckableLabel();
		idBlankField = new ChangeTrackingTextField(14);
		leftForm.addPair(label, idBlankField, 2);
		label = new CheckableLabel(idCityLabel);
		idCityField = new ChangeTrackingTextField(14);
		leftForm.addPair(label, idCityField, 2);
		label = new CheckableLabel(idStateLabel);
		idStateField = new ChangeTrackingTextField(14);
		leftForm.addPair(label, idStateField, 2);
		label = new CheckableLabel(idZipLabel);
		idZipField = new ChangeTrackingTextField(14);
		leftForm.addPair(label, idZipField, 2);
		label = new CheckableLabel(idCountryLabel);
		// The country field uses LetterOnlyDocument(2) as its model with five columns.
		idCountryField =
			new ChangeTrackingTextField(new LetterOnlyDocument(2), 5);
		leftForm.addPair(label, idCountryField);
		leftForm.addSpacer();

		label =
			new CheckableLabel(resourceBundle.getString("DLG_SERVER_ID_ID"));
		// idField is disabled right after being added, so the server id is shown but not editable.
		idField = new ChangeTrackingTextField(14);
		leftForm.addPair(label, idField);
		// cannot be set
		idField.setEnabled(false);
		IndentedFormPanel rightForm = new IndentedFormPanel();

		label = new CheckableLabel(idContactLabel);
		contactField = new ChangeTrackingTextField(14);
		rightForm.addPair(label, contactField, 2);
		label = new CheckableLabel(idTitleLabel);
		titleField = new ChangeTrackingTextField(14);
		rightForm.addPair(label, titleField, 2);
		label = new CheckableLabel(idDeptLabel);
		deptField = new ChangeTrackingTextField(14);
		rightForm.addPair(label, deptField, 2);
		label = new CheckableLabel(idPhoneLabel);
		phoneField = new ChangeTrackingTextField(14);
		rightForm.addPair(label, phoneField, 2);
		label = new CheckableLabel(idFaxLabel);
		faxField = new ChangeTrackingTextField(14);
		rightForm.addPair(label, faxField, 2);

		RowPanel leftRight = new RowPanel();
		leftRight.setAnchor(18);
		leftRight.setMargins(0);
		leftRight.add(leftForm, 2);
		leftRight.setMargins(6, 0);
		leftRight.add(new EtchedSpacerPanelAlt(), 3);
		leftRight.setMargins(0);
		leftRight.add(rightForm, 2);

		StackPanel all = new PaddedPanel();
		all.add(leftRight, 2);
		all.addSpacer();

		return (all);
	}

	/*
	 * set up Config Transport Tab
	 */
	private Component buildTransportsTab() {
		StackPanel listPane = null;
		StackPanel mainPane = null;
		IndentedFormPanel form = null;
		ButtonPanel buttons = null;
		ScrollPane pane = null;
		WrappingTextArea message = null;

		// Runs first because transportList, the two transport collections and the button state all
		// come from it.
		initTransports();

		// build the button panel
		buttons = new ButtonPanel(1, 3, false);
		addTransportButton = new ValueButton(resourceBundle.getString("ADD_BUTTON") + resourceBundle.getString("ELIPSES"));
		buttons.add(addTransportButton);
		addTransportButton.addActionListener(new ConnectActionListener(this));
		editTransportButton =
			new ValueButton(resourceBundle.getString("EDIT_BUTTON"));
		buttons.add(editTransportButton);
		editTransportButton.addActionListener(new StartTransportListener(this));
		removeTransportButton =
			new ValueButton(resourceBundle.getString("REMOVE_BUTTON"));
		buttons.add(removeTransportButton);
		removeTransportButton.addActionListener(new TransportSelectListener(this));
		// Called once all three buttons exist, since it sets each of them from the list selection
		// and the inactive transports.
		updateTransportButtons();

		listPane = new StackPanel();
		message = new WrappingTextArea(resourceBundle.getString("DLG_SERVER_TRANS_MESSAGE"), 3, 45);
		listPane.add(message);

		// configured transports list
		form = new IndentedFormPanel();
		form.setAnchor(18);

		form.addPair(
			new CheckableLabel(resourceBundle.getString("DLG_SERVER_TRANS_CONFIGURED")),
			new CheckableLabel(),
			2);
		pane = new ScrollPane(transportList);
		pane.setPreferredSize(new Dimension(200, 150));
		form.addPairAt(pane, 2, buttons, 0);

		mainPane = new PaddedPanel();
		mainPane.add(listPane);
		mainPane.add(form);
		mainPane.addSpacer();
		return (mainPane);
	}

	/**
	 * Edit and Remove need a selected transport; Add needs at least one inactive transport whose
	 * isEnabled is true.
	 */
	private void updateTransportButtons() {
		boolean something = transportList.getSelectedIndex() != -1;
		editTransportButton.setEnabled(something);
		removeTransportButton.setEnabled(something);
		addTransportButton.setEnabled(!inactiveTransports.isEmpty() && canActivateTransport());
	}

	/**
	 * Returns true at the first inactive transport reporting isEnabled, and false for an empty
	 * list.
	 */
	private boolean canActivateTransport() {
		for (int ii = 0; ii < inactiveTransports.size(); ++ii) {
			if (((BaseTransport) inactiveTransports.elementAt(ii)).isEnabled()) {
				return true;
			}
		}
		return false;
	}

	// new transport is told it should be active, but it is not yet -- this method
	// moves transport to an active list, updates the screen
	public void activateTransport(BaseTransport transport) {
		// A repeated call for a transport that is already active returns early, so the list, the
		// dirty flag and the tuning table are not changed twice.
		if (this.activeTransports.contains(transport))
			return;
		this.activeTransports.addElement(transport);
		this.transportList.setSelectedValue(transport, true);
		this.inactiveTransports.removeElement(transport);
		this.dirty = true;
		updateTransportButtons();
		// add to tuning tab
		inboundTuningPanel.addTransport(transport);

	}

	// deactivates this transport and the listbox
	void deactivateTransport(BaseTransport transport) {
		activeTransports.removeElement(transport);
		inactiveTransports.addElement(transport);
		// After the removal, the first remaining transport is selected so Edit and Remove stay
		// usable; with none left, the selection is untouched.
		if (activeTransports.getSize() > 0)
			transportList.setSelectedIndex(0);
		updateTransportButtons();
		this.dirty = true;
		// remove from tuning tab if this is the last of it's type
		if (isUniqueTransportType(transport)) {
			// The test runs after the removal, so it counts the transports that remain active.
			// Example: two active transports with type code 3; removing one leaves a count of 1,
			// and the tuning row stays.
			inboundTuningPanel.removeTransport(transport);
		}
	}

	// true if no active transport has this transport's type
	private boolean isUniqueTransportType(BaseTransport transport) {
		// Counts active transports whose getTypeCode equals this one's and returns true only for a
		// count of 0; the transport itself is counted if it is still in the active list.
		int count = 0;
		int inCode = transport.getTypeCode();
		// see if any match
		for (int ii = 0; ii < activeTransports.size(); ++ii) {
			int foundCode =
				((BaseTransport) activeTransports.getElementAt(ii)).getTypeCode();
			if (foundCode == inCode) {
				++count;
			}
		}
		if (count == 0) {
			return true;
		} else {
			return false;
		}
	}

	// establishes initial active/inactive lists
	private void registerTransport(BaseTransport transport) {
		// isSetAndLocked decides the starting list; after that, only activateTransport and
		// deactivateTransport move transports between the lists.
		if (transport.isSetAndLocked()) {
			activeTransports.addElement(transport);
		} else {
			inactiveTransports.addElement(transport);
		}
	}

	// builds the transport lists and the list box
	private void initTransports() {
		// Both collections must exist before initTransportGroups, since registerTransport adds
		// into them.
		activeTransports = new CollatedListModel();
		inactiveTransports = new Vector();
		initTransportGroups();
		// The list box views activeTransports directly, so it shows only active transports.
		transportList = new AutoSelectList(activeTransports);
		transportList.setVisibleRowCount(7);
		transportList.setCellRenderer(
			new InactiveItemRenderer());
		transportList.addFocusListener(new FocusGainedRefreshListener(this));
		transportList.addMouseListener(
			new ListMouseHandler(this));
	}

	/**
	 * add all transports
	 */
	private void initTransportGroups() {
		// Groups are registered in this order; binary-out's group 6 is added after XML-out's group
		// 7, so the group numbers do not follow insertion order.
		addSmtpTransports();
		addHttpTransports();
		addXmlInTransports();
		addPollingTransports();
		addBinaryInTransports();
		addXmlOutTransports();
		addBinaryOutTransports();
		addQueueTransports();
	}

	/**
	 * Each transport receives this dialog twice, its group number, a DocumentServer field code and
	 * the server document.
	 */
	private void addSmtpTransports() {
		int groupId = 1;
		registerTransport(
			new TransportOItemOne(
				this,
				groupId,
				DocumentServer.fieldCodeG,
				document,
				this));
		registerTransport(
			new TransportNItemOne(
				this,
				groupId,
				DocumentServer.fieldCodeH,
				document,
				this));
	}

	private void addHttpTransports() {
		int groupId = 2;
		registerTransport(
			new TransportGItemOne(
				this,
				groupId,
				DocumentServer.fieldCodeI,
				document,
				this));
		registerTransport(
			new TransportFItemOne(
				this,
				groupId,
				DocumentServer.fieldCodeJ,
				document,
				this));
	}

	private void addXmlInTransports() {
		int groupId = 3;
		registerTransport(
			new TransportGItemTwo(
				this,
				groupId,
				DocumentServer.fieldCodeM,
				document,
				this));
		registerTransport(
			new TransportFItemTwo(
				this,
				groupId,
				DocumentServer.fieldCodeN,
				document,
				this));
		registerTransport(
			new TransportOItemTwo(
				this,
				groupId,
				DocumentServer.fieldCodeK,
				document,
				this));
		registerTransport(
			new TransportNItemTwo(
				this,
				groupId,
				DocumentServer.fieldCodeL,
				document,
				this));
	}

	private void addPollingTransports() {
		int groupId = 4;
		registerTransport(
			new TransportGItemThree(
				this,
				groupId,
				DocumentServer.fieldCodeE,
				document,
				this));
		registerTransport(
			new TransportFItemThree(
				this,
				groupId,
				DocumentServer.fieldCodeF,
				document,
				this));
		registerTransport(
			new TransportOItemThree(
				this,
				groupId,
				DocumentServer.fieldCodeC,
				document,
				this));
		registerTransport(
			new TransportNItemThree(
				this,
				groupId,
				DocumentServer.fieldCodeD,
				document,
				this));
	}

	private void addBinaryInTransports() {
		int groupId = 5;
		registerTransport(
			new TransportIItem(
				this,
				groupId,
				DocumentServer.fieldCodeP,
				document,
				this));

	}

	private void addXmlOutTransports() {
		int groupId = 7;
		registerTransport(
			new TransportHItem(
				this,
				groupId,
				DocumentServer.fieldCodeO,
				document,
				this));

	}

	private void addBinaryOutTransports() {
		int groupId = 6;
		registerTransport(
			new TransportLItem(
				this,
				groupId,
				DocumentServer.fieldCodeQ,
				document,
				this));
		registerTransport(
			new TransportMItem(
				this,
				groupId,
				DocumentServer.fieldCodeR,
				document,
				this));
	}

	private void addQueueTransports() {
		int groupId = 8;
		registerTransport(
			new TransportKItem(
				this,
				groupId,
				DocumentServer.fieldCodeS,
				document,
				this));
		registerTransport(
			new TransportJItem(
				this,
				groupId,
				DocumentServer.fieldCodeT,
				document,
				this));
	}

	/*
	 * First method for XML tab
	*/
	private Component buildXmlTab() {

		StackPanel stack;
		IndentedFormPanel form;
		ButtonPanel buttons;
		xmlSenderField = new ChangeTrackingTextField(25);
		xmlReceiverField = new ChangeTrackingTextField(25);

		form = new IndentedFormPanel();

		form.addPair(
			new CheckableLabel(
				resourceBundle.getString("DLG_SERVER_XML_DOCTYPE")),
			xmlDoctypeCombo = new ValueComboBox());

		// Preset doctypes offered in the combo; the MCD entry has no path constants in this class.
		xmlDoctypeCombo.addItem(xmlCustomLabel);
		xmlDoctypeCombo.addItem(xmlBizTalkLabel);
		xmlDoctypeCombo.addItem(xmlCblinvoiceLabel);
		xmlDoctypeCombo.addItem(xmlCblpoLabel);
		xmlDoctypeCombo.addItem(xmlCxmlLabel);
		xmlDoctypeCombo.addItem(xmlIchLabel);
		xmlDoctypeCombo.addItem(xmlUccLabel);
		xmlDoctypeCombo.addItem(xmlMcdLabel);
		// Once the combo is editable, updateXmlButtons reads the editor's text rather than the
		// selected item.
		xmlDoctypeCombo.setEditable(true);
		xmlDoctypeCombo.addItemListener(
			new ParameterPresetListener(this));
		// also listen to text typed into the editable combo
		Component c = xmlDoctypeCombo.getEditor().getEditorComponent();
		// The editor component is hooked only when it is a JTextField, so typed doctype text also
		// reaches a RecalcListener.
		if (c instanceof JTextField)
			((JTextField) c).getDocument().addDocumentListener(new RecalcListener(this));

		form.addPair(
			new CheckableLabel(resourceBundle.getString("DLG_SERVER_XML_SENDER")),
			xmlSenderField,
			2);
		// Sender and receiver edits reach RecalcListener through addModificationListener.
		xmlSenderField.addModificationListener(new RecalcListener(this));
		form.addPair(
			new CheckableLabel(
				resourceBundle.getString("DLG_SERVER_XML_RECEIVER")),
			xmlReceiverField,
			2);
		xmlReceiverField.addModificationListener(new RecalcListener(this));

		buttons = new ButtonPanel(0, 0, false);
		addXmlRowButton = new ValueButton(resourceBundle.getString("ADD_BUTTON"));
		buttons.add(addXmlRowButton);
		addXmlRowButton.addActionListener(
			new SetModeOnListener(this));
		deleteXmlRowButton =
			new ValueButton(resourceBundle.getString("DELETE_BUTTON"));
		buttons.add(deleteXmlRowButton);
		deleteXmlRowButton.addActionListener(
			new ResetActionListener5(this));

		stack = new StackPanel();
		Vector columnNames = new Vector();
		columnNames.addElement(
			resourceBundle.getString("DLG_SERVER_XML_NAME_COL"));
		columnNames.addElement(
			resourceBundle.getString("DLG_SERVER_XML_SENDER_COL"));
		columnNames.addElement(
			resourceBundle.getString("DLG_SERVER_XML_RECEIVER_COL"));
		// xmlTable is built from VectorEditableTableModel with this dialog and the three column
		// names, and header reordering is turned off.
		xmlTable = new VectorEditableTableModel(this, columnNames);
		xmlTable.getTableHeader().setReorderingAllowed(false);
		xmlTable.setColumnWidths(new int[] { 100, 250, 250 });
		xmlTable.getSelectionModel().addListSelectionListener(
			new SelectionChangedListener(this));

		xmlTable.setPreferredScrollableViewportSize(new Dimension(40, 140));

		ScrollPane pane = new ScrollPane(xmlTable);
		stack.add(buttons);
		stack.add(pane.wrapInPanel(), 2);

		// load any existing records
		loadXmlRows();
		// Button state is set after the stored rows are loaded, so Add and Delete start from the
		// loaded table.
		updateXmlButtons();

		StackPanel form1 = new PaddedPanel();
		form1.add(form, 2);
		form1.add(stack, 2);
		form1.addSpacer();
		return form1;
	}

	/**
	 * Reports a change if a transport moved or the XML rows differ from the stored mappings, and
	 * otherwise defers to the superclass.
	 */
	protected boolean isDocumentModified() {
		if (dirty) {
			return (true);
		}

		// now check xml doc table
		if (xmlRowsDiffer()) {
			return true;
		}

		// if all else fails
		return super.isDocumentModified();
	}

	/**
	 * initial load.
	 */
	private void loadXmlRows() {

		// Clears the table first, then adds one doctype, sender and receiver row per stored
		// record, in the document's order.
		xmlTable.clearRows();
		Vector v = document.getDocuments();
		int max = v.size();
		for (int ii = 0; ii < max; ++ii) {
			DbRecord r = (DbRecord) v.elementAt(ii);
			Vector values = new Vector();
			values.addElement(r.getValue(13569));
			values.addElement(r.getValue(13570));
			values.addElement(r.getValue(13571));
			xmlTable.addRow2(values);
		}
	}

	/**
	 * checks whether the rows on screen differ from the stored records.
	 */
	private boolean xmlRowsDiffer() {
		// A size mismatch is a change. With equal sizes, each screen row is looked up by exact
		// doctype among the stored records and its sender and receiver are compared with equals;
		// row order is ignored.
		int screenRows = xmlTable.getRowCount();
		Vector docs = document.getDocuments();
		if (screenRows != docs.size()) {
			return true;
		}
		// look up each table row among the stored records by doctype

		if (screenRows != 0) {
			for (int table = 0; table < xmlTable.getRowCount(); ++table) {
				DbRecord recordFound = null;
				Vector v = xmlTable.getRow(table);
				String id = (String) v.elementAt(0);
				boolean doctypeFound = false;
				for (int db = 0; db < docs.size(); ++db) {

					recordFound = (DbRecord) docs.elementAt(db);

					// recordFound holds the last record examined; doctypeFound ensures it is used
					// only when the ids matched.
					if (id.equals(
						recordFound.getValue(13569))) {
						doctypeFound = true;
						break;
					}
				}
				if (!doctypeFound) {
					return true;
				}
				// Example: stored A with sender s1 and receiver r1, and screen row A, s1, r2. The
				// doctype is found and the sender matches, but the receiver differs, so the result
				// is true.
				if (!recordFound.getValue(13570).equals(
					(String) v.elementAt(1))) {
					return true;
				}
				if (!recordFound.getValue(13571).equals(
					(String) v.elementAt(2))) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Builds a row from the doctype combo's selected item and the two fields, and appends it
	 * unless a row with a collator-equal doctype exists; dupMessage chooses whether that case
	 * shows a message or returns silently.
	 */
	void addXmlRow(boolean dupMessage) {
		String docType = (String) xmlDoctypeCombo.getSelectedItem();
		String sender = xmlSenderField.getText();
		String receiver = xmlReceiverField.getText();

		Vector v = new Vector();
		v.addElement(docType);
		v.addElement(sender);
		v.addElement(receiver);
		for (int ii = 0; ii < xmlTable.getRowCount(); ++ii) {
			Vector rowData = xmlTable.getRow(ii);
			if (collator.equals((String) rowData.elementAt(0), docType)) {
				if (dupMessage) {
					Dialogs.showMessage(this, resourceBundle.getString("DLG_SERVER_XML_DUP_MSG"), 0);
				}
				return;
			}
		}
		// The new last row is selected and the XML buttons are refreshed.
		xmlTable.addRow2(v);
		int lastRow = xmlTable.getRowCount() - 1;
		xmlTable.setRowSelectionInterval(lastRow, lastRow);
		updateXmlButtons();
	}

	/**
	 * Even with nothing selected to delete, the selection is reset to the first row when rows
	 * remain.
	 */
	void removeXmlRow() {
		int currentRow = xmlTable.getSelectedRow();
		if (currentRow != -1) {
			xmlTable.removeRow2(currentRow);
		}
		if (xmlTable.getRowCount() != 0) {
			xmlTable.setRowSelectionInterval(0, 0);
		}
		updateXmlButtons();
	}

	void updateXmlButtons() {
		// Reads the editor's item, so a doctype that is typed but not committed still counts; Add
		// needs doctype, sender and receiver all non-empty.
		String docType = (String) xmlDoctypeCombo.getEditor().getItem();
		addXmlRowButton.setEnabled(
			docType.length()
				!= 0
				&& xmlSenderField.getText().length()
				!= 0
				&& xmlReceiverField.getText().length()
				!= 0);
		deleteXmlRowButton.setEnabled(xmlTable.getSelectedRowCount() != 0);
	}

	/**
	 * Every path field uses a FileNameDocument model; the change-path button is handled by
	 * ServerDirChangeListener, which receives this dialog twice.
	 */
	protected Component buildDirectoriesTab() {
		CheckableLabel label;
		AbstractButton button;
		IndentedFormPanel form = new IndentedFormPanel();
		form.setMargins(8, 2);
		label = new CheckableLabel(dirEdiInLabel);
		ediInPathField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, ediInPathField, 2);
		label = new CheckableLabel(dirEdiOutLabel);
		ediOutPathField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, ediOutPathField, 2);
		label = new CheckableLabel(dirXmlInLabel);
		xmlInPathField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, xmlInPathField, 2);
		label = new CheckableLabel(dirXmlOutLabel);
		xmlOutPathField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, xmlOutPathField, 2);
		label = new CheckableLabel(dirBinaryInLabel);
		binaryInPathField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, binaryInPathField, 2);
		label = new CheckableLabel(dirBinaryOutLabel);
		binaryOutPathField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, binaryOutPathField, 2);

		label = new CheckableLabel(dirOtherLabel);
		otherPathField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, otherPathField, 2);
		label = new CheckableLabel(dirRejectedLabel);
		rejectedPathField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, rejectedPathField, 2);
		label = new CheckableLabel(dirArchivedLabel);
		archivedPathField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, archivedPathField, 2);
		label = new CheckableLabel(dirBackupLabel);
		backupPathField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, backupPathField, 2);

		label = new CheckableLabel(httpPollDirLabel);
		httpPollDirField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, httpPollDirField, 2);
		label = new CheckableLabel(httpsPollDirLabel);
		httpsPollDirField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, httpsPollDirField, 2);
		label = new CheckableLabel(smtpPollDirLabel);
		smtpPollDirField =
			new ChangeTrackingTextField(new FileNameDocument(), 25);
		form.addPair(label, smtpPollDirField, 2);
		button =
			new ValueButton(
				resourceBundle.getString("DLG_SERVER_DIR_CHANGE_PATH_BUTTON"));
		form.addPair(new CheckableLabel(), button);
		button.addActionListener(
			new ServerDirChangeListener(this, this));

		StackPanel pp = new PaddedPanel();
		pp.add(form, 2);
		return pp;
	}

	/**
	 * Subclasses perform validation prior to save.
	 */
	protected boolean canSave() {
		// Field 11543 is set true when either 11599 or 11577 equals the text 1, and false
		// otherwise; fillDefaults makes sure both are non-empty.
		if (document.getString(11599).equals("1") || document.getString(11577).equals("1")) {
			document.setBoolean(11543, true);
		} else {
			document.setBoolean(11543, false);
		}
		// Only the first validation message is shown; its code picks the registered control passed
		// to showField, and an unregistered code shows just the message.
		Vector v = new ServerSettingsValidator(document).validate();
		if (!v.isEmpty()) {
			CodedMessage cm = (CodedMessage) v.firstElement();
			Dialogs.showMessage(this, cm.getMessage(), 0);
			Toggleable field = validator.getControl(cm.getCode());
			if (field != null) {
				showField(field);
			}
			return false;
		}

		// a newly activated server is deactivated again when the active limit is reached
		if (isActiveCompanyLimitReached() && needsActivation()) {
			// Runs only after validation passes; it clears the active flag but still returns true,
			// so the record is saved inactive. Example: a limit of 5, with 5 active servers and a
			// new server marked active.
			Dialogs.showMessage(this, resourceBundle.getString("DLG_SERVER_MAX_ACTIVE_COMPANY_MSG"));
			document.setBoolean(11521, false);
		}

		return true;
	}

	private boolean isActiveCompanyLimitReached() {
		// The limit counts as reached at equality: a maximum of 10 with 10 active servers returns
		// true.
		if (DbHelper.countActive() >= settings.getMaxThreads())
			return true;

		return false;
	}

	/**
	 * True when the server does not exist yet and is marked active, or when it exists, was
	 * inactive when loaded, and is now active; an existing server that was already active returns
	 * false.
	 */
	private boolean needsActivation() {
		// 1 when the server record does not exist yet
		int serverRecords = !DbHelper.exists(document.getString(11264)) ? 1 : 0;
		// serverRecords above is 1 when DbHelper.exists is false for the server id and 0
		// otherwise, while documentActive is the flag as currently edited.
		boolean documentActive = document.getBoolean(11521);

		if (serverRecords != 0 && documentActive) {
			return true;
		}
		if (serverRecords == 0
				&& originallyActive == false
				&& documentActive) {
			return true;
		}
		return false;
	}

	protected MetaSettings createMeta() {
		return ServerMeta.getInstance();
	}

	/**
	 * Falls back to getDocument() only while the field is still null.
	 */
	public DocumentServer getServerDocument() {
		if (document == null) {
			document = (DocumentServer) getDocument();
		}
		return document;
	}

	// Accessors for the listeners of this dialog.
	static void updateXmlButtonsOf(ServerConfigDialog dialog) {
		// These static bridges give the listener classes created by the builders access to private
		// controls and methods of the dialog they hold.
		dialog.updateXmlButtons();
	}

	static AutoSelectList transportListOf(ServerConfigDialog dialog) {
		return dialog.transportList;
	}

	static void updateTransportButtonsOf(ServerConfigDialog dialog) {
		dialog.updateTransportButtons();
	}

	/**
	 * Static overload that passes the given combo and button through to the instance
	 * applyIntegrationButton.
	 */
	static void applyIntegrationButton(ServerConfigDialog dialog, ValueComboBox combo, ValueButton button) {
		dialog.applyIntegrationButton(combo, button);
	}

	static void refreshIntegrationButtons(ServerConfigDialog dialog) {
		dialog.updateIntegrationButtons();
	}

	static ValueComboBox ediIntegrationComboOf(ServerConfigDialog dialog) {
		return dialog.ediIntegrationCombo;
	}

	static ValueComboBox xmlIntegrationComboOf(ServerConfigDialog dialog) {
		return dialog.xmlIntegrationCombo;
	}

	static ValueComboBox integrationTypeComboOf(ServerConfigDialog dialog) {
		return dialog.integrationTypeCombo;
	}

	static ValueButton ediOptionsButtonOf(ServerConfigDialog dialog) {
		return dialog.ediOptionsButton;
	}

	static ValueButton xmlOptionsButtonOf(ServerConfigDialog dialog) {
		return dialog.xmlOptionsButton;
	}

	static ValueButton binaryOptionsButtonOf(ServerConfigDialog dialog) {
		return dialog.binaryOptionsButton;
	}
}
