/*
 * Swing dialog that edits one server record held in a PartnerStore: identity and contact text,
 * preferences, active transports, XML sender and receiver routing rows, directory paths, per-type
 * integration settings, and inbound and outbound tuning tables. The constructor builds every tab.
 * bindFields then registers each control with the inherited validator against a numbered serverDoc
 * field, while separate ControlBinder helpers bind the integration combos and the partner table to
 * three SystemIntegrationDocument stores. Transport items sit either in the visible active list
 * model or in a vector of inactive items, and their flags are written back only when saving.
 * saveAndClose checks the transports, rebuilds the XML rows from the table, saves changed side
 * stores and tuning tables, and then defers to the base class.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.binding.CheckBoxBinding;
import com.elronor.cybervan.binding.ComboBoxBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocStore;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.ExchangeList;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.document.StatusMessage;
import com.elronor.cybervan.document.SystemIntegrationDocument;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ProcessingMeta;
import com.elronor.cybervan.meta.ServerMeta2;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CollatedListModel;
import com.elronor.ui.EtchedPanel;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.LetterOnlyDocument;
import com.elronor.ui.FormPanel;
import com.elronor.ui.FileNameDocument;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.GridBagPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.SingleSelectionList;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.TrackedTabbedPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.WrappedTextArea;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Dialog for configuring a server: identity, preferences, transports, XML
 * routing, directories, integration and tuning.
 */
public class ServerDialog extends BaseDialog implements Persistable {
    /**
     * Label strings for the identity tab, each read from the bundle once when the class is
     * initialized. buildIdentityPanel passes them straight to ValueLabel, so changing a bundle
     * entry changes the label text without touching this class.
     */
    public static final String serverNameKey = bundle.getString("DLG_SERVER_ID_NAME");

    public static final String serverAddressKey = bundle.getString("DLG_SERVER_ID_ADDRESS");

    public static final String serverCityKey = bundle.getString("DLG_SERVER_ID_CITY");

    public static final String serverStateKey = bundle.getString("DLG_SERVER_ID_STATE");

    public static final String serverZipKey = bundle.getString("DLG_SERVER_ID_ZIP");

    public static final String serverCountryKey = bundle.getString("DLG_SERVER_ID_COUNTRY");

    public static final String serverContactKey = bundle.getString("DLG_SERVER_ID_CONTACT");

    public static final String serverTitleKey = bundle.getString("DLG_SERVER_ID_TITLE");

    public static final String serverDeptKey = bundle.getString("DLG_SERVER_ID_DEPT");

    public static final String serverPhoneKey = bundle.getString("DLG_SERVER_ID_PHONE");

    public static final String serverFaxKey = bundle.getString("DLG_SERVER_ID_FAX");

    /**
     * Directory-tab labels. buildDirectoriesTab pairs each with a FileNameDocument text field in
     * the order these constants are declared, except that the three poll-directory labels further
     * down are shown HTTP, HTTPS, then SMTP.
     */
    public static final String ediInDirKey = bundle.getString("DLG_SERVER_DIR_EDI_IN");

    public static final String ediOutDirKey = bundle.getString("DLG_SERVER_DIR_EDI_OUT");

    public static final String xmlInDirKey = bundle.getString("DLG_SERVER_DIR_XML_IN");

    public static final String xmlOutDirKey = bundle.getString("DLG_SERVER_DIR_XML_OUT");

    public static final String binaryInDirKey = bundle.getString("DLG_SERVER_DIR_BINARY_IN");

    public static final String binaryOutDirKey = bundle.getString("DLG_SERVER_DIR_BINARY_OUT");

    public static final String otherDirKey = bundle.getString("DLG_SERVER_DIR_OTHER");

    public static final String rejectedDirKey = bundle.getString("DLG_SERVER_DIR_REJECTED");

    public static final String archivedDirKey = bundle.getString("DLG_SERVER_DIR_ARCHIVED");

    public static final String backupDirKey = bundle.getString("DLG_SERVER_DIR_BACKUP");

    /**
     * Label for the status combo at the top of the preferences tab, which is bound to serverDoc
     * field 11521.
     */
    public static final String statusPrefKey = bundle.getString("DLG_SERVER_PREF_STATUS");

    /**
     * Integration-type labels. geisKey, sterlingKey and standardKey double as CardLayout card
     * names in buildIntegrationTab, so a changed bundle text also changes the card name the
     * listener has to ask for.
     */
    public static final String geisKey = bundle.getString("DLG_SERVER_GEIS");

    public static final String sterlingKey = bundle.getString("DLG_SERVER_STERLING");

    public static final String standardKey = bundle.getString("DLG_SERVER_STANDARD");

    /**
     * The MQ, JMS, FTP and post-processing labels are compared with the selected combo text in
     * updateIntegrationButton to pick the marker name given to an options button; matching is by
     * the collator, not by String.equals.
     */
    public static final String mqSeriesKey = bundle.getString("DLG_SERVER_IBM_MQ_SERIES");

    public static final String jmsKey = bundle.getString("DLG_SERVER_JMS");

    public static final String ftpIntegrationKey = bundle.getString("DLG_SERVER_FTP_INTEGRATION");

    public static final String postProcessingKey = bundle.getString("DLG_SERVER_POST_PROCESSING");

    public static final String smtpPollDirKey = bundle.getString("DLG_SERVER_DIR_SMTP_POLL_DIR");

    public static final String httpPollDirKey = bundle.getString("DLG_SERVER_DIR_HTTP_POLL_DIR");

    public static final String httpsPollDirKey = bundle.getString("DLG_SERVER_DIR_HTTPS_POLL_DIR");

    /**
     * XML document-type labels. buildXmlTab adds the eight from xmlCustomKey to xmlMcdKey, in
     * declaration order, to the editable doc-type combo.
     */
    public static final String xmlCustomKey = bundle.getString("DLG_SERVER_XML_CUSTOM");

    public static final String xmlBizTalkKey = bundle.getString("DLG_SERVER_XML_BIZTALK");

    public static final String bizTalkFromXpath = "/:BizTalk/:Route/:From/@locationID";

    public static final String bizTalkToXpath = "/:BizTalk/:Route/:To/@locationID";

    public static final String xmlCblPoKey = bundle.getString("DLG_SERVER_XML_CBLPO");

    public static final String cblPoBuyerXpath = "/Order/OrderHeader/OrderParty/BuyerParty/Party/PartyID/Identifier/Ident";

    public static final String cblPoSellerXpath = "/Order/OrderHeader/OrderParty/SellerParty/Party/PartyID/Identifier/Ident";

    public static final String xmlCblInvoiceKey = bundle.getString("DLG_SERVER_XML_CBLINVOICE");

    public static final String cblInvoiceSellerXpath = "/Invoice/InvoiceHeader/InvoiceParty/SellerParty/Party/PartyID/Identifier/Ident";

    public static final String cblInvoiceBuyerXpath = "/Invoice/InvoiceHeader/InvoiceParty/BuyerParty/Party/PartyID/Identifier/Ident";

    public static final String xmlCxmlKey = bundle.getString("DLG_SERVER_XML_CXML");

    public static final String cxmlFromXpath = "/*/Header/From/Credential/Identity";

    public static final String cxmlToXpath = "/*/Header/To/Credential/Identity";

    public static final String xmlIchAcsrKey = bundle.getString("DLG_SERVER_XML_ICH_ACSR");

    public static final String ichSenderXpath = "/*/ichicsrmessageheader/messagesenderidentifier";

    public static final String ichReceiverXpath = "/*/ichicsrmessageheader/messagereceiveridentifier";

    public static final String xmlUccKey = bundle.getString("DLG_SERVER_XML_UCC");

    public static final String uccFromXpath = "/envelope/messageHeader/from/gln";

    public static final String uccToXpath = "/envelope/messageHeader/to/gln";

    public static final String xmlMcdKey = bundle.getString("DLG_SERVER_XML_MCD");

    public static final String xmlUnusedKey = bundle.getString("DLG_SERVER_XML_UNUSED");

    public static final String xmlUnusedAltKey = bundle.getString("DLG_SERVER_XML_UNUSED");

    public static final String dataDirName = "data";

    public static final String smtpTransportName = "smtp";

    public static final String ediInName = "ediin";

    public static final String httpTransportName = "http";

    public static final String httpsTransportName = "https";

    public static final String ediOutName = "ediout";

    public static final String otherName = "other";

    public static final String backupName = "backup";

    public static final String archiveName = "archive";

    public static final String rejectedName = "rejected";

    public static final String reprocessName = "reprocess";

    public static final String xmlInName = "xmlin";

    public static final String xmlOutName = "xmlout";

    public static final String binaryInName = "binaryin";

    public static final String binaryOutName = "binaryout";

    /**
     * Names given to an options button by updateIntegrationButton according to the selected
     * integration type; NONE is used when the None item is chosen.
     */
    private static final String noneMarker = "NONE";

    private static final String mqMarker = "MQ";

    private static final String jmsMarker = "JMS";

    private static final String ftpMarker = "FTP";

    private static final String postProcMarker = "POST_PROC_INTEGRATION";

    /**
     * Read with getObject and then toString, so the bundle entry may be stored as any object type,
     * such as a Character, and still yields a string here.
     */
    protected static final String wildcardChar = bundle.getObject("SECONDARY_ID_WILDCARD_CHAR").toString();

    /**
     * Pseudo-partner whose value is the wildcard string. updatePartnerButtons keeps it at index 0
     * of partnerCombo only for post-processing with an empty partner table, and hasDefaultPartner
     * treats a table row holding it as the default partner that blocks further adds.
     */
    protected static final ProfileEntry allItem = new ProfileEntry(bundle.getString("LIST_ITEM_ALL"),
            wildcardChar);
    private ChangeTrackingTextField ediInputField;

    private ChangeTrackingTextField xmlInputField;

    /**
     * Top-level tab pane; loadDocument returns it to the first tab. buildTuningTab declares a
     * local of the same name, which shadows this field inside that method.
     */
    private TrackedTabbedPane tabs;

    private ValueComboBox statusCombo;

    private ChangeTrackingTextField alertEmailField;

    private ChangeTrackingTextField notifyEmailField;

    private ChangeTrackingTextField smtpServerField;

    private ValueComboBox inboundBackupCombo;

    private ValueComboBox outboundBackupCombo;

    private ValueComboBox packagedBackupCombo;

    /**
     * Bound to serverDoc field 11283 with CheckBoxBinding. Only the solo edition leaves it
     * enabled; buildPreferencesTab clears and disables it in every other edition.
     */
    private ValueCheckBox routeIdCheck;

    /**
     * Bound to serverDoc field 11264, the server ID that also keys the side stores, the saved XML
     * rows and the partner query. The field is shown but disabled.
     */
    private ChangeTrackingTextField serverIdField;

    private ChangeTrackingTextField serverNameField;

    private ChangeTrackingTextField serverAddressField;

    private ChangeTrackingTextField serverLine2Field;

    private ChangeTrackingTextField serverCityField;

    private ChangeTrackingTextField serverStateField;

    private ChangeTrackingTextField serverZipField;

    private ChangeTrackingTextField serverCountryField;

    private ChangeTrackingTextField serverContactField;

    private ChangeTrackingTextField serverTitleField;

    private ChangeTrackingTextField serverDeptField;

    private ChangeTrackingTextField serverPhoneField;

    private ChangeTrackingTextField serverFaxField;

    /**
     * Swing list over transportModel, so it shows only the active transports; its selection drives
     * the edit and remove buttons.
     */
    private SingleSelectionList transportList;

