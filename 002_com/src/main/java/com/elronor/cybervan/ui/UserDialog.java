/*
 * Edits one user's record and access rights in a four-tab dialog. Each check box, text, password
 * and date widget is bound to a numbered field of the user document through validator.register
 * with a binding object. Company and community access live outside the document, as per-user rows
 * read by two DbQuery objects that loadCompanies and loadCommunities use to set the radio buttons
 * and list items once the widgets exist. isDocumentModified writes the widget state into those
 * cached rows to detect changes. validateInput checks the password pairs, name uniqueness, and
 * that an active user and a user-editing user remain. saveAndClose lets the base class save the
 * document and then updates or inserts the access rows.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.binding.CheckBoxBinding;
import com.elronor.cybervan.binding.DateTextBinding;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.RadioBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.UtilityMeta;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.EtchedPanel;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ToggleItem;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.TrackedRadioButton;
import com.elronor.ui.TrackedTabbedPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.ValueList;

import java.awt.Component;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;

/**
 * Beyond the fields bound through the inherited validator, it keeps its own state for company and
 * community access. That state is the two lists, the two all/specific radio pairs, the name maps
 * and the two queries, and all of it is filled while the tabs are built.
 */
public class UserDialog extends BaseDialog implements Persistable {

    /**
     * The primary and confirm fields are both registered against field 8198 with EditFieldBinding,
     * so one document field has two widgets. validateInput refuses to continue unless their
     * trimmed texts are collator-equal.
     */
    private com.elronor.ui.TrackedPasswordField  primaryPasswordField;
    private com.elronor.ui.TrackedPasswordField  confirmPasswordField;
    /**
     * The optional pair is registered together against field 8197 and checked against each other
     * the same way. It must also differ from a non-empty primary password.
     */
    private com.elronor.ui.TrackedPasswordField  optionalPasswordField;

    private com.elronor.ui.TrackedPasswordField  confirmOptionalPasswordField;

    /**
     * Both date fields are created disabled, and no method in this class enables them.
     * showValidation leaves out of a save any date field that is not modified, and clearValidation
     * blanks the one belonging to the unselected status radio.
     */
    private com.elronor.ui.ChangeTrackingTextField activeDateField;
    private com.elronor.ui.ChangeTrackingTextField inactiveDateField;
    private com.elronor.ui.ChangeTrackingTextField nameField;
    /**
     * This is the edit check box of the users group on the misc tab (field 7684). It is assigned
     * only in createMiscTab, and validateInput reads it to count the edited user as an editor.
     */
    private com.elronor.ui.ValueCheckBox  canEditUsersCheck;
    /**
     * The list shows ProfileItem entries built from DbQueries.loadNamesAndValues. loadCompanies
     * disables it when a stored all-partners row is set and enables it when that row is unset.
     */
    private com.elronor.ui.ValueList      companyList;

    /**
     * The list holds one ToggleItem per code returned by ProductDbLookup.collectCodesInto.
     */
    private com.elronor.ui.ValueList      communityList;

    /**
     * Each all/specific pair shares a ButtonGroup created in its tab builder. applyAllPermissions
     * and the load methods still set both members explicitly, always to opposite values.
     */
    private com.elronor.ui.TrackedRadioButton   allCompaniesRadio;
    private com.elronor.ui.TrackedRadioButton   allCommunitiesRadio;
    private com.elronor.ui.TrackedRadioButton   specificCompaniesRadio;

    private com.elronor.ui.TrackedRadioButton   specificCommunitiesRadio;

    private com.elronor.ui.ValueCheckBox  forcePwdChangeCheck;
    /**
     * Both status radios register against the same field 8194 through RadioBinding. activeRadio is
     * created selected and inactiveRadio unselected.
     */
    private com.elronor.ui.TrackedRadioButton   activeRadio;
    private com.elronor.ui.TrackedRadioButton   inactiveRadio;

    /**
     * companyNames maps each key from loadNamesAndValues to its display name. communityNames is
     * filled by collectCodesInto and is read with an item's name to get the community id when
     * comparing or saving.
     */
    private Hashtable           companyNames;
    private Hashtable           communityNames;

    /**
     * These are the models behind the two lists. indexOfName finds an entry by display name when
     * stored rows are mapped back during loading.
     */
    private NamedItemList  companyItems;
    private NamedItemList  communityItems;
    /**
     * Each query holds this user's access rows and stays null until its load method runs with a
     * non-empty value in field 8192. isDocumentModified and saveAndClose then reuse the rows it
     * fetched.
     */
    private DbQuery      companyDb;
    private DbQuery      communityDb;

    /**
     * It supplies the all-partners id that marks the all row in both access queries, the
     * root-community test, and the default community name.
     */
    private TradingSettings    specialCommunities = new TradingSettings();
    /**
     * These label texts are resolved from bundle once, when the class is initialised.
     */
    public static final String userNameLabel = bundle.getString("DLG_USER_NAME");
    public static final String activeAsOfLabel = bundle.getString("DLG_USER_ACTIVE_AS_OF");
    public static final String inactiveAsOfLabel = bundle.getString("DLG_USER_INACTIVE_AS_OF");
    public static final String createdLabel = bundle.getString("DLG_USER_CREATED");
    /**
     * createGeneralTab compares field 8192 with this same literal, using a Collator, to enable
     * root-only behaviour.
     */
    public static final String ROOT_ACCOUNT_ID = "68562";

