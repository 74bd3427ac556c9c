/*
 * Shows a tabbed dialog for editing one user held in a SecurityDocument, with General, Companies,
 * Partners and Permissions tabs whose controls are bound to numbered document values through
 * fieldBinder. Company and community assignments are not document values: loadCompanies and
 * loadCommunities read them from per-user database tables into check lists and all/specific radio
 * pairs. isDocumentModified copies the current control state into those query rows to detect
 * changes, and applyOk writes the rows back after the base class has saved the document.
 * validateForm checks the password pairs and scans every stored user for name clashes, for an
 * active user and for a user holding the value under 7684, and setActive writes a fixed set of
 * permission values at once.
 */
package com.elronor.cybervan.ui;

import static com.elronor.cybervan.ui.UiResources.bundle;

import com.elronor.cybervan.binding.CheckBoxBinder;
import com.elronor.cybervan.binding.DateFieldBinder;
import com.elronor.cybervan.binding.RadioButtonBinder;
import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.Document2;
import com.elronor.cybervan.document.ProfileDefaults;
import com.elronor.cybervan.document.SecurityDocument;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FolderMeta;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.Button;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckBox;
import com.elronor.ui.CheckList;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.EtchedSpacerPanelAlt;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.RadioButton;
import com.elronor.ui.RowPanel;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.ToggleItem;

import java.awt.Component;
import java.awt.Container;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;

/**
 * The UserDialog class displays a dialog box enabling editing of a
 * user. It creates a tabbed pane to house the different groups of
 * settings.
 */
public class UserDialog extends com.elronor.cybervan.ui.TabbedDialog implements DataListener
{
	/**
	 * Two pairs of password fields; each pair is bound to one document value and the two fields of
	 * a pair are compared in validateForm.
	 */
	private PasswordField primaryPwdField;
	private PasswordField confirmPwdField;
	private PasswordField optionalPwdField;
	private PasswordField confirmOptionalPwdField;
	/**
	 * Date fields shown beside the status radios; beginBusy clears the one whose status is not
	 * selected and endBusy unbinds and rebinds both.
	 */
	private ChangeTrackingTextField activeAsOfField;
	private ChangeTrackingTextField inactiveAsOfField;
	/**
	 * Name field, disabled for the ADMIN_CODE user and compared with every other stored user name
	 * in validateForm.
	 */
	private ChangeTrackingTextField userNameField;
	/**
	 * Edit box of the Users permission group, kept so that validateForm can count this user among
	 * the users holding 7684.
	 */
	private CheckBox canEditUsersBox;
	/**
	 * Check lists of company and community items; the load methods enable or disable them to
	 * follow the all/specific radios.
	 */
	private CheckList companyList;
	private CheckList communityList;
	/**
	 * All/specific radio pairs that are not bound to the document; their state is stored in the
	 * all-profiles assignment row of each query.
	 */
	private RadioButton allCompaniesRadio;
	private RadioButton allCommunitiesRadio;
	private RadioButton specificCompaniesRadio;
	private RadioButton specificCommunitiesRadio;
	private CheckBox forcePwdChangeBox;
	/**
	 * Status radios sharing one button group; activeRadio decides which date field beginBusy
	 * clears and whether validateForm counts this user as active.
	 */
	private RadioButton activeRadio;
	private RadioButton inactiveRadio;

	/**
	 * Filled while the tabs are built: companyNames is read by key to label company items, and
	 * communityNames is read by item name to get a community's profile id.
	 */
	private Hashtable companyNames;
	private Hashtable communityNames;

	/**
	 * Items behind the two check lists; company items carry both an id and a name, community items
	 * only a name.
	 */
	private NameLookupVector companyItems;
	private NameLookupVector communityItems;

	/**
	 * Query for the companies assigned to the user.
	 */
	private DbTable companyQuery;

	/**
	 * Query for the communities assigned to the user.
	 */
	private DbTable communityQuery;

	/**
	 * Provides the id that stands for all profiles.
	 */
	private ProfileDefaults profileDefaults = new ProfileDefaults();

	/**
	 * The Name string.
	 */
	public static final String NAME_LABEL = bundle.getString("DLG_USER_NAME");

	/**
	 * The ActiveAsOf string.
	 */
	public static final String ACTIVE_AS_OF_LABEL = bundle.getString("DLG_USER_ACTIVE_AS_OF");

	/**
	 * The InactiveAsOf string.
	 */
	public static final String INACTIVE_AS_OF_LABEL = bundle.getString("DLG_USER_INACTIVE_AS_OF");

	/**
	 * The Created string.
	 */
	public static final String CREATED_LABEL = bundle.getString("DLG_USER_CREATED");

	/**
	 * The ADMIN_CODE string.
	 */
	public static final String ADMIN_CODE = "68562";

	/**
	 * Constructs a new UserDialog and specifies the parent frame
	 * and document containing the appropriate data.
	 *
	 * @param parent the parent frame
	 * @param uDoc the document containing user data
	 */
	public UserDialog(JFrame parent, Document2 uDoc)
	{
		// The title is passed empty here and set just below, because it is formatted from the
		// document's value under 8195, the same value the name field is bound to.
		super(parent, "", uDoc);

    Object[] args = { uDoc.getValue(8195) };

		setTitle(MessageFormat.format(bundle.getString("DLG_USER_TITLE"),args));

		// buildLayout runs last, so every control exists before any other method touches it, and
		// so do the company and community queries that the tab builders load.
		buildLayout();
	}

