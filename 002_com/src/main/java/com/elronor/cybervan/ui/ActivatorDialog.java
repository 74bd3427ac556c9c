/*
 * A Swing dialog for configuring a partner-management server connection: server URL, company,
 * community, group, profile and partner requests, and polling. buildComponents lays out the
 * controls, wires one shared item listener to the selection controls and registers several
 * controls with the validator against the ConfigDocument that getDocument8 creates lazily.
 * Fetching communities chains URL parsing, company and certificate lookup, the organization id and
 * subscriptions, stopping at the first failure with an error dialog. Posting a request does the
 * same lookups, then starts a task action tied to a PostRequestDialog. Static accessors hand
 * private controls to listener classes in this package, and getCompanyName depends on createMeta
 * having already set meta.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.binding.CheckBoxBinding;
import com.elronor.cybervan.binding.ComboBoxBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.ConfigDocument;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.GenericProperties;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.pmapi.AuthErrorCode;
import com.elronor.cybervan.pmapi.CommunityEntry;
import com.elronor.cybervan.pmapi.CommunityManagementClient;
import com.elronor.cybervan.pmapi.OrganizationFinder;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CenteredPanel;
import com.elronor.ui.FormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedRadioButton;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Edits configuration values through the BaseDialog validation framework and implements
 * Persistable; the static bundle is shared by every instance and by the package listeners through
 * getBundle.
 */
public class ActivatorDialog extends BaseDialog implements Persistable, ControllerConstants
{
    private static ResourceBundle bundle = Toolbox.getResourceBundle();
    /**
     * Despite their names, these constants hold label text already looked up from the bundle when
     * the class loads, not bundle keys.
     */
    public static final String serverLabelKey = bundle.getString("DLG_ACTIVATOR_SERVER");
    public static final String pollRateLabelKey = bundle.getString("DLG_ACTIVATOR_LABEL_POLL_RATE");
    public static final String portLabelKey = bundle.getString("DLG_ACTIVATOR_PORT");

    /**
     * Set to this in buildComponents so code holding only the field can still reach the dialog.
     */
    ActivatorDialog dialog;
    ConfigDocument configDocument;
    /**
     * Cached by getCertificate; once non-null it is reused even if the company selection changes
     * later.
     */
    CrossworksCertificate certificate;
    /**
     * Assigned only in createMeta; getCompanyName dereferences it, so createMeta must run before
     * any company lookup.
     */
    MetaStore meta;
    private String lastValue;
	private ValueLabel serverLabel;
    private ChangeTrackingTextField serverField;
    private ValueLabel companyLabel;
    private ValueComboBox companyBox;
    private ValueLabel communityLabel;
    private ValueLabel pollRateLabel;
    private ValueComboBox communityBox;
    private ValueLabel groupLabel;
    private ValueComboBox groupBox;
    private ValueLabel spareLabel;
    private TrackedRadioButton getProfileRadio;
    private TrackedRadioButton setProfileRadio;
    private ValueButton postRequestButton;
    private TrackedRadioButton getHubRadio;
    private ValueCheckBox addPartnersCheck;
    private TrackedRadioButton partnerProfilesRadio;
    private ValueCheckBox partnerCertsCheck;
    private ValueButton partnerPostRequestButton;
    private ValueCheckBox pollServerCheck;
    private ChangeTrackingTextField pollRateField;
    private ValueComboBox pollRateUnitBox;
    /**
     * Holds the partner request type as text ("0", "1" or "2") so the validator can persist it
     * like a visible control.
     */
    private ChangeTrackingTextField selectionField;