    /**
     * The title is formatted from field 8195 of the document before buildUI runs. buildUI then
     * reads the document again while each tab registers its widgets and the access rows are
     * loaded.
     */
    public UserDialog(JFrame frame, DocumentBase document) {
        super(frame, "", document);
        Object[] args = { document.getString3(8195) };
        setTitle(MessageFormat.format(bundle.getString("DLG_USER_TITLE"), args));
        buildUI();
    }
    
    /**
     * Sets or clears every permission of the user at once.
     * @param state true to grant all permissions, false to revoke them
     */
    protected void applyAllPermissions(boolean state) {
        // showValidation runs validator.saveValues before the flags are written, and
        // clearValidation runs after them. The direct flag writes therefore sit between a save and
        // the reset that marks every validator entry clean.
        DocumentBase user = getUserDocument();
        showValidation();
        // Set the radio buttons and update the model.
        allCompaniesRadio.setSelected(state);
        specificCompaniesRadio.setSelected(!state);
        allCommunitiesRadio.setSelected(state);
        specificCommunitiesRadio.setSelected(!state);
        // Twenty-five flags are written. Together they cover every check box registered on the
        // four tabs except audit (8193) and force password change (8196), plus 8963, 8451, 8707
        // and 7683, which no widget in this class is bound to.
        user.setBoolean(8202, state);
        user.setBoolean(8961, state);
        user.setBoolean(8965, state);
        user.setBoolean(8963, state);
        user.setBoolean(8962, state);
        user.setBoolean(8964, state);
        user.setBoolean(8966, state);
        user.setBoolean(8449, state);
        user.setBoolean(8453, state);
        user.setBoolean(8451, state);
        user.setBoolean(8450, state);
        user.setBoolean(8452, state);
        user.setBoolean(8454, state);
        user.setBoolean(7937, state);
        user.setBoolean(7940, state);
        user.setBoolean(7938, state);
        user.setBoolean(7939, state);
        user.setBoolean(8705, state);
        user.setBoolean(8708, state);
        user.setBoolean(8707, state);
        user.setBoolean(8706, state);
        user.setBoolean(7681, state);
        user.setBoolean(7684, state);
        user.setBoolean(7683, state);
        user.setBoolean(7682, state);
        clearValidation();
    }

    protected void buildUI() {
        // The tabs are built in the order general, companies, partners, misc. Each builder
        // registers its own widgets, and the companies and partners builders also query the
        // database.
        TrackedTabbedPane tabbedPane = new TrackedTabbedPane();
        tabbedPane.addTab(bundle.getString("DLG_USER_GENERAL_TAB"), createGeneralTab());
        tabbedPane.addTab(bundle.getString("DLG_USER_COMP_TAB"), createCompaniesTab());
        tabbedPane.addTab(bundle.getString("DLG_USER_PART_TAB"), createPartnersTab());
        tabbedPane.addTab(bundle.getString("DLG_USER_MISC_TAB"), createMiscTab());
        tabbedPane.requestFocus();
        FormPanel formPanel = new FormPanel(false);
        AbstractButton setAllButton;
        // The set-all and clear-all buttons each get a listener constructed with this dialog; what
        // they do is defined in those listener classes.
        formPanel.add(setAllButton = new ValueButton(bundle.getString("DLG_USER_SET_ALL_BUTTON")));
        setAllButton.addActionListener(new ShowFilterListener(this));
        AbstractButton clearAllButton;
        formPanel.add(clearAllButton = new ValueButton(bundle.getString("DLG_USER_CLEAR_ALL_BUTTON")));
        clearAllButton.addActionListener(new HideFilterListener(this));
        ValueButton valueButton = new ValueButton(bundle.getString("OK_BUTTON"));
        formPanel.add(valueButton);
        // When LicenseEdition.isNotEvaluation() returns false, OK is disabled and never becomes
        // the default button, so Enter cannot confirm the dialog. Otherwise it is made the root
        // pane's default button.
        if (!(LicenseEdition.isNotEvaluation()))
            valueButton.setEnabled(false);
        else
            getRootPane().setDefaultButton(valueButton);
        // OK and Cancel likewise delegate to listener objects holding this dialog.
        valueButton.addActionListener(new FocusListener2(this));
        AbstractButton cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON"));
        formPanel.add(cancelButton);
        cancelButton.addActionListener(new FilterRunListener(this));
        IndentedRowPanel indentedRowPanel = new PaddedRowPanel();
        indentedRowPanel.add(tabbedPane, 1);
        indentedRowPanel.add(formPanel, 2);
        getContentPane().add(indentedRowPanel);
    }