	/**
	 * Sets or clears all permissions of the user and selects the
	 * all/specific company and community radio buttons accordingly.
	 *
	 * @param onOff <code>true</code> to grant all permissions,
	 *              <code>false</code> to revoke them
	 */
	protected void setActive(boolean onOff)
	{
		Document2 uDoc = getUserDocument();

		// The document writes happen between the endBusy and beginBusy calls; beginBusy afterwards
		// clears the date field of the unselected status and calls fieldBinder.setEditable(false).
		endBusy();

		// The radio pairs are set by hand because they are not bound to document values;
		// isDocumentModified and applyOk later read allCompaniesRadio and allCommunitiesRadio into
		// the all-profiles rows.
		allCompaniesRadio.setSelected(onOff);
		specificCompaniesRadio.setSelected(!onOff);
		allCommunitiesRadio.setSelected(onOff);
		specificCommunitiesRadio.setSelected(!onOff);

		// These 25 writes cover every check box bound in the Options, Companies, Partners and
		// Permissions groups except the audit box (8193). They also cover five ids that no control
		// here binds: 8963, 8451, 8452, 8707 and 7683.
		uDoc.setValue(8202,onOff);
		uDoc.setValue(8961,onOff);
		uDoc.setValue(8965,onOff);
		uDoc.setValue(8963,onOff);
		uDoc.setValue(8962,onOff);
		uDoc.setValue(8964,onOff);
		uDoc.setValue(8966,onOff);
		uDoc.setValue(8449,onOff);
		uDoc.setValue(8453,onOff);
		uDoc.setValue(8451,onOff);
		uDoc.setValue(8450,onOff);
		uDoc.setValue(8452,onOff);
		uDoc.setValue(8454,onOff);
		uDoc.setValue(7937,onOff);
		uDoc.setValue(7940,onOff);
		uDoc.setValue(7938,onOff);
		uDoc.setValue(7939,onOff);
		uDoc.setValue(8705,onOff);
		uDoc.setValue(8708,onOff);
		uDoc.setValue(8707,onOff);
		uDoc.setValue(8706,onOff);
		uDoc.setValue(7681,onOff);
		uDoc.setValue(7684,onOff);
		uDoc.setValue(7683,onOff);
		uDoc.setValue(7682,onOff);

		beginBusy();
	}

	/**
	 * Builds the layout for this dialog.
	 */
	protected void buildLayout()
	{
		// Tab order here is the display order. Each tab builder loads that tab's database
		// assignments, so both lists are populated once buildLayout returns, provided the user id
		// is not empty.
		addTab(bundle.getString("DLG_USER_GENERAL_TAB"), buildGeneralTab());
		addTab(bundle.getString("DLG_USER_COMP_TAB"), buildCompaniesTab());
		addTab(bundle.getString("DLG_USER_PART_TAB"), buildPartnersTab());
		addTab(bundle.getString("DLG_USER_MISC_TAB"), buildPermissionsTab());

		ButtonPanel btnPanel = createDefaultButtonBar();
		AbstractButton tempBtn;

		// Set All is inserted at index 0 and Clear All at index 1, ahead of the default buttons;
		// each listener is given this dialog.
		btnPanel.add(tempBtn = new Button(bundle.getString("DLG_USER_SET_ALL_BUTTON")),0);
		tempBtn.addActionListener(new SetEnabledOnListener(this));
		btnPanel.add(tempBtn = new Button(bundle.getString("DLG_USER_CLEAR_ALL_BUTTON")),1);
		tempBtn.addActionListener(new SetEnabledOffListener(this));

		// Without the RosettaNet license flag the OK button is disabled and Cancel becomes the
		// root pane's default button, so Enter activates Cancel. Both buttons are found by their
		// localized labels.
		if(!(License.getInstance().isRosettaNetEnabled()))
		{
			btnPanel.findButton(bundle.getString("OK_BUTTON")).setEnabled(false);
			getRootPane().setDefaultButton(btnPanel.findButton(bundle.getString("CANCEL_BUTTON")));
		}

		StackPanel spacer = new PaddedPanel();
		spacer.add(getTabPane(), 1);
		spacer.add(btnPanel, 2);

		Container cont = getContentPane();
		cont.add(spacer);
	}