    /**
     * Active transports. On save each element gets setFlag(true), and checkTransports(true)
     * refuses to save while this model is empty.
     */
    private CollatedListModel transportModel;

    /**
     * Transports not active for this server; each transport item sits either here or in
     * transportModel. The add button is enabled only while this vector holds items, and on save
     * each element gets setFlag(false).
     */
    private Vector inactiveTransports;

    /**
     * Written and read here only through the static accessors, by code outside this class.
     */
    private AbstractRowItem selectedTransport;

    private ValueButton addTransportButton;

    private ValueButton removeTransportButton;

    private ValueButton editTransportButton;
    /**
     * Set when a transport is activated or deactivated, making isDocumentModified report a change;
     * nothing in this class clears it again, even if the user moves the transport back.
     */
    private boolean changed = false;

    private ChangeTrackingTextField ediInDirField;

    private ChangeTrackingTextField ediOutDirField;

    private ChangeTrackingTextField xmlInDirField;

    private ChangeTrackingTextField xmlOutDirField;

    private ChangeTrackingTextField binaryInDirField;

    private ChangeTrackingTextField binaryOutDirField;

    private ChangeTrackingTextField otherDirField;

    private ChangeTrackingTextField rejectedDirField;

    private ChangeTrackingTextField archivedDirField;

    private ChangeTrackingTextField backupDirField;

    private ChangeTrackingTextField smtpPollDirField;

    private ChangeTrackingTextField httpPollDirField;

    private ChangeTrackingTextField httpsPollDirField;

    private ValueButton unusedButton;

    /**
     * Bound to serverDoc field 11284; an IntegrationTypeListener on it switches the CardLayout
     * panel in the integration tab.
     */
    private ValueComboBox integrationTypeCombo;

    /**
     * The EDI and XML integration combos are each bound by their own ControlBinder to field 15107
     * of the matching SystemIntegrationDocument rather than to serverDoc; the binary combo is
     * bound by partnerIntegrationHelper.
     */
    private ValueComboBox ediIntegrationCombo;

    private ValueComboBox xmlIntegrationCombo;

    private ValueComboBox binaryIntegrationCombo;

    /**
     * Options buttons next to the integration combos. updateIntegrationButton enables them and
     * sets their names; the binary one is also tied to the partner table selection in
     * updatePartnerButtons.
     */
    private ValueButton ediOptionsButton;

    private ValueButton xmlOptionsButton;

    private ValueButton binaryOptionsButton;

    private ValueButton addPartnerButton;

    private ValueButton deletePartnerButton;

    /**
     * Binary-integration partner rows: column 0 holds a ProfileEntry and column 1 the integration
     * type string. binaryIntegrationHelper binds the whole table to field 15107 of binaryDocStore.
     */
    private PrintableTable partnerTable;

    /**
     * Partners that may still be added. removeListedPartners and addPartner take out entries
     * already in partnerTable, and removePartner puts them back.
     */
    private ValueComboBox partnerCombo;

    private ValueComboBox xmlDoctypeCombo;

    private ChangeTrackingTextField xmlSenderField;

    private ChangeTrackingTextField xmlReceiverField;

    private ValueButton addXmlButton;

    private ValueButton deleteXmlButton;

    /**
     * XML routing rows with doc-type name, sender and receiver columns. These map to row fields
     * 13569, 13570 and 13571 both in loadXmlRows and in saveAndClose.
     */
    private PrintableTable xmlTable;

    private ChangeTrackingTextField sterlingEdiMailboxField;

    private ChangeTrackingTextField sterlingBinMailboxField;

    private ChangeTrackingTextField geisUserField;

    private ChangeTrackingTextField geisHostField;

    private ChangeTrackingTextField geisPortField;

    private TrackedPasswordField geisPasswordField;

    private TrackedPasswordField geisConfirmPasswordField;

    /**
     * Created by the tuning tab builders. Activating or deactivating a transport adds or selects
     * its row in inboundTuning, and saveAndClose saves both tables last.
     */
    private OutboundTuningTable outboundTuning;

    private InboundTuningTable inboundTuning;

    /**
     * Integration settings per data type, keyed by the server ID in field 11264 plus the type
     * string XML, EDI or BINARY; initDocStores replaces all three objects together.
     */
    private SystemIntegrationDocument xmlDocStore;

    private SystemIntegrationDocument ediDocStore;

    private SystemIntegrationDocument binaryDocStore;

    /**
     * Default and Sterling settings stores, also keyed by the server ID. The Geis and Sterling
     * panel builders create them during layout, so they exist before any value is read from them.
     */
    private DocStore defaultDocStore;

    private ExchangeList sterlingStore;

    /**
     * Each helper binds one control to one store, outside the inherited validator. They are
     * rebuilt in bindIntegrationFields, and the XML, EDI and binary ones are saved explicitly in
     * saveAndClose.
     */
    private ControlBinder xmlIntegrationHelper;

    private ControlBinder ediIntegrationHelper;

    private ControlBinder binaryIntegrationHelper;

    private ControlBinder partnerIntegrationHelper;

    private ControlBinder unusedHelper;

    private ControlBinder spareHelper;

    /**
     * Locale collator used for comparing combo selections with labels, partner IDs with aliases,
     * and XML doc-type names for duplicates.
     */
    private Collator collator = Collator.getInstance();

    /**
     * The edited server document, which is the dialog target cast to PartnerStore; getDocument12
     * fills it lazily if it is still null.
     */
    private PartnerStore serverDoc;

    /**
     * Creates the dialog for the given server document.
     */
    public ServerDialog(JFrame owner, DocumentBase target) {
        // The title starts empty and is formatted below once serverDoc is set. The cast throws
        // ClassCastException unless the target is a PartnerStore.
        super(owner, "", target);
        this.serverDoc = (PartnerStore) target;
        // Field 11265 is the value bound to serverNameField, so the title shows the server name
        // through the DLG_SERVER_TITLE pattern.
        setTitle(MessageFormat.format(bundle.getString("DLG_SERVER_TITLE"),
                new Object[] { target.getString3(11265) }));
        // Must run after serverDoc is assigned. bindFields reads and writes serverDoc fields,
        // loadPartnerChoices queries by its server ID, and the Geis and Sterling builders create
        // stores from it.
        buildLayout();
    }

    /**
     * Packs to the preferred size, then raises each dimension to a minimum of 600 by 400 pixels.
     * For example, a packed 520 by 450 becomes 600 by 450, while 700 by 300 becomes 700 by 400.
     */
    public void pack() {
        super.pack();
        Dimension dim = getSize();
        if (dim.width < 600) {
            dim.width = 600;
        }
        if (dim.height < 400) {
            dim.height = 400;
        }
        setSize(dim);
    }

    /**
     * Refreshes the integration buttons before showing the dialog.
     */
    public void show() {
        updateIntegrationButton(ediIntegrationCombo, ediOptionsButton);
        updateIntegrationButton(xmlIntegrationCombo, xmlOptionsButton);
        updateIntegrationButton(binaryIntegrationCombo, binaryOptionsButton);
        // updatePartnerButtons also inserts or removes the all-partners entry in partnerCombo, so
        // the combo matches the current table and type before the dialog appears.
        updatePartnerButtons();
        super.show();
    }

    /**
     * Reuses the built dialog for another server. It switches the target, reruns bindFields with
     * false, clears validation state, appends the XML rows, refreshes the buttons, marks the bound
     * controls clean, retitles, and finally rebuilds the side stores.
     */
    public void loadDocument(DocumentBase target) {
        setTarget(target);
        tabs.setSelectedIndex(0);
        bindFields(false);
        clearValidationState();
        loadXmlRows();
        updateIntegrationButton(ediIntegrationCombo, ediOptionsButton);
        updateIntegrationButton(xmlIntegrationCombo, xmlOptionsButton);
        updateIntegrationButton(binaryIntegrationCombo, binaryOptionsButton);
        updatePartnerButtons();
        // Cleared after all values are loaded so that the freshly read values start out clean
        // rather than counting as edits.
        validator.setAllDirty(false);
        setTitle(MessageFormat.format(bundle.getString("DLG_SERVER_TITLE"),
                new Object[] { target.getString3(11265) }));
        // Runs last. The side stores are created from the new target's field 11264 only here,
        // after bindFields has already registered the integration controls.
        initStores(target);
    }

    /**
     * Recreates the default, Sterling and three per-type stores for the given target, in that
     * order.
     */
    private void initStores(DocumentBase target) {
        initDefaultStore(target);
        initSterlingStore(target);
        initDocStores(target);
    }

    /**
     * Creates the store keyed by the target's server ID. When target.loadRecord(false) returns
     * true and the store's own loadRecord(false) returns false, the store document is locked; the
     * Sterling and per-type initializers follow the same pattern.
     */
    private void initDefaultStore(DocumentBase target) {
        defaultDocStore = new DocStore(Toolbox.getDbConnection(),
                target.getString3(11264),
                null,
                null);
        if (target.loadRecord(false)) {
            if (!defaultDocStore.loadRecord(false)) {
                defaultDocStore.lockDocument();
            }
        }
    }

    /**
     * Same load-then-lock sequence as initDefaultStore, applied to the ExchangeList store.
     */
    private void initSterlingStore(DocumentBase target) {
        sterlingStore = new ExchangeList(Toolbox.getDbConnection(),
                target.getString3(11264),
                null,
                null);
        if (target.loadRecord(false)) {
            if (!sterlingStore.loadRecord(false)) {
                sterlingStore.lockDocument();
            }
        }
    }

    /**
     * The three stores share the server ID and differ only by the type string. The target is
     * loaded once, and each store is checked and possibly locked in XML, EDI, BINARY order.
     */
    private void initDocStores(DocumentBase target) {
        xmlDocStore = new SystemIntegrationDocument(Toolbox.getDbConnection(), target.getString3(11264),
                "XML");
        ediDocStore = new SystemIntegrationDocument(Toolbox.getDbConnection(), target.getString3(11264),
                "EDI");
        binaryDocStore = new SystemIntegrationDocument(Toolbox.getDbConnection(), target.getString3(11264),
                "BINARY");
        if (target.loadRecord(false)) {
            if (!xmlDocStore.loadRecord(false)) {
                xmlDocStore.lockDocument();
            }
            if (!ediDocStore.loadRecord(false)) {
                ediDocStore.lockDocument();
            }
            if (!binaryDocStore.loadRecord(false)) {
                binaryDocStore.lockDocument();
            }
        }
    }