    protected Component createGeneralTab() {
        DocumentBase user = getUserDocument();
        String userId = user.getString3(8192);
        boolean isRoot = false;
        // The comparison uses the default-locale Collator's equality, not String.equals, so
        // strings the collator treats as equal also count as the root value.
        if ((Collator.getInstance()).equals(userId, "68562"))
            isRoot = true;
        IndentedForm indentedForm = new IndentedForm();
        indentedForm.addRowDefault(new ValueLabel(userNameLabel), nameField = new ChangeTrackingTextField(14));
        validator.register(nameField, 8195, user, TextBinding.getInstance());
        // The root account cannot be renamed
        if (isRoot)
            nameField.setEnabled(false);
        primaryPasswordField = new TrackedPasswordField(14);
        indentedForm.addRow(new ValueLabel(bundle.getString("DLG_USER_PRIMARY_PWD")), primaryPasswordField, 2);
        // Registering the confirm field against the same field 8198 means the pair shares one
        // document value. The mismatch check in validateInput runs before the base validation and
        // save.
        validator.register(primaryPasswordField, 8198, user, EditFieldBinding.getInstance());
        confirmPasswordField = new TrackedPasswordField(14);
        indentedForm.addRow(new ValueLabel(bundle.getString("DLG_USER_CONFIRM_PWD")), confirmPasswordField, 2);
        validator.register(confirmPasswordField, 8198, user, EditFieldBinding.getInstance());
        optionalPasswordField = new TrackedPasswordField(14);
        indentedForm.addRow(new ValueLabel(bundle.getString("DLG_USER_OPT_PWD")), optionalPasswordField, 2);
        validator.register(optionalPasswordField, 8197, user, EditFieldBinding.getInstance());
        confirmOptionalPasswordField = new TrackedPasswordField(14);
        indentedForm.addRow(new ValueLabel(bundle.getString("DLG_USER_CONFIRM_OPT_PWD")), confirmOptionalPasswordField, 2);
        validator.register(confirmOptionalPasswordField, 8197, user, EditFieldBinding.getInstance());
        indentedForm.addBlankRow();
        ChangeTrackingTextField createdField;
        // The created date is display-only. It is disabled but still bound to field 8199 through
        // DateTextBinding so it shows the stored date.
        indentedForm.addRow(new ValueLabel(createdLabel), createdField = new ChangeTrackingTextField(10), 2);
        createdField.setEnabled(false);
        validator.register(createdField, 8199, user, DateTextBinding.getInstance());
        indentedForm.addBlankRow();
        forcePwdChangeCheck = new ValueCheckBox(bundle.getString("DLG_USER_FORCE_PWD_CHANGE"));
        indentedForm.add(forcePwdChangeCheck);
        // This check box is bound to field 8196, and applyAllPermissions leaves it untouched.
        validator.register(forcePwdChangeCheck, 8196, user, CheckBoxBinding.getInstance());
        IndentedRowPanel indentedRowPanel = new IndentedRowPanel();
        indentedRowPanel.setMargins(4, 2);
        indentedRowPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_USER_OPTIONSX")));
        ValueCheckBox createCompaniesCheck;
        // These option check boxes bind fields 8961, 8449 and 8202. applyAllPermissions sets all
        // three of these fields, but not the audit flag below.
        indentedRowPanel.add(createCompaniesCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_CREATE_COMP")), 2);
        validator.register(createCompaniesCheck, 8961, user, CheckBoxBinding.getInstance());
        ValueCheckBox createPartnersCheck;
        indentedRowPanel.add(createPartnersCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_CREATE_PART")));
        validator.register(createPartnersCheck, 8449, user, CheckBoxBinding.getInstance());
        ValueCheckBox editTrackerCheck;
        indentedRowPanel.add(editTrackerCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_EDIT_TRACKER")));
        validator.register(editTrackerCheck, 8202, user, CheckBoxBinding.getInstance());
        ValueCheckBox auditCheck;
        indentedRowPanel.add(auditCheck = new ValueCheckBox(bundle.getString("DLG_USER_ACTIVATE_AUDIT")));
        validator.register(auditCheck, 8193, user, CheckBoxBinding.getInstance());
        // Only the root account may change the audit setting
        if (!isRoot)
            auditCheck.setEnabled(false);
        IndentedForm statusForm = new IndentedForm();
        statusForm.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_USER_STATUS")));
        ButtonGroup buttonGroup = new ButtonGroup();
        statusForm.setMargins(4, 2);
        // Each status radio gets its own item listener holding this dialog. Both are registered
        // with RadioBinding on field 8194, so the group's selection maps onto one field.
        statusForm.addRowDefault(activeRadio = new TrackedRadioButton(activeAsOfLabel, true), activeDateField = new ChangeTrackingTextField(10));
        buttonGroup.add(activeRadio);
        activeRadio.addItemListener(new DateModeListener(this));
        validator.register(activeRadio, 8194, user, RadioBinding.getInstance());
        // Both date fields start disabled regardless of which radio is selected, and this method
        // never enables them.
        activeDateField.setEnabled(false);
        validator.register(activeDateField, 8200, user, DateTextBinding.getInstance());
        statusForm.addRowDefault(inactiveRadio = new TrackedRadioButton(inactiveAsOfLabel, false), inactiveDateField = new ChangeTrackingTextField(10));
        buttonGroup.add(inactiveRadio);
        inactiveRadio.addItemListener(new RecordModeListener(this));
        validator.register(inactiveRadio, 8194, user, RadioBinding.getInstance());
        inactiveDateField.setEnabled(false);
        validator.register(inactiveDateField, 8201, user, DateTextBinding.getInstance());
        IndentedRowPanel optionsAndStatusPanel = new IndentedRowPanel();
        optionsAndStatusPanel.setMargins(4);
        optionsAndStatusPanel.add(indentedRowPanel, 2);
        optionsAndStatusPanel.add(statusForm, 2);
        // The setMargins calls around the adds change the margin only for the etched separator:
        // 6,0 before it, then back to 0 for the following panel.
        NorthwestPanel northwestPanel = new NorthwestPanel();
        northwestPanel.setMargins(0);
        northwestPanel.add(indentedForm, 2);
        northwestPanel.setMargins(6, 0);
        northwestPanel.add(new EtchedPanel(), 3);
        northwestPanel.setMargins(0);
        northwestPanel.add(optionsAndStatusPanel, 2);
        IndentedRowPanel contentPanel = new PaddedRowPanel();
        contentPanel.add(northwestPanel);
        contentPanel.addBlankCell();
        return contentPanel;
    }

    protected Component createMiscTab() {
        // Every check box on this tab is a CheckBoxBinding on one boolean field of the user
        // document. Each of the three groups sits in its own titled panel.
        DocumentSecurity user = getUserDocument();
        IndentedRowPanel certsPanel = new IndentedRowPanel();
        certsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_USER_CERTS")));
        certsPanel.setMargins(4, 2);
        ValueCheckBox createCertsCheck;
        certsPanel.add(createCertsCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_CREATE")));
        validator.register(createCertsCheck, 7937, user, CheckBoxBinding.getInstance());
        ValueCheckBox editCertsCheck;
        certsPanel.add(editCertsCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_EDIT")));
        validator.register(editCertsCheck, 7940, user, CheckBoxBinding.getInstance());
        ValueCheckBox deleteCertsCheck;
        certsPanel.add(deleteCertsCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_DELETE")));
        validator.register(deleteCertsCheck, 7938, user, CheckBoxBinding.getInstance());
        ValueCheckBox importExportCertsCheck;
        certsPanel.add(importExportCertsCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_IMPORT_EXPORT")));
        validator.register(importExportCertsCheck, 7939, user, CheckBoxBinding.getInstance());
        IndentedRowPanel schedulesPanel = new IndentedRowPanel();
        schedulesPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_USER_SCHEDULES")));
        schedulesPanel.setMargins(4, 2);
        ValueCheckBox createSchedulesCheck;
        schedulesPanel.add(createSchedulesCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_CREATE")));
        validator.register(createSchedulesCheck, 8705, user, CheckBoxBinding.getInstance());
        ValueCheckBox editSchedulesCheck;
        schedulesPanel.add(editSchedulesCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_EDIT")));
        validator.register(editSchedulesCheck, 8708, user, CheckBoxBinding.getInstance());
        ValueCheckBox deleteSchedulesCheck;
        schedulesPanel.add(deleteSchedulesCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_DELETE")));
        validator.register(deleteSchedulesCheck, 8706, user, CheckBoxBinding.getInstance());
        schedulesPanel.addBlankCell();
        IndentedRowPanel usersPanel = new IndentedRowPanel();
        usersPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_USER_USERS")));
        usersPanel.setMargins(4, 2);
        ValueCheckBox createUsersCheck;
        usersPanel.add(createUsersCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_CREATE")));
        validator.register(createUsersCheck, 7681, user, CheckBoxBinding.getInstance());
        ValueCheckBox editUsersCheck;
        usersPanel.add(editUsersCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_EDIT")));
        validator.register(editUsersCheck, 7684, user, CheckBoxBinding.getInstance());
        // Without this assignment canEditUsersCheck would stay null, and validateInput would fail
        // when it reads it.
        canEditUsersCheck = editUsersCheck;
        ValueCheckBox deleteUsersCheck;
        usersPanel.add(deleteUsersCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_DELETE")));
        validator.register(deleteUsersCheck, 7682, user, CheckBoxBinding.getInstance());
        usersPanel.addBlankCell();
        NorthwestPanel northwestPanel = new NorthwestPanel();
        // The groups are stacked in the order schedules, certificates, users, and each is added
        // with the same constraint value.
        northwestPanel.add(schedulesPanel, 3);
        northwestPanel.add(certsPanel, 3);
        northwestPanel.add(usersPanel, 3);
        IndentedRowPanel contentPanel = new PaddedRowPanel();
        contentPanel.add(northwestPanel);
        contentPanel.addBlankCell();
        return contentPanel;
    }

    protected Component createCompaniesTab() {
        DocumentSecurity user = getUserDocument();
        IndentedRowPanel indentedRowPanel = new IndentedRowPanel();
        indentedRowPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_USER_COMPANIES")));
        indentedRowPanel.setMargins(4, 2);
        ValueCheckBox editCheck;
        indentedRowPanel.add(editCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_EDIT")), 2);
        // The company check boxes bind 8965, 8962, 8964 and 8966, all of which applyAllPermissions
        // sets.
        validator.register(editCheck, 8965, user, CheckBoxBinding.getInstance());
        ValueCheckBox deleteCheck;
        indentedRowPanel.add(deleteCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_DELETE")));
        validator.register(deleteCheck, 8962, user, CheckBoxBinding.getInstance());
        ValueCheckBox importExportCheck;
        indentedRowPanel.add(importExportCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_IMPORT_EXPORT")));
        validator.register(importExportCheck, 8964, user, CheckBoxBinding.getInstance());
        ValueCheckBox recoverDocsCheck;
        indentedRowPanel.add(recoverDocsCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_RECOVER_DOCS")));
        validator.register(recoverDocsCheck, 8966, user, CheckBoxBinding.getInstance());
        Vector vector = new Vector();
        companyNames = new Hashtable();
        companyItems = new NamedItemList();
        // loadNamesAndValues fills the vector with keys and companyNames with key-to-name pairs.
        // The loop walks the vector so the list follows the vector's order.
        DbQueries.loadNamesAndValues(vector, companyNames);
        Enumeration enumeration = vector.elements();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            // Each item takes the looked-up name and the key. A key with no entry in companyNames
            // gives a null name, because Hashtable.get returns null.
            companyItems.addElement(new ProfileItem((String) companyNames.get(key), key));
        }
        companyList = new ValueList(companyItems);
        IndentedRowPanel selectionPanel = new IndentedRowPanel();
        selectionPanel.setMargins(4, 2);
        ButtonGroup buttonGroup = new ButtonGroup();
        // Both radios start unselected. Only loadCompanies selects one, and only when this user
        // has an all-partners row, so a new user sees neither chosen.
        allCompaniesRadio = new TrackedRadioButton(bundle.getString("DLG_USER_ALL_COMPANIES"), false);
        buttonGroup.add(allCompaniesRadio);
        allCompaniesRadio.addItemListener(new StartDateToggleListener(this));
        selectionPanel.add(allCompaniesRadio, 2);
        specificCompaniesRadio = new TrackedRadioButton(bundle.getString("DLG_USER_SPECIFIC_COMPANIES"), false);
        buttonGroup.add(specificCompaniesRadio);
        specificCompaniesRadio.addItemListener(new StartDateEnableListener(this));
        selectionPanel.add(specificCompaniesRadio, 2);
        // This call must come after companyList and both radios are created, because loadCompanies
        // sets all three.
        loadCompanies();
        selectionPanel.add(new ThemedScrollPane(companyList), 2);
        NorthwestPanel northwestPanel = new NorthwestPanel();
        northwestPanel.setMargins(0);
        northwestPanel.add(indentedRowPanel, 2);
        northwestPanel.setMargins(6, 0);
        northwestPanel.add(new EtchedPanel(), 3);
        northwestPanel.setMargins(0);
        northwestPanel.add(selectionPanel, 2);
        IndentedRowPanel contentPanel = new PaddedRowPanel();
        contentPanel.add(northwestPanel, 2);
        contentPanel.addBlankCell();
        return contentPanel;
    }

    protected Component createPartnersTab() {
        DocumentSecurity user = getUserDocument();
        IndentedRowPanel indentedRowPanel = new IndentedRowPanel();
        indentedRowPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_USER_PARTNERS")));
        indentedRowPanel.setMargins(4, 2);
        ValueCheckBox editCheck;
        indentedRowPanel.add(editCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_EDIT")), 2);
        // The partner check boxes bind 8453, 8450, 8452 and 8454, mirroring the companies tab.
        validator.register(editCheck, 8453, user, CheckBoxBinding.getInstance());
        ValueCheckBox deleteCheck;
        indentedRowPanel.add(deleteCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_DELETE")));
        validator.register(deleteCheck, 8450, user, CheckBoxBinding.getInstance());
        ValueCheckBox importCheck;
        indentedRowPanel.add(importCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_IMPORT")));
        validator.register(importCheck, 8452, user, CheckBoxBinding.getInstance());
        ValueCheckBox recoverDocsCheck;
        indentedRowPanel.add(recoverDocsCheck = new ValueCheckBox(bundle.getString("DLG_USER_CAN_RECOVER_DOCS")));
        validator.register(recoverDocsCheck, 8454, user, CheckBoxBinding.getInstance());
        Vector vector = new Vector();
        communityNames = new Hashtable();
        // Each code from collectCodesInto becomes a ToggleItem label, and communityNames is filled
        // alongside. Saving later turns an item's name back into a community id through that map.
        ProductDbLookup.collectCodesInto(vector, communityNames);
        communityItems = new NamedItemList();
        Enumeration enumeration = vector.elements();
        while (enumeration.hasMoreElements()) {
            ToggleItem selectableItem = new ToggleItem((String) enumeration.nextElement());
            communityItems.addElement(selectableItem);
        }
        communityList = new ValueList(communityItems);
        IndentedRowPanel selectionPanel = new IndentedRowPanel();
        selectionPanel.setMargins(4, 2);
        ButtonGroup buttonGroup = new ButtonGroup();
        allCommunitiesRadio = new TrackedRadioButton(bundle.getString("DLG_USER_ALL_COMMUNITIES"), false);
        buttonGroup.add(allCommunitiesRadio);
        allCommunitiesRadio.addItemListener(new EndDateToggleListener(this));
        selectionPanel.add(allCommunitiesRadio, 2);
        specificCommunitiesRadio = new TrackedRadioButton(bundle.getString("DLG_USER_SPECIFIC_COMMUNITIES"), false);
        buttonGroup.add(specificCommunitiesRadio);
        specificCommunitiesRadio.addItemListener(new EndDateEnableListener(this));
        selectionPanel.add(specificCommunitiesRadio, 2);
        // As on the companies tab, loading has to follow creation of the list and both radios that
        // loadCommunities updates.
        loadCommunities(communityList);
        selectionPanel.add(new ThemedScrollPane(communityList), 2);
        NorthwestPanel northwestPanel = new NorthwestPanel();
        northwestPanel.setMargins(0);
        northwestPanel.add(indentedRowPanel, 2);
        northwestPanel.setMargins(6, 0);
        northwestPanel.add(new EtchedPanel(), 3);
        northwestPanel.setMargins(0);
        northwestPanel.add(selectionPanel, 2);
        IndentedRowPanel contentPanel = new PaddedRowPanel();
        contentPanel.add(northwestPanel, 2);
        contentPanel.addBlankCell();
        return contentPanel;
    }

    public void loadCompanies() {
        // An empty value in field 8192 returns at once and leaves companyDb null.
        // isDocumentModified then checks only the document, and saveAndClose loads the query after
        // the base save.
        String userId = getUserDocument().getString3(8192);
        if (userId.length() == 0)
            return;
        companyDb = new DbQuery(Toolbox.getDbConnection(), 7168);
        WhereClause whereClause = new WhereClause();
        // The query is restricted to rows whose column 7168 equals this user's id.
        whereClause.addRawCondition(companyDb.getColumn(7168), WhereClause.EQUALS, userId);
        companyDb.setWhere(whereClause);
        companyDb.execute();
        Row row = companyDb.first();
        DbQuery profileDb = null;
        Object object = null;
        int count = 0;
        if (row != null) {
            // The lookup over 11264 is run unfiltered, and only when the user has at least one
            // access row. findRow then resolves each company id to the name in field 11265 without
            // a query per row.
            profileDb = new DbQuery(Toolbox.getDbConnection(), 11264);
            profileDb.execute();
        }
        while (row != null) {
            boolean isAll = false;
            String companyId = row.getString(7169);
            String displayName = null;
            // A row whose id equals the all-partners id drives the radios rather than the list;
            // every other id is looked up for a display name.
            if ((Collator.getInstance()).equals(companyId, specialCommunities.getAllPartnersId())) {
                displayName = bundle.getString("DLG_USER_ALL");
                isAll = true;
            } else {
                Row profileRow = profileDb.findRow(11264, companyId);
                if (profileRow != null)
                    displayName = profileRow.getString(11265);
            }
            // A row whose id has no profile entry keeps a null name and is skipped entirely.
            if (displayName != null) {
                int index = companyItems.indexOfName(displayName);
                // Field 7170 set on the all row selects all-companies and disables the list, while
                // set on another row ticks the matching item. Unset on the all row selects
                // specific and enables the list, while unset on another row removes that index
                // from the list's selection. Example: the rows {all, unset} and {X, set} give
                // specific mode with X ticked.
                if (row.isSet(7170)) {
                    if (isAll) {
                        allCompaniesRadio.setSelected(true);
                        specificCompaniesRadio.setSelected(false);
                        // An item whose name is not in the list (index -1) is ignored in both the
                        // set and unset branches.
                        companyList.setEnabled(false);
                    } else if (index != -1)
                        ((ProfileItem) companyItems.elementAt(index)).setSelected(true);
                } else if (isAll) {
                    allCompaniesRadio.setSelected(false);
                    specificCompaniesRadio.setSelected(true);
                    companyList.setEnabled(true);
                } else if (index != -1)
                    companyList.removeSelectionInterval(index, index);
            }
            row = companyDb.next();
        }
    }

    public void loadCommunities(ValueList list) {
        // This follows the same steps as loadCompanies over query 7424 and name lookup 3072. The
        // one extra case maps a root community id straight to the default community name instead
        // of looking it up.
        String userId = getUserDocument().getString3(8192);
        if (userId.length() == 0)
            return;
        communityDb = new DbQuery(Toolbox.getDbConnection(), 7424);
        WhereClause whereClause = new WhereClause();
        whereClause.addRawCondition(communityDb.getColumn(7424), WhereClause.EQUALS, userId);
        communityDb.setWhere(whereClause);
        communityDb.execute();
        Row row = communityDb.first();
        DbQuery communityLookup = null;
        Object object = null;
        int count = 0;
        if (row != null) {
            communityLookup = new DbQuery(Toolbox.getDbConnection(), 3072);
            communityLookup.execute();
        }
        while (row != null) {
            boolean isAll = false;
            String communityId = row.getString(7425);
            String displayName = null;
            if ((Collator.getInstance()).equals(communityId, specialCommunities.getAllPartnersId())) {
                displayName = bundle.getString("DLG_USER_ALL");
                isAll = true;
            } else if (specialCommunities.isRootCommunity(communityId))
                displayName = specialCommunities.getDefaultCommunityName();
            else {
                Row communityRow = communityLookup.findRow(3072, communityId);
                if (communityRow != null)
                    displayName = communityRow.getString(3073);
            }
            if (displayName != null) {
                int index = communityItems.indexOfName(displayName);
                // Field 7426 plays the role that 7170 plays for companies. A set row ticks the
                // matching ToggleItem, and the all row toggles the radios and the list's enabled
                // state.
                if (row.isSet(7426)) {
                    if (isAll) {
                        allCommunitiesRadio.setSelected(true);
                        specificCommunitiesRadio.setSelected(false);
                        communityList.setEnabled(false);
                    } else if (index != -1)
                        ((ToggleItem) communityItems.elementAt(index)).setSelected(true);
                } else if (isAll) {
                    allCommunitiesRadio.setSelected(false);
                    specificCommunitiesRadio.setSelected(true);
                    communityList.setEnabled(true);
                } else if (index != -1)
                    communityList.removeSelectionInterval(index, index);
            }
            row = communityDb.next();
        }
    }

    protected boolean isDocumentModified() {
        // The queries are unset for a user whose id is still empty, so only the document is checked.
        if (companyDb == null || communityDb == null)
            return super.isDocumentModified();
        // Each cached row has the current widget state written into it, and isAnyModified decides
        // whether it differs. The first differing row returns true without checking the rest.
        Row row = companyDb.findRow(7169, specialCommunities.getAllPartnersId());
        if (row != null) {
            row.setBoolean(7170, allCompaniesRadio.isSelected());
            if (row.isAnyModified())
                return true;
        }
        row = communityDb.findRow(7425, specialCommunities.getAllPartnersId());
        if (row != null) {
            row.setBoolean(7426, allCommunitiesRadio.isSelected());
            if (row.isAnyModified())
                return true;
        }
        Enumeration enumeration = companyItems.elements();
        while (enumeration.hasMoreElements()) {
            ProfileItem profileItem = (ProfileItem) enumeration.nextElement();
            String profileName = profileItem.getProfileName();
            // Company rows are looked up in column 7169 by the item's getProfileName value.
            row = companyDb.findRow(7169, profileName);
            if (row != null) {
                row.setBoolean(7170, profileItem.isSelected());
                if (row.isAnyModified())
                    return true;
            } else if (profileItem.isSelected())
                return true;
        }
        Enumeration communityEnumeration = communityItems.elements();
        while (communityEnumeration.hasMoreElements()) {
            ToggleItem selectableItem = (ToggleItem) communityEnumeration.nextElement();
            String name = selectableItem.getName();
            // The item's name is mapped to a community id through communityNames before the row
            // lookup.
            String communityId = (String) communityNames.get(name);
            row = communityDb.findRow(7425, communityId);
            if (row != null) {
                row.setBoolean(7426, selectableItem.isSelected());
                if (row.isAnyModified())
                    return true;
            } else if (!(specialCommunities.isRootCommunity(communityId)) && selectableItem.isSelected())
                return true;
        }
        // The document's own state decides only when no access row or new grant differs.
        return super.isDocumentModified();
    }

    protected boolean validateInput() {
        Collator collator = Collator.getInstance();
        // Every password comparison uses trimmed text, so leading or trailing spaces alone never
        // cause a mismatch.
        String password = primaryPasswordField.getPasswordText().trim();
        String confirmPassword = confirmPasswordField.getPasswordText().trim();
        // On a mismatch both fields of the pair are blanked and an error is shown. The optional
        // pair is checked only after the primary pair passes.
        if (!(collator.equals(password, confirmPassword))) {
            MessageDialogs.showMessage(this, bundle.getString("DLG_USER_PWD_MISMATCH_MSG"), 0);
            confirmPasswordField.setText("");
            primaryPasswordField.setText("");
            return false;
        }
        String optionalPassword = optionalPasswordField.getPasswordText().trim();
        if (!(collator.equals(optionalPassword, confirmOptionalPasswordField.getPasswordText().trim()))) {
            MessageDialogs.showMessage(this, bundle.getString("DLG_USER_OPT_PWD_MISMATCH_MSG"), 0);
            confirmOptionalPasswordField.setText("");
            optionalPasswordField.setText("");
            return false;
        }
        // This check runs only when both primary texts are non-empty, and by then they are already
        // equal. The optional password must differ from them, so an empty primary password skips
        // the uniqueness check.
        if ((password.length() > 0 && confirmPassword.length() > 0) && (collator.equals(password, optionalPassword))) {
            MessageDialogs.showMessage(this, bundle.getString("DLG_USER_PWDS_NOT_UNIQUE_MSG"), 0);
            return false;
        }
        DocumentBase user = getUserDocument();
        // Every row of query 8192 is scanned. Permission query 7680 is loaded in full so findRow
        // can fetch each user's flags.
        DbQuery userDb = new DbQuery(Toolbox.getDbConnection(), 8192);
        userDb.execute();
        Row row = userDb.first();
        int editingUsers = 0;
        int activeUsers = 0;
        DbQuery permissionDb = new DbQuery(Toolbox.getDbConnection(), 7680);
        permissionDb.execute();
        // At least one active user and one user who may edit users must remain
        while (row != null) {
            // Rows belonging to the user being edited are skipped, and this dialog's own choices
            // are added after the loop, so the counts reflect the pending edits. Example: another
            // user who is active with 7684 equal to "1", while this user unticks edit and picks
            // inactive, gives counts 1 and 1 and passes.
            if (!(row.getString(8192).equals(user.getString3(8192)))) {
                // Names are compared trimmed with the Collator, so two users whose names differ
                // only in surrounding spaces are rejected.
                if ((collator.equals(row.getString(8195).trim(), nameField.getText().trim()))) {
                    MessageDialogs.showMessage(this, bundle.getString("DLG_USER_NON_UNIQUE_NAME_MSG"), 0);
                    return false;
                }
                if (row.isSet(8194))
                    activeUsers++;
                Row permissionRow = permissionDb.findRow(7680, row.getString(8192));
                // The edit flag counts only when its string is exactly "1", and a user with no
                // permission row is not counted.
                if (permissionRow != null && (permissionRow.getString(7684)).equals("1"))
                    editingUsers++;
            }
            row = userDb.next();
        }
        if (canEditUsersCheck.isSelected())
            editingUsers++;
        if (activeRadio.isSelected())
            activeUsers++;
        if (editingUsers == 0) {
            MessageDialogs.showMessage(this, bundle.getString("DLG_USER_NEED_EDITING_USER_MSG"), 0);
            return false;
        }
        if (activeUsers == 0) {
            MessageDialogs.showMessage(this, bundle.getString("DLG_USER_NEED_ACTIVE_USER_MSG"), 0);
            return false;
        }
        // Base-class validation runs only after every dialog-specific check has passed.
        if (!super.validateInput()) {
            return false;
        }
        // Passwords are stored encrypted with the install's serial number (helper.DBStamp writes it).
        if ((password.length() > 0 || optionalPassword.length() > 0) && "".equals(Toolbox.getSerialNumber())) {
            MessageDialogs.showMessage(this, bundle.getString("NO_SERIAL_NUMBER_PWD_MSG"), 0);
            return false;
        }
        return true;
    }

    protected void clearValidation() {
        // After the base reset, the date field of the status that is not selected is blanked and
        // every validator entry is marked clean.
        super.clearValidation();
        if (activeRadio.isSelected())
            inactiveDateField.setText("");
        else
            activeDateField.setText("");
        validator.setAllDirty(false);
    }

    protected void showValidation() {
        // A date field the user has not modified is left out of the saveValues call. It is
        // registered again right after, with the same field and binding, so only an edited date
        // takes part in that save.
        if (!(activeDateField.isModified()))
            validator.unregister(activeDateField);
        if (!(inactiveDateField.isModified()))
            validator.unregister(inactiveDateField);
        validator.saveValues();
        validator.register(activeDateField, 8200, getUserDocument(), DateTextBinding.getInstance());
        validator.register(inactiveDateField, 8201, getUserDocument(), DateTextBinding.getInstance());
    }

    protected boolean saveAndClose() {
        // Access rows are written only when the base save reports success, and the result of the
        // base save is returned unchanged.
        boolean saved = super.saveAndClose();
        if (saved) {
            String userId = getUserDocument().getString3(8192);
            // A query still null from opening is loaded now, using the value then in field 8192.
            if (companyDb == null)
                loadCompanies();
            if (communityDb == null)
                loadCommunities(communityList);
            Row row = companyDb.findRow(7169, specialCommunities.getAllPartnersId());
            if (row != null) {
                row.setBoolean(7170, allCompaniesRadio.isSelected());
                // An existing row is written only if setting the radio state changed it. A changes
                // row carrying its 7169 value is passed with it to updateRows, and the result is
                // committed straight away.
                if (row.isAnyModified()) {
                    Row changes = companyDb.newRow();
                    changes.setString(7169, row.getString(7169));
                    companyDb.updateRows(changes, row);
                    companyDb.commit();
                }
            } else {
                Row newRow = companyDb.newRow();
                newRow.setString(7168, userId);
                newRow.setString(7169, specialCommunities.getAllPartnersId());
                newRow.setBoolean(7170, allCompaniesRadio.isSelected());
                companyDb.insertRow(newRow);
                companyDb.commit();
            }
            row = communityDb.findRow(7425, specialCommunities.getAllPartnersId());
            if (row != null) {
                row.setBoolean(7426, allCommunitiesRadio.isSelected());
                if (row.isAnyModified()) {
                    Row changes = communityDb.newRow();
                    changes.setString(7425, row.getString(7425));
                    communityDb.updateRows(changes, row);
                    communityDb.commit();
                }
            } else {
                Row newRow = communityDb.newRow();
                newRow.setString(7424, userId);
                newRow.setString(7425, specialCommunities.getAllPartnersId());
                newRow.setBoolean(7426, allCommunitiesRadio.isSelected());
                communityDb.insertRow(newRow);
                communityDb.commit();
            }
            Enumeration enumeration = companyItems.elements();
            while (enumeration.hasMoreElements()) {
                ProfileItem profileItem = (ProfileItem) enumeration.nextElement();
                String profileName = profileItem.getProfileName();
                // Stored company rows are matched by getProfileName and updated only when their
                // ticked state differs.
                row = companyDb.findRow(7169, profileName);
                if (row != null) {
                    row.setBoolean(7170, profileItem.isSelected());
                    if (row.isAnyModified()) {
                        Row changes = companyDb.newRow();
                        changes.setString(7169, row.getString(7169));
                        companyDb.updateRows(changes, row);
                        companyDb.commit();
                    }
                } else if (profileItem.isSelected()) {
                    Row newRow = companyDb.newRow();
                    newRow.setString(7168, getUserDocument().getString3(8192));
                    newRow.setString(7169, profileName);
                    newRow.setBoolean(7170, true);
                    companyDb.insertRow(newRow);
                    companyDb.commit();
                }
            }
            Enumeration communityEnumeration = communityItems.elements();
            while (communityEnumeration.hasMoreElements()) {
                ToggleItem selectableItem = (ToggleItem) communityEnumeration.nextElement();
                String name = selectableItem.getName();
                String communityId = (String) communityNames.get(name);
                // Community rows are matched by the id that communityNames gives for the item's
                // name. Each insert or update commits immediately rather than once at the end.
                row = communityDb.findRow(7425, communityId);
                if (row != null) {
                    row.setBoolean(7426, selectableItem.isSelected());
                    if (row.isAnyModified()) {
                        Row changes = communityDb.newRow();
                        changes.setString(7425, row.getString(7425));
                        communityDb.updateRows(changes, row);
                        communityDb.commit();
                    }
                } else if (selectableItem.isSelected()) {
                    Row newRow = communityDb.newRow();
                    newRow.setString(7424, getUserDocument().getString3(8192));
                    newRow.setString(7425, communityId);
                    newRow.setBoolean(7426, true);
                    communityDb.insertRow(newRow);
                    communityDb.commit();
                }
            }
        }
        return saved;
    }

    protected DocumentSecurity getUserDocument() {
        // The cast throws ClassCastException if the dialog's document is not a DocumentSecurity.
        return (DocumentSecurity) getDocument();
    }

    protected MetaStore createMeta() {
        // It supplies UtilityMeta's shared instance as this dialog's meta store.
        return UtilityMeta.getInstance();
    }

    /**
     * This static accessor returns the given dialog's private inactive date field to code
     * elsewhere in the package.
     */
    static ChangeTrackingTextField getInactiveDateField(UserDialog trackingField) {
        return trackingField.inactiveDateField;
    }

    /**
     * This static accessor returns the given dialog's private active date field.
     */
    static ChangeTrackingTextField getActiveDateField(UserDialog trackingField) {
        return trackingField.activeDateField;
    }

    /**
     * This static accessor returns the given dialog's company list.
     */
    static ValueList getCompanyList(UserDialog trackingField) {
        return trackingField.companyList;
    }

    /**
     * This static accessor returns the given dialog's community list.
     */
    static ValueList getCommunityList(UserDialog trackingField) {
        return trackingField.communityList;
    }
}