	/**
	 * Builds and returns the layout for the General tab for this
	 * dialog.
	 *
	 * @return the layout for this tab
	 */
	protected Component buildGeneralTab()
	{
		Document2 uDoc = getUserDocument();
		// The id under 8192 decides the administrator case below; loadCompanies, loadCommunities
		// and validateForm use the same id as their key.
		String userID = uDoc.getValue(8192);

		/*
		* Special case the system-defined Administrator user
		*/
		boolean viewAdministrator = false;

		RowPanel tempRow;
		StackPanel tempOptsPanel;
		StackPanel tempPanel;
		ButtonGroup buttonGroup;
		IndentedFormPanel tempFormPanel;
		IndentedFormPanel statusPanel;
		ChangeTrackingTextField createdField;
		CheckBox tempBox;

		// Collator.equals compares using the default locale's collation rules, not String.equals.
		// A match with ADMIN_CODE disables the name field and is one of the two conditions that
		// keep the audit box enabled.
		if(Collator.getInstance().equals(userID,ADMIN_CODE))
		{
			viewAdministrator = true;
		}

		tempFormPanel = new IndentedFormPanel();
		tempFormPanel.addPair(new CheckableLabel(NAME_LABEL), userNameField = new ChangeTrackingTextField(14));
		// Each bind links a control to one document value through a binder for that control type;
		// endBusy later refreshes the inherited fieldBinder and rebinds its date fields.
		fieldBinder.bind(userNameField,8195,uDoc,TextFieldBinder.getInstance());
		if(viewAdministrator)
		{
			userNameField.setEnabled(false);
		}

		primaryPwdField = new PasswordField(14);
		// The primary field and its confirmation are both bound to 8198, and both optional fields
		// to 8197; validateForm compares the trimmed text of each pair before the base validation
		// runs.
		tempFormPanel.addPair(new CheckableLabel(bundle.getString("DLG_USER_PRIMARY_PWD")),primaryPwdField, 2);
		fieldBinder.bind(primaryPwdField,8198,uDoc,SelectorBinder.getInstance());
		confirmPwdField = new PasswordField(14);
		tempFormPanel.addPair(new CheckableLabel(bundle.getString("DLG_USER_CONFIRM_PWD")),confirmPwdField, 2);
		fieldBinder.bind(confirmPwdField,8198,uDoc,SelectorBinder.getInstance());
		optionalPwdField = new PasswordField(14);
		tempFormPanel.addPair(new CheckableLabel(bundle.getString("DLG_USER_OPT_PWD")),optionalPwdField, 2);
		fieldBinder.bind(optionalPwdField,8197,uDoc,SelectorBinder.getInstance());
		confirmOptionalPwdField = new PasswordField(14);
		tempFormPanel.addPair(new CheckableLabel(bundle.getString("DLG_USER_CONFIRM_OPT_PWD")),confirmOptionalPwdField, 2);
		fieldBinder.bind(confirmOptionalPwdField,8197,uDoc,SelectorBinder.getInstance());
		tempFormPanel.addSpacer();

		// The creation date is shown read-only and formatted through DateFieldBinder.
		tempFormPanel.addPair(new CheckableLabel(CREATED_LABEL), createdField = new ChangeTrackingTextField(10), 2);
		createdField.setEnabled(false);
		fieldBinder.bind(createdField,8199,uDoc,DateFieldBinder.getInstance());

		tempFormPanel.addSpacer();

		forcePwdChangeBox = new CheckBox(bundle.getString("DLG_USER_FORCE_PWD_CHANGE"));
		tempFormPanel.add(forcePwdChangeBox);
		fieldBinder.bind(forcePwdChangeBox,8196,uDoc,CheckBoxBinder.getInstance());

		// Every bound box in this group except the audit box is also written by setActive.
		tempOptsPanel = new StackPanel();
		tempOptsPanel.setGap(4,2);
		tempOptsPanel.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_CREATE_COMP")), 2);
		fieldBinder.bind(tempBox,8961,uDoc,CheckBoxBinder.getInstance());
		tempOptsPanel.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_CREATE_PART")));
		fieldBinder.bind(tempBox,8449,uDoc,CheckBoxBinder.getInstance());
		tempOptsPanel.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_EDIT_TRACKER")));
		fieldBinder.bind(tempBox,8202,uDoc,CheckBoxBinder.getInstance());
		tempOptsPanel.add(tempBox = new CheckBox(bundle.getString("DLG_USER_ACTIVATE_AUDIT")));
		fieldBinder.bind(tempBox,8193,uDoc,CheckBoxBinder.getInstance());
		// tempBox now holds only the audit box, so this test applies to it alone. The box stays
		// enabled only when the dialog shows the ADMIN_CODE user and Toolbox reports an
		// administrator logged in; any other combination disables it.
		if((!(viewAdministrator)) || (!(Toolbox.isAdministratorLoggedIn())))
		{
			tempBox.setEnabled(false);
		}

		statusPanel = new IndentedFormPanel();
		// The two status radios share one ButtonGroup, which keeps at most one selected, and both
		// bind to 8194 through RadioButtonBinder; activeRadio starts selected.
		buttonGroup = new ButtonGroup();
		statusPanel.setGap(4,2);
		statusPanel.addPair(activeRadio = new RadioButton(ACTIVE_AS_OF_LABEL, true), activeAsOfField = new ChangeTrackingTextField(10));
		buttonGroup.add(activeRadio);
		activeRadio.addItemListener(new ActiveStatusListener(this));
		fieldBinder.bind(activeRadio,8194,uDoc,RadioButtonBinder.getInstance());
		// The as-of date fields are disabled for direct editing; their text is changed only
		// through beginBusy and the bindings that endBusy resets.
		activeAsOfField.setEnabled(false);
		fieldBinder.bind(activeAsOfField,8200,uDoc,DateFieldBinder.getInstance());
		statusPanel.addPair(inactiveRadio = new RadioButton(INACTIVE_AS_OF_LABEL, false), inactiveAsOfField = new ChangeTrackingTextField(10));
		buttonGroup.add(inactiveRadio);
		inactiveRadio.addItemListener(new ClearTextOnSelectListener(this));
		fieldBinder.bind(inactiveRadio,8194,uDoc,RadioButtonBinder.getInstance());
		inactiveAsOfField.setEnabled(false);
		fieldBinder.bind(inactiveAsOfField,8201,uDoc,DateFieldBinder.getInstance());
		tempPanel = new StackPanel();
		tempPanel.setGap(4);
		tempPanel.add(new TitledPanel(tempOptsPanel,bundle.getString("DLG_USER_OPTIONSX")),2);
		tempPanel.add(new TitledPanel(statusPanel,bundle.getString("DLG_USER_STATUS")),2);
		tempRow = new RowPanel();
		tempRow.setGap(0);
		tempRow.add(tempFormPanel, 2);
		tempRow.setGap(6, 0);
		tempRow.add(new EtchedSpacerPanelAlt(), 3);
		tempRow.setGap(0);
		tempRow.add(tempPanel,2);
		// tempPanel is reused for the padded outer panel, which wraps the row and is returned.
		tempPanel = new PaddedPanel();
		tempPanel.add(tempRow);
		tempPanel.addBlankLine();
		return(tempPanel);
	}