    /**
     * buildComponents runs after the base dialog exists, so the content pane and validator are
     * ready.
     */
    public ActivatorDialog(JFrame parent)  {
        super(parent, bundle.getString("DLG_ACTIVATOR_TITLE"), null);
        buildComponents();
    }
    protected void buildComponents()
    {
        // Define unindented elements first.
        IndentedRowPanel pollingPanel = new IndentedRowPanel();
            // The check spans two columns; the indent that follows places the rate row beneath it
            // as a sub-option.
            pollingPanel.add(pollServerCheck = new ValueCheckBox(bundle.getString("DLG_ACTIVATOR_POLL_SERVER")), 2);
            pollingPanel.indent();
            NorthwestPanel leftAlignFlow = new NorthwestPanel();
            leftAlignFlow.setAnchor(GridBagConstraints.WEST);
                leftAlignFlow.add(pollRateLabel = new ValueLabel(pollRateLabelKey));
                // NumericDocument limits what can be typed. The field is 5 columns wide.
                leftAlignFlow.add(pollRateField = new ChangeTrackingTextField(new NumericDocument(), 5));
                leftAlignFlow.add(pollRateUnitBox = new ValueComboBox());
            pollingPanel.add(leftAlignFlow);


        // Define other elements.
        IndentedForm fields = new IndentedForm();
            serverLabel = new ValueLabel(serverLabelKey);
            // The server field is built by DocumentChangeListener with a back-reference to this
            // dialog and 35 columns; focus-loss handling is added separately through
            // FocusOutListener.
            serverField = new DocumentChangeListener(this, 35);
            serverField.addFocusListener(new FocusOutListener(this));
            fields.addRow(serverLabel,serverField, 2);
            companyLabel = new ValueLabel(bundle.getString("DLG_ACTIVATOR_COMPANY"));
            companyBox = new ValueComboBox();
            fields.addRow(companyLabel,companyBox, 2);
            communityLabel = new ValueLabel(bundle.getString("DLG_ACTIVATOR_COMMUNITY"));
            communityBox = new ValueComboBox();
            leftAlignFlow = new NorthwestPanel();
            leftAlignFlow.setAnchor(GridBagConstraints.WEST);
            leftAlignFlow.setMargins(0, 0);
                leftAlignFlow.add(communityBox, 2);
                leftAlignFlow.setMargins(8, 0, 0, 0);
                ValueButton refreshButton = new ValueButton(bundle.getString("REFRESH_MENU_ITEM"));
                // The refresh button is handled by OpenPaneActionListener, which receives the
                // dialog.
                refreshButton.addActionListener(new OpenPaneActionListener(this));
                leftAlignFlow.add(refreshButton);
            fields.addRow(communityLabel, leftAlignFlow, 2);
            // buildProfilePanel must run before the listener wiring below, because it creates
            // groupBox, the radio buttons and the check boxes that receive the shared listener.
            JPanel profilePanel = buildProfilePanel();
        fields.addRow(profilePanel, null, 2);
        ValueButton okButton = new ValueButton(bundle.getString("OK_BUTTON"));
        ValueButton cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON"));
        FormPanel buttonPanel = new FormPanel();
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        dialog = this;
        okButton.addActionListener(new PaneFirstActionListener(this));
        cancelButton.addActionListener(new PaneSecondActionListener(this));
        // One listener instance serves every selection control; the server field is not among them
        // and is watched by its own listeners instead.
        SelectionChangeListener2 listener = new SelectionChangeListener2(this);
        companyBox.addItemListener(listener);
        communityBox.addItemListener(listener);
        groupBox.addItemListener(listener);
        getProfileRadio.addItemListener(listener);
        setProfileRadio.addItemListener(listener);
        getHubRadio.addItemListener(listener);
        addPartnersCheck.addItemListener(listener);
        partnerProfilesRadio.addItemListener(listener);
        partnerCertsCheck.addItemListener(listener);
        pollServerCheck.addItemListener(listener);

        PaddedRowPanel content = new PaddedRowPanel();
            content.add(fields, 2);
            content.setMargins(new Insets(0, 12, 11, 11));
            content.add(pollingPanel, 2);
            content.add(buttonPanel, 2);
        getContentPane().add(content);

        // Bind certain fields to validation framework.
        validator.register(serverField, 14337, getDocument8(), TextBinding.getInstance());
        validator.register(pollRateField, 14343, getDocument8(), TextBinding.getInstance());
        validator.register(pollServerCheck, 14341, getDocument8(), CheckBoxBinding.getInstance());
        validator.register(pollRateUnitBox, 14342, getDocument8(), ComboBoxBinding.getInstance());
        validator.register(companyBox, 14339, getDocument8(), ComboBoxBinding.getInstance());
        // Hidden field holding the chosen partner request type; not shown on the screen.
        selectionField = new ChangeTrackingTextField();
        // Registered after creation like the visible controls, so the value saveAndClose writes is
        // stored and clearValidation can read it back.
        validator.register(selectionField, 14346, getDocument8(), TextBinding.getInstance());
        validator.register(addPartnersCheck, 14347, getDocument8(), CheckBoxBinding.getInstance());
        validator.register(partnerCertsCheck, 14348, getDocument8(), CheckBoxBinding.getInstance());

        // Runs last because it fills groupBox, which exists only after buildProfilePanel.
        loadGroups();
    }