    protected boolean saveAndClose() {
        // An empty active transport list shows a message and keeps the dialog open before anything
        // is written.
        if (!checkTransports(true)) {
            return false;
        }
        // Writes the active and inactive flags to the transport items before serverDoc's records
        // are synced and the base class saves.
        syncTransportState();
        // XML rows are rewritten when hasAnyRecord() is true or the table differs from the
        // records. Because isXmlDirty reports any count mismatch, skipping this block implies the
        // table is empty too.
        if (serverDoc.hasAnyRecord() || isXmlDirty()) {
            String serverId = serverDoc.getString3(11264);
            Vector rows = new Vector();
            // Builds one new Row per table row from a query on table 13568. Column 13568 takes the
            // server ID and 13569 to 13571 take name, sender and receiver, so the synced set
            // mirrors the table exactly.
            DbQuery qry = new DbQuery(Toolbox.getDbConnection(), 13568);
            Vector row = null;
            for (int i = 0; i < xmlTable.getRowCount(); ++i) {
                row = xmlTable.getRow(i);
                Row newRow = qry.newRow();
                newRow.setString(13568, serverId);
                newRow.setString(13569, (String) row.elementAt(0));
                newRow.setString(13570, (String) row.elementAt(1));
                newRow.setString(13571, (String) row.elementAt(2));
                rows.addElement(newRow);
            }
            serverDoc.syncRecords(rows);
            serverDoc.saveRecords();
        }
        // Pushes the integration combo and partner table values into their stores before
        // hasChanges is tested below; reversing these steps would leave those edits out of the
        // checks and saves.
        xmlIntegrationHelper.saveValues();
        ediIntegrationHelper.saveValues();
        binaryIntegrationHelper.saveValues();
        // Any side-store change marks serverDoc modified, even though each store is saved on its
        // own below.
        if (ediDocStore.hasChanges() || xmlDocStore.hasChanges() || binaryDocStore.hasChanges()
                || sterlingStore.hasChanges() || defaultDocStore.hasChanges()) {
            serverDoc.setModified(true);
        }
        // Each store is saved only when it has changes and its loadRecord(false) returns false;
        // the same test repeats for the XML, binary, Sterling and default stores.
        if (ediDocStore.hasChanges() && !ediDocStore.loadRecord(false)) {
            ediDocStore.saveDocument();
        }
        if (xmlDocStore.hasChanges() && !xmlDocStore.loadRecord(false)) {
            xmlDocStore.saveDocument();
        }
        if (binaryDocStore.hasChanges() && !binaryDocStore.loadRecord(false)) {
            binaryDocStore.saveDocument();
        }
        if (sterlingStore.hasChanges() && !sterlingStore.loadRecord(false)) {
            sterlingStore.saveDocument();
        }
        if (defaultDocStore.hasChanges() && !defaultDocStore.loadRecord(false)) {
            defaultDocStore.saveDocument();
        }
        // The tuning tables save last. A false result keeps the dialog open, with the stores above
        // already written.
        if (!inboundTuning.save()) {
            return false;
        }
        if (!outboundTuning.save()) {
            return false;
        }
        // Both record checks run on serverDoc before the base class completes the save and closes
        // the dialog.
        serverDoc.checkDocumentRecords();
        serverDoc.checkRoutingRecords();
        return super.saveAndClose();
    }

    /**
     * Flags end true for every active transport and false for every inactive one, matching what
     * the user left in the two collections.
     */
    private void syncTransportState() {
        activateSelectedTransports();
        deactivateUnselectedTransports();
    }

    private void activateSelectedTransports() {
        int length = transportModel.size();
        for (int i = 0; i < length; i++) {
            ((AbstractRowItem) transportModel.getElementAt(i)).setFlag(true);
        }
    }

    private void deactivateUnselectedTransports() {
        int length = inactiveTransports.size();
        for (int i = 0; i < length; i++) {
            ((AbstractRowItem) inactiveTransports.elementAt(i)).setFlag(false);
        }
    }

    /**
     * Returns false after a message when a transport is required and none is active; with
     * bRequireTransport false it always returns true. Outside classes reach it through the static
     * wrapper of the same name.
     */
    private boolean checkTransports(boolean bRequireTransport) {
        if (bRequireTransport && (transportModel.getSize() == 0)) {
            MessageDialogs.showMessage(this, bundle.getString("DLG_SERVER_NEED_TRANSPORT_MSG"),
                    0);
            return false;
        }
        placeholderHook();
        return true;
    }

    private void placeholderHook() {
    }

    /**
     * Builds the tabs and the OK and Cancel buttons.
     */
    protected void buildLayout() {
        // Tabs are built in display order. Every builder runs even for tabs that get disabled, so
        // all controls and stores exist for bindFields.
        tabs = new TrackedTabbedPane();
        tabs.addTab(bundle.getString("DLG_SERVER_IDENTITY_TAB"), buildIdentityPanel());
        tabs.addTab(bundle.getString("DLG_SERVER_PREFS_TAB"), buildPreferencesTab());
        tabs.addTab(bundle.getString("DLG_SERVER_TRANSPORTS_TAB"), buildTransportsTab());
        tabs.addTab(bundle.getString("DLG_SERVER_XML_TAB"), buildXmlTab());
        tabs.addTab(bundle.getString("DLG_SERVER_DIRECTORIES_TAB"), buildDirectoriesTab());
        Component tabComp;
        tabs.addTab(bundle.getString("DLG_SERVER_INTEGRATION_TAB"), tabComp = buildIntegrationTab());
        // The integration tab is built and added but disabled unless
        // LicenseEdition.isEnterpriseAlt() is true; the tuning tab below depends on
        // isEnterpriseAltTwo() the same way.
        if (!LicenseEdition.isEnterpriseAlt()) {
            tabs.setEnabledAt(tabs.indexOfComponent(tabComp), false);
        }
        tabs.addTab(bundle.getString("DLG_SERVER_TUNING_TAB"), tabComp = buildTuningTab());
        if (!LicenseEdition.isEnterpriseAltTwo()) {
            tabs.setEnabledAt(tabs.indexOfComponent(tabComp), false);
        }
        // Registers controls only after every tab exists. The builders also created the stores
        // that bindIntegrationFields binds to, so calling this earlier would register null
        // controls and stores.
        bindFields(true);
        FormPanel dialogBox = new FormPanel(false);
        ValueButton button = new ValueButton(bundle.getString("OK_BUTTON"));
        dialogBox.add(button);
        // OK is the default button, so pressing Enter in a field fires OkButtonListener.
        getRootPane().setDefaultButton(button);
        button.addActionListener(new OkButtonListener(this));
        button = new ValueButton(bundle.getString("CANCEL_BUTTON"));
        dialogBox.add(button);
        button.addActionListener(new CancelButtonListener(this));
        // The tabs fill both directions, while the OK and Cancel row stretches only horizontally.
        IndentedRowPanel panel = new PaddedRowPanel();
        panel.add(tabs, GridBagConstraints.BOTH);
        panel.add(dialogBox, GridBagConstraints.HORIZONTAL);
        getContentPane().add(panel);
    }

    /**
     * Registers every control group, then fills empty serverDoc fields with defaults: the HTTP and
     * HTTPS poll directories, 1443 for field 11547, and "0" for fields 11545, 11546, 11599, 11577,
     * 11544, 11579, 11607 and 11603.
     */
    private void bindFields(boolean bEditable) {
        bindIdentityFields(bEditable);
        bindPreferenceFields(bEditable);
        bindDirectoryFields(bEditable);
        bindIntegrationFields(bEditable);
        // Example: with root /srv, separator / and server name Main in field 11265, field 11533
        // becomes /srv/Main/HTTP/. Field 11534 below is built the same way but ends in HTTPS/.
        if (serverDoc.getString3(11533).length() == 0) {
            serverDoc.setStringValue(11533,
                    Toolbox.getRootPath() + Toolbox.getServerFileSeparator() +
                            serverDoc.getString3(11265) + Toolbox.getServerFileSeparator() + "HTTP" +
                            Toolbox.getServerFileSeparator());
        }
        if (serverDoc.getString3(11545).length() == 0) {
            // These field numbers are the same indices passed to the transport items and switched
            // on in enableTransportSettings, so a blank server starts with "0" in each of them.
            serverDoc.setStringValue(11545, "0");
        }
        if (serverDoc.getString3(11534).length() == 0) {
            serverDoc.setStringValue(11534,
                    Toolbox.getRootPath() + Toolbox.getServerFileSeparator() +
                            serverDoc.getString3(11265) + Toolbox.getServerFileSeparator() + "HTTPS" +
                            Toolbox.getServerFileSeparator());
        }
        if (serverDoc.getString3(11547).length() == 0) {
            serverDoc.setStringValue(11547, "1443");
        }
        if (serverDoc.getString3(11546).length() == 0) {
            serverDoc.setStringValue(11546, "0");
        }
        if (serverDoc.getString3(11599).length() == 0) {
            serverDoc.setStringValue(11599, "0");
        }
        if (serverDoc.getString3(11577).length() == 0) {
            serverDoc.setStringValue(11577, "0");
        }
        if (serverDoc.getString3(11544).length() == 0) {
            serverDoc.setStringValue(11544, "0");
        }
        if (serverDoc.getString3(11579).length() == 0) {
            serverDoc.setStringValue(11579, "0");
        }
        if (serverDoc.getString3(11607).length() == 0) {
            serverDoc.setStringValue(11607, "0");
        }
        if (serverDoc.getString3(11603).length() == 0) {
            serverDoc.setStringValue(11603, "0");
        }
    }