	/**
	 * Builds and returns the layout for the Permissions tab for this
	 * dialog.
	 *
	 * @return the layout for this tab
	 */
	protected Component buildPermissionsTab()
	{
		SecurityDocument userDoc = getUserDocument();
		StackPanel tempPanel1;
		StackPanel tempPanel2;
		StackPanel tempPanel3;
		CheckBox tempBox;
		RowPanel tempRow;

		// Three groups of check boxes are built here. tempPanel1 is placed second in the row,
		// after tempPanel2, so the on-screen order differs from the build order.
		tempPanel1 = new StackPanel();
		tempPanel1.setGap(4,2);
		tempPanel1.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_CREATE")));
		fieldBinder.bind(tempBox,7937,userDoc,CheckBoxBinder.getInstance());
		tempPanel1.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_EDIT")));
		fieldBinder.bind(tempBox,7940,userDoc,CheckBoxBinder.getInstance());
		tempPanel1.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_DELETE")));
		fieldBinder.bind(tempBox,7938,userDoc,CheckBoxBinder.getInstance());
		tempPanel1.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_IMPORT_EXPORT")));
		fieldBinder.bind(tempBox,7939,userDoc,CheckBoxBinder.getInstance());
		tempPanel2 = new StackPanel();
		tempPanel2.setGap(4,2);
		tempPanel2.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_CREATE")));
		fieldBinder.bind(tempBox,8705,userDoc,CheckBoxBinder.getInstance());
		tempPanel2.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_EDIT")));
		fieldBinder.bind(tempBox,8708,userDoc,CheckBoxBinder.getInstance());
		tempPanel2.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_DELETE")));
		fieldBinder.bind(tempBox,8706,userDoc,CheckBoxBinder.getInstance());
		tempPanel2.addBlankLine();
		tempPanel3 = new StackPanel();
		tempPanel3.setGap(4,2);
		tempPanel3.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_CREATE")));
		fieldBinder.bind(tempBox,7681,userDoc,CheckBoxBinder.getInstance());
		tempPanel3.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_EDIT")));
		fieldBinder.bind(tempBox,7684,userDoc,CheckBoxBinder.getInstance());
		// The edit box of the users group (7684) is kept in a field because validateForm counts it
		// toward the users holding 7684, the same id it reads from stored rows of table 7680.
		canEditUsersBox = tempBox;
		tempPanel3.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_DELETE")));
		fieldBinder.bind(tempBox,7682,userDoc,CheckBoxBinder.getInstance());
		tempPanel3.addBlankLine();
		tempRow = new RowPanel();
		tempRow.add(new TitledPanel(tempPanel2,bundle.getString("DLG_USER_SCHEDULES")),3);
		tempRow.add(new TitledPanel(tempPanel1,bundle.getString("DLG_USER_CERTS")),3);
		tempRow.add(new TitledPanel(tempPanel3,bundle.getString("DLG_USER_USERS")),3);
		StackPanel tempPanel = new PaddedPanel();
		tempPanel.add(tempRow);
		tempPanel.addBlankLine();
		return(tempPanel);
	}

	/**
	 * Builds and returns the layout for the Companies tab for this
	 * dialog.
	 *
	 * @return the layout for this tab
	 */
	protected Component buildCompaniesTab()
	{
		SecurityDocument uDoc = getUserDocument();
		CheckBox tempBox;

		StackPanel optionsPanel = new StackPanel();
		optionsPanel.setGap(4,2);

		// These four boxes bind company permission values that setActive also writes.
		optionsPanel.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_EDIT")), 2);
		fieldBinder.bind(tempBox,8965,uDoc,CheckBoxBinder.getInstance());
		optionsPanel.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_DELETE")));
		fieldBinder.bind(tempBox,8962,uDoc,CheckBoxBinder.getInstance());
		optionsPanel.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_EXPORT")));
		fieldBinder.bind(tempBox,8964,uDoc,CheckBoxBinder.getInstance());
		optionsPanel.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_RECOVER_DOCS")));
		fieldBinder.bind(tempBox,8966,uDoc,CheckBoxBinder.getInstance());

		Vector vtr = new Vector();
		String key;

		companyNames = new Hashtable();
		companyItems = new NameLookupVector();

		// DbHelper fills vtr with keys and companyNames with a name for each key. Each key becomes
		// the id of a ProfileNameItem and its mapped name becomes the label, in vtr's order.
		DbHelper.loadNamesInto(vtr,companyNames);

		for (Enumeration e = vtr.elements(); e.hasMoreElements();)
		{
		key = (String)e.nextElement();
		companyItems.addElement(new ProfileNameItem((String)companyNames.get(key),key));
		}

		// loadCompanies sets the check state on the items in companyItems and the enabled state on
		// this list.
		companyList = new CheckList(companyItems);

		StackPanel boxPanel = new StackPanel();
		boxPanel.setGap(4, 2);
		ButtonGroup buttonGroup = new ButtonGroup();
		// Specific is selected at first and All is not; loadCompanies below switches them when the
		// user's all-profiles row says otherwise.
		boxPanel.add(allCompaniesRadio = new RadioButton(bundle.getString("DLG_USER_ALL_COMPANIES"), false), 2);
		buttonGroup.add(allCompaniesRadio);
		allCompaniesRadio.addItemListener(new DisableWhenSelectedListener(this));
		boxPanel.add(specificCompaniesRadio = new RadioButton(bundle.getString("DLG_USER_SPECIFIC_COMPANIES"), true), 2);
		buttonGroup.add(specificCompaniesRadio);
		specificCompaniesRadio.addItemListener(new EnableWhenSelectedListener(this));
		// loadCompanies must run after companyItems, companyList and both radios exist, because it
		// reads or sets all of them; it is also the call that creates companyQuery.
		loadCompanies();

		boxPanel.add(new ScrollPane(companyList), 2);

		RowPanel tempRow = new RowPanel();
		tempRow.setGap(0);
		tempRow.add(new TitledPanel(optionsPanel,bundle.getString("DLG_USER_COMPANIES")), 2);
		tempRow.setGap(6, 0);
		tempRow.add(new EtchedSpacerPanelAlt(), 3);
		tempRow.setGap(0);
		tempRow.add(boxPanel, 2);

		StackPanel tempPanel2 = new PaddedPanel();
		tempPanel2.add(tempRow, 2);
		tempPanel2.addBlankLine();

		return(tempPanel2);
	}