    /**
     * Builds two titled groups side by side: one for this company's own profile request and one
     * for partner requests with the group chooser, each ending in its own post button.
     */
    private JPanel buildProfilePanel()
    {
        IndentedRowPanel profileGroup = new IndentedRowPanel();
            profileGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_ACTIVATOR_MY_PROFILE")));
            profileGroup.setMargins(8, 0);
            // Both radios start unselected, so updateButtonStates keeps the profile post button
            // disabled until the user picks one.
            getProfileRadio = new TrackedRadioButton(bundle.getString("DLG_ACTIVATOR_GET_PROFILE"), false);
            setProfileRadio = new TrackedRadioButton(bundle.getString("DLG_ACTIVATOR_SET_PROFILE"), false);
            profileGroup.add(getProfileRadio, 2);
            profileGroup.add(setProfileRadio, 2);
            profileGroup.addBlankCell();
            FormPanel formPanel = new FormPanel();
                postRequestButton = new ValueButton(bundle.getString("DLG_ACTIVATOR_POST_REQUEST"));
                formPanel.add(postRequestButton);
            profileGroup.add(formPanel, 2);
            postRequestButton.addActionListener(new EnableActionListener(this));

        // The button group makes the get and set profile choices mutually exclusive.
        ButtonGroup profileButtons = new ButtonGroup();
        profileButtons.add(getProfileRadio);
        profileButtons.add(setProfileRadio);

        IndentedRowPanel partnerGroup = new IndentedRowPanel();
            partnerGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("DLG_ACTIVATOR_PARTNER_PROFILE")));
            partnerGroup.setMargins(8, 0);
            getHubRadio = new TrackedRadioButton(bundle.getString("DLG_ACTIVATOR_GET_HUB"), false);
            addPartnersCheck = new ValueCheckBox(bundle.getString("DLG_ACTIVATOR_ADD_PARTNERS"), false);
                // Stays disabled until setControlsEnabledOf enables it, which also requires the
                // hub radio to be selected.
                addPartnersCheck.setEnabled(false);
            partnerProfilesRadio = new TrackedRadioButton(bundle.getString("DLG_ACTIVATOR_GET_PARTNER_PROFILES"), false);
            // Starts checked but disabled; setControlsEnabledOf enables it only while partner
            // profiles is selected.
            partnerCertsCheck = new ValueCheckBox(bundle.getString("DLG_ACTIVATOR_GET_PARTNER_CERTS"), true);
                partnerCertsCheck.setEnabled(false);
            groupLabel = new ValueLabel(bundle.getString("DLG_ACTIVATOR_GROUP"));
            groupBox = new ValueComboBox();
                partnerGroup.add(getHubRadio, 2);
                partnerGroup.indent();
                    partnerGroup.add(addPartnersCheck, 2);
                partnerGroup.outdent();
                partnerGroup.add(partnerProfilesRadio, 2);
                partnerGroup.indent();
                    partnerGroup.add(partnerCertsCheck);
                partnerGroup.outdent();
                NorthwestPanel leftAlignFlow = new NorthwestPanel();
                leftAlignFlow.setAnchor(GridBagConstraints.WEST);
                leftAlignFlow.setMargins(0, 4);
                    leftAlignFlow.add(groupLabel);
                    leftAlignFlow.setMargins(8, 4);
                    leftAlignFlow.add(groupBox, 2);
                    ValueButton groupButton = new ValueButton(bundle.getString("NEW_BUTTON"));
                    // NewGroupActionListener handles creating a group; loadGroups (also reachable
                    // via refreshBrowser) refills the box.
                    groupButton.addActionListener(new NewGroupActionListener(this));
                    leftAlignFlow.setMargins(2, 2, 0, 0);
                    leftAlignFlow.add(groupButton);
                partnerGroup.add(leftAlignFlow, 2);
            partnerGroup.addBlankCell();
            formPanel = new FormPanel();
                partnerPostRequestButton = new ValueButton(bundle.getString("DLG_ACTIVATOR_POST_REQUEST"));
                formPanel.add(partnerPostRequestButton);
            partnerGroup.add(formPanel, 2);
            partnerPostRequestButton.addActionListener(new DisableActionListener2(this));

        ButtonGroup partnerButtons = new ButtonGroup();
        partnerButtons.add(getHubRadio);
        partnerButtons.add(partnerProfilesRadio);
        // With a partner limit of 2 or less the partner profiles option cannot be chosen;
        // clearValidation and saveAndClose check the same limit and enabled state.
        if (Toolbox.getMaxPartners() <= 2) {
            partnerProfilesRadio.setEnabled(false);
        }

        //
        // Construct the panel housing both groups.
        CenteredPanel outerPanel = new CenteredPanel();
            outerPanel.setMargins(0, 0, 0, 0);
            outerPanel.add(profileGroup);
            outerPanel.add(partnerGroup);
        return outerPanel;
    }

    /**
     * Restores the partner radio from the stored type after the base reset: "1" selects hub, "2"
     * selects partner profiles only when the limit exceeds 2, and text that is not an integer
     * falls back to hub. Other numbers, such as "0", or "2" with a limit of 2, leave the radios
     * unchanged.
     */
    protected void clearValidation()
    {
        super.clearValidation();
        try {
            int activatorPurpose = Integer.parseInt(selectionField.getText());
            if (activatorPurpose == 1) {
                getHubRadio.setSelected(true);
            } else if (activatorPurpose == 2 && Toolbox.getMaxPartners() > 2) {
                partnerProfilesRadio.setSelected(true);
            }
        } catch (NumberFormatException nfe) {
            getHubRadio.setSelected(true);
        }
    }

    /**
     * Encodes the partner choice as 0 (none), 1 (hub) or 2 (partner profiles, only if enabled),
     * and writes it before the base save so the stored value is current.
     */
    protected boolean saveAndClose()
    {
        int activatorPurpose = 0;
        if (getHubRadio.isSelected()) {
            activatorPurpose = 1;
        }
        if (partnerProfilesRadio.isEnabled() && partnerProfilesRadio.isSelected()) {
            activatorPurpose = 2;
        }
        selectionField.setText(activatorPurpose + "");
        return super.saveAndClose();
    }
    //
    // Enable or disable all applicable buttons.
    //

    private void updateButtonStates()
    {
        // setEnabled is called only when the computed state differs from the current one.
        boolean currentState = postRequestButton.isEnabled();
        // Example: non-empty server text, one company and get profile selected enable the profile
        // post button; the partner post button also needs at least one community, so with an empty
        // community list it stays disabled.
        boolean newState = (serverField.getText().length() > 0
                && companyBox.getItemCount() > 0
                && (getProfileRadio.isSelected() ||  setProfileRadio.isSelected()));
        if (currentState != newState) {
            postRequestButton.setEnabled(newState);
        }
        currentState = partnerPostRequestButton.isEnabled();
        newState = (serverField.getText().length() > 0
                && companyBox.getItemCount() > 0
                && communityBox.getItemCount() > 0
                && (getHubRadio.isSelected() || partnerProfilesRadio.isSelected()));
        if (currentState != newState) {
            partnerPostRequestButton.setEnabled(newState);
        }
    }

    //
    // Data-oriented services - Implementation of hooks in framework.
    //

    /**
     * Returns the configuration document, creating it on first use.
     */
    protected ConfigDocument getDocument8()
    {
        // Created once; setTarget runs only on that first call, binding the dialog framework to
        // this single document.
        if (configDocument == null) {
            configDocument = new ConfigDocument(Toolbox.getDbConnection());
            setTarget(configDocument);
        }
        return configDocument;
    }

    /**
     * Loads the metadata table from the configuration document.
     */
    protected MetaStore createMeta()
    {
        // Also stores the table in meta, which getCompanyName reads later.
        meta = getDocument8().getMetaTable();
        return meta;
    }

    /**
     * Verify security (permission) for this document.
     *
     * @return A boolean value indicating the permission for the action.
     */
    public boolean isSecurityValid()
    {
        // Grants access when the security document allows reading; null is passed as the second
        // argument.
        return DocumentPartner.canRead(Toolbox.getSecurityDocument(), null);
    }

    protected URL getServerUrl() throws MalformedURLException
    {
        String sServerUrl = serverField.getText();
        // Text that is not a valid URL, including an empty field, throws MalformedURLException;
        // callers turn that into handleUrlError.
        URL serverUrl = new URL(sServerUrl);
        return serverUrl;
    }

    protected String getCompanyName()
    {
        // The combo item is mapped through meta using the same key the company box is registered
        // under; an empty result becomes null so callers test only for null.
        String selected = (String)companyBox.getSelectedItem();
        String companyName = meta.getStoredText(14339, selected);
        if (companyName == null || companyName.length() == 0) {
            companyName = null;
        }
        return companyName;
    }

    //
    // Certificate lookup methods
    //
    protected CrossworksCertificate getCertificate()
    {
        // The lookup runs only while nothing is cached; a null result is not kept, so a failed
        // lookup is retried on the next call.
        if (certificate == null) {
            String companyName = getCompanyName();
            String sSubjectName = new String();
            String sIssuerName[] = new String[1];
            sIssuerName[0] = sSubjectName;
            certificate = SecurityHelper.getProfileCertificate(companyName, 2, 1, sIssuerName);
        }
        return certificate;
    }

    //
    // Group selection and load methods
    //

    /**
     * Returns the key of the selected group entry, or null when nothing is
     * selected.
     */
    protected String getSelectedGroupId()
    {
        // Group items are NamedValue objects whose name holds the group id from the query.
        NamedValue cmType = (NamedValue)groupBox.getSelectedItem();
        if (cmType == null) {
            return null;
        }
        return cmType.getName();
    }

    /**
     * Repopulate the group combo box. Keeps the current selection, or else
     * selects the group matching the configured community name.
     */
    public void loadGroups()
    {
        // The current selection is captured before the box is cleared, since removeAllItems
        // discards it.
        NamedValue currentSelection = (NamedValue)groupBox.getSelectedItem();
        TradingSettings tradingSettings = new TradingSettings();
        // The configured community name defaults to the trading settings default when the property
        // is absent.
        String currentGroupName = GenericProperties.getInstance().getProperty("CommunityName", tradingSettings.getDefaultCommunityName());
        groupBox.removeAllItems();
        DbQuery dbQuery = new DbQuery(Toolbox.getDbConnection(), 3072);
        dbQuery.setOrderBy(2);
        dbQuery.setSortOrder(1);
        dbQuery.execute();
        for (Row row = dbQuery.first(); row != null; row = dbQuery.next()) {
            String groupName = row.getString(3073);
            String gid = row.getString(3072);
            // The root community is shown under the default community name, so a configured name
            // equal to that default matches the root row.
            if (tradingSettings.isRootCommunity(gid)) {
                groupName = tradingSettings.getDefaultCommunityName();
            }
            NamedValue group = new NamedValue(this, gid, groupName);
            // Only the first matching row is chosen, and only when nothing was selected before;
            // e.g. with no prior selection and two rows named "A", the first "A" wins.
            if (currentSelection == null && currentGroupName.equals(groupName)) {
                currentSelection = group;
            }
            groupBox.addItem(group);
        }
        if (currentSelection != null) {
            groupBox.setSelectedItem(currentSelection);
        }
    }

    protected void loadCommunities()
    {
        // Cleared first; a null list leaves the box empty. The company name passed may be null.
        communityBox.removeAllItems();
        List allCommunities = DbQueries.listPartnerConnections(getCompanyName(), serverField.getText());
        if (allCommunities != null) {
            Iterator iter = allCommunities.iterator();
            while (iter.hasNext()) {
                communityBox.addItem(iter.next());
            }
        }
    }

    //
    // Service partner management methods.
    //

    protected void fetchPartnerList()
    {
        // The box is emptied up front so every early return below leaves no stale communities from
        // an earlier server or company.
        communityBox.removeAllItems();
        //
        // Validate the URL
        URL serverURL = null;
        try {
            serverURL = getServerUrl();
        } catch (MalformedURLException e) {
            handleUrlError(e);
            return;
        }
        String companyName = getCompanyName();
        CrossworksCertificate myCertificate = getCertificate();
        // Both the company name and its certificate are needed to identify this organization to
        // the server.
        if (companyName == null || myCertificate == null) {
            MessageDialogs.showMessage(this, bundle.getString("DLG_ACTIVATOR_NO_CERT"), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        //
        // Get the orgid
        String myOrgId = null;
        try {
            myOrgId = OrganizationFinder.getMyOrgId(Toolbox.getDbConnection(), companyName, serverURL, myCertificate);
        } catch (Exception e) {
            handleError(e);
            return;
        }
        // A null id ends the fetch without showing any message.
        if (myOrgId == null) {
            return;
        }
        //
        // Get profiles
        List aProfiles = null;
        try {
            aProfiles = CommunityManagementClient.getSubscriptions(serverURL, myOrgId, myCertificate, Toolbox.getDbConnection());
        } catch (Exception e) {
            handleError(e);
            return;
        }
        if (aProfiles != null) {
            Iterator iter = aProfiles.iterator();
            while (iter.hasNext()) {
                communityBox.addItem(iter.next());
            }
        }
    }

    //
    // Error handling.
    //

    /**
     * Display an error message appropriate to handle whatever error has
     * occurred.
     *
     * @param e An exception of type <code>Exception</code>. May be one of
     *         several types (<code>AuthenticationException</code>,
     *         <code>ServerException</code> etc.).
     */
    protected void handleError(Exception e)
    {
        // Dispatches on the exception type to the specific handlers; anything else shows its
        // toString text.
        if (e instanceof AuthenticationException) {
            handleAuthError((AuthenticationException)e);
        } else if (e instanceof ServerException) {
            handleServerError((ServerException)e);
        } else {
            MessageDialogs.showMessage(this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Display a message that the server URL is not valid.
     */
    protected void handleUrlError(MalformedURLException e)
    {
        // The server label text fills the first placeholder of the validation message.
        Object args[] = { serverLabel.getText() };
        MessageDialogs.showMessage(this, MessageFormat.format((bundle.getString("URLENCODED_FORMAT_VALIDATION_ERROR_MSG")), args), getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Build and display a server error message based on the result of an
     * internal lookup of the error code. One of several authentication error
     * message will then be displayed.
     *
     * @param e An exception.
     */
    protected void handleAuthError(AuthenticationException e)
    {
        // An unknown reason code gives a generic connection message; a known one shows the
        // remote-error prefix plus the code's message, and its raw value is printed when activator
        // debugging is on.
        AuthErrorCode eCode = AuthErrorCode.fromCode(e.getReasonCode());
        String errMsg = null;
        if (eCode == null) {
            errMsg = bundle.getString("DLG_ACTIVATOR_UNABLE_TO_CONNECT");
        } else {
            String serverMessageStart = bundle.getString("DLG_ACTIVATOR_REMOTE_ERROR");
            errMsg = serverMessageStart + eCode.getMessage();

            if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACTIVATOR)) {
                System.out.println("[debugactivator] AuthenticationException.reasonCode = " + e.getReasonCode());
            }

        }
        MessageDialogs.showMessage(this, errMsg, getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Build and display a server error message from a text preface and the
     * text supplied by the partner server.
     */
    protected void handleServerError(ServerException e)
    {
        String serverMessageStart = bundle.getString("DLG_ACTIVATOR_REMOTE_ERROR");
        // The prefix is joined directly to the server's message, followed by a stack trace in
        // debug mode.
        String errMsg = serverMessageStart + e.getMessage();
        MessageDialogs.showMessage(this, errMsg, getTitle(), JOptionPane.ERROR_MESSAGE);
        Toolbox.printStackTraceIfDebugMode(e);
    }

    /**
     * Resolves URL, certificate, company and organization id in that order, then runs the request
     * in a ConditionalTaskAction; the parameter is passed through to that action unchanged.
     */
    protected void postRequest(boolean ignored)
    {
        try {
            URL serverURL = getServerUrl();
            CrossworksCertificate myCertificate = getCertificate();
            if (myCertificate == null) {
                MessageDialogs.showMessage(this, bundle.getString("DLG_ACTIVATOR_NO_CERT"), getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            String companyName = getCompanyName();
            String companyOrgId = OrganizationFinder.getMyOrgId(Toolbox.getDbConnection(), companyName, serverURL, myCertificate);
            // A null id stops here silently, without starting the action.
            if (companyOrgId == null) {
                return;
            }
            // The same PostRequestDialog instance is given to the action and then shown.
            PostRequestDialog postRequestDialog = new PostRequestDialog(this, getFrame(), this);
            ConditionalTaskAction postAction = new ConditionalTaskAction(this, ignored, postRequestDialog, serverURL, companyOrgId, myCertificate, postRequestDialog);
            postAction.start();
            postRequestDialog.show();
        } catch (MalformedURLException e) {
            handleUrlError(e);
        } catch (AuthenticationException e) {
            // Organization-not-found while setting the profile leads to registration instead of an
            // error; any other auth failure is reported.
            if (AuthErrorCode.ORGANIZATION_NOT_FOUND.equals(e.getReasonCode()) && setProfileRadio.isSelected()) {
                promptRegistration();
            } else {
                handleAuthError(e);
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    protected void promptRegistration()
    {
        // Any answer other than OK ends without registering.
        int proceed = MessageDialogs.showConfirmDialog(this, bundle.getString("DLG_ACTIVATOR_MUST_REGISTER"), getTitle());
        if (proceed != JOptionPane.OK_OPTION) {
            return;
        }
        try {
            URL serverURL = getServerUrl();
            RegisterOrganizationDialog rd = new RegisterOrganizationDialog(this, serverURL);
            rd.show();
            // The registration details, together with the certificate and company, go to a
            // ConnectionTaskAction that shares one PostRequestDialog.
            if (!rd.isAccepted()) {
                // pass on settings to the connection-based task action and run it.
                CrossworksCertificate myCertificate = getCertificate();
                String companyName = getCompanyName();
                String userId = rd.getUserId();
                String password = rd.getPassword();
                CommunityEntry hub = rd.getOrganization();
                PostRequestDialog postRequestDialog = new PostRequestDialog(this, getFrame(), this);
                ConnectionTaskAction regAction = new ConnectionTaskAction(this, postRequestDialog, serverURL, companyName, myCertificate, userId, password, hub, postRequestDialog);
                regAction.start();
                postRequestDialog.show();
            }
        } catch (MalformedURLException e) {
            handleUrlError(e);
        }
    }

    /**
     * Static accessors let the listeners of this package reach the dialog's private members.
     */
    static ResourceBundle getBundle() { return bundle; }

    /**
     * Each accessor returns the control field itself; several pairs return the same control, e.g.
     * getGetProfileRadio and getGetProfileCheckBox both give getProfileRadio, and getPortBox gives
     * pollRateUnitBox.
     */
    static ChangeTrackingTextField getServerField(ActivatorDialog d) { return d.serverField; }

    static ValueComboBox getCompanyBox(ActivatorDialog d) { return d.companyBox; }

    static ValueComboBox getGroupBox(ActivatorDialog d) { return d.groupBox; }

    static TrackedRadioButton getGetProfileRadio(ActivatorDialog d) { return d.getProfileRadio; }

    static TrackedRadioButton getGetProfileCheckBox(ActivatorDialog d) { return d.getProfileRadio; }

    static TrackedRadioButton getSetProfileCheckBox(ActivatorDialog d) { return d.setProfileRadio; }

    static TrackedRadioButton getHubRadio(ActivatorDialog d) { return d.getHubRadio; }

    static ValueCheckBox getAddPartnersCheck(ActivatorDialog d) { return d.addPartnersCheck; }

    static TrackedRadioButton getPartnerProfilesRadio(ActivatorDialog d) { return d.partnerProfilesRadio; }

    static TrackedRadioButton getPartnerProfilesCheckBox(ActivatorDialog d) { return d.partnerProfilesRadio; }

    static ValueCheckBox getPartnerCertsCheck(ActivatorDialog d) { return d.partnerCertsCheck; }

    static ValueCheckBox getPollServerCheck(ActivatorDialog d) { return d.pollServerCheck; }

    static ValueCheckBox getPollServerCheckBox(ActivatorDialog d) { return d.pollServerCheck; }

    static ValueLabel getPollRateLabel(ActivatorDialog d) { return d.pollRateLabel; }

    static ChangeTrackingTextField getPollRateField(ActivatorDialog d) { return d.pollRateField; }

    static ValueComboBox getPortBox(ActivatorDialog d) { return d.pollRateUnitBox; }

    static ValueComboBox getPollRateUnitBox(ActivatorDialog d) { return d.pollRateUnitBox; }

    /**
     * All three refresh helpers run updateButtonStates, so callers may use any of them.
     */
    static void refreshState(ActivatorDialog d) { d.updateButtonStates(); }

    static void refreshButtonsOf(ActivatorDialog d) { d.updateButtonStates(); }

    static void refreshRefreshButtonOf(ActivatorDialog d) { d.updateButtonStates(); }

    /**
     * The profile and partner controls follow the radio buttons; the refresh reads them again.
     */
    static void setControlsEnabledOf(ActivatorDialog d, boolean partnerRequest) {
        // Example: with partnerRequest true and hub selected, add partners is enabled and partner
        // certificates disabled; with partnerRequest false both are disabled.
        d.addPartnersCheck.setEnabled(partnerRequest && d.getHubRadio.isSelected());
        d.partnerCertsCheck.setEnabled(partnerRequest && d.partnerProfilesRadio.isSelected());
    }

    /**
     * Both permission helpers delegate to isSecurityValid.
     */
    boolean hasAccess() { return isSecurityValid(); }

    boolean hasSecurityDocument() { return isSecurityValid(); }

    /**
     * refresh and reloadTree both refetch the community list from the server; refreshBrowser
     * reloads groups from the database.
     */
    void refresh() { fetchPartnerList(); }

    void reloadTree() { fetchPartnerList(); }

    void refreshBrowser() { loadGroups(); }

    /**
     * Runs postRequest with true as its pass-through flag.
     */
    void runRequest() { postRequest(true); }

    static TrackedRadioButton getSetProfileRadio(ActivatorDialog dialog) { return dialog.setProfileRadio; }
    static ValueComboBox getCommunityBox(ActivatorDialog dialog) { return dialog.communityBox; }
}