    /**
     * Binds each identity text field to a serverDoc field with TextBinding. The numbers run from
     * 11264 to 11275, except that the country field uses 11276 and sits between zip (11270) and
     * contact (11271).
     */
    private void bindIdentityFields(boolean bEditable) {
        ChangeTrackingTextField field = serverIdField;
        validator.register(field,
                11264,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverNameField;
        validator.register(field,
                11265,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverAddressField;
        validator.register(field,
                11266,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverLine2Field;
        validator.register(field,
                11267,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverCityField;
        validator.register(field,
                11268,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverStateField;
        validator.register(field,
                11269,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverZipField;
        validator.register(field,
                11270,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverCountryField;
        validator.register(field,
                11276,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverContactField;
        validator.register(field,
                11271,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverTitleField;
        validator.register(field,
                11272,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverDeptField;
        validator.register(field,
                11273,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverPhoneField;
        validator.register(field,
                11274,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = serverFaxField;
        validator.register(field,
                11275,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
    }

    /**
     * Combos use ComboBoxBinding and the route check box uses CheckBoxBinding. The alert, notify
     * and SMTP server text fields bind to 11278, 11280 and 11523.
     */
    private void bindPreferenceFields(boolean bEditable) {
        validator.register(statusCombo,
                11521,
                serverDoc,
                ComboBoxBinding.getInstance(),
                bEditable);
        validator.register(alertEmailField,
                11278,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        validator.register(notifyEmailField,
                11280,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        validator.register(smtpServerField,
                11523,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        validator.register(inboundBackupCombo,
                11548,
                serverDoc,
                ComboBoxBinding.getInstance(),
                bEditable);
        validator.register(outboundBackupCombo,
                11549,
                serverDoc,
                ComboBoxBinding.getInstance(),
                bEditable);
        validator.register(packagedBackupCombo,
                11609,
                serverDoc,
                ComboBoxBinding.getInstance(),
                bEditable);
        validator.register(routeIdCheck,
                11283,
                serverDoc,
                CheckBoxBinding.getInstance(),
                bEditable);
    }

    /**
     * Directory fields bind to serverDoc fields from 11009 to 11025, EDI in being 11010 and EDI
     * out 11009. The poll directories use 11578, 11533 and 11534, and bindFields defaults the last
     * two when empty.
     */
    private void bindDirectoryFields(boolean bEditable) {
        ChangeTrackingTextField field = ediInDirField;
        validator.register(field,
                11010,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = ediOutDirField;
        validator.register(field,
                11009,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = xmlInDirField;
        validator.register(field,
                11022,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = xmlOutDirField;
        validator.register(field,
                11023,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = binaryInDirField;
        validator.register(field,
                11024,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = binaryOutDirField;
        validator.register(field,
                11025,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = otherDirField;
        validator.register(field,
                11011,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = rejectedDirField;
        validator.register(field,
                11014,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = archivedDirField;
        validator.register(field,
                11017,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = backupDirField;
        validator.register(field,
                11016,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = smtpPollDirField;
        validator.register(field,
                11578,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = httpPollDirField;
        validator.register(field,
                11533,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
        field = httpsPollDirField;
        validator.register(field,
                11534,
                serverDoc,
                TextBinding.getInstance(),
                bEditable);
    }

    /**
     * Only integrationTypeCombo goes through the inherited validator. The other integration
     * controls use dedicated ControlBinders, each given fresh ProcessingMeta, which load at once
     * and are then marked clean.
     */
    private void bindIntegrationFields(boolean bEditable) {
        validator.register(integrationTypeCombo,
                11284,
                serverDoc,
                ComboBoxBinding.getInstance(),
                bEditable);
        xmlIntegrationHelper = new ControlBinder();
        xmlIntegrationHelper.setMetadata(ProcessingMeta.create());
        xmlIntegrationHelper.register(xmlIntegrationCombo,
                15107,
                xmlDocStore,
                ComboBoxBinding.getInstance(),
                bEditable);
        xmlIntegrationHelper.loadValues();
        xmlIntegrationHelper.setAllDirty(false);
        ediIntegrationHelper = new ControlBinder();
        ediIntegrationHelper.setMetadata(ProcessingMeta.create());
        ediIntegrationHelper.register(ediIntegrationCombo,
                15107,
                ediDocStore,
                ComboBoxBinding.getInstance(),
                bEditable);
        ediIntegrationHelper.loadValues();
        ediIntegrationHelper.setAllDirty(false);
        binaryIntegrationHelper = new ControlBinder();
        binaryIntegrationHelper.setMetadata(ProcessingMeta.create());
        // Binds the partner table, not a combo, through AttachmentListBinder, so loadValues fills
        // partnerTable from binaryDocStore.
        binaryIntegrationHelper.register(partnerTable,
                15107,
                binaryDocStore,
                AttachmentListBinder.getInstance(),
                bEditable);
        binaryIntegrationHelper.loadValues();
        binaryIntegrationHelper.setAllDirty(false);
        // Runs after the table is loaded so partnerCombo drops the partners that already have
        // rows.
        removeListedPartners();
        partnerIntegrationHelper = new ControlBinder();
        partnerIntegrationHelper.setMetadata(ProcessingMeta.create());
        partnerIntegrationHelper.register(binaryIntegrationCombo,
                15107,
                null,
                ComboBoxBinding.getInstance(),
                bEditable);
        partnerIntegrationHelper.register(binaryIntegrationCombo,
                15107,
                binaryDocStore,
                ComboBoxBinding.getInstance(),
                bEditable);
        partnerIntegrationHelper.loadValues();
        partnerIntegrationHelper.setAllDirty(false);
    }

    /**
     * A combo with at most one item disables the button; one item gives 0 < 1. Otherwise None
     * disables it and names it NONE, the four known types enable it with MQ, JMS, FTP or
     * POST_PROC_INTEGRATION, and any other type enables it but keeps its previous name.
     */
    private void updateIntegrationButton(ValueComboBox box, ValueButton button) {
        if ((box.getItemCount() - 1) < 1) {
            button.setEnabled(false);
        } else {
            // The selected item is cast to String, so these combos must hold strings.
            String intClass = (String) box.getSelectedItem();
            if (collator.equals(intClass, bundle.getString("LIST_ITEM_NONE"))) {
                button.setEnabled(false);
                button.setName(noneMarker);
            } else {
                button.setEnabled(true);
                if (collator.equals(intClass, mqSeriesKey)) {
                    button.setName(mqMarker);
                } else if (collator.equals(intClass, jmsKey)) {
                    button.setName(jmsMarker);
                } else if (collator.equals(intClass, ftpIntegrationKey)) {
                    button.setName(ftpMarker);
                } else if (collator.equals(intClass, postProcessingKey)) {
                    button.setName(postProcMarker);
                }
            }
        }
    }

    /**
     * Builds a status row, an alerts box with three text fields, a backup box with three combos,
     * and the route ID check box. Only the controls are kept in fields; bindPreferenceFields binds
     * them later.
     */
    private Component buildPreferencesTab() {
        IndentedForm baseForm = new IndentedForm();
        ValueLabel label = new ValueLabel(statusPrefKey);
        statusCombo = new ValueComboBox();
        baseForm.addRow(label, statusCombo, GridBagConstraints.HORIZONTAL);
        IndentedForm emailForm = new IndentedForm();
        TitledPanel groupBox = new TitledPanel(emailForm,
                bundle.getString("DLG_SERVER_PREF_ALERTS_BOX_TITLE"));
        label = new ValueLabel(bundle.getString("DLG_SERVER_PREF_ALERT_EMAIL"));
        alertEmailField = new ChangeTrackingTextField(14);
        emailForm.addRow(label, alertEmailField, GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(bundle.getString("DLG_SERVER_PREF_NOTIFY_EMAIL"));
        notifyEmailField = new ChangeTrackingTextField(14);
        emailForm.addRow(label, notifyEmailField, GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(bundle.getString("DLG_SERVER_PREF_SMTP_SERVER"));
        smtpServerField = new ChangeTrackingTextField(14);
        emailForm.addRow(label, smtpServerField, GridBagConstraints.HORIZONTAL);
        baseForm.add(groupBox, GridBagConstraints.HORIZONTAL);
        IndentedForm optionsForm = new IndentedForm();
        groupBox = new TitledPanel(optionsForm,
                bundle.getString("DLG_SERVER_PREF_DOC_BACKUP"));
        label = new ValueLabel(bundle.getString("DLG_SERVER_PREF_INBOUND_BACKUP"));
        inboundBackupCombo = new ValueComboBox();
        optionsForm.addRow(label, inboundBackupCombo, GridBagConstraints.HORIZONTAL);
        // The blank row separates the inbound backup combo from the outbound and packaged ones.
        optionsForm.addBlankRow();
        label = new ValueLabel(bundle.getString("DLG_SERVER_PREF_OUTBOUND_BACKUP"));
        outboundBackupCombo = new ValueComboBox();
        optionsForm.addRow(label, outboundBackupCombo, GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(bundle.getString("DLG_SERVER_PREF_PACKAGED_BACKUP"));
        packagedBackupCombo = new ValueComboBox();
        optionsForm.addRow(label, packagedBackupCombo, GridBagConstraints.HORIZONTAL);
        baseForm.add(groupBox, GridBagConstraints.HORIZONTAL);
        baseForm.add(routeIdCheck = new ValueCheckBox(
                bundle.getString("DLG_SERVER_PREF_ROUTE_ID")));
        if (!LicenseEdition.isSolo()) {
            routeIdCheck.setSelected(false);
            routeIdCheck.setEnabled(false);
        }
        IndentedRowPanel panel = new PaddedRowPanel();
        panel.add(baseForm);
        panel.addBlankCell();
        return panel;
    }

    /**
     * Stacks the type combo over a CardLayout panel with four cards named by the None, standard,
     * Geis and Sterling labels. IntegrationTypeListener receives both the layout and the panel so
     * it can show a card by name.
     */
    private Component buildIntegrationTab() {
        integrationTypeCombo = new ValueComboBox();
        IndentedForm baseForm = new IndentedForm();
        baseForm.addRowDefault(new ValueLabel(
                bundle.getString("DLG_SERVER_PREF_INTEGRATE_WITH")),
                integrationTypeCombo);
        JPanel integrationPanel = new JPanel();
        CardLayout integrationSwitcher = new CardLayout();
        integrationPanel.setLayout(integrationSwitcher);
        // Card names are the display strings themselves, which is what lets a combo label select a
        // card.
        integrationPanel.add(buildNoneIntegrationPanel(),
                bundle.getString("LIST_ITEM_NONE"));
        integrationPanel.add(buildStandardIntegrationPanel(), standardKey);
        integrationPanel.add(buildGeisIntegrationPanel(), geisKey);
        integrationPanel.add(buildSterlingIntegrationPanel(), sterlingKey);
        PaddedRowPanel panel = new PaddedRowPanel();
        panel.add(baseForm);
        panel.addFiller();
        panel.add(integrationPanel, GridBagConstraints.HORIZONTAL);
        panel.addBlankCell();
        // The listener is attached only after all four cards have been added.
        integrationTypeCombo.addItemListener(new IntegrationTypeListener(this,
                integrationSwitcher,
                integrationPanel));
        return panel;
    }

    /**
     * A wrapped message 2 rows by 40 columns, shown as the None card.
     */
    private Component buildNoneIntegrationPanel() {
        IndentedRowPanel panel = new IndentedRowPanel();
        WrappedTextArea text = new WrappedTextArea(
                bundle.getString("DLG_SERVER_INT_INTEGRATION_TYPE_MSG"),
                2,
                40);
        panel.add(text);
        panel.addBlankCell();
        return panel;
    }

    /**
     * Creates defaultDocStore first so it exists during layout. It then builds five label and
     * field pairs in one array, the port field filtering input through a NumericDocument.
     */
    private Component buildGeisIntegrationPanel() {
        initDefaultStore(serverDoc);
        Component[] comps = {
                new ValueLabel(bundle.getString("DLG_GEIS_INT_USERNAME")),
                geisUserField = new ChangeTrackingTextField(25),
                new ValueLabel(bundle.getString("DLG_GEIS_INT_PASSWORD")),
                geisPasswordField = new TrackedPasswordField(25),
                new ValueLabel(bundle.getString("DLG_GEIS_INT_CONF_PASSWORD")),
                geisConfirmPasswordField = new TrackedPasswordField(25),
                new ValueLabel(bundle.getString("DLG_GEIS_INT_HOST")),
                geisHostField = new ChangeTrackingTextField(25),
                new ValueLabel(bundle.getString("DLG_GEIS_INT_TCP_PORT")),
                geisPortField = new ChangeTrackingTextField(
                        new NumericDocument(),
                        25)
        };
        int index = 0;
        IndentedForm geisForm = new IndentedForm();
        // Java evaluates arguments left to right, so each call takes the label at index and its
        // field at index + 1, then advances by two. The second and third rows, the two password
        // fields, stretch horizontally.
        geisForm.addRowDefault(comps[index++], comps[index++]);
        geisForm.addRow(comps[index++],
                comps[index++],
                GridBagConstraints.HORIZONTAL);
        geisForm.addRow(comps[index++],
                comps[index++],
                GridBagConstraints.HORIZONTAL);
        geisForm.addRowDefault(comps[index++], comps[index++]);
        geisForm.addRowDefault(comps[index++], comps[index++]);
        IndentedRowPanel geisPanel = new IndentedRowPanel();
        geisPanel.setMargins(0, 0);
        geisPanel.add(geisForm);
        geisPanel.addBlankCell();
        return geisPanel;
    }

    /**
     * Creates sterlingStore before reading field 14849 from it below; both mailbox fields are 25
     * columns wide.
     */
    private Component buildSterlingIntegrationPanel() {
        initSterlingStore(serverDoc);
        IndentedForm form = new IndentedForm();
        Component comp = new ValueLabel(bundle.getString("DLG_STERLING_INT_EDI_MBOX"));
        form.addRowDefault(comp,
                sterlingEdiMailboxField = new ChangeTrackingTextField(25));
        comp = new ValueLabel(bundle.getString("DLG_STERLING_INT_BIN_MBOX"));
        form.addRowDefault(comp,
                sterlingBinMailboxField = new ChangeTrackingTextField(25));
        // An empty field 14849 in sterlingStore is given the bundle's DLG_SERVER_GENTRAN_APP text.
        if (sterlingStore.getString3(14849).length() == 0) {
            sterlingStore.setStringValue(14849,
                    bundle.getString("DLG_SERVER_GENTRAN_APP"));
        }
        IndentedRowPanel sterlingPanel = new IndentedRowPanel();
        sterlingPanel.setMargins(0, 0);
        sterlingPanel.add(form);
        sterlingPanel.addBlankCell();
        return sterlingPanel;
    }

    /**
     * Lays out EDI on grid row 0 and XML on row 1 as label, combo and options button. Below comes
     * a titled binary box with type and partner combos, add, delete and options buttons, and the
     * partner table. Last, it creates the three per-type stores.
     */
    private Component buildStandardIntegrationPanel() {
        GridBagPanel standardPanel = new GridBagPanel();
        standardPanel.setMargins(8, 4);
        ediOptionsButton = new ValueButton(bundle.getString(
                "DLG_SERVER_INT_OPTS_BUTTON"));
        // PrimaryItemListener is itself the combo assigned to ediIntegrationCombo;
        // SecondaryItemListener and ResetItemListener play the same role for the XML and binary
        // combos.
        ediIntegrationCombo = new PrimaryItemListener(this);
        standardPanel.addComponent(new ValueLabel(bundle.getString(
                "DLG_SERVER_INT_EDI_INTEGRATION")),
                GridBagConstraints.RELATIVE,
                0,
                1,
                1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                1.0,
                0.0);
        standardPanel.addComponent(ediIntegrationCombo, GridBagConstraints.RELATIVE, 0, 1,
                1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 1.0, 0.0);
        standardPanel.addComponent(ediOptionsButton, GridBagConstraints.RELATIVE, 0, 1,
                1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0);
        // Each options listener gets the dialog twice plus the data-type string EDI, XML or
        // BINARY.
        ediOptionsButton.addActionListener(new IntegrationOptionsListener(
                this,
                this,
                "EDI"));
        xmlOptionsButton = new ValueButton(bundle.getString("DLG_SERVER_INT_OPTS_BUTTON"));
        xmlIntegrationCombo = new SecondaryItemListener(this);
        standardPanel.addComponent(new ValueLabel(bundle.getString(
                "DLG_SERVER_INT_XML_INTEGRATION")),
                GridBagConstraints.RELATIVE,
                1,
                1,
                1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                1.0,
                0.0);
        standardPanel.addComponent(xmlIntegrationCombo, GridBagConstraints.RELATIVE, 1, 1,
                1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 1.0, 0.0);
        standardPanel.addComponent(xmlOptionsButton, GridBagConstraints.RELATIVE, 1, 1,
                1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0);
        xmlOptionsButton.addActionListener(new IntegrationOptionsListener(this,
                this,
                "XML"));
        GridBagPanel binaryPanel = new GridBagPanel();
        binaryPanel.setMargins(0, 4);
        binaryPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString(
                "DLG_SERVER_INT_BINARY_INTEGRATION")));
        binaryOptionsButton = new ValueButton(bundle.getString(
                "DLG_SERVER_INT_OPTS_BUTTON"));
        binaryOptionsButton.addActionListener(new BinaryOptionsListener(this,
                this,
                "BINARY"));
        IndentedRowPanel topPanel = new IndentedRowPanel();
        topPanel.setMargins(0);
        IndentedForm detailsForm = new IndentedForm();
        binaryIntegrationCombo = new ResetItemListener(this);
        partnerCombo = new ValueComboBox();
        // Queries by serverDoc's server ID, so serverDoc must already be set when the layout is
        // built.
        loadPartnerChoices();
        detailsForm.addRow(new ValueLabel(bundle.getString("DLG_SERVER_INT_INTEGRATION_TYPE")),
                binaryIntegrationCombo,
                GridBagConstraints.HORIZONTAL);
        detailsForm.addRow(new ValueLabel(bundle.getString("DLG_SERVER_INT_PARTNERS")),
                partnerCombo,
                GridBagConstraints.HORIZONTAL);
        topPanel.add(detailsForm);
        binaryPanel.addComponent(topPanel,
                GridBagConstraints.RELATIVE,
                1,
                1,
                1,
                GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST,
                0.0,
                0.0);
        IndentedRowPanel buttonPanel = new IndentedRowPanel();
        buttonPanel.setMargins(0, 4);
        addPartnerButton = new ValueButton(bundle.getString("ADD_BUTTON"));
        buttonPanel.add(addPartnerButton, GridBagConstraints.HORIZONTAL);
        addPartnerButton.addActionListener(new AddPartnerListener(this));
        deletePartnerButton = new ValueButton(bundle.getString(
                "DELETE_BUTTON"));
        buttonPanel.add(deletePartnerButton, GridBagConstraints.HORIZONTAL);
        deletePartnerButton.addActionListener(new RemovePartnerListener(this));
        buttonPanel.add(binaryOptionsButton, GridBagConstraints.HORIZONTAL);
        binaryPanel.addComponent(buttonPanel,
                GridBagConstraints.RELATIVE,
                1,
                1,
                1,
                GridBagConstraints.NONE,
                GridBagConstraints.NORTHWEST,
                0.0,
                0.0);
        Vector columns = new Vector();
        columns.addElement(bundle.getString("DLG_SERVER_INT_PARTNER_COL"));
        columns.addElement(bundle.getString("DLG_SERVER_INT_TYPE_COL"));
        partnerTable = new PrintableTable(columns);
        // The partner and type columns start at 120 and 150 pixels.
        partnerTable.setColumnWidths(new int[] { 120, 150 });
        partnerTable.getSelectionModel().addListSelectionListener(new PartnerSelectionListener(
                this));
        partnerTable.setPreferredScrollableViewportSize(new Dimension(80, 80));
        binaryPanel.setMargins(8, 4);
        binaryPanel.addComponent(new ThemedScrollPane(partnerTable).wrapInPanel(),
                GridBagConstraints.RELATIVE,
                1,
                1,
                1,
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST,
                1.0,
                0.0);
        // The per-type stores are created here, during layout, because bindIntegrationFields binds
        // to them later in buildLayout.
        initDocStores((DocumentBase) getTarget());
        IndentedRowPanel outerPanel = new IndentedRowPanel();
        outerPanel.setMargins(0, 4);
        outerPanel.add(standardPanel);
        outerPanel.add(binaryPanel, GridBagConstraints.HORIZONTAL);
        outerPanel.addBlankCell();
        return outerPanel;
    }

    /**
     * Nested tab pane holding the inbound and outbound tuning panels.
     */
    private Component buildTuningTab() {
        JTabbedPane tabs = new TrackedTabbedPane();
        tabs.addTab(bundle.getString("DLG_SERVER_INBOUND_TUNING_TAB"),
                buildInboundTuningPanel());
        tabs.addTab(bundle.getString("DLG_SERVER_OUTBOUND_TUNING_TAB"),
                buildOutboundTuningPanel());
        PaddedRowPanel panel = new PaddedRowPanel();
        panel.add(tabs, GridBagConstraints.BOTH);
        return panel;
    }

    /**
     * Creates inboundTuning, which enableTransportSettings and disableTransportSettings later call
     * when a transport is toggled.
     */
    private Component buildInboundTuningPanel() {
        inboundTuning = new InboundTuningTable(this);
        Container scrollPanel = new JPanel(new BorderLayout());
        scrollPanel.add(inboundTuning.getScrollPane());
        PaddedRowPanel panel = new PaddedRowPanel();
        panel.setMargins(new Insets(12, 12, 4, 11));
        panel.add(scrollPanel);
        panel.addBlankCell();
        return panel;
    }

    /**
     * Creates outboundTuning, which saveAndClose saves after inboundTuning.
     */
    private Component buildOutboundTuningPanel() {
        outboundTuning = new OutboundTuningTable(this);
        Container scrollPanel = new JPanel(new BorderLayout());
        scrollPanel.add(outboundTuning.getScrollPane());
        PaddedRowPanel panel = new PaddedRowPanel();
        panel.setMargins(new Insets(12, 12, 4, 11));
        panel.add(scrollPanel);
        panel.addBlankCell();
        return panel;
    }

    /**
     * Returns an executed query on table 19456 restricted to rows whose column 19457 equals
     * serverId, ready for callers to walk with first and next.
     */
    private DbQuery queryPartners(String serverId) {
        DbQuery qry = new DbQuery(Toolbox.getDbConnection(), 19456);
        WhereClause clause = new WhereClause();
        clause.addCondition(qry.getColumn(19457),
                WhereClause.EQUALS,
                serverId);
        qry.setWhere(clause);
        qry.execute();
        return qry;
    }

    /**
     * Walks every row from first(), returning true when column 19456 matches targetId or any alias
     * under the collator. An empty result returns false before aliases are fetched. Example: for
     * key K with aliases A and B and rows X then B, X fails all three tests and B matches.
     */
    private boolean matchesPartner(DbQuery query, String targetId, String ourId) {
        Row row = query.first();
        if (row != null) {
            // also match against the aliases of the product key
            Vector defaultAliases = ProductDbLookup.listAliases(targetId);
            while (row != null) {
                String foundId = row.getString(19456);
                if (collator.equals(targetId, foundId)) {
                    return true;
                }
                for (int i = defaultAliases.size() - 1; i >= 0; i--) {
                    String alias = (String) defaultAliases.elementAt(i);
                    if (collator.equals(foundId, alias)) {
                        return true;
                    }
                }
                row = query.next();
            }
        }
        return false;
    }

    private void loadPartnerChoices() {
        Vector prodKeys = new Vector();
        Hashtable alias2Code = new Hashtable();
        // Fills prodKeys with product keys and alias2Code with a value per key; that value becomes
        // the first ProfileEntry argument and the key the second.
        ProductDbLookup.collectKeysInto(prodKeys, alias2Code);
        // offer only the product keys found for this server
        String ourId = serverDoc.getString3(11264);
        DbQuery query = queryPartners(ourId);
        // Keys are tested in prodKeys order; matchesPartner restarts the same query with first()
        // for each key.
        for (int i = 0; i < prodKeys.size(); i++) {
            String targetId = (String) prodKeys.elementAt(i);
            if (matchesPartner(query, targetId, ourId)) {
                ProfileEntry option = new ProfileEntry((String) alias2Code.get(
                        targetId),
                        targetId);
                partnerCombo.addItem(option);
            }
        }
    }

    /**
     * Add is enabled only with a partner and a type selected, a type other than None, and no
     * all-partners row in the table. The all-partners entry is placed at index 0 for
     * post-processing with an empty table and removed from index 0 otherwise.
     */
    private void updatePartnerButtons() {
        String intClass = (String) binaryIntegrationCombo.getSelectedItem();
        boolean addExists = true;
        boolean isPostProc = false;
        boolean allExists = false;
        boolean defaultExists = hasDefaultPartner();
        int partnerCount = partnerTable.getRowCount();
        if ((null == partnerCombo.getSelectedItem()) || (null == intClass)) {
            addExists = false;
        } else {
            if (collator.equals(intClass, bundle.getString("LIST_ITEM_NONE"))) {
                addExists = false;
            }
            if (collator.equals(intClass,
                    bundle.getString("DLG_SERVER_POST_PROCESSING"))) {
                isPostProc = true;
            }
        }
        if (defaultExists) {
            addExists = false;
        }
        addPartnerButton.setEnabled(addExists);
        if (partnerCombo.getItemCount() > 0) {
            allExists = partnerCombo.getItemAt(0).equals(allItem);
        }
        if (isPostProc && !allExists && (partnerCount == 0)) {
            //add the all item
            partnerCombo.insertItemAt(allItem, 0);
        } else if (!isPostProc && allExists || (allExists && (partnerCount > 0))) {
            partnerCombo.removeItemAt(0);
        }
        // Delete and the binary options button follow the table selection.
        boolean rowSelected = partnerTable.getSelectedRowCount() != 0;
        deletePartnerButton.setEnabled(rowSelected);
        binaryOptionsButton.setEnabled(rowSelected);
    }

    private String getSelectedPartnerId() {
        int rowNum = partnerTable.getSelectedRow();
        // Returns the value of the ProfileEntry in column 0 of the selected row, or null when no
        // row is selected.
        if (-1 != rowNum) {
            Vector row = partnerTable.getRow(rowNum);
            return ((ProfileEntry) row.elementAt(0)).getKey();
        } else {
            return null;
        }
    }

    /**
     * Scans the combo from the end so removing index i never shifts an entry not yet visited. The
     * inner break stops after the first matching row.
     */
    private void removeListedPartners() {
        for (int i = partnerCombo.getItemCount() - 1; i >= 0; --i) {
            ProfileEntry comboOption = (ProfileEntry) partnerCombo.getItemAt(i);
            for (int j = partnerTable.getRowCount() - 1; j >= 0; --j) {
                if (comboOption.equals((ProfileEntry) partnerTable.getRow(j)
                        .elementAt(0))) {
                    partnerCombo.removeItemAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Reached through the add button, which updatePartnerButtons disables unless both a partner
     * and a type are selected.
     */
    private void addPartner() {
        ProfileEntry partner = (ProfileEntry) partnerCombo.getSelectedItem();
        String type = (String) binaryIntegrationCombo.getSelectedItem();
        Vector row = new Vector();
        row.addElement(partner);
        row.addElement(type);
        for (int i = 0; i < partnerTable.getRowCount(); ++i) {
            Vector selectedValue = partnerTable.getRow(i);
            ProfileEntry pTarget = (ProfileEntry) selectedValue.elementAt(0);
            // Duplicates are found with ProfileEntry.equals; a duplicate shows a message and
            // changes nothing.
            if (pTarget.equals(partner)) {
                MessageDialogs.showMessage(this,
                        bundle.getString("DLG_SERVER_INT_DUP_MSG"),
                        0);
                return;
            }
        }
        // The row is added, the partner leaves the combo and the new last row is selected, so the
        // refresh below enables delete and options.
        partnerTable.addRow2(row);
        partnerCombo.removeItem(partner);
        int lastRow = partnerTable.getRowCount() - 1;
        partnerTable.setRowSelectionInterval(lastRow, lastRow);
        updatePartnerButtons();
    }

    /**
     * Returns true as soon as any row's column 0 equals allItem; an empty table gives false.
     */
    private boolean hasDefaultPartner() {
        boolean defaultExists = false;
        for (int i = 0; i < partnerTable.getRowCount(); i++) {
            Vector selectedValue = partnerTable.getRow(i);
            ProfileEntry partner = (ProfileEntry) selectedValue.get(0);
            String postType = (String) selectedValue.get(1);
            if (partner.equals(allItem)) {
                defaultExists = true;
                break;
            }
        }
        return defaultExists;
    }

    /**
     * Removes the selected row, if any, and returns its partner to the combo. It then selects row
     * 0 while rows remain, so delete and options stay usable.
     */
    private void removePartner() {
        int rowNum = partnerTable.getSelectedRow();
        if (rowNum != -1) {
            Vector row = partnerTable.getRow(rowNum);
            partnerTable.removeRow2(rowNum);
            ProfileEntry option = (ProfileEntry) row.firstElement();
            if (option.equals(allItem)) {
                //keep this item at the top of the list
                partnerCombo.insertItemAt(option, 0);
            } else {
                partnerCombo.addItem(option);
            }
        }
        if (partnerTable.getRowCount() != 0) {
            partnerTable.setRowSelectionInterval(0, 0);
        }
        updatePartnerButtons();
    }

    /**
     * Two forms side by side with an etched divider between them: address and server ID on the
     * left, contact details on the right.
     */
    private Component buildIdentityPanel() {
        IndentedForm baseForm = new IndentedForm();
        ValueLabel label = new ValueLabel(serverNameKey);
        serverNameField = new ChangeTrackingTextField(14);
        baseForm.addRow(label, serverNameField, GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(serverAddressKey);
        serverAddressField = new ChangeTrackingTextField(14);
        baseForm.addRow(label,
                serverAddressField,
                GridBagConstraints.HORIZONTAL);
        // The blank label carries the second address line.
        label = new ValueLabel();
        serverLine2Field = new ChangeTrackingTextField(14);
        baseForm.addRow(label, serverLine2Field, GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(serverCityKey);
        serverCityField = new ChangeTrackingTextField(14);
        baseForm.addRow(label, serverCityField, GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(serverStateKey);
        serverStateField = new ChangeTrackingTextField(14);
        baseForm.addRow(label, serverStateField, GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(serverZipKey);
        serverZipField = new ChangeTrackingTextField(14);
        baseForm.addRow(label, serverZipField, GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(serverCountryKey);
        serverCountryField = new ChangeTrackingTextField(
                new LetterOnlyDocument(2),
                5);
        baseForm.addRowDefault(label,
                serverCountryField);
        baseForm.addBlankRow();
        // The label is the qualifier literal plus the bundle's COLON_CHAR entry, which must be
        // stored as a Character or this cast fails.
        label = new ValueLabel(QualifierUtils.getQualifierLiteral() +
                ((Character) bundle.getObject("COLON_CHAR")).toString());
        serverIdField = new ChangeTrackingTextField(14);
        baseForm.addRowDefault(label, serverIdField);
        // The server ID is shown but not editable here. It is still registered with
        // TextBinding.
        serverIdField.setEnabled(false);
        IndentedForm contactForm = new IndentedForm();
        label = new ValueLabel(serverContactKey);
        serverContactField = new ChangeTrackingTextField(14);
        contactForm.addRow(label,
                serverContactField,
                GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(serverTitleKey);
        serverTitleField = new ChangeTrackingTextField(14);
        contactForm.addRow(label,
                serverTitleField,
                GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(serverDeptKey);
        serverDeptField = new ChangeTrackingTextField(14);
        contactForm.addRow(label, serverDeptField, GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(serverPhoneKey);
        serverPhoneField = new ChangeTrackingTextField(14);
        contactForm.addRow(label,
                serverPhoneField,
                GridBagConstraints.HORIZONTAL);
        label = new ValueLabel(serverFaxKey);
        serverFaxField = new ChangeTrackingTextField(14);
        contactForm.addRow(label, serverFaxField, GridBagConstraints.HORIZONTAL);
        NorthwestPanel northwest = new NorthwestPanel();
        northwest.setAnchor(GridBagConstraints.NORTHWEST);
        northwest.setMargins(0);
        northwest.add(baseForm, GridBagConstraints.HORIZONTAL);
        northwest.setMargins(6, 0);
        northwest.add(new EtchedPanel(), GridBagConstraints.VERTICAL);
        northwest.setMargins(0);
        northwest.add(contactForm, GridBagConstraints.HORIZONTAL);
        IndentedRowPanel identityPanel = new PaddedRowPanel();
        identityPanel.add(northwest, GridBagConstraints.HORIZONTAL);
        identityPanel.addBlankCell();
        return identityPanel;
    }

    /**
     * Builds the item collections and list first, then the add, edit and remove buttons.
     * updateTransportButtons needs the list, the inactive vector and all three buttons, so it runs
     * only after they exist.
     */
    private Component buildTransportsTab() {
        initTransports();
        FormPanel transportButtons = new FormPanel(1, 3, false);
        // The add button text is the bundle's add label followed by its ELIPSES entry.
        addTransportButton = new ValueButton(bundle.getString("ADD_BUTTON") +
                bundle.getString("ELIPSES"));
        transportButtons.add(addTransportButton);
        addTransportButton.addActionListener(new AddTransportListener(this));
        editTransportButton = new ValueButton(bundle.getString("EDIT_BUTTON"));
        transportButtons.add(editTransportButton);
        editTransportButton.addActionListener(new EditTransportListener(this));
        removeTransportButton = new ValueButton(bundle.getString(
                "REMOVE_BUTTON"));
        transportButtons.add(removeTransportButton);
        removeTransportButton.addActionListener(new RemoveTransportListener(
                this));
        updateTransportButtons();
        IndentedForm transportForm = new IndentedForm();
        transportForm.setMargins(18);
        transportForm.addRow(new ValueLabel(bundle.getString(
                "DLG_SERVER_TRANS_CONFIGURED")),
                new ValueLabel(),
                GridBagConstraints.HORIZONTAL);
        JComponent transportScroll = new ThemedScrollPane(transportList);
        // The transport list scroll area prefers 250 by 150 pixels.
        transportScroll.setPreferredSize(new Dimension(250, 150));
        transportForm.addRowAligned(transportScroll,
                GridBagConstraints.HORIZONTAL,
                transportButtons,
                GridBagConstraints.NONE);
        IndentedRowPanel transportPanel = new PaddedRowPanel();
        transportPanel.add(transportForm);
        transportPanel.addBlankCell();
        return transportPanel;
    }

    /**
     * Edit and remove follow the list selection, while add depends only on inactive items
     * remaining. Example: with all ten transports active, add is disabled.
     */
    private void updateTransportButtons() {
        boolean rowSelected = transportList.getSelectedIndex() != -1;
        editTransportButton.setEnabled(rowSelected);
        removeTransportButton.setEnabled(rowSelected);
        addTransportButton.setEnabled(!inactiveTransports.isEmpty());
    }

    /**
     * Does nothing when the item is already active. Otherwise it moves the item into the model,
     * selects and scrolls to it, sets changed, refreshes the buttons and adds its inbound tuning
     * row.
     */
    private void activateTransport(AbstractRowItem menuItem) {
        if (!transportModel.contains(menuItem)) {
            transportModel.addElement(menuItem);
            transportList.setSelectedValue(menuItem, true);
            inactiveTransports.removeElement(menuItem);
            changed = true;
            updateTransportButtons();
            enableTransportSettings(menuItem);
        }
    }

    /**
     * Moves the item to the inactive vector, selects the first remaining active transport if any,
     * refreshes the buttons, sets changed and selects its inbound tuning row.
     */
    private void deactivateTransport(AbstractRowItem menuItem) {
        transportModel.removeElement(menuItem);
        inactiveTransports.addElement(menuItem);
        if (transportModel.getSize() > 0) {
            transportList.setSelectedIndex(0);
        }
        updateTransportButtons();
        changed = true;
        disableTransportSettings(menuItem);
    }

    /**
     * Maps the item index to an inboundTuning add method. The ten cases are the indices given to
     * the ten transport items; any other index does nothing.
     */
    private void enableTransportSettings(AbstractRowItem menuItem) {
        int which = menuItem.getIndex();
        switch (which) {
        case 11544:
            inboundTuning.addFtpRow();
            break;
        case 11545:
            inboundTuning.addHttpRow();
            break;
        case 11546:
            inboundTuning.addHttpsRow();
            break;
        case 11577:
            inboundTuning.addSmtpRow();
            break;
        case 11579:
            inboundTuning.addMqRow();
            break;
        case 11599:
            inboundTuning.addPopRow();
            break;
        case 11603:
            inboundTuning.addFileRow();
            break;
        case 11605:
            inboundTuning.addIndirectHttpRow();
            break;
        case 11606:
            inboundTuning.addIndirectHttpsRow();
            break;
        case 11607:
            inboundTuning.addJmsRow();
            break;
        default:
            break;
        }
    }

    /**
     * Same index mapping as enableTransportSettings, but calling the select methods of
     * inboundTuning instead of the add methods.
     */
    private void disableTransportSettings(
            AbstractRowItem menuItem) {
        int which = menuItem.getIndex();
        switch (which) {
        case 11544:
            inboundTuning.selectFtpRow();
            break;
        case 11545:
            inboundTuning.selectHttpRow();
            break;
        case 11546:
            inboundTuning.selectHttpsRow();
            break;
        case 11577:
            inboundTuning.selectSmtpRow();
            break;
        case 11579:
            inboundTuning.selectMqRow();
            break;
        case 11599:
            inboundTuning.selectPopRow();
            break;
        case 11603:
            inboundTuning.selectFileRow();
            break;
        case 11605:
            inboundTuning.selectIndirectHttpRow();
            break;
        case 11606:
            inboundTuning.selectIndirectHttpsRow();
            break;
        case 11607:
            inboundTuning.selectJmsRow();
            break;
        default:
            break;
        }
    }

    /**
     * Initial placement follows the item's own flag: set goes to the visible model, unset to the
     * inactive vector.
     */
    private void addTransportToList(AbstractRowItem item) {
        if (item.isFlagSet()) {
            transportModel.addElement(item);
        } else {
            inactiveTransports.addElement(item);
        }
    }

    /**
     * Creates the two collections, then ten transport items in this order, and only then the list
     * over the filled model, showing seven rows at a time.
     */
    private void initTransports() {
        transportModel = new CollatedListModel();
        inactiveTransports = new Vector();
        addFtpTransportItem();
        addMqTransportItem();
        addJmsTransportItem();
        addFilesystemTransportItem();
        addIndirectHttpTransportItem();
        addIndirectHttpsTransportItem();
        addDirectHttpTransportItem();
        addDirectHttpsTransportItem();
        addSmtpTransportItem();
        addPopTransportItem();
        transportList = new SingleSelectionList(transportModel);
        transportList.setVisibleRowCount(7);
        // InvalidItemRenderer draws each list cell; the focus and double-click listeners both
        // receive the dialog.
        transportList.setCellRenderer(new InvalidItemRenderer());
        transportList.addFocusListener(new FocusGainedAdapter(this));
        transportList.addMouseListener(new ListDoubleClickHandler(this));
    }

    /**
     * Each add*TransportItem method builds one item from the dialog, a bundle label, serverDoc and
     * the index that enableTransportSettings and disableTransportSettings switch on, then places
     * it with addTransportToList.
     */
    private void addFtpTransportItem() {
        AbstractRowItem crlItem = new ClientCertMenuItem(this,
                bundle.getString(
                        "DLG_SERVER_FTP"),
                serverDoc,
                11544);
        addTransportToList(crlItem);
    }

    private void addMqTransportItem() {
        AbstractRowItem certItem;
        certItem = new ServerCertMenuItem(this,
                bundle.getString("DLG_SERVER_MQ"),
                serverDoc,
                11579);
        addTransportToList(certItem);
    }

    private void addJmsTransportItem() {
        AbstractRowItem certItem;
        certItem = new TrustedCaMenuItem(this,
                bundle.getString("DLG_SERVER_JMS"),
                serverDoc,
                11607);
        addTransportToList(certItem);
    }

    private void addFilesystemTransportItem() {
        AbstractRowItem certItem;
        certItem = new CrlMenuItem(this,
                bundle.getString("DLG_SERVER_FILESYSTEM"),
                serverDoc,
                11603);
        addTransportToList(certItem);
    }

    private void addIndirectHttpTransportItem() {
        AbstractRowItem crlItem = new OcspMenuItem(this,
                bundle.getString(
                        "DLG_SERVER_INDIRECT_HTTP"),
                serverDoc,
                11605);
        addTransportToList(crlItem);
    }

    private void addIndirectHttpsTransportItem() {
        AbstractRowItem keystoreItem = new KeyStoreMenuItem(this,
                bundle.getString(
                        "DLG_SERVER_INDIRECT_HTTPS"),
                serverDoc,
                11606);
        addTransportToList(keystoreItem);
    }

    //direct
    private void addDirectHttpTransportItem() {
        AbstractRowItem aliasItem = new AliasMenuItem(this,
                bundle.getString(
                        "DLG_SERVER_DIRECT_HTTP"),
                serverDoc,
                11545);
        addTransportToList(aliasItem);
    }

    private void addDirectHttpsTransportItem() {
        AbstractRowItem policyItem = new PolicyMenuItem(this,
                bundle.getString(
                        "DLG_SERVER_DIRECT_HTTPS"),
                serverDoc,
                11546);
        addTransportToList(policyItem);
    }

    private void addSmtpTransportItem() {
        AbstractRowItem smtpItem = new ProfileMenuItem(this,
                bundle.getString("DLG_SERVER_SMTP"),
                serverDoc,
                11577);
        addTransportToList(smtpItem);
    }

    private void addPopTransportItem() {
        AbstractRowItem popItem = new ConnectionMenuItem(this,
                bundle.getString("DLG_SERVER_POP"),
                serverDoc,
                11599);
        addTransportToList(popItem);
    }

    /**
     * The upper form picks doc type, sender and receiver. The lower part holds add and delete
     * buttons and the XML table, which loadXmlRows fills before updateXmlButtons runs.
     */
    private Component buildXmlTab() {
        IndentedForm addForm = new IndentedForm();
        xmlSenderField = new ChangeTrackingTextField(25);
        xmlReceiverField = new ChangeTrackingTextField(25);
        addForm.addRowDefault(new ValueLabel(bundle.getString("DLG_SERVER_XML_DOCTYPE")),
                xmlDoctypeCombo = new ValueComboBox());
        xmlDoctypeCombo.addItem(xmlCustomKey);
        xmlDoctypeCombo.addItem(xmlBizTalkKey);
        xmlDoctypeCombo.addItem(xmlCblInvoiceKey);
        xmlDoctypeCombo.addItem(xmlCblPoKey);
        xmlDoctypeCombo.addItem(xmlCxmlKey);
        xmlDoctypeCombo.addItem(xmlIchAcsrKey);
        xmlDoctypeCombo.addItem(xmlUccKey);
        xmlDoctypeCombo.addItem(xmlMcdKey);
        // Editable, so a doc-type name not in the list can be typed.
        xmlDoctypeCombo.setEditable(true);
        xmlDoctypeCombo.addItemListener(new XmlDoctypeListener(this));
        // The editor component gets a RefreshOnChangeSt document listener, so typed text and not
        // only a committed selection triggers it; the instanceof test skips editors that are not
        // text fields.
        Component comp = xmlDoctypeCombo.getEditor().getEditorComponent();
        if (comp instanceof JTextField) {
            ((JTextField) comp).getDocument().addDocumentListener(new RefreshOnChangeSt(
                    this));
        }
        addForm.addRow(new ValueLabel(bundle.getString("DLG_SERVER_XML_SENDER")),
                xmlSenderField,
                GridBagConstraints.HORIZONTAL);
        xmlSenderField.addModificationListener(new RefreshOnChangeSt(this));
        addForm.addRow(new ValueLabel(bundle.getString("DLG_SERVER_XML_RECEIVER")),
                xmlReceiverField,
                GridBagConstraints.HORIZONTAL);
        xmlReceiverField.addModificationListener(new RefreshOnChangeSt(this));
        FormPanel xmlButtons = new FormPanel(0, 0, false);
        xmlButtons.add(addXmlButton = new ValueButton(bundle.getString(
                "ADD_BUTTON")));
        addXmlButton.addActionListener(new AddXmlListener(this));
        xmlButtons.add(deleteXmlButton = new ValueButton(bundle.getString(
                "DELETE_BUTTON")));
        deleteXmlButton.addActionListener(new DeleteXmlListener(this));
        IndentedRowPanel tablePanel = new IndentedRowPanel();
        Vector columnNames = new Vector();
        columnNames.addElement(bundle.getString("DLG_SERVER_XML_NAME_COL"));
        columnNames.addElement(bundle.getString("DLG_SERVER_XML_SENDER_COL"));
        columnNames.addElement(bundle.getString("DLG_SERVER_XML_RECEIVER_COL"));
        xmlTable = new VectorEditableTable(this, columnNames);
        xmlTable.getTableHeader().setReorderingAllowed(false);
        // The name, sender and receiver columns start at 100, 250 and 250 pixels.
        xmlTable.setColumnWidths(new int[] { 100, 250, 250 });
        xmlTable.getSelectionModel().addListSelectionListener(new XmlRowSelectionListener(
                this));
        xmlTable.setPreferredScrollableViewportSize(new Dimension(40, 140));
        tablePanel.add(xmlButtons);
        tablePanel.add(new ThemedScrollPane(xmlTable).wrapInPanel(),
                GridBagConstraints.HORIZONTAL);
        loadXmlRows();
        updateXmlButtons();
        IndentedRowPanel xmlPanel = new PaddedRowPanel();
        xmlPanel.add(addForm, GridBagConstraints.HORIZONTAL);
        xmlPanel.add(tablePanel, GridBagConstraints.HORIZONTAL);
        xmlPanel.addBlankCell();
        return xmlPanel;
    }

    /**
     * True after any transport move, on any XML table difference, or when the base class reports
     * changes.
     */
    protected boolean isDocumentModified() {
        return changed ||
                isXmlDirty() || super.isDocumentModified();
    }

    /**
     * Appends one table row per serverDoc record, taking the columns from fields 13569, 13570 and
     * 13571.
     */
    private void loadXmlRows() {
        Vector records = serverDoc.getRecords2();
        for (int i = 0, size = records.size(); i < size; i++) {
            Row row = (Row) records.elementAt(i);
            Vector line = new Vector();
            line.addElement(row.getString(13569));
            line.addElement(row.getString(13570));
            line.addElement(row.getString(13571));
            xmlTable.addRow2(line);
        }
    }

    /**
     * A count mismatch means dirty. Otherwise each table row must find a record with the same name
     * by case-sensitive String.equals and equal sender and receiver. Example: record {A,s1,r1}
     * against row {A,s1,r2} is dirty at the receiver test; {A,s1,r1} is clean.
     */
    private boolean isXmlDirty() {
        int rowCount = xmlTable.getRowCount();
        Vector records = serverDoc.getRecords2();
        if (rowCount != records.size()) {
            return true;
        }
        if (rowCount != 0) {
            for (int rows = 0; rows < xmlTable.getRowCount(); rows++) {
                Row row = null;
                Vector line = xmlTable.getRow(rows);
                String name = (String) line.elementAt(0);
                boolean match = false;
                for (int i = 0; i < records.size(); i++) {
                    row = (Row) records.elementAt(i);
                    // Only the first record with a matching name is compared; later records with
                    // the same name are not examined.
                    if (name.equals(row.getString(13569))) {
                        match = true;
                        break;
                    }
                }
                if (!match) {
                    return true;
                }
                if (!row.getString(13570).equals((String) line.elementAt(
                        1))) {
                    return true;
                }
                if (!row.getString(13571).equals((String) line.elementAt(
                        2))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds name, sender and receiver from the form. A name already in the table under the
     * collator shows a message and adds nothing; otherwise the row is appended and selected.
     */
    private void addXmlRow() {
        String name = (String) xmlDoctypeCombo.getSelectedItem();
        String sender = xmlSenderField.getText();
        String recip = xmlReceiverField.getText();
        Vector row = new Vector();
        row.addElement(name);
        row.addElement(sender);
        row.addElement(recip);
        for (int i = 0; i < xmlTable.getRowCount(); ++i) {
            Vector selectedValue = xmlTable.getRow(i);
            String xmlName = (String) selectedValue.elementAt(0);
            if (collator.equals(xmlName, name)) {
                MessageDialogs.showMessage(this,
                        bundle.getString("DLG_SERVER_XML_DUP_MSG"),
                        0);
                return;
            }
        }
        xmlTable.addRow2(row);
        int lastRow = xmlTable.getRowCount() - 1;
        xmlTable.setRowSelectionInterval(lastRow, lastRow);
        updateXmlButtons();
    }

    /**
     * Removes the selected row, if any, then selects row 0 while rows remain and refreshes the
     * buttons.
     */
    private void deleteXmlRow() {
        int rowNum = xmlTable.getSelectedRow();
        if (rowNum != -1) {
            xmlTable.removeRow2(rowNum);
        }
        if (xmlTable.getRowCount() != 0) {
            xmlTable.setRowSelectionInterval(0, 0);
        }
        updateXmlButtons();
    }

    /**
     * Reads the combo editor's current text so a typed but uncommitted doc-type name counts. Add
     * needs all three values non-empty, delete needs a selected row.
     */
    private void updateXmlButtons() {
        String name = (String) xmlDoctypeCombo.getEditor().getItem();
        addXmlButton.setEnabled((name.length() != 0) &&
                (xmlSenderField.getText().length() != 0) &&
                (xmlReceiverField.getText().length() != 0));
        deleteXmlButton.setEnabled(xmlTable.getSelectedRowCount() != 0);
    }

    /**
     * Thirteen path fields, each filtering input through a FileNameDocument, plus a change-path
     * button that is disabled when Toolbox.isRemoteServer() is true.
     */
    protected Component buildDirectoriesTab() {
        IndentedForm dirForm = new IndentedForm();
        dirForm.setMargins(8, 2);
        Component comp = new ValueLabel(ediInDirKey);
        dirForm.addRow(comp,
                ediInDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(ediOutDirKey);
        dirForm.addRow(comp,
                ediOutDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(xmlInDirKey);
        dirForm.addRow(comp,
                xmlInDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(xmlOutDirKey);
        dirForm.addRow(comp,
                xmlOutDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(binaryInDirKey);
        dirForm.addRow(comp,
                binaryInDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(binaryOutDirKey);
        dirForm.addRow(comp,
                binaryOutDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(otherDirKey);
        dirForm.addRow(comp,
                otherDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(rejectedDirKey);
        dirForm.addRow(comp,
                rejectedDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(archivedDirKey);
        dirForm.addRow(comp,
                archivedDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(backupDirKey);
        dirForm.addRow(comp,
                backupDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(httpPollDirKey);
        dirForm.addRow(comp,
                httpPollDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(httpsPollDirKey);
        dirForm.addRow(comp,
                httpsPollDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        comp = new ValueLabel(smtpPollDirKey);
        dirForm.addRow(comp,
                smtpPollDirField = new ChangeTrackingTextField(new FileNameDocument(),
                        25),
                GridBagConstraints.HORIZONTAL);
        ValueButton button = new ValueButton(bundle.getString(
                "DLG_SERVER_DIR_CHANGE_PATH_BUTTON"));
        button.setEnabled(!Toolbox.isRemoteServer());
        dirForm.addRowDefault(new ValueLabel(), button);
        // DirectoryChangeListener receives the dialog and its owning frame.
        button.addActionListener(new DirectoryChangeListener(this, getFrame()));
        PaddedRowPanel dirPanel = new PaddedRowPanel();
        dirPanel.add(dirForm, GridBagConstraints.HORIZONTAL);
        return dirPanel;
    }

    protected boolean validateInput() {
        if (!super.validateInput()) {
            return false;
        }
        return true;
    }

    protected boolean validateDocument() {
        // polling is needed when POP or SMTP is enabled
        if (serverDoc.getString3(11599).equals("1") ||
                serverDoc.getString3(11577).equals("1")) {
            // Field 11543 is recomputed on every validation, so it ends true exactly when field
            // 11599 or 11577 holds "1".
            serverDoc.setBoolean(11543,
                    true);
        } else {
            serverDoc.setBoolean(11543,
                    false);
        }
        // This local validator shadows the inherited field, which is why the control lookup below
        // uses this.validator to reach the dialog's binder.
        ServerConfigValidator validator = new ServerConfigValidator(serverDoc);
        Vector errors = validator.validate();
        if (!errors.isEmpty()) {
            // Only the first error is shown. Its code picks the bound control to focus; a code
            // with no registered control just shows the message.
            StatusMessage msg = (StatusMessage) errors.firstElement();
            MessageDialogs.showMessage(this,
                    msg.getMessage(),
                    0);
            FocusableComponent comp = this.validator.getControl(msg.getCode());
            if (comp != null) {
                ((JComponent) comp).requestFocus();
            }
            return false;
        }
        return true;
    }

    /**
     * Metadata is chosen by field 11520 of the server document, read through getDocument12 so it
     * also works while serverDoc is still null.
     */
    protected MetaStore createMeta() {
        return ServerMeta2.getInstance(getDocument12().getString3(11520));
    }

    /**
     * Returns serverDoc, filling it from getDocument() on first use when it is still null.
     */
    public PartnerStore getDocument12() {
        if (serverDoc == null) {
            serverDoc = (PartnerStore) getDocument();
        }
        return (serverDoc);
    }


    // Accessors for the listeners and transport items of this dialog.
    static ChangeTrackingTextField getEdiInDirField(ServerDialog dialog) {
        return dialog.ediInDirField;
    }

    static ChangeTrackingTextField getEdiOutDirField(ServerDialog dialog) {
        return dialog.ediOutDirField;
    }

    static ChangeTrackingTextField getXmlInDirField(ServerDialog dialog) {
        return dialog.xmlInDirField;
    }

    static ChangeTrackingTextField getXmlOutDirField(ServerDialog dialog) {
        return dialog.xmlOutDirField;
    }

    static ChangeTrackingTextField getBinaryInDirField(ServerDialog dialog) {
        return dialog.binaryInDirField;
    }

    static ChangeTrackingTextField getBinaryOutDirField(ServerDialog dialog) {
        return dialog.binaryOutDirField;
    }

    static ChangeTrackingTextField getOtherDirField(ServerDialog dialog) {
        return dialog.otherDirField;
    }

    static ChangeTrackingTextField getRejectedDirField(ServerDialog dialog) {
        return dialog.rejectedDirField;
    }

    static ChangeTrackingTextField getArchivedDirField(ServerDialog dialog) {
        return dialog.archivedDirField;
    }

    static ChangeTrackingTextField getBackupDirField(ServerDialog dialog) {
        return dialog.backupDirField;
    }

    static ChangeTrackingTextField getSmtpPollDirField(ServerDialog dialog) {
        return dialog.smtpPollDirField;
    }

    static ChangeTrackingTextField getHttpPollDirField(ServerDialog dialog) {
        return dialog.httpPollDirField;
    }

    static ChangeTrackingTextField getHttpsPollDirField(ServerDialog dialog) {
        return dialog.httpsPollDirField;
    }

    static ChangeTrackingTextField getXmlSenderField(ServerDialog dialog) {
        return dialog.xmlSenderField;
    }

    static ChangeTrackingTextField getXmlReceiverField(ServerDialog dialog) {
        return dialog.xmlReceiverField;
    }

    static ValueComboBox getXmlDoctypeCombo(ServerDialog dialog) {
        return dialog.xmlDoctypeCombo;
    }

    static PrintableTable getXmlTable(ServerDialog dialog) {
        return dialog.xmlTable;
    }

    static PrintableTable getPartnerTable(ServerDialog dialog) {
        return dialog.partnerTable;
    }

    static InboundTuningTable getInboundTuning(ServerDialog dialog) {
        return dialog.inboundTuning;
    }

    static OutboundTuningTable getOutboundTuning(ServerDialog dialog) {
        return dialog.outboundTuning;
    }

    static ValueComboBox getIntegrationTypeCombo(ServerDialog dialog) {
        return dialog.integrationTypeCombo;
    }

    static ValueComboBox getEdiIntegrationCombo(ServerDialog dialog) {
        return dialog.ediIntegrationCombo;
    }

    static ValueComboBox getXmlIntegrationCombo(ServerDialog dialog) {
        return dialog.xmlIntegrationCombo;
    }

    static ValueComboBox getBinaryIntegrationCombo(ServerDialog dialog) {
        return dialog.binaryIntegrationCombo;
    }

    static ValueButton getEdiOptionsButton(ServerDialog dialog) {
        return dialog.ediOptionsButton;
    }

    static ValueButton getXmlOptionsButton(ServerDialog dialog) {
        return dialog.xmlOptionsButton;
    }

    static ValueButton getBinaryOptionsButton(ServerDialog dialog) {
        return dialog.binaryOptionsButton;
    }

    static SingleSelectionList getTransportList(ServerDialog dialog) {
        return dialog.transportList;
    }

    static AbstractRowItem getSelectedTransport(ServerDialog dialog) {
        return dialog.selectedTransport;
    }

    static Collator getCollator(ServerDialog dialog) {
        return dialog.collator;
    }

    /**
     * Returns the dialog's own inactiveTransports vector directly, so callers work on the same
     * collection the add button depends on.
     */
    static Vector getPartnerRows(ServerDialog dialog) {
        return dialog.inactiveTransports;
    }

    /**
     * Lets outside code record the transport item currently being edited.
     */
    static void setSelectedTransport(ServerDialog dialog, AbstractRowItem item) {
        dialog.selectedTransport = item;
    }

    static PartnerStore getDocument11(ServerDialog dialog) {
        return dialog.getDocument12();
    }

    static PartnerStore getTransportDocument(ServerDialog dialog) {
        return dialog.getDocument12();
    }

    static String getSelectedPartner(ServerDialog dialog) {
        return dialog.getSelectedPartnerId();
    }

    /**
     * These static wrappers forward to the private methods so package classes can drive
     * transports, partners and XML rows; they add no checks of their own.
     */
    static boolean checkTransports(ServerDialog dialog, boolean bRequireTransport) {
        return dialog.checkTransports(bRequireTransport);
    }

    static void updateIntegrationButton(ServerDialog dialog, ValueComboBox box, ValueButton button) {
        dialog.updateIntegrationButton(box, button);
    }

    static void activateTransport(ServerDialog dialog, AbstractRowItem item) {
        dialog.activateTransport(item);
    }

    static void deactivateTransport(ServerDialog dialog, AbstractRowItem item) {
        dialog.deactivateTransport(item);
    }

    static void updateTransportButtons(ServerDialog dialog) {
        dialog.updateTransportButtons();
    }

    static void updatePartnerButtons(ServerDialog dialog) {
        dialog.updatePartnerButtons();
    }

    static void addPartner(ServerDialog dialog) {
        dialog.addPartner();
    }

    static void removePartner(ServerDialog dialog) {
        dialog.removePartner();
    }

    static void addXmlRow(ServerDialog dialog) {
        dialog.addXmlRow();
    }

    static void deleteXmlRow(ServerDialog dialog) {
        dialog.deleteXmlRow();
    }

    static void updateXmlButtons(ServerDialog dialog) {
        dialog.updateXmlButtons();
    }
}