	/**
	 * Builds and returns the layout for the Partners tab for this
	 * dialog.
	 *
	 * @return the layout for this tab
	 */
	protected Component buildPartnersTab()
	{
		SecurityDocument uDoc = getUserDocument();
		CheckBox tempBox;

		StackPanel optionsPanel = new StackPanel();
		optionsPanel.setGap(4,2);

		optionsPanel.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_EDIT")), 2);
		fieldBinder.bind(tempBox,8453,uDoc,CheckBoxBinder.getInstance());
		optionsPanel.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_DELETE")));
		fieldBinder.bind(tempBox,8450,uDoc,CheckBoxBinder.getInstance());
		optionsPanel.add(tempBox = new CheckBox(bundle.getString("DLG_USER_CAN_RECOVER_DOCS")));
		fieldBinder.bind(tempBox,8454,uDoc,CheckBoxBinder.getInstance());

		Vector vtr = new Vector();
		String key;

		communityNames = new Hashtable();
		// Unlike the company tab, each key from vtr becomes the name of a ToggleItem with no
		// separate id; a community's id is later found by passing that name to communityNames.
		SettingsStore.loadSecondaryNamesInto(vtr,communityNames);

		communityItems = new NameLookupVector();

		for (Enumeration e = vtr.elements(); e.hasMoreElements();)
		{
		key = (String)e.nextElement();
		communityItems.addElement(new ToggleItem(key));
		}

		communityList = new CheckList(communityItems);

		StackPanel boxPanel = new StackPanel();
		boxPanel.setGap(4, 2);
		ButtonGroup buttonGroup = new ButtonGroup();
		boxPanel.add(allCommunitiesRadio = new RadioButton(bundle.getString("DLG_USER_ALL_COMMUNITIES"), false), 2);
		buttonGroup.add(allCommunitiesRadio);
		allCommunitiesRadio.addItemListener(new DisableDetailListener(this));
		boxPanel.add(specificCommunitiesRadio = new RadioButton(bundle.getString("DLG_USER_SPECIFIC_COMMUNITIES"), true), 2);
		buttonGroup.add(specificCommunitiesRadio);
		specificCommunitiesRadio.addItemListener(new EnableDetailListener(this));
		// As with companies, this call must follow the creation of communityItems, communityList
		// and both radios, since loadCommunities works on those fields.
		loadCommunities(communityList);

		boxPanel.add(new ScrollPane(communityList), 2);

		RowPanel tempRow = new RowPanel();
		tempRow.setGap(0);
		tempRow.add(new TitledPanel(optionsPanel,bundle.getString("DLG_USER_PARTNERS")), 2);
		tempRow.setGap(6, 0);
		tempRow.add(new EtchedSpacerPanelAlt(), 3);
		tempRow.setGap(0);
		tempRow.add(boxPanel, 2);

		StackPanel tempPanel2 = new PaddedPanel();
		tempPanel2.add(tempRow, 2);
		tempPanel2.addBlankLine();

		return(tempPanel2);
	}

	/**
	 * Populates the dialog with the appropriate companies for the
	 * user.
	 */
	public void loadCompanies()
	{
		Document2 userDoc = getUserDocument();

		String userID = userDoc.getValue(8192);
		// An empty id returns with companyQuery still null. isDocumentModified then falls back to
		// the document check, and applyOk calls this method again after the base save.
		if(userID.length() == 0)
		{
			return;
		}

		// The assignment rows are those of table 7168 whose column 7168 equals the user id. The
		// query is kept in companyQuery so that isDocumentModified and applyOk edit and commit the
		// same rows.
		companyQuery = new DbTable(Toolbox.getDbConnection(),7168);
		WhereClauseBuilder tempBuilder = new WhereClauseBuilder(companyQuery);
		tempBuilder.whereEquals(7168,userID);
		companyQuery.setFilter(tempBuilder);
		companyQuery.selectAll();

		DbRecord tempRecord = companyQuery.firstRow();

		DbTable cpnyTable = null;
		DbRecord cpnyRecord = null;

		// The profile table 11264 is read in full only when the user has at least one assignment
		// row, because it is needed only for name lookups inside the loop.
		if(tempRecord != null)
		{
			cpnyTable = new DbTable(Toolbox.getDbConnection(),11264);
			cpnyTable.selectAll();
		}

		for(;tempRecord != null;tempRecord = companyQuery.nextRow())
		{
			boolean allProfiles = false;

			String ProfileID = tempRecord.getValue(7169);

			String cpnyName = null;

			// The all-profiles id maps to the localized DLG_USER_ALL label and drives the radio
			// pair instead of a list item. Any other id is looked up in 11264 and its name under
			// 11265 is used. An id with no profile row leaves cpnyName null, and that row is
			// skipped.
			if (Collator.getInstance().equals(ProfileID,profileDefaults.getAllProfilesId()))
			{
      cpnyName = bundle.getString("DLG_USER_ALL");
			allProfiles = true;
			} 
			else
			{
				cpnyRecord = cpnyTable.findRow(11264,ProfileID);
				if(cpnyRecord != null)
				{
					cpnyName = cpnyRecord.getValue(11265);
				}
			}

			if(cpnyName != null)
			{
				// Items are matched by name, not by id, and a position of -1 is treated as no
				// match, so a row whose name is not in the list changes nothing.
				int cpnyPos = companyItems.indexOfName(cpnyName);

				// A true value under 7170 checks the item, or for the all-profiles row selects All
				// and disables the list. For example, rows (all-profiles, true) and (P1, true)
				// leave All selected, the list disabled and P1 checked in it.
				if(tempRecord.isTrue(7170))
				{
					if (allProfiles)
					{
						allCompaniesRadio.setSelected(true);
						specificCompaniesRadio.setSelected(false);
						companyList.setEnabled(false);
					}
					else
					{
						if(cpnyPos != -1)
						{
						((ProfileNameItem)companyItems.elementAt(cpnyPos)).setChecked(true);
						}
					}
				}
				else
				{
					// A false value selects Specific and enables the list for the all-profiles
					// row; for an ordinary profile it removes that position from the list
					// selection.
					if (allProfiles)
					{
						allCompaniesRadio.setSelected(false);
						specificCompaniesRadio.setSelected(true);
						companyList.setEnabled(true);
					}
					else
					{
						if(cpnyPos != -1)
						{
						companyList.removeSelectionInterval(cpnyPos,cpnyPos);
						}
					}
				}
			}
		}
	}

	/**
	 * Populates the dialog with the appropriate communities for the
	 * user.
	 *
	 * @param cList the CheckList of communities
	 */
	public void loadCommunities(CheckList cList)
	{
		Document2 userDoc = getUserDocument();

		String userID = userDoc.getValue(8192);
		// The flow matches loadCompanies, but over table 7424, with profile names from table 3072
		// column 3073 and an extra branch for the default profile.
		if(userID.length() == 0)
		{
			return;
		}

		communityQuery = new DbTable(Toolbox.getDbConnection(),7424);
		WhereClauseBuilder tempBuilder = new WhereClauseBuilder(communityQuery);
		tempBuilder.whereEquals(7424,userID);
		communityQuery.setFilter(tempBuilder);
		communityQuery.selectAll();

		DbRecord tempRecord = communityQuery.firstRow();

		DbTable commTable = null;
		DbRecord commRecord = null;

		if(tempRecord != null)
		{
			commTable = new DbTable(Toolbox.getDbConnection(),3072);
			commTable.selectAll();
		}

		for(;tempRecord != null;tempRecord = communityQuery.nextRow())
		{
			boolean allProfiles = false;

			String ProfileID = tempRecord.getValue(7425);

			String commName = null;

			if (Collator.getInstance().equals(ProfileID,profileDefaults.getAllProfilesId()))
			{
			commName = bundle.getString("DLG_USER_ALL");
			allProfiles = true;
			} 
			else if (profileDefaults.isDefaultProfile(ProfileID))
			{
			commName = profileDefaults.getDefaultProfileName();
			} 
			else
			{
				commRecord = commTable.findRow(3072,ProfileID);
				if(commRecord != null)
				{
					commName = commRecord.getValue(3073);
				}
			}

			if(commName != null)
			{
			int commPos = communityItems.indexOfName(commName);

				// 7426 plays the role that 7170 plays for companies: true checks the item, or
				// selects All and disables the list.
				if(tempRecord.isTrue(7426))
				{
					if (allProfiles)
					{
						allCommunitiesRadio.setSelected(true);
						specificCommunitiesRadio.setSelected(false);
						communityList.setEnabled(false);
					}
					else
					{
						if(commPos != -1)
						{
						((ToggleItem)communityItems.elementAt(commPos)).setChecked(true);
						}
					}
				}
				else
				{
					if (allProfiles)
					{
						allCommunitiesRadio.setSelected(false);
						specificCommunitiesRadio.setSelected(true);
						communityList.setEnabled(true);
					}
					else
					{
						if(commPos != -1)
						{
						communityList.removeSelectionInterval(commPos,commPos);
						}
					}
				}
			}
		}
	}

	/**
	 * Determines whether the document data has been modified.
	 *
	 * @return <code>true</code> if the document has been modified,
	 *         <code>false</code> otherwise
	 */
	protected boolean isDocumentModified()
	{
		// The queries are unset for a user whose id is still empty, so only the document is checked.
		if((companyQuery == null) || (communityQuery == null))
		{
			return(super.isDocumentModified());
		}

		/*
		* Capture the all-profiles radio button settings explicitly.
		*/
		DbRecord allProfRecord = companyQuery.findRow(7169,profileDefaults.getAllProfilesId());
		// Checking has a side effect. The all-profiles row and every matched item row are
		// overwritten with the current radio and check state before hasModified is asked, so those
		// rows already hold the on-screen values when applyOk runs.
		if(allProfRecord != null)
		{
		allProfRecord.setValue(7170,allCompaniesRadio.isSelected());

			if(allProfRecord.hasModified())
			{
			return(true);
			}
		}

		allProfRecord = communityQuery.findRow(7425,profileDefaults.getAllProfilesId());
		if(allProfRecord != null)
		{
		allProfRecord.setValue(7426,allCommunitiesRadio.isSelected());

			if(allProfRecord.hasModified())
			{
			return(true);
			}
		}

		/*
		* Check company table for modifications
		*/
		Enumeration incl = companyItems.elements();
		// A company that is checked in the list but has no assignment row counts as a change; an
		// unchecked one without a row does not.
		ProfileNameItem tempItem;

		for(;incl.hasMoreElements();)
		{
			tempItem = (ProfileNameItem)incl.nextElement();

			String record = tempItem.getId();

			DbRecord cpnyRecord = companyQuery.findRow(7169,record);

			if(cpnyRecord != null)
			{
			cpnyRecord.setValue(7170,tempItem.isChecked());

				if(cpnyRecord.hasModified())
				{
				return(true);
				}
			}
			else
			{
				if(tempItem.isChecked())
				{
				return(true);
				}
			}
		}

		/*
		* Check community table for modifications
		*/
		String record;

		Enumeration section = communityItems.elements();
		ToggleItem itemSect;

		for(;section.hasMoreElements();)
		{
			itemSect = (ToggleItem)section.nextElement();

			record = itemSect.getName();

			// communityNames turns the item's name into the profile id that is stored under 7425.
			record = (String)communityNames.get(record);

			DbRecord commRecord = communityQuery.findRow(7425,record);

			if(commRecord != null)
			{
			commRecord.setValue(7426,itemSect.isChecked());

				if(commRecord.hasModified())
				{
				return(true);
				}
			}
			else
			{
				// A missing row for the default profile is never a change, even when its item is
				// checked.
				if(!(profileDefaults.isDefaultProfile(record)))
				{
					if(itemSect.isChecked())
					{
					return(true);
					}
				}
			}
		}

		// When no assignment differs, the result is the base class's document check.
		return(super.isDocumentModified());
	}

	/**
	 * Checks and returns the validity of the data in this form.
	 *
	 * @return <code>true</code> if the form is valid,
	 *         <code>false</code> otherwise
	 */
	protected boolean validateForm()
	{
		Collator coll = Collator.getInstance();

		// Both passwords are trimmed, so surrounding spaces do not count. A mismatch clears both
		// fields and brings the primary field into view.
		String firstPwd = primaryPwdField.getPasswordText().trim();
		String verifyPwd = confirmPwdField.getPasswordText().trim();

		if (!coll.equals(firstPwd, verifyPwd))
		{
		Dialogs.showMessage(this,bundle.getString("DLG_USER_PWD_MISMATCH_MSG"),0);

		confirmPwdField.setText("");
		primaryPwdField.setText("");

		showField(primaryPwdField);

		return(false);
		}

		String flash = optionalPwdField.getPasswordText().trim();
		String flashVerify = confirmOptionalPwdField.getPasswordText().trim();

		// The optional pair is checked the same way, and only after the primary pair matched.
		if (!coll.equals(flash, flashVerify))
		{
		Dialogs.showMessage(this,bundle.getString("DLG_USER_OPT_PWD_MISMATCH_MSG"),0);

		confirmOptionalPwdField.setText("");
		optionalPwdField.setText("");

		showField(optionalPwdField);

		return(false);
		}

		/*
		* Ensure passwords are unique
		*/
		if((firstPwd.length() > 0) && (verifyPwd.length() > 0))
		{
			if (coll.equals(firstPwd, flash))
			{
			Dialogs.showMessage(this,bundle.getString("DLG_USER_PWDS_NOT_UNIQUE_MSG"),0);

			showField(primaryPwdField);

			return(false);
			}
		}

		/*
		* Must enter primary password first
		*/
		if(flash.length() != 0)
		{
			if(firstPwd.length() == 0)
			{
			Dialogs.showMessage(this,bundle.getString("DLG_USER_NEED_PRIMARY_PWD_MSG"),0);

			showField(primaryPwdField);

			return(false);
			}
		}

		Document2 doc = getUserDocument();
		// Every stored user row is read, and table 7680 is read in full so that it can be searched
		// by user id inside the loop.
		DbTable userTable = new DbTable(Toolbox.getDbConnection(),8192);
		userTable.selectAll();
		DbRecord usersRecord = userTable.firstRow();
		int regUsers = 0;
		int activeCount = 0;
		DbTable macTable = new DbTable(Toolbox.getDbConnection(),7680);
		macTable.selectAll();

		for(;usersRecord != null;usersRecord = userTable.nextRow())
		{
			// The row whose id under 8192 equals this document's id is skipped, so the stored
			// values of the user being edited never count; its on-screen values are added after
			// the loop.
			if((usersRecord.getValue(8192)).equals(doc.getValue(8192)))
			{
				// don't validate current doc vs stored
			}
			else
			{
				// Names are compared trimmed and through the collator; the first other user with
				// an equal name stops validation.
				if(coll.equals(usersRecord.getValue(8195).trim(),userNameField.getText().trim()))
				{
					Dialogs.showMessage(this,bundle.getString("DLG_USER_NON_UNIQUE_NAME_MSG"),0);

					showField(userNameField);

					return(false);
				}

				if(usersRecord.isTrue(8194))
				{
				activeCount++;
				}

				// A user counts toward regUsers when its 7680 row holds the string "1" under 7684;
				// a user with no 7680 row does not count.
				DbRecord macRecord = macTable.findRow(7680,usersRecord.getValue(8192));

				if(macRecord != null)
				{
					if((macRecord.getValue(7684)).equals("1"))
					{
					regUsers++;
					}
				}
			}
		}

		// This adds the dialog's own state. For example, if no other user holds 7684 and
		// canEditUsersBox is unchecked, regUsers stays 0 and validation fails. Likewise, at least
		// one active user is required, counting activeRadio.
		if(canEditUsersBox.isSelected())
		{
		regUsers++;
		}

		if(activeRadio.isSelected())
		{
		activeCount++;
		}

		if(regUsers == 0)
		{
			Dialogs.showMessage(this,bundle.getString("DLG_USER_NEED_EDITING_USER_MSG"),0);

			return(false);
		}

		if(activeCount == 0)
		{
			Dialogs.showMessage(this,bundle.getString("DLG_USER_NEED_ACTIVE_USER_MSG"),0);

			return(false);
		}
		// The base validation runs only after every check above has passed.
		return(super.validateForm());
	}

	/**
	 * Clears the date field that belongs to the unselected status.
	 */
	protected void beginBusy()
	{
		super.beginBusy();

		if(activeRadio.isSelected())
		{
		inactiveAsOfField.setText("");
		}
		else
		{
		activeAsOfField.setText("");
		}

		fieldBinder.setEditable(false);
	}

	/**
	 * Unbinds the unchanged date fields, refreshes the bound fields
	 * and binds the date fields again.
	 */
	protected void endBusy()
	{
		// A date field the user has not changed is unbound before refresh, so refresh runs only
		// over the fields still bound.
		if(!(activeAsOfField.isChanged()))
		{
		fieldBinder.unbind(activeAsOfField);
		}

		if(!(inactiveAsOfField.isChanged()))
		{
		fieldBinder.unbind(inactiveAsOfField);
		}

		fieldBinder.refresh();

		// Both date fields are bound again to 8200 and 8201, so a changed field, which was never
		// unbound, gets a second bind call.
		fieldBinder.bind(activeAsOfField,8200,getUserDocument(),DateFieldBinder.getInstance());
		fieldBinder.bind(inactiveAsOfField,8201,getUserDocument(),DateFieldBinder.getInstance());
	}

	/**
	 * Applies changes made to the document in this dialog's forms.
	 *
	 * @return <code>true</code> if the changes were applied,
	 *         <code>false</code> otherwise
	 */
	protected boolean applyOk()
	{
	// Assignment rows are written only after the base class has applied the document; a false
	// result skips them and is returned unchanged.
	boolean ret = super.applyOk();

		if(ret)
		{
		String userID = getUserDocument().getValue(8192);
		// The queries are loaded here if building the tabs left them unset, which happens when the
		// user id was empty at that time; the id is read again after the base apply.
		if(companyQuery == null)
			loadCompanies();
		if(communityQuery == null)
			loadCommunities(communityList);

		// An existing all-profiles row is updated only if the radio changed it: a new row carrying
		// just the profile id is passed with the edited row to updateRows, then committed. With no
		// such row, one is inserted with the user id, the all-profiles id and the radio state.
		DbRecord allProfRecord = companyQuery.findRow(7169,profileDefaults.getAllProfilesId());

			if(allProfRecord != null)
			{
			allProfRecord.setValue(7170,allCompaniesRadio.isSelected());

				if(allProfRecord.hasModified())
				{
				DbRecord newRecord = companyQuery.newRow();
				newRecord.setValue(7169,allProfRecord.getValue(7169));

				companyQuery.updateRows(newRecord, allProfRecord);
				companyQuery.commit();
				}
			}
			else
			{
			DbRecord cpnyRecord = companyQuery.newRow();

			cpnyRecord.setValue(7168,userID);
			cpnyRecord.setValue(7169,profileDefaults.getAllProfilesId());
			cpnyRecord.setValue(7170,allCompaniesRadio.isSelected());
			companyQuery.insertRow(cpnyRecord);

			companyQuery.commit();
			}

		allProfRecord = communityQuery.findRow(7425,profileDefaults.getAllProfilesId());

			if(allProfRecord != null)
			{
			allProfRecord.setValue(7426,allCommunitiesRadio.isSelected());

				if(allProfRecord.hasModified())
				{
				DbRecord newRecord = communityQuery.newRow();
				newRecord.setValue(7425,allProfRecord.getValue(7425));

				communityQuery.updateRows(newRecord, allProfRecord);
				communityQuery.commit();
				}
			}
			else
			{
			DbRecord commRecord = communityQuery.newRow();

			commRecord.setValue(7424,userID);
			commRecord.setValue(7425,profileDefaults.getAllProfilesId());
			commRecord.setValue(7426,allCommunitiesRadio.isSelected());
			communityQuery.insertRow(commRecord);

			communityQuery.commit();
			}

		Enumeration incl = companyItems.elements();
		ProfileNameItem tempItem;

			// A company item with a row has that row updated when its check state changed. A
			// checked item without a row gets a new row set to true, and an unchecked item without
			// a row writes nothing. Each change is committed on its own.
			for(;incl.hasMoreElements();)
			{
			tempItem = (ProfileNameItem)incl.nextElement();

			String record = tempItem.getId();

			DbRecord cpnyRecord = companyQuery.findRow(7169,record);

				if(cpnyRecord != null)
				{
				cpnyRecord.setValue(7170,tempItem.isChecked());

					if(cpnyRecord.hasModified())
					{
					DbRecord newRecord = companyQuery.newRow();
					newRecord.setValue(7169,cpnyRecord.getValue(7169));

					companyQuery.updateRows(newRecord, cpnyRecord);
					companyQuery.commit();
					}
				}
				else
				{
					if(tempItem.isChecked())
					{
					DbRecord newRecord = companyQuery.newRow();
					newRecord.setValue(7168,getUserDocument().getValue(8192));
					newRecord.setValue(7169,record);
					newRecord.setValue(7170,true);
					companyQuery.insertRow(newRecord);

					companyQuery.commit();
					}
				}
			}

		String record;

		Enumeration section = communityItems.elements();
		ToggleItem itemSect;

			for(;section.hasMoreElements();)
			{
			itemSect = (ToggleItem)section.nextElement();

			record = itemSect.getName();

			// Unlike isDocumentModified, this loop has no exception for the default profile, so a
			// checked default profile without a row is inserted here.
			record = (String)communityNames.get(record);

			DbRecord commRecord = communityQuery.findRow(7425,record);

				if(commRecord != null)
				{
				commRecord.setValue(7426,itemSect.isChecked());

					if(commRecord.hasModified())
					{
					DbRecord newRecord = communityQuery.newRow();
					newRecord.setValue(7425,commRecord.getValue(7425));

					communityQuery.updateRows(newRecord, commRecord);
					communityQuery.commit();
					}
				}
				else
				{
					if(itemSect.isChecked())
					{
					DbRecord newRecord = communityQuery.newRow();
					newRecord.setValue(7424,getUserDocument().getValue(8192));
					newRecord.setValue(7425,record);
					newRecord.setValue(7426,true);
					communityQuery.insertRow(newRecord);

					communityQuery.commit();
					}
				}
			}
		}

	return(ret);
	}

	/**
	 * Returns the security document associated with the dialog.
	 *
	 * @return the security document associated with the dialog
	 */
	protected SecurityDocument getUserDocument()
	{
	// The cast throws ClassCastException if the dialog was built with a Document2 that is not a
	// SecurityDocument, and every method here reaches the document through it.
	return((SecurityDocument)getDocument());
	}

	/**
	 * Returns the meta settings for this dialog.
	 *
	 * @return the meta settings for this dialog
	 */
	protected MetaSettings getMetaData()
	{
	// The meta settings come from FolderMeta.getInstance() whatever the user document is.
	return(FolderMeta.getInstance());
	}

	/*
	* Accessors for the listener classes.
	*/
	static ChangeTrackingTextField getInactiveAsOfField(UserDialog dialog)
	{
	// Each accessor takes the dialog as an argument and returns the private field as it is.
	return(dialog.inactiveAsOfField);
	}

	static ChangeTrackingTextField getActiveAsOfField(UserDialog dialog)
	{
	return(dialog.activeAsOfField);
	}

	static CheckList getCompanyList(UserDialog dialog)
	{
	return(dialog.companyList);
	}

	static CheckList getCommunityList(UserDialog dialog)
	{
	return(dialog.communityList);
	}
}
