/*
 * Guides the user from choosing a certificate source, through that source's settings page, to a
 * summary. On Finish it creates and stores certificates owned by one server or partner profile.
 * Each form field, radio button and combo box is registered with the validator against a column of
 * the single DbRecord certRecord, and the summary builders and certificate creators read that
 * record rather than the components. The navigator holds three cards: the type list, a CardLayout
 * panel of source pages, and the summary. saveCertificate loads subject defaults from the profile,
 * obtains certificates for the chosen option, wraps them as DocumentCertificate records,
 * optionally updates older records and partners, then saves them.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.binding.RadioButtonBinder;
import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.ui.AutoSelectList;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.FileNameDocument;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.RadioButton;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;
import com.elronor.ui.UrlDocument;
import com.elronor.ui.WrappingTextArea;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.security.PrivateKey;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Wizard dialog that creates a new certificate for a profile, either
 * self-signed, requested from a certificate authority, or imported
 * from a file.
 */

public class NewCertificateDialog extends BaseDialog 
  implements com.elronor.cybervan.db.DataListener
{
  
  /** Shared choice lists, keyed by record column */
  private static com.elronor.cybervan.meta.MetaSettings metaCache;
  
  /**
   * Layout of cardPanel, kept so listeners can switch between the inner source pages through
   * getCardLayout, using the name strings passed to cardPanel.add in buildWizard.
   */
  private CardLayout cardLayout;
  
  /**
   * Holds the key, import, Entrust, RSA and VeriSign pages as one navigator card (PAGE_CARDS), so
   * one of them sits between the type list and the summary.
   */
  private Container cardPanel;
  
  /**
   * Holds the OptionType entries built in createTypePage; its selected value decides both which
   * summarize method updateSummary calls and which creator obtainCertificates calls, so the two
   * dispatch chains must stay in step.
   */
  private com.elronor.ui.AutoSelectList typeList;
  
  /**
   * Starts selected and shares COLUMN_21 with the local altRadio through RadioButtonBinder,
   * matching the true value the constructor seeds into that column.
   */
  private com.elronor.ui.RadioButton entrustCmpRadio;
  
  /**
   * Bound to COLUMN_16; updateEntrustNext requires it to hold text before Next is enabled,
   * whatever key choice is selected.
   */
  private com.elronor.ui.ChangeTrackingTextField entrustHostField;
  
  /**
   * Bound to COLUMN_17 through NumericDocument(5); createEntrustCertificate parses the record
   * value and falls back to DEFAULT_ENTRUST_PORT when parsing fails.
   */
  private com.elronor.ui.ChangeTrackingTextField entrustPortField;

  /**
   * Its selection decides whether updateEntrustNext also requires the reference and authorization
   * fields; bound to COLUMN_20, where the create choice stores "1".
   */
  private com.elronor.ui.RadioButton entrustCreateRadio;
  
  /**
   * Bound to COLUMN_18; required for Next only while entrustCreateRadio is selected, and shown in
   * the summary only when COLUMN_20 is true.
   */
  private com.elronor.ui.ChangeTrackingTextField entrustReferenceField;
  
  /**
   * Bound to COLUMN_19, under the same rule as the reference field above.
   */
  private com.elronor.ui.ChangeTrackingTextField entrustAuthField;
  
  /**
   * The Baltimore fields below are assigned only by createBaltimorePage, so they stay null until
   * it runs; updateBaltimoreNext and the KeyUsage accessors dereference them.
   */
  private com.elronor.ui.ChangeTrackingTextField baltimoreHostField;
  
  /**
   * Bound to COLUMN_23 through a NumericDocument built without a length argument, unlike the
   * Entrust and RSA ports.
   */
  private com.elronor.ui.ChangeTrackingTextField baltimorePortField;

  /**
   * Bound to COLUMN_26, while the other button of its group is bound to COLUMN_27, so each choice
   * is stored in a column of its own.
   */
  private com.elronor.ui.RadioButton baltimoreCreateRadio;
  
  /**
   * Bound to COLUMN_24; like the authorization field on COLUMN_25, required by updateBaltimoreNext
   * only while baltimoreCreateRadio is selected.
   */
  private com.elronor.ui.ChangeTrackingTextField baltimoreReferenceField;
  
  private com.elronor.ui.ChangeTrackingTextField baltimoreAuthField;
  
  /**
   * RSA fields are bound to COLUMN_28 to COLUMN_31 in the order host, port, reference,
   * authorization; updateRsaNext requires all four to hold text.
   */
  private com.elronor.ui.ChangeTrackingTextField rsaHostField;
  
  /**
   * Limited by NumericDocument(5); createRsaCertificate falls back to DEFAULT_RSA_PORT when the
   * record value does not parse.
   */
  private com.elronor.ui.ChangeTrackingTextField rsaPortField;
  
  private com.elronor.ui.ChangeTrackingTextField rsaReferenceField;
  
  private com.elronor.ui.ChangeTrackingTextField rsaAuthField;
  
  /**
   * VeriSign fields are bound to COLUMN_32 to COLUMN_35 in the order URL, key, secret, password;
   * updateVerisignNext enables Next only when all four hold text.
   */
  private com.elronor.ui.ChangeTrackingTextField verisignUrlField;

  private com.elronor.ui.ChangeTrackingTextField verisignKeyField;
  
  private com.elronor.ui.ChangeTrackingTextField verisignSecretField;
  
  /**
   * Read through getPasswordText rather than getText in updateVerisignNext, and bound through a
   * SelectorBinder instead of a TextFieldBinder.
   */
  private com.elronor.ui.PasswordField verisignPasswordField;
  
  /**
   * Cleared and rebuilt from certRecord on each updateSummary call.
   */
  private NonFocusTextArea summaryArea;
  
  /**
   * Despite its name, this combo holds the validity unit: createKeyPage binds it to COLUMN_7
   * through ExpiryUnitUpdater, and getPeriodCombo hands it to listeners.
   */
  private com.elronor.ui.ValueComboBox keyLengthBox;
  
  /**
   * Static, so shared by every instance of the dialog. generateSelfSigned and summarizeSelfSigned
   * test days, then months, then years and use the first non-zero one; for example days 0, months
   * 6 and years 1 yield six months.
   */
  protected static int validityDays = 0;
  
  protected static int validityMonths = 0;
  
  protected static int validityYears = 0;
  
  /**
   * Static, so it refers to the validity field of the most recently built key page; it uses
   * NumericDocument(3) and is bound to COLUMN_14.
   */
  protected static com.elronor.ui.ChangeTrackingTextField validityField;
  
  /**
   * Bound to COLUMN_3; importFromFile reads the record column rather than this field, and
   * listeners reach the field through getImportFileField.
   */
  private com.elronor.ui.ChangeTrackingTextField importFileField;
  
  /**
   * Names of the navigator cards (PAGE_TYPE, PAGE_CARDS, PAGE_SUMMARY) and of the pages inside
   * cardPanel; buildWizard also uses the PAGE_SUMMARY string as the RSA page's name inside
   * cardPanel.
   */
  private static final String PAGE_TYPE = "1";
  
  private static final String PAGE_CARDS = "2";
  
  private static final String PAGE_SUMMARY = "3";
  
  /**
   * Names the VeriSign page inside cardPanel.
   */
  private static final String PAGE_VERISIGN = "4";
  
  /**
   * Names the key page, the first page added to cardPanel.
   */
  private static final String PAGE_KEY = "5";
  
  /**
   * Names the import page inside cardPanel.
   */
  private static final String PAGE_IMPORT = "6";

  /* Default Entrust port */
  private static final int DEFAULT_ENTRUST_PORT = 709;
  
  /**
   * The constructor seeds this value into both COLUMN_17 (Entrust port) and COLUMN_29 (RSA port);
   * createRsaCertificate falls back to it when COLUMN_29 fails to parse.
   */
  private static final int DEFAULT_RSA_PORT     = 829;

  private static final int DEFAULT_VERISIGN_PORT     = 829;

  /**
   * Wizard state shared by every page: components write into it through the validator, the
   * summaries and creators read it, and getOptions exposes it to listeners. It is sized to 100
   * columns though only indices 0 to 35 are used here.
   */
  private DbRecord certRecord;
  
  /**
   * Owning profile's name; passed with COLUMN_1 to Toolbox.getProfileNameForDisplay in every
   * summary.
   */
  private static final int COLUMN_0 = 0;

  /**
   * Owning profile's id, used to open its server or partner document and, in
   * createEntrustCertificate, to search for its existing keys.
   */
  private static final int COLUMN_1 = 1;

  /**
   * Seeded true; while true, loadProfileDefaults and getProfileId read a DocumentServer instead of
   * a DocumentPartner, and buildCertificates writes type 1 instead of 0.
   */
  private static final int COLUMN_2 = 2;

  /**
   * Import file name, checked for emptiness and existence by importFromFile.
   */
  private static final int COLUMN_3 = 3;

  /**
   * Import file password, passed to SecurityHelper.importPKCS12File.
   */
  private static final int COLUMN_4 = 4;

  /**
   * Holds Toolbox.encrypt output; passed to every certificate creator and copied into column 2571
   * of each new certificate, which findExistingKeys later decrypts as the key password.
   */
  private static final int COLUMN_5 = 5;

  /**
   * Key length text; generateSelfSigned parses it as a bit count, defaulting to 512, and
   * buildCertificates copies it into column 2570.
   */
  private static final int COLUMN_6 = 6;

  /**
   * Validity unit, written through the ExpiryUnitUpdater binding of keyLengthBox.
   */
  private static final int COLUMN_7 = 7;

  /**
   * Columns 8 to 13 hold subject values copied from the profile by loadProfileDefaults;
   * generateSelfSigned maps them to common name, organization, unit, locality, country and e-mail
   * in that order.
   */
  private static final int COLUMN_8 = 8;

  private static final int COLUMN_9 = 9;

  private static final int COLUMN_10 = 10;

  private static final int COLUMN_11 = 11;

  private static final int COLUMN_12 = 12;

  private static final int COLUMN_13 = 13;

  /**
   * Validity count typed into validityField.
   */
  private static final int COLUMN_14 = 14;

  /**
   * Key type: "1" for single key and "0" for dual key, per the lists set in initChoiceLists;
   * seeded true.
   */
  private static final int COLUMN_15 = 15;

  /**
   * Columns 16 to 21 belong to the Entrust page: host, port, reference, authorization, key choice
   * ("1" create) and protocol ("1" CMP).
   */
  private static final int COLUMN_16 = 16;

  private static final int COLUMN_17 = 17;

  private static final int COLUMN_18 = 18;

  private static final int COLUMN_19 = 19;

  private static final int COLUMN_20 = 20;

  private static final int COLUMN_21 = 21;

  /**
   * Columns 22 to 27 belong to the Baltimore page: host, port, reference, authorization, create
   * flag and update flag.
   */
  private static final int COLUMN_22 = 22;

  private static final int COLUMN_23 = 23;

  private static final int COLUMN_24 = 24;

  private static final int COLUMN_25 = 25;

  private static final int COLUMN_26 = 26;

  private static final int COLUMN_27 = 27;

  /**
   * Columns 28 to 31 belong to the RSA page: host, port, reference and authorization.
   */
  private static final int COLUMN_28 = 28;

  private static final int COLUMN_29 = 29;

  private static final int COLUMN_30 = 30;

  private static final int COLUMN_31 = 31;

  /**
   * Columns 32 to 35 belong to the VeriSign page: URL, key, secret and password.
   */
  private static final int COLUMN_32 = 32;

  private static final int COLUMN_33 = 33;

  private static final int COLUMN_34 = 34;

  private static final int COLUMN_35 = 35;

  /** set to true if the new certificate should not be associated
   * with any profiles.
   */
  private boolean updateDisabled = false;
  
  /** This navigator drives our wizard pages. */
  private CardNavigator wizardNavigator = new CardNavigator(this);
  
  /**
   * The constructor creates the new dialog box using the specified
   * parent frame and the specified owner data (profileName and 
   * profileID).  The profile is the profile that will own the new 
   * key/certificate.
   *
   * @param owner - The parent frame for the dialog.
   * @param profileName - The name of the profile that will own
   * the certificate
   * @param profileID - The id of the profile that will own
   * the certificate
   */
  public NewCertificateDialog(JFrame owner, 
                              String profileName, 
                              String profileID)
  {
      // Passes false, so saveCertificate may still offer activation and partner updates.
      this(owner, profileName, profileID, false);
  }

  /**
   * The constructor creates the new dialog box using the specified
   * parent frame and the specified owner data (profileName and 
   * profileID).  The profile is the profile that will own the new 
   * key/certificate.  If the flag is set, then no activation of
   * existing certificates or partner update is offered when the
   * key/certificate is generated.
   *
   * @param owner - The parent frame for the dialog.
   * @param profileName - The name of the profile that will own
   * the certificate
   * @param profileID - The id of the profile that will own
   * the certificate
   * @param disableUpdate  If true, the created certificate will not be
   * activated and associated with any profiles or partners.
   */
  public NewCertificateDialog(JFrame owner, String profileName, 
                              String profileID,
                              boolean disableUpdate)
  {
    // The title, like every visible text in this dialog, comes from the shared resource bundle.
    super(owner, 
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_TITLE"), null);
    
    // The record is sized before the seeding below writes columns 0 to 35.
    certRecord = new DbRecord(null);
    certRecord.resize(100);
    certRecord.setValue(COLUMN_0, profileName);
    certRecord.setValue(COLUMN_1, profileID);
    certRecord.setValue(COLUMN_3, "");
    certRecord.setValue(COLUMN_4, "");
    // Stored in encrypted form, the same form buildCertificates copies into column 2571 and
    // findExistingKeys decrypts.
    certRecord.setValue(COLUMN_5, 
                        Toolbox.encrypt(""));
    certRecord.setValue(COLUMN_6, "");
    // Set values to defaults
    certRecord.setValue(COLUMN_8, "");
    certRecord.setValue(COLUMN_9, "");
    certRecord.setValue(COLUMN_10, "");
    certRecord.setValue(COLUMN_11, "");
    certRecord.setValue(COLUMN_12, "");
    certRecord.setValue(COLUMN_13, "");
    // Starts as a server profile; see COLUMN_2.
    certRecord.setValue(COLUMN_2, true);
    // Single key by default, matching singleKeyRadio's initial selection.
    certRecord.setValue(COLUMN_15, true);
    // The Entrust port column is seeded with the RSA constant, 829; DEFAULT_ENTRUST_PORT (709) is
    // used only when this value fails to parse.
    certRecord.setValue(COLUMN_17, DEFAULT_RSA_PORT);
    // Create mode and the CMP protocol start true, matching the initially selected Entrust radio
    // buttons.
    certRecord.setValue(COLUMN_20, true);
    certRecord.setValue(COLUMN_21, true);
    certRecord.setValue(COLUMN_22, "");
    certRecord.setValue(COLUMN_23, "");
    certRecord.setValue(COLUMN_24, "");
    certRecord.setValue(COLUMN_25, "");
    // Baltimore create starts true and update false, matching baltimoreCreateRadio's initial
    // selection.
    certRecord.setValue(COLUMN_26, true);
    certRecord.setValue(COLUMN_27, false);
    certRecord.setValue(COLUMN_28, "");
    certRecord.setValue(COLUMN_29, DEFAULT_RSA_PORT);
    certRecord.setValue(COLUMN_30, "");
    certRecord.setValue(COLUMN_31, "");
    certRecord.setValue(COLUMN_32, "");
    certRecord.setValue(COLUMN_33, "");
    certRecord.setValue(COLUMN_34, "");
    certRecord.setValue(COLUMN_35, "");
    
    // The choice lists and update flag are set before buildWizard, so the pages are created
    // against a seeded record and filled metadata.
    initChoiceLists();
    updateDisabled = disableUpdate;
    buildWizard();
  }
  
  /**
   * This method is used to set up the key type and Entrust option lists.
   */
  private void initChoiceLists()
  {
      // createMeta returns one static instance, so each new dialog rewrites the same three lists
      // with identical contents.
      MetaSettings metaData = createMeta();
      StringList key = new StringList();
      StringList keyValues = new StringList();

      // Labels and stored values are paired by position: the single-key label maps to "1" and the
      // dual-key label to "0"; generateSelfSigned treats only "1" as single key.
      key.addElement(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_SINGLE_KEY"));
      keyValues.addElement("1");

      key.addElement(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_DUAL_KEY"));
      keyValues.addElement("0");

      metaData.setListsByColumn(COLUMN_15, key, keyValues);

      StringList col20List = new StringList();
      StringList col20Values = new StringList();
      // Entrust key choice: update maps to "0" and create to "1", matching the seeded true and the
      // create branch in summarizeEntrust.
      col20List.addElement(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_UPDATE"));
      col20Values.addElement("0");
      col20List.addElement(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_CREATE"));
      col20Values.addElement("1");
      metaData.setListsByColumn(COLUMN_20, col20List, col20Values);

      StringList col21List = new StringList();
      StringList col21Values = new StringList();
      // Entrust protocol: CMP maps to "1" and the other option to "0".
      col21List.addElement(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_CMP"));
      col21Values.addElement("1");
      col21List.addElement(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_SEP"));
      col21Values.addElement("0");
      metaData.setListsByColumn(COLUMN_21, col21List, col21Values);
  }

  /**
   * Build all the pages of this New Certificate wizard.
   */
  protected void buildWizard()
  {
    // The type page becomes the navigator's first card.
    wizardNavigator.addCard(PAGE_TYPE, createTypePage());
    cardPanel = new JPanel();
    // The CardLayout is saved in cardLayout while being installed, so getCardLayout can hand it to
    // listeners.
    cardPanel.setLayout(cardLayout = new CardLayout());

    // CardLayout initially shows the first component added, so the key page is visible until a
    // listener switches pages.
    cardPanel.add(PAGE_KEY, createKeyPage());
    cardPanel.add(PAGE_IMPORT, createImportPage());
    cardPanel.add(PAGE_CARDS, createEntrustPage());
    // The RSA page is added under the PAGE_SUMMARY string; names given here address cardLayout
    // only, apart from the navigator's own cards.
    cardPanel.add(PAGE_SUMMARY, createRsaPage());
    cardPanel.add(PAGE_VERISIGN, createVerisignPage());
    // The whole card panel becomes one navigator card between the type page and the summary.
    wizardNavigator.addCard(PAGE_CARDS, cardPanel);

    wizardNavigator.addCard(PAGE_SUMMARY, createSummaryPage());
    // Runs after every page has called registerDefaultButton, so the navigator has all default
    // buttons by then.
    wizardNavigator.refreshDefaultButton();
  }

  /**
   * This panel and controls appear at the beginning of the wizard.
   */
  protected Component createTypePage()
  {
    // Next is created early because it is registered below as this page's default button and
    // carries NewCertSelectionListener.
    ValueButton buttonNext = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("NEXT_BUTTON"));
    
    StackPanel stack = new StackPanel();
    CheckableLabel help = new CheckableLabel(
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_SELECT_PROMPT"));
    stack.add(help);
    stack.addSpacer();

    // Each OptionType pairs a label with an option constant; list order sets display order,
    // independent of the constants' values.
    Vector strEncryptionList = new Vector();
    strEncryptionList.addElement(new OptionType(
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_SELF_SIGNED"),
      OptionType.OPTION_5));
    strEncryptionList.addElement(new OptionType(
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST"),
      OptionType.OPTION_2));
    strEncryptionList.addElement(new OptionType(
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_RSA"),
      OptionType.OPTION_3));
    strEncryptionList.addElement(new OptionType(
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VERISIGN"),
      OptionType.OPTION_4));
    strEncryptionList.addElement(new OptionType(
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_IMPORT_FILE"),
      OptionType.OPTION_6));
    typeList = new AutoSelectList(strEncryptionList);

    typeList.setVisibleRowCount(8);
    // Index 0 preselects the self-signed entry, so Next works without a user choice.
    typeList.setSelectedIndex(0);
    stack.add(new ScrollPane(typeList), 1);

    ButtonPanel buttonPanel = new ButtonPanel();

    ValueButton buttonBackward = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("BACK_BUTTON"));
    buttonPanel.add(buttonBackward);
    // First page, so Back is disabled.
    buttonBackward.setEnabled(false);

    buttonPanel.add(buttonNext);
    // The listener gets this dialog, which exposes the list through getChoiceList and the inner
    // pages through getCardLayout and getCardPanel.
    buttonNext.addActionListener(new NewCertSelectionListener(this));

    ValueButton buttonFinish = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("CANCEL_BUTTON"));
    buttonPanel.add(buttonFinish);
    buttonFinish.addActionListener(new CloseActionListener(
      this));

    StackPanel panel = new PaddedPanel();
    // Ties Next to this panel for the navigator's default-button handling, as every page does with
    // its forward button.
    wizardNavigator.registerDefaultButton(panel, buttonNext);
    panel.add(stack);
    panel.addBlankLine();
    panel.add(buttonPanel, 2);
    return panel;
  }

  /**
   * Builds the self-signed settings page: key type radios on COLUMN_15, a key length combo on
   * COLUMN_6, and the validity count and unit on COLUMN_14 and COLUMN_7. Next runs
   * ValidatePeriodListener, and the validity field's ConfirmFieldListener also receives Next.
   */
  protected Component createKeyPage()
  {
    ValueButton buttonNext = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("NEXT_BUTTON"));

    // Create and format the Key Usage info.
    IndentedFormPanel usagePanel = new IndentedFormPanel();

    RadioButton singleKeyRadio = null;
    RadioButton dualKeyRadio = null;
    ButtonGroup usageGroup = null;

    CheckableLabel usageLabel = new CheckableLabel(
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_KEY_TYPE"));
    usagePanel.add(usageLabel);

    usageGroup = new ButtonGroup();

    singleKeyRadio = new com.elronor.ui.RadioButton( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_SINGLE_KEY"), true);
    usagePanel.add(singleKeyRadio);
    usageGroup.add(singleKeyRadio);
    // Both radios bind to COLUMN_15 through RadioButtonBinder; the ButtonGroup keeps one selected,
    // and the stored values come from the lists set in initChoiceLists.
    validator.register(singleKeyRadio, COLUMN_15, certRecord,
                     RadioButtonBinder.getInstance());

    dualKeyRadio = new com.elronor.ui.RadioButton( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_DUAL_KEY"), false);
    usagePanel.add(dualKeyRadio);
    usageGroup.add(dualKeyRadio);
    validator.register(dualKeyRadio, COLUMN_15, certRecord,
                     RadioButtonBinder.getInstance());

    // Now add in the key length portion.
    ValueComboBox keyLength = null;
    usagePanel.addSpacer();

    CheckableLabel tempLabel = null;

    tempLabel = new CheckableLabel(
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_KEY_LENGTH_PROMPT"));
    usagePanel.add(tempLabel);

    // The combo built inline in addPair replaces this one in keyLength, so KeySizeUpdater is bound
    // to the displayed combo, which writes COLUMN_6.
    keyLength = new com.elronor.ui.ValueComboBox();
    usagePanel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_KEY_LENGTH")),
      keyLength = new com.elronor.ui.ValueComboBox());
    validator.register(keyLength, COLUMN_6, certRecord, new KeySizeUpdater());

    // Create and format the validity info
    usagePanel.addSpacer();

    tempLabel = new CheckableLabel(
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VALIDITY_PROMPT"));
    usagePanel.add(tempLabel);

    tempLabel = new CheckableLabel(
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VALIDITY"));
    usagePanel.add(tempLabel);
    
    // Assigned to the static field, so it refers to the key page of the most recently built
    // dialog.
    validityField = new com.elronor.ui.ChangeTrackingTextField(
      new NumericDocument(3), 5);
    validityField.addModificationListener(new ConfirmFieldListener(
      this, buttonNext));

    keyLengthBox = new com.elronor.ui.ValueComboBox();
    // Count field and unit combo share one row; each is registered separately below.
    usagePanel.addPairAt(validityField, 0, keyLengthBox, 0);
    validator.register(validityField, COLUMN_14, certRecord, 
                     new TextFieldBinder());
    // ExpiryUnitUpdater receives this dialog; updatePeriod uses the same updater type on this
    // combo to fill the static validity counters.
    validator.register(keyLengthBox, COLUMN_7, certRecord, 
                     new ExpiryUnitUpdater(this));

    // Create the button panel with handlers.
    ButtonPanel buttonPanel = new ButtonPanel();
    
    ValueButton buttonBackward = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("BACK_BUTTON"));
    buttonPanel.add(buttonBackward);
    
    // Back uses RunAndRefreshListener on every source page.
    buttonBackward.addActionListener(new RunAndRefreshListener( 
      this)); 

    buttonPanel.add(buttonNext);
    // The dialog is passed for both constructor parameters of ValidatePeriodListener.
    buttonNext.addActionListener(new ValidatePeriodListener(
      this, this));

    ValueButton buttonFinish = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("CANCEL_BUTTON"));
    buttonPanel.add(buttonFinish);
    buttonFinish.addActionListener(new CloseActionListener(
      this));

    // Create the wrapper panel for the page
    StackPanel page = new PaddedPanel();
    wizardNavigator.registerDefaultButton(page, buttonNext);
    page.add(usagePanel);
    page.addBlankLine();
    page.add(buttonPanel, 2);

    return page;
  }

  /**
   * Builds the import page: a file name field with a Browse button, and a password field. Next
   * stays disabled at first and FieldRequiredListener receives it to follow the file field.
   */
  protected Component createImportPage()
  {
    ValueButton buttonNext = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("NEXT_BUTTON"));
    // Disabled at start because the file field starts empty.
    buttonNext.setEnabled(false);

    StackPanel stack = new StackPanel();
    
    WrappingTextArea instructions = new WrappingTextArea(
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_IMPORT_FILE_PROMPT"), 2, 45);
    stack.add(instructions);

    Component filePanel = null;
    IndentedFormPanel formPanel = null;
    formPanel = new IndentedFormPanel();

    // Create the file selection and password area.
    importFileField = new com.elronor.ui.ChangeTrackingTextField(
      new FileNameDocument(), 25);
    importFileField.addModificationListener(new FieldRequiredListener(
        this, buttonNext));

    formPanel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_IMPORT_FILENAME")), importFileField);
    // Uses the shared TextFieldBinder.getInstance, while other pages create a new TextFieldBinder
    // per field.
    validator.register(importFileField, COLUMN_3, certRecord, TextFieldBinder.getInstance());
    
    ValueButton browse = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("BROWSE_BUTTON"));
    formPanel.addCellAlign(browse, 2, 0);
    // The browse listener receives importFileField, the field it fills.
    browse.addActionListener(new OpenFileBrowseListener(this, 
                                                   importFileField));

    // Bound through SelectorBinder to COLUMN_4, which importFromFile passes to importPKCS12File as
    // the file password.
    PasswordField importPasswordField = new com.elronor.ui.PasswordField(
      25);
    formPanel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_IMPORT_PASSWORD")), 
     importPasswordField, 
     2);
    validator.register(importPasswordField, COLUMN_4, certRecord,
                     SelectorBinder.getInstance());

    filePanel = formPanel;

    // Create the button panel with handlers.
    ButtonPanel buttonPanel = new ButtonPanel();
    
    ValueButton buttonBackward = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("BACK_BUTTON"));
    buttonPanel.add(buttonBackward);
    buttonBackward.addActionListener(new RunAndRefreshListener( 
      this));

    buttonPanel.add(buttonNext);
    // The import, Entrust, RSA and VeriSign pages all put ResetAndShowListener3 on their Next
    // button.
    buttonNext.addActionListener(new ResetAndShowListener3(this));

    ValueButton buttonFinish = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("CANCEL_BUTTON"));
    buttonPanel.add(buttonFinish);
    buttonFinish.addActionListener(new CloseActionListener(
      this));

    // Create the wrapper panel for the page
    StackPanel panel = new PaddedPanel();
    wizardNavigator.registerDefaultButton(panel, buttonNext);
    panel.add(stack);
    panel.add(filePanel);
    panel.addBlankLine();
    panel.add(buttonPanel, 2);
    return panel;
  }

  /**
   * Builds the Entrust page: protocol radios on COLUMN_21, host and port, and a create-or-update
   * choice on COLUMN_20 with reference and authorization fields. All four text fields report
   * document changes to a PasswordStrengthListener holding this page's Next, and the key choice
   * radios get item listeners holding Next too.
   */
  protected Component createEntrustPage()
  {
    ValueButton buttonNext = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("NEXT_BUTTON"));
    buttonNext.setEnabled(false);

    IndentedFormPanel panel = new IndentedFormPanel();
    
    WrappingTextArea promptLabel = new WrappingTextArea(
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_PROMPT"), 2, 40);
    panel.add(promptLabel);

    ButtonGroup protocolGroup = new ButtonGroup();
    // Starts selected, matching the seeded true in COLUMN_21.
    entrustCmpRadio = new com.elronor.ui.RadioButton( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_CMP"), true);
    panel.add(entrustCmpRadio);
    protocolGroup.add(entrustCmpRadio);
    validator.register(entrustCmpRadio, COLUMN_21, certRecord, 
                     RadioButtonBinder.getInstance());
    
    RadioButton altRadio = new com.elronor.ui.RadioButton( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_SEP"), false);
    panel.add(altRadio);
    protocolGroup.add(altRadio);
    validator.register(altRadio, COLUMN_21, certRecord, 
                     RadioButtonBinder.getInstance());

    // The host, port, reference and authorization fields each get their own
    // PasswordStrengthListener with this page's Next.
    entrustHostField = new com.elronor.ui.ChangeTrackingTextField(14);
    entrustHostField.getDocument().addDocumentListener(new PasswordStrengthListener(
      this, buttonNext));
    
    panel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_HOST")), 
               entrustHostField);
    validator.register(entrustHostField, COLUMN_16, certRecord, 
                     new TextFieldBinder());

    // createEntrustCertificate parses this column as an int and falls back to 709 when that fails.
    entrustPortField = new com.elronor.ui.ChangeTrackingTextField(
      new NumericDocument(5), 14);
    entrustPortField.getDocument().addDocumentListener(new PasswordStrengthListener(
      this, buttonNext));
    
    panel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_PORT")), 
               entrustPortField);
    validator.register(entrustPortField, COLUMN_17, certRecord, 
                     new TextFieldBinder());
    
    panel.addSpacer();
    WrappingTextArea updateLabel = new WrappingTextArea(
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_INFO_PROMPT"), 1, 40);
    panel.add(updateLabel);

    ButtonGroup existingKeyGroup = new ButtonGroup();
    // Kept local; updateEntrustNext tests only the create radio, since the ButtonGroup keeps just
    // one of the two selected.
    RadioButton useExisting = new com.elronor.ui.RadioButton( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_UPDATE"), false);
    panel.add(useExisting);
    existingKeyGroup.add(useExisting);
    validator.register(useExisting, COLUMN_20, certRecord, 
                     RadioButtonBinder.getInstance());
    
    // Starts selected, matching COLUMN_20 seeded true.
    entrustCreateRadio = new com.elronor.ui.RadioButton( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_CREATE"), true);
    panel.add(entrustCreateRadio);
    existingKeyGroup.add(entrustCreateRadio);
    validator.register(entrustCreateRadio, COLUMN_20, certRecord, 
                     RadioButtonBinder.getInstance());

    // Reference and authorization are indented under the create choice they depend on.
    panel.indentMore();
    entrustReferenceField = new com.elronor.ui.ChangeTrackingTextField(14);
    entrustReferenceField.getDocument().addDocumentListener(new PasswordStrengthListener(
            this, buttonNext));

    CheckableLabel refLabel = new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_REFERENCE"));

    panel.addPair(refLabel, entrustReferenceField);
    validator.register(entrustReferenceField, COLUMN_18, certRecord, 
                     new TextFieldBinder());

    entrustAuthField = new com.elronor.ui.ChangeTrackingTextField(14);
    entrustAuthField.getDocument().addDocumentListener(
      new PasswordStrengthListener(this, buttonNext));
    
    CheckableLabel authLabel = new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_AUTHORIZATION"));

    panel.addPair(authLabel, entrustAuthField);
    validator.register(entrustAuthField, COLUMN_19, certRecord, 
                     new TextFieldBinder());
    panel.indentLess();

    // Toggle the reference and authorization labels with the key choice.
    entrustCreateRadio.addItemListener(new ExtensionItemListener(this, refLabel, 
      authLabel, buttonNext));
    // Both radios get an ExtensionItemListener, so a switch in either direction reaches the labels
    // and Next.
    useExisting.addItemListener(new ExtensionItemListener(this, refLabel, 
      authLabel, buttonNext));

    ButtonPanel buttonPanel = new ButtonPanel();

    ValueButton buttonBackward = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("BACK_BUTTON"));
    buttonPanel.add(buttonBackward);
    
    buttonBackward.addActionListener(new RunAndRefreshListener( 
      this)); 

    buttonPanel.add(buttonNext);
    buttonNext.addActionListener(new ResetAndShowListener3(this));

    ValueButton buttonFinish = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("CANCEL_BUTTON"));
    buttonPanel.add(buttonFinish);
    buttonFinish.addActionListener(new CloseActionListener(
      this));

    StackPanel page = new PaddedPanel();
    wizardNavigator.registerDefaultButton(page, buttonNext);
    page.add(panel);
    page.add(buttonPanel, 2);

    return page;
  }

  /**
   * Updates the state of the 'Next' button for the Entrust page
   * based on entry in input components.
   */

  private void updateEntrustNext(ValueButton next)
  {
      // Host and port are required in both modes; for example host "ca" and port "709" with update
      // selected enable Next though reference and authorization are empty.
      boolean enabled = ((entrustHostField.getText().length() != 0) && 
              (entrustPortField.getText().length() != 0));

      // Reference and authorization join the check only in create mode; with create selected and
      // an empty authorization field Next stays disabled.
      if (enabled && entrustCreateRadio.isSelected()) {
          enabled = ((entrustReferenceField.getText().length() != 0) && 
                  (entrustAuthField.getText().length() != 0)); 
      }
    
      next.setEnabled(enabled);
  }

  /**
   * Builds the Baltimore page with the same layout as the Entrust page, but its create and update
   * radios are bound to separate columns (COLUMN_26 and COLUMN_27). It assigns the Baltimore
   * fields that updateBaltimoreNext and the KeyUsage accessors read.
   */
  protected Component createBaltimorePage()
  {
      ValueButton buttonNext = new com.elronor.ui.ValueButton( 
          BaseDialog.resourceBundle.getString("NEXT_BUTTON"));
      buttonNext.setEnabled(false);

      IndentedFormPanel panel = new IndentedFormPanel();
      
      WrappingTextArea promptLabel = new WrappingTextArea(
         BaseDialog.resourceBundle.getString("DLG_CERT_NEW_BALTIMORE_PROMPT"), 2, 40);
      panel.add(promptLabel);
      panel.addSpacer();

      baltimoreHostField = new com.elronor.ui.ChangeTrackingTextField(14);
      // Each Baltimore text field gets its own PasswordChangeListener holding this page's Next.
      baltimoreHostField.getDocument().addDocumentListener(new PasswordChangeListener(
              this, buttonNext));
      
      panel.addPair(new com.elronor.ui.CheckableLabel( 
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_BALTIMORE_HOST")), 
              baltimoreHostField);
      validator.register(baltimoreHostField, COLUMN_22, certRecord, 
                       new TextFieldBinder());

      baltimorePortField = new com.elronor.ui.ChangeTrackingTextField(
              new NumericDocument(), 14);
      baltimorePortField.getDocument().addDocumentListener(new PasswordChangeListener(
              this, buttonNext));
      
      panel.addPair(new com.elronor.ui.CheckableLabel( 
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_BALTIMORE_PORT")), 
              baltimorePortField);
      validator.register(baltimorePortField, COLUMN_23, certRecord, 
                       new TextFieldBinder());

      panel.addSpacer();

      ButtonGroup existingKeyGroup = new ButtonGroup();
      baltimoreCreateRadio = new com.elronor.ui.RadioButton( 
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_BALTIMORE_CREATE"), true);
      panel.add(baltimoreCreateRadio);
      existingKeyGroup.add(baltimoreCreateRadio);
      validator.register(baltimoreCreateRadio, COLUMN_26, certRecord, 
                       RadioButtonBinder.getInstance());

      panel.indentMore();
      baltimoreReferenceField = new com.elronor.ui.ChangeTrackingTextField(14);
      baltimoreReferenceField.getDocument().addDocumentListener(
          new PasswordChangeListener(this, buttonNext));
      
      CheckableLabel refLabel =  new com.elronor.ui.CheckableLabel( 
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_BALTIMORE_REFERENCE"));
      
      panel.addPair(refLabel, baltimoreReferenceField);
      validator.register(baltimoreReferenceField, COLUMN_24, certRecord, 
                       new TextFieldBinder());

      baltimoreAuthField = new com.elronor.ui.ChangeTrackingTextField(14);
      baltimoreAuthField.getDocument().addDocumentListener(
              new PasswordChangeListener(this, buttonNext));
      
      CheckableLabel authLabel = new com.elronor.ui.CheckableLabel( 
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_BALTIMORE_AUTHORIZATION"));
      
      panel.addPair(authLabel, baltimoreAuthField);
      validator.register(baltimoreAuthField, COLUMN_25, certRecord, 
                       new TextFieldBinder());
      
      panel.indentLess();
      panel.addSpacer();
      
      // Placed after the create block but in the same existingKeyGroup, so only one of the two is
      // selected.
      RadioButton useExisting = new com.elronor.ui.RadioButton( 
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_BALTIMORE_UPDATE"),
              false);
      panel.add(useExisting);
      existingKeyGroup.add(useExisting);
      validator.register(useExisting, COLUMN_27, certRecord, 
                       RadioButtonBinder.getInstance());

      // Toggle the reference and authorization labels with the key choice.
      baltimoreCreateRadio.addItemListener(new KeyUsageItemListener(this, useExisting, refLabel,
                                         authLabel, buttonNext));
      // Each KeyUsageItemListener receives both useExisting and the two labels to follow the key
      // choice.
      useExisting.addItemListener(new KeyUsageItemListener(this, useExisting, refLabel,
                                         authLabel, buttonNext));

      ButtonPanel buttonPanel = new ButtonPanel();
      
      ValueButton buttonBackward = new com.elronor.ui.ValueButton( 
          BaseDialog.resourceBundle.getString("BACK_BUTTON"));
      buttonPanel.add(buttonBackward);
      buttonBackward.addActionListener(new RunAndRefreshListener( 
              this)); 

      buttonPanel.add(buttonNext);
      // Next here runs ShowPanelListener2, unlike the other source pages.
      buttonNext.addActionListener(new ShowPanelListener2(this));

      ValueButton buttonFinish = new com.elronor.ui.ValueButton( 
          BaseDialog.resourceBundle.getString("CANCEL_BUTTON"));
      buttonPanel.add(buttonFinish);
      buttonFinish.addActionListener(new CloseActionListener(
                      this));

      StackPanel page = new PaddedPanel();
      wizardNavigator.registerDefaultButton(page, buttonNext);
      page.add(panel);
      page.addBlankLine();
      page.add(buttonPanel, 2);
      
      return page;
  }

  /**
   * Updates the state of the 'Next' button for the Baltimore page
   * based on entry in input components.
   */
  private void updateBaltimoreNext(ValueButton next)
  {
      // Same rule as updateEntrustNext with the Baltimore fields; for example host and port filled
      // with create selected and an empty reference keep Next disabled.
      boolean enabled = ((baltimoreHostField.getText().length() != 0) && 
              (baltimorePortField.getText().length() != 0));

      if (enabled && baltimoreCreateRadio.isSelected()) {
          enabled = ((baltimoreReferenceField.getText().length() != 0) && 
                  (baltimoreAuthField.getText().length() != 0)); 
      }
    
      next.setEnabled(enabled);
  }
  
  /**
   * Builds the RSA page: four required fields on COLUMN_28 to COLUMN_31, each reporting to its own
   * PasswordMatchListener holding this page's Next.
   */
  protected Component createRsaPage() 
  {
    ValueButton buttonNext = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("NEXT_BUTTON"));
    buttonNext.setEnabled(false);

    IndentedFormPanel panel = new IndentedFormPanel();
    
    WrappingTextArea promptLabel = new WrappingTextArea(
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_RSA_PROMPT"), 2, 40);
    panel.add(promptLabel);

    rsaHostField = new com.elronor.ui.ChangeTrackingTextField(14);
    rsaHostField.getDocument().addDocumentListener(new PasswordMatchListener(
      this, buttonNext));
    
    panel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_RSA_HOST")), 
               rsaHostField);
    validator.register(rsaHostField, COLUMN_28, certRecord, 
                     new TextFieldBinder());

    // createRsaCertificate parses this column and falls back to 829 when that fails.
    rsaPortField = new com.elronor.ui.ChangeTrackingTextField(
      new NumericDocument(5), 14);
    rsaPortField.getDocument().addDocumentListener(new PasswordMatchListener(
      this, buttonNext));
    
    panel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_RSA_PORT")), 
               rsaPortField);
    validator.register(rsaPortField, COLUMN_29, certRecord, 
                     new TextFieldBinder());

    rsaReferenceField = new com.elronor.ui.ChangeTrackingTextField(14);
    rsaReferenceField.getDocument().addDocumentListener(
      new PasswordMatchListener(this, buttonNext));

    panel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_RSA_REFERENCE")), 
     rsaReferenceField);
    validator.register(rsaReferenceField, COLUMN_30, certRecord, 
                     new TextFieldBinder());

    rsaAuthField = new com.elronor.ui.ChangeTrackingTextField(14);
    rsaAuthField.getDocument().addDocumentListener(
      new PasswordMatchListener(this, buttonNext));

    panel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_RSA_AUTHORIZATION")), 
     rsaAuthField);
    validator.register(rsaAuthField, COLUMN_31, certRecord, 
                     new TextFieldBinder());
    
    panel.addSpacer();

    // Create the button panel.
    ButtonPanel buttonPanel = new ButtonPanel();
    
    ValueButton buttonBackward = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("BACK_BUTTON"));
    buttonPanel.add(buttonBackward);
    
    buttonBackward.addActionListener(new RunAndRefreshListener( 
      this)); 

    buttonPanel.add(buttonNext);
    buttonNext.addActionListener(new ResetAndShowListener3(this));

    ValueButton buttonFinish = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("CANCEL_BUTTON"));
    buttonPanel.add(buttonFinish);
    buttonFinish.addActionListener(new CloseActionListener(
      this));

    StackPanel page = new PaddedPanel();
    wizardNavigator.registerDefaultButton(page, buttonNext);
    page.add(panel);
    page.addBlankLine();
    page.add(buttonPanel, 2);
    
    return page;
  }

  /**
   * Updates the state of the 'Next' button for the RSA page
   * based on entry in input components.
   */
  private void updateRsaNext(ValueButton next) 
  {
    // All four fields must hold text; this page has no optional fields.
    next.setEnabled((rsaHostField.getText().length() != 0) && 
                    (rsaPortField.getText().length() != 0) &&
                    (rsaReferenceField.getText().length() != 0) &&
                    (rsaAuthField.getText().length() != 0));
  }

  /**
   * Builds the VeriSign page: URL, key, secret and password fields on COLUMN_32 to COLUMN_35, plus
   * a note below them. Each field reports to its own PasswordFormatListener holding this page's
   * Next.
   */
  protected Component createVerisignPage() 
  {
    // Create the next button and initialize its state.
    ValueButton buttonNext = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("NEXT_BUTTON"));
    buttonNext.setEnabled(false);

    // Create the stack panel wrapper and the label.
    StackPanel mainPanel = new StackPanel();
    
    WrappingTextArea label = new WrappingTextArea(
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VERISIGN_PROMPT"), 1, 40);
    mainPanel.add(label);

    // Create the form panel for the main fields.
    IndentedFormPanel panel = new IndentedFormPanel();

    // URL Field
    verisignUrlField = new com.elronor.ui.ChangeTrackingTextField(
      new UrlDocument(), 25);
    // The URL field uses a UrlDocument; the other three use plain or password documents.
    verisignUrlField.getDocument().addDocumentListener(new PasswordFormatListener(
      this, buttonNext));
    
    panel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VERISIGN_URL")), 
     verisignUrlField );
    validator.register( verisignUrlField, COLUMN_32, certRecord, 
                      new TextFieldBinder());

    // Key Field
    verisignKeyField = new com.elronor.ui.ChangeTrackingTextField(25);
    verisignKeyField.getDocument().addDocumentListener(
      new PasswordFormatListener(this, buttonNext));
   
    panel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VERISIGN_KEY")), 
     verisignKeyField);
    validator.register( verisignKeyField, COLUMN_33, certRecord, 
                      new TextFieldBinder());

    // Secret Field
    verisignSecretField = new com.elronor.ui.ChangeTrackingTextField(25);
    verisignSecretField.getDocument().addDocumentListener(
      new PasswordFormatListener(this, buttonNext));
    
    panel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VERISIGN_SECRET")), 
     verisignSecretField);
    validator.register( verisignSecretField, COLUMN_34, certRecord, 
                      new TextFieldBinder());

    // Password Field
    verisignPasswordField = new com.elronor.ui.PasswordField(25);
    // The password field's document is watched like the plain fields, so typing in it also reaches
    // the Next check.
    verisignPasswordField.getDocument().addDocumentListener(
      new PasswordFormatListener(this, buttonNext));

    panel.addPair(new com.elronor.ui.CheckableLabel( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VERISIGN_PASSWORD")), 
     verisignPasswordField,
     2);
    validator.register(verisignPasswordField, COLUMN_35, certRecord, 
                     new SelectorBinder());

    // Create the note on the second panel.
    StackPanel notePanel = new StackPanel();
    // The label variable is reused for the note; the prompt already sits in mainPanel.
    label = new WrappingTextArea(
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VERISIGN_NOTE"), 2, 40);
    notePanel.add(label);

    // Create the button panel with handlers to back and update.
    ButtonPanel buttonPanel = new ButtonPanel();

    // Add the back button.
    ValueButton buttonBackward = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("BACK_BUTTON"));
    buttonPanel.add(buttonBackward);
    buttonBackward.addActionListener(new RunAndRefreshListener( 
      this)); 

    // Add the next button.
    buttonPanel.add(buttonNext);
    buttonNext.addActionListener(new ResetAndShowListener3(this));

    // Add the cancel button.
    ValueButton buttonFinish = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("CANCEL_BUTTON"));
    buttonPanel.add(buttonFinish);
    buttonFinish.addActionListener(new CloseActionListener(
      this));

    // Create the wrapper panel for the page.
    StackPanel page = new PaddedPanel();
    wizardNavigator.registerDefaultButton(page, buttonNext);
    page.add(mainPanel);
    page.add(panel);
    page.add(notePanel);
    page.addBlankLine();
    page.add(buttonPanel, 2);
    return page;
  }

  /**
   * Updates the state of the 'Next' button for the VeriSign page
   * based on entry in input components.
   */
  private void updateVerisignNext(ValueButton next)
  {
    // For example URL, key and secret filled with an empty password keep Next disabled.
    next.setEnabled((verisignUrlField.getText().length() != 0) &&
                    (verisignKeyField.getText().length() != 0) &&
                    (verisignSecretField.getText().length() != 0) && 
                    (verisignPasswordField.getPasswordText().length() != 0));
  }

  /**
   * Create the components for a Summary panel. The customized panel will
   * display summary information based on user decisions.
   *
   * @return Container The container displaying the summary information.
   */
  protected Component createSummaryPage()
  {
    // Builds the summary page, whose text area updateSummary fills; Finish runs ShowOnceListener
    // and Back runs RunActionListener3.
    ValueButton buttonFinish = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("FINISH_BUTTON"));
    
    StackPanel mainPanel = new StackPanel();
    
    CheckableLabel prompt = new CheckableLabel(
      BaseDialog.resourceBundle.getString("DLG_CERT_NEW_SUMMARY"));
    mainPanel.add(prompt);
    summaryArea = new NonFocusTextArea();
    mainPanel.add(new ScrollPane(summaryArea), 1);

    ButtonPanel buttonPanel = new ButtonPanel();

    ValueButton buttonBackward = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("BACK_BUTTON"));
    buttonPanel.add(buttonBackward);
    buttonBackward.addActionListener(new RunActionListener3( 
      this));

    buttonPanel.add(buttonFinish);
    buttonFinish.addActionListener(new ShowOnceListener(
      this));

    ValueButton buttonCancel = new com.elronor.ui.ValueButton( 
        BaseDialog.resourceBundle.getString("CANCEL_BUTTON"));
    buttonPanel.add(buttonCancel);
    buttonCancel.addActionListener(new CloseActionListener(
      this));

    StackPanel panel = new PaddedPanel();
    // Finish, not Next, is this page's default button.
    wizardNavigator.registerDefaultButton(panel, buttonFinish);
    panel.add(mainPanel, 2);
    panel.addBlankLine();
    panel.add(buttonPanel, 2);
    return panel;
  }
    
  /**
   * This method gets called when the user presses the Finish button
   * in the NewEntryActionListener. This starts building the new record
   * values.
   *
   * @return boolean To close or not.
   */
  protected boolean saveAndClose()
  {
    // Create and store the new certificate.
    boolean success = saveCertificate();

    // When obtainCertificates fails inside saveCertificate, the user sees this message after
    // DLG_CERT_NEW_CREATE_PROBLEM_MSG; the dialog stays open.
    if (!success)
    {
      Dialogs.showMessage(this, BaseDialog.resourceBundle.getString(
                          "DLG_CERT_NEW_CANT_SAVE_MSG"),
                          0);
    } else {
      // Only a full save closes the dialog.
      cancelAndClose();
    }
    
    // Return so the window will close.
    return success;
  }

  /**
   * Rebuilds the summary from certRecord for the option selected in typeList; the summarize
   * methods only append, so the area is cleared first, and an option matched by no branch leaves
   * it empty.
   */
  protected void updateSummary() {
    summaryArea.setText("");
    // The cast relies on the list holding only OptionType values, as createTypePage builds it.
    OptionType typeValue = (OptionType)typeList.getSelectedValue();
    if (typeValue.isOption1()) {
        summarizeBaltimore();
    } else if (typeValue.isOption2()) {
        summarizeEntrust();
    } else if (typeValue.isOption6()) {
        summarizeImport();
    } else if (typeValue.isOption3()) {
        summarizeRsa();
    } else if (typeValue.isOption5()) {
        summarizeSelfSigned();
    } else if (typeValue.isOption4()) {
        summarizeVerisign();     
    }            
}
    
  /**
   * Appends the mode line, instructions, owner, host and port, then reference and authorization
   * only in create mode; with neither COLUMN_26 nor COLUMN_27 true no mode line appears.
   */
  private void summarizeBaltimore()
  {
      if (certRecord.isTrue(COLUMN_26)) {
          summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_BALTIMORE_CREATE_SUMMARY"));
      } else if (certRecord.isTrue(COLUMN_27)) {
          summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_BALTIMORE_UPDATE_SUMMARY"));
      }

      summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_INSTRUCT"));
      // The owner display name is wrapped in an array for MessageFormat.format.
      Object [] arguments = new Object[] { 
                          Toolbox.getProfileNameForDisplay(certRecord.getValue(
                          COLUMN_0),
          certRecord.getValue(COLUMN_1))};
      summaryArea.append(MessageFormat.format( 
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_OWNER_FMT"),
          arguments));
      // A single record value is passed as the format's only argument.
      summaryArea.append(MessageFormat.format( 
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_HOST_FMT"), 
          certRecord.getValue(COLUMN_22)));
      summaryArea.append(MessageFormat.format( 
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_PORT_FMT"),
          certRecord.getValue(COLUMN_23)));
      
      if (certRecord.isTrue(COLUMN_26)) {
          summaryArea.append(MessageFormat.format( 
              BaseDialog.resourceBundle.getString("DLG_CERT_NEW_REFERENCE_FMT"), 
              certRecord.getValue(COLUMN_24)));
          summaryArea.append(MessageFormat.format( 
              BaseDialog.resourceBundle.getString("DLG_CERT_NEW_AUTHORIZATION_FMT"),
              certRecord.getValue(COLUMN_25)));
      }
  }

  /**
   * COLUMN_20 true selects the create text and, further down, the reference and authorization
   * lines; false selects the update text and omits both lines.
   */
  private void summarizeEntrust()
  {
    if (certRecord.isTrue(COLUMN_20)) {
      summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_CREATE_SUMMARY"));
    } else {
      summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_ENTRUST_UPDATE_SUMMARY"));
    }

    summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_INSTRUCT"));
    Object [] arguments = new Object[] { 
                                       Toolbox.getProfileNameForDisplay(certRecord.getValue(
                COLUMN_0),
      certRecord.getValue(COLUMN_1))};
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_OWNER_FMT"),
        arguments));
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_HOST_FMT"), 
        certRecord.getValue(COLUMN_16)));
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_PORT_FMT"),
        certRecord.getValue(COLUMN_17)));
    
    if (certRecord.isTrue(COLUMN_20)) {
      summaryArea.append(MessageFormat.format( 
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_REFERENCE_FMT"), 
          certRecord.getValue(COLUMN_18)));
      summaryArea.append(MessageFormat.format( 
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_AUTHORIZATION_FMT"),
          certRecord.getValue(COLUMN_19)));
    }
  }

  /**
   * Shows the owner and the file name from COLUMN_3; the import password is not shown.
   */
  private void summarizeImport()
  {
    summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_IMPORT_SUMMARY"));
    summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_INSTRUCT"));
    Object [] arguments = new Object[] { 
                                       Toolbox.getProfileNameForDisplay(certRecord.getValue(
                COLUMN_0),
      certRecord.getValue(COLUMN_1))};
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_OWNER_FMT"),
        arguments));
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_IMPORT_FILE_FMT"), 
        certRecord.getValue(COLUMN_3)));
  }
  
  /**
   * Shows host, port, reference and authorization from COLUMN_28 to COLUMN_31.
   */
  private void summarizeRsa()
  {
    summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_RSA_CREATE_SUMMARY"));
    summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_INSTRUCT"));
    Object [] arguments = new Object[] { 
                                       Toolbox.getProfileNameForDisplay(certRecord.getValue(
                COLUMN_0),
      certRecord.getValue(COLUMN_1))};
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_OWNER_FMT"),
        arguments));
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_HOST_FMT"), 
        certRecord.getValue(COLUMN_28)));
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_PORT_FMT"),
        certRecord.getValue(COLUMN_29)));
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_RSA_KEYID_FMT"),
        certRecord.getValue(COLUMN_30)));
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_RSA_SECRET_FMT"),
        certRecord.getValue(COLUMN_31)));
  }

  /**
   * Shows the owner, the key type label chosen by COLUMN_15, the key length from COLUMN_6 and the
   * validity from the static counters.
   */
  private void summarizeSelfSigned()
  {
    summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_SELF_CERT_SUMMARY"));
    summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_INSTRUCT"));
    // The literal indices 0 and 1 are the same columns as COLUMN_0 and COLUMN_1.
    summaryArea.append(
      MessageFormat.format( 
                        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_OWNER_FMT"),
                        Toolbox.getProfileNameForDisplay(
                            certRecord.getValue(0), 
                            certRecord.getValue(1))));
    // A true COLUMN_15 means the single key label; anything else shows the dual key label.
    if (certRecord.isTrue(COLUMN_15))
    {
      summaryArea.append(
        MessageFormat.format( 
                          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_KEY_TYPE_FMT"),
                          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_SINGLE_KEY")));
    } else {
      summaryArea.append(
        MessageFormat.format( 
                          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_KEY_TYPE_FMT"),
                          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_DUAL_KEY")));
    }

    summaryArea.append(
      MessageFormat.format( 
                        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_KEY_LENGTH_FMT"),
                        certRecord.getValue(COLUMN_6)));

    // Arguments are the count and the unit label; the first non-zero counter wins, so days 0 and
    // months 6 give "6" with DLG_CERT_NEW_MONTHS. All three zero leave both arguments null.
    Object arguments[] = new Object[2];
    if (validityDays != 0) {
      arguments[0] = Integer.toString(validityDays);
      arguments[1] = BaseDialog.resourceBundle.getString("DLG_CERT_NEW_DAYS");
    } else if (validityMonths != 0) {
      arguments[0] = Integer.toString(validityMonths);
      arguments[1] = BaseDialog.resourceBundle.getString("DLG_CERT_NEW_MONTHS");
    } else if (validityYears != 0) {
      arguments[0] = Integer.toString(validityYears);
      arguments[1] = BaseDialog.resourceBundle.getString("DLG_CERT_NEW_YEARS");
    }

    summaryArea.append(
      MessageFormat.format( 
                        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VALIDITY_FMT"), 
                        arguments));
  }
  
  /**
   * Shows URL, key and secret; the password column is left out.
   */
  private void summarizeVerisign()
  {
    summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VERISIGN_CREATE_SUMMARY"));
    summaryArea.append(BaseDialog.resourceBundle.getString("DLG_CERT_NEW_INSTRUCT"));
    Object [] arguments = new Object[] { 
        Toolbox.getProfileNameForDisplay(certRecord.getValue(
            COLUMN_0),
            certRecord.getValue(COLUMN_1))};
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_OWNER_FMT"),
        arguments));
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VERISIGN_URL_FMT"), 
        certRecord.getValue(COLUMN_32)));
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VERISIGN_KEY_FMT"),
        certRecord.getValue(COLUMN_33)));
    summaryArea.append(MessageFormat.format( 
        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_VERISIGN_SECRET_FMT"),
        certRecord.getValue(COLUMN_34)));
  }

    
  /**
   * Searches the profile's stored certificates and returns, through one-element array out
   * parameters, a signing certificate with its private key and an encryption certificate; elements
   * stay null when nothing matches. Any exception ends the search silently, keeping what was found
   * so far.
   */
  private void findExistingKeys(String profileId, com.elronor.crossworks.x509.CrossworksCertificate[] signingCert,
                                PrivateKey [] signingKey,
                                com.elronor.crossworks.x509.CrossworksCertificate [] encryptCert)
  {
      try {
          // Table 2560 is filtered by three equality conditions joined with and, one of them on
          // the profile id.
          DbTable certTable = new DbTable(Toolbox.getDbConnection(),
                                          2560);
          WhereClauseBuilder where = new WhereClauseBuilder(certTable);
          where.whereEquals(2565, 2);
          where.and();
          where.whereEquals(2561, 
                            profileId);
          where.and();
          where.whereEquals(2563, 1);
          
          certTable.setFilter(where);
          certTable.selectAll();
          // This local certRecord shadows the field of the same name inside the loop.
          DbRecord certRecord = certTable.firstRow();

          while (certRecord != null) {
              // Rebuilds each certificate from its issuer and serial columns, the same columns
              // buildCertificates writes.
              com.elronor.crossworks.x509.CrossworksCertificate enumCert = SecurityHelper.getCertificateByIssuerSerial(
        		  certRecord.getValue(2566),
        		  certRecord.getValue(2567));
              
              // Dual-key certificates are skipped for both roles; a later matching row overwrites
              // an earlier one, so the last match wins.
              if (SecurityHelper.isDigitalSignature(enumCert) && 
                  !SecurityHelper.isDualKeyUsage(enumCert)) {
                  // Decrypts the password column, which buildCertificates fills from COLUMN_5.
                  String keyPassword = Toolbox.decrypt(certRecord.getValue(
                      2571));
                  
                  signingKey[0] = SecurityHelper.getPrivateKey2(
                      SecurityHelper.getIssuerSerialKey(enumCert),
                      keyPassword);
                  signingCert[0] = enumCert;
              }
              
              // This check is independent of the signing one, so one certificate can fill both
              // slots.
              if (SecurityHelper.isKeyEncipherment(enumCert) && 
                  !SecurityHelper.isDualKeyUsage(enumCert)) {
                  encryptCert[0] = enumCert;
              }
              
              certRecord = certTable.nextRow();
          }
      } catch (Exception ignore) {
          // Just don't do it then
      }
  }

  /**
   * Save the created certificate to the database.
   */
  protected boolean saveCertificate()
  {
    // Steps run in order: subject defaults, certificates, profile id, document records, optional
    // activation and partner prompt, then saving. Each early return of false skips saving
    // entirely.
    boolean success = true;
    // Must run before obtainCertificates, since generateSelfSigned reads the subject columns it
    // fills.
    loadProfileDefaults();
    com.elronor.crossworks.x509.CrossworksCertificate[] created = obtainCertificates();
    // A null result covers the Baltimore option and every creator failure.
    if(created == null) {
      Dialogs.showMessage(this, BaseDialog.resourceBundle.getString(
          "DLG_CERT_NEW_CREATE_PROBLEM_MSG"),
          0);
      
      return false;
    }
    
    // The id comes from the profile document, not from COLUMN_1.
    String profileId = getProfileId();

    DocumentCertificate[] certs = 
      new DocumentCertificate[created.length];

    // After an exception the remaining entries of certs are null.
    buildCertificates(created, certs, profileId);  // the new certificate
    // Any null entry aborts with false before anything is written; saveAndClose then shows its own
    // message.
    for (int i = 0; i < certs.length; i++) {
      if (certs[i] == null) {
        return false;
      }
    }

    // Loads the profile's stored certificates, queried with the value 1.
    Vector oldCertList = SecurityHelper.getDocumentCertificates(
    		profileId, 1);
    Vector certsToSave = null;
    
    // Prompts only when stored certificates exist, the new ones differ from the first of them, and
    // updates are allowed; otherwise the new records keep the value 2 in column 2565 and no
    // partners are offered.
    if (shouldSaveCertificates(oldCertList, certs)) {
      int answer = Dialogs.showConfirmDialog(this,
                                         BaseDialog.resourceBundle.
                    getString("DLG_CERT_NEW_ACTIVATE_PROMPT"), BaseDialog.resourceBundle.
                    getString("DLG_CERT_NEW_ACTIVATE_TITLE"));
      
      // Answer 0 leads to activateCertificates on the stored ones; any other answer sets the new
      // ones to 3 in column 2565.
      if (answer == 0) {
          activateCertificates(certs, oldCertList);
      } else {
          deactivateCertificates(certs); //offer to save as inactive
      }

      // offer to update partners when this profile allows it
      if ((answer == 0) && (shouldPromptUpdate(profileId))
          && (Dialogs.showConfirmDialog(this,
                        BaseDialog.resourceBundle.getString("DLG_CERT_NEW_UPDATE_PROMPT"),
			BaseDialog.resourceBundle.getString("DLG_CERT_NEW_UPDATE_TITLE")) == 0)) {
          // The partner dialog's selection, or null when declined, goes to saveAndNotify as
          // certsToSave.
          certsToSave = collectUpdates(profileId, certs);
      }
    }
    
    // The result is false if any record failed to save.
    success = saveAndNotify(certs, certsToSave);
    return success;
  }

  /**
   * Assumes that the user has already confirmed that the certs are saved and activated.
   */
   private void activateCertificates(DocumentCertificate[] certs, Vector oldCerts)
   {
    // These flags record which key usage types, 1, 2 or 3 in column 2564, occur among the new
    // certificates.
    boolean encryptionNew = false;
    boolean digitalNew = false;
    boolean dualNew = false;

    String digitalSignature = Integer.toString(1);
    String keyEncipherment = Integer.toString(2);
    String dualKeyUsage = Integer.toString(3);

    for (int i = 0; i < certs.length; i++) {
      String type = certs[i].getValue(2564);
      
      if (type.equals(digitalSignature)) {
        digitalNew = true;
      } else if (type.equals(keyEncipherment)) {
        encryptionNew = true;
      } else if (type.equals(dualKeyUsage)) {
        dualNew = true;
      }
    }
    
    // A stored certificate is rewritten with 1 in column 2565 when any new one is type 3, when a
    // new one has its single type, or when it is type 3 and a single-type one is new. For example
    // new types 1 and 2 rewrite stored types 1, 2 and 3, while a new type 1 leaves a stored type 2
    // alone.
    for (int i = 0; i < oldCerts.size(); i++) {
      DocumentCertificate refCert = 
        (DocumentCertificate)oldCerts.elementAt(i);
      String type = refCert.getValue(2564);
      boolean save = false;

      if (dualNew) {
        save = true;
      } else if (type.equals(digitalSignature) && digitalNew) {
        save = true;
      } else if (type.equals(keyEncipherment) && encryptionNew) {
        save = true;
      } else if (type.equals(dualKeyUsage) && ((digitalNew || encryptionNew))) {
        save = true;
      }
      
      if (save) {
        refCert.setInt(2565, 1);
        // Notification is switched on before each save, as saveAndNotify also does.
        DocumentBase.setNotifyEnabled(true);
        refCert.saveDocument();
      }
    }
  }

   /**
    * Set the certificate's status to inactive.
    */
    private void deactivateCertificates(DocumentCertificate[] certs)
    {
    	// Replaces the 2 written by buildCertificates; the records are saved later by
    	// saveAndNotify.
    	for(int i=0; i<certs.length; i++) {
    		certs[i].setInt(2565, 3);
    	}
    }
    
    /**
     * presents the user with a dialog to select which profiles/partners to update
     */
    private Vector collectUpdates(String profileId, DocumentCertificate[] certs)
    {
    	UpdatePartnersDialog updatePartners = new UpdatePartnersDialog(getFrame(), 
                                                                   this, profileId, certs);
        
        // The dialog is shown only with the report licence; without it isAccepted is read from a
        // dialog never shown.
        if (License.getInstance().isReportEnabled()) {
            updatePartners.showDialog();
        }
        
        // Declining returns null, which saveAndNotify treats as no partner update.
        if (!updatePartners.isAccepted()) {
        	return null;
        }
        
        return updatePartners.getSelectedPartners();
    }
    
    /**
     * determines whether to offer activating the new certificates
     */
    private boolean shouldSaveCertificates(Vector oldCerts,
    		                           DocumentCertificate[] newCerts)
    {
    	// isNewCertificate compares only against the first stored certificate.
    	return (oldCerts.size() > 0) &&
    		isNewCertificate(oldCerts, newCerts) && !updateDisabled;
    }
    
    /**
     * loads profile attributes from the database on the basis of profileID
     */
    private void loadProfileDefaults()
    {
    	// If we're dealing with a server profile.
    	if (certRecord.isTrue(COLUMN_2)) {
    		// A server profile copies six values from its DocumentServer into columns 8 to 13, in
    		// the same order as the partner branch below.
    		DocumentServer serverDoc = new DocumentServer( 
                                                           Toolbox.getDbConnection(), 
                                                           certRecord.getValue(COLUMN_1));
    		certRecord.setValue(COLUMN_8, 
                                serverDoc.getValue(11271));
    		certRecord.setValue(COLUMN_9, 
                                serverDoc.getValue(11265));
    		certRecord.setValue(COLUMN_10, 
                                serverDoc.getValue(11273));
    		certRecord.setValue(COLUMN_11, 
                                serverDoc.getValue(11268));
    		certRecord.setValue(COLUMN_12, 
                                serverDoc.getValue(11276));
    		certRecord.setValue(COLUMN_13, 
                                serverDoc.getValue(11522));
    	} else {
    		// We are dealing with a partner profile.
    		DocumentPartner partnerDoc = new DocumentPartner( 
                                                              Toolbox.getDbConnection(), 
                                                              certRecord.getValue(COLUMN_1));
    		// A partner profile fills the same six columns from its DocumentPartner.
    		certRecord.setValue(COLUMN_8, 
                                partnerDoc.getValue(6410));
    		certRecord.setValue(COLUMN_9, 
                                partnerDoc.getValue(6401));
    		certRecord.setValue(COLUMN_10, 
                                partnerDoc.getValue(6415));
    		certRecord.setValue(COLUMN_11, 
                                partnerDoc.getValue(6404));
    		certRecord.setValue(COLUMN_12, 
                                partnerDoc.getValue(6407));
    		certRecord.setValue(COLUMN_13, 
                                partnerDoc.getValue(6408));
    	}
    	
    	// set defaults for DN values if necessary
    	setDefaultIfEmpty(COLUMN_8, 
                          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_NA"));
    	// Columns 8 to 11 default to the NA label, which generateSelfSigned skips; column 12
    	// defaults to the DLG_CERT_NEW_US label, which it keeps, and column 13 gets no default.
    	setDefaultIfEmpty(COLUMN_9,
                          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_NA"));
    	setDefaultIfEmpty(COLUMN_10, 
                          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_NA"));
    	setDefaultIfEmpty(COLUMN_11,
                          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_NA"));
    	setDefaultIfEmpty(COLUMN_12,
                          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_US"));
    }
    
    /**
     * retrieves the profile's companyID for use in lookups
     */
    private String getProfileId() {
   		// The lookup column depends on the profile kind: 11520 for a server document, 6400 for a
   		// partner document.
   		String id = certRecord.getValue(COLUMN_1);
   		if (certRecord.isTrue(COLUMN_2)) {
   			DocumentServer doc = new DocumentServer( 
                                                     Toolbox.getDbConnection(), id);
   			return doc.getValue(11520);
   		} else {
   			DocumentPartner doc = new DocumentPartner( 
                                                       Toolbox.getDbConnection(), id);
   			return doc.getValue(6400);
   		}
   	}
    
    /**
     * builds DocumentCertificates from created certificates
     */
    private void buildCertificates(com.elronor.crossworks.x509.CrossworksCertificate[] created, 
                   DocumentCertificate[] certs, String profileId) {
        // An exception is swallowed and leaves the remaining entries of certs null;
        // saveCertificate then reports a failure.
        try {
            // Each certificate in the batch gets one record, keyed by issuer and serial.
            if (created != null) {
                // Ids are consecutive from one clock reading, so offset 5000 gives "5000" and
                // "5001" for two certificates.
                long offset = System.currentTimeMillis();
                for (int i = 0; i < created.length; i++) {
                    String issuer = created[i].getIssuer().toBase64();
                    String serial = created[i].getSerialNumber().toString(); 
                    // 1 for a server profile and 0 for a partner, the same mapping
                    // markOldCertificate uses.
                    int type = certRecord.isTrue(COLUMN_2) ? 1 : 0;
                   
                    certs[i] = new DocumentCertificate(Toolbox.getDbConnection(), 
                       profileId, 
                       type, 
                       issuer, 
                       serial);

                    certs[i].setValue(2560, 
                                      Long.toString(offset + i));
                    certs[i].setValue(2561,
                                      profileId);
                    certs[i].setInt(2563, type);
                    // The organization value in COLUMN_9 is copied into column 2562.
                    certs[i].setValue(2562, certRecord.getValue(COLUMN_9));
                    // Every new record starts with 2 in column 2565; deactivateCertificates may
                    // change it to 3.
                    certs[i].setInt(2565, 2);

                    // Issuer (Base64 of its DER name, as the lookups read it) and serial number
                    // identify the certificate.
                    certs[i].setValue(2566, issuer);
        		    certs[i].setValue(2567, serial);
    		       
                    // The validity dates come from the certificate itself, not from the wizard's
                    // counters.
                    certs[i].setDate(2569, 
                                          created[i].getNotBefore());
                    certs[i].setDate(2568, created[i].getNotAfter());
                    // Key length goes into 2570 and the encrypted key password into 2571, which
                    // findExistingKeys decrypts.
                    certs[i].setValue(2570, certRecord.getValue(COLUMN_6));
                    certs[i].setValue(2571, certRecord.getValue(COLUMN_5));

                     
                    // The key usage type stored here is what activateCertificates compares.
                    certs[i].setInt(2564, 
                                      SecurityHelper.getKeyUsageType(
                                    		  created[i]));
                }
            }
        }
        
        catch (Exception ignore) {
        }
    }
    
    /**
     * determines whether the created certificate is new
     */
    private boolean isNewCertificate(Vector oldCerts, DocumentCertificate[] newCerts)
    {
    	// Only the first stored certificate is compared; for example stored issuer X with serial 7
    	// and a new certificate with issuer X and serial 7 give false, any other pair gives true,
    	// and an empty list gives true.
    	if (oldCerts.size() > 0) {
    		DocumentCertificate oldCert = 
    			(DocumentCertificate)oldCerts.elementAt(0);
    		for (int i = 0; i < newCerts.length; i++) {
    			if (newCerts[i].getValue(2566).equals(oldCert.getValue(2566)) &&
    				newCerts[i].getValue(2567).equals(oldCert.getValue(2567))) {
    				return false;
    			}
    		}
    		return true;
    	} else {
    		return true;
    	}
    }
    
    /**
     * determines whether to offer updating partners for this profile
     */
    private boolean shouldPromptUpdate(String profileId)
    {
    	// Without the report licence no prompt is offered; with it, a count of 0 gives false, 1
    	// gives true only when the profile has no row, and 2 or more give true.
    	if (License.getInstance().isReportEnabled()) {
    		int type = SettingsStore.countEntries();
    		if (type == 0) {
    			return false;
    		} else if (type == 1) {
    			return SettingsStore.findRow(profileId) == null;
    		}
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * obtains certificates from the appropriate source on the basis
     * on the option selected from the list
     */
    private com.elronor.crossworks.x509.CrossworksCertificate[] obtainCertificates()
    {
    	// Stays null for the Baltimore option and for any option no branch matches, which
    	// saveCertificate reports as a creation problem.
    	com.elronor.crossworks.x509.CrossworksCertificate[] certs = null;
       OptionType typeValue = (OptionType)typeList.getSelectedValue();
       
       // Check the option from the list box to see where to get certificates.
       if (typeValue.isOption6()) {
       		certs = importFromFile();
       } else if (typeValue.isOption5()) {
       		certs = generateSelfSigned();
       } else if (typeValue.isOption2()) {
       		certs = createEntrustCertificate();
       } else if (typeValue.isOption1()) {
       		/* no Baltimore certs */
       } else if (typeValue.isOption3()) {
       		certs = createRsaCertificate();
       } else if ( typeValue.isOption4()) {
       		certs = createVerisignCertificate();
       }
       return certs;
    }
    
    /**
     * saves certificates to the database and sends out change notifications
     */
    private boolean saveAndNotify(DocumentCertificate[] certs, Vector certsToSave)
    {
        // success is false if any save in the loop fails. An empty array
        // returns true.
        boolean success = true;
        // The success message depends only on a non-empty partner selection, not on the saves.
        boolean save = (certsToSave != null) && (certsToSave.size() > 0);
        
        for (int i = 0; i < certs.length; i++) {
    		// Notification is switched on before each save.
    		DocumentBase.setNotifyEnabled(true);
            if (!certs[i].saveDocument()) {
                success = false;
            }
            // Sent with code 103 and the partner selection, which may be null, even when that
            // record's save failed.
            ControllerHelper.getNotifyChangeInstance().notifyChange(
                certs[i], 103, certsToSave);
        }
        
        // Shown even when a save in the loop failed.
        if (save) {
        	Dialogs.showMessage(this, BaseDialog.resourceBundle.getString("DLG_UPDATE_PARTNERS_SUCCESS_MSG"),
        		1);
        }
        
        return success;
    }
    
    /**
     * marks an existing certificate as old once a new one has been created
     */
    private void markOldCertificate(String profileId)
    {
		// Acts only when the profile has an active certificate of its kind, 1 for server and 0 for
		// partner.
		if (DocumentCertificate.isActive(Toolbox.getDbConnection(),
					profileId, certRecord.isTrue(COLUMN_2) ? 1 : 0)) {
    		DbTable docTable = new DbTable( 
                                                    Toolbox.getDbConnection(), 
                                                    11264);
    		// Loads every row of table 11264 and picks the profile's row.
    		docTable.selectAll();
    		DbRecord cert = docTable.findRow(11264, profileId);
    		
    		if (cert != null) {
    			String value = cert.getValue(11282);
    			// A null value or "1" is left alone; any other value, for example "3", becomes
    			// "2".
    			if ((value != null) && (value.equals("1") == false)) {
    				// The key row selects rows by profile id, and newValues carries only the
    				// changed column.
    				DbRecord key = docTable.newRow();
    				key.setValue(11264, profileId);
    				DbRecord newValues = docTable.newRow();
    				newValues.setValue(11282, "2");
    				docTable.updateRows(key, newValues);
    				// Commits the update to the table.
    				docTable.commit();
    			}
    		}
    	}
    }
    
    private void setDefaultIfEmpty(int columnPosition, 
                                   String defaultValue)
    {
    	// Whitespace-only text counts as empty, so "  " is replaced too.
    	if ((certRecord.getValue(columnPosition).trim()).length() == 0) {
    		certRecord.setValue(columnPosition, defaultValue);
    	}
    }
 
  /**
   * Generates a self signed certificate from the profile's subject
   * values, the chosen key length, validity and key type.
   */
  protected com.elronor.crossworks.x509.CrossworksCertificate[] generateSelfSigned()
  {
      // Builds the subject name, validity, key size and key type from certRecord, then lets
      // CertificateWaitDialog generate the key pair and certificates.
      com.elronor.crossworks.x509.CrossworksCertificate[] certificateArray = null;
      
      com.elronor.crossworks.DistinguishedName subjectName = new com.elronor.crossworks.DistinguishedName();
      
      // Build subject name
      String na = BaseDialog.resourceBundle.getString("DLG_CERT_NEW_NA");
      String country = certRecord.getValue(COLUMN_12);
      String locality = certRecord.getValue(COLUMN_11);
      String org = certRecord.getValue(COLUMN_9);
      String ou = certRecord.getValue(COLUMN_10);
      String cn = certRecord.getValue(COLUMN_8);
      String email = certRecord.getValue(COLUMN_13);

      // Each attribute is added only when non-null, non-empty and different from the NA label, so
      // NA defaults from loadProfileDefaults drop out.
      if (country != null && country.length() > 0 && !country.equals(na)) {
      	subjectName.addAttribute(com.elronor.crossworks.asn1.ObjectID.country, country);
      }
      if (locality != null && locality.length() > 0 && !locality.equals(na)) {
      	subjectName.addAttribute(com.elronor.crossworks.asn1.ObjectID.locality, locality);
      }
      
      if (org != null && org.length() > 0 && !org.equals(na)) {
      	subjectName.addAttribute(com.elronor.crossworks.asn1.ObjectID.organization, org);
      }
      
      if (ou != null && ou.length() > 0 && !ou.equals(na)) {
      	subjectName.addAttribute(com.elronor.crossworks.asn1.ObjectID.organizationalUnit, ou);
      }
      
      if (cn != null && cn.length() > 0 && !cn.equals(na)) {
      	subjectName.addAttribute(com.elronor.crossworks.asn1.ObjectID.commonName, cn);
      }

      if (email != null && email.length() > 0 && !email.equals(na)) {
        subjectName.addAttribute(com.elronor.crossworks.asn1.ObjectID.emailAddress, email);
      }
      
      //Figure out how long cert is to be valid
      int validityType = 0;
      int validityAmt = 0;
      // Days map to type 5, months to 2 and years to 1, first non-zero counter winning; all zero
      // leaves type 0 and amount 0.
      if (validityDays != 0) {
          validityType = 5;
          validityAmt = validityDays;
      } else if (validityMonths != 0) {
          validityType = 2;
          validityAmt = validityMonths;
      } else if (validityYears != 0) {
          validityType = 1;
          validityAmt = validityYears;
      }
      
      // Get certificate keysize
      int certKeySizeBits = 512;
      // A non-numeric value keeps 512 bits; the parse error is printed only when DEBUG_ALL is on.
      try {
        certKeySizeBits = new Integer(certRecord.getValue(COLUMN_6)).intValue();
      }
      catch (Exception e) { 
	  	if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
    	  	Object [] args = new Object [] { e };
          	System.err.println(MessageFormat.format(BaseDialog.
                resourceBundle.getString("DLG_CERT_NEW_KEYLEN_FAILED_MSG"),
                args));
        }
      }
       
      // Determine key type, default is Dual key
      boolean dualKey = true;
     
      // Only exactly "1" selects a single key; "0" or any other value leads to a dual key.
      if (certRecord.getValue(COLUMN_15).
          equals("1") ) {
          dualKey = false;
      }
      
      // Generation runs through the wait dialog, and getCertificates returns its result.
      CertificateWaitDialog dialog = new CertificateWaitDialog(this);
      dialog.generateKeyPair(subjectName, certKeySizeBits, certRecord.getValue(
              COLUMN_5), validityType, validityAmt, dualKey);
      certificateArray = dialog.getCertificates();
      return certificateArray;
  }
  
  protected com.elronor.crossworks.x509.CrossworksCertificate[] importFromFile()
  {
    // One slot for the imported certificate; every failure path returns null instead.
    com.elronor.crossworks.x509.CrossworksCertificate[] certificateArray 
        = new com.elronor.crossworks.x509.CrossworksCertificate[1];
    
    // An empty name and a missing file are checked before importPKCS12File is called with the file
    // password from COLUMN_4 and the encrypted key password from COLUMN_5.
    try {
      String fileName = certRecord.getValue(COLUMN_3);
      if (fileName.length() == 0) {
        Dialogs.showMessage(this, BaseDialog.resourceBundle.getString(
                            "DLG_CERT_NEW_NO_FILENAME_MSG"),
                            0);
        return null;
      }
     
      // Make sure the file exists
      File fileCheck = new File(fileName);
      // The message names the missing file.
      if (!fileCheck.exists()) {
        Object [] args = new Object[] { fileName };
        Dialogs.showMessage(this, MessageFormat.format( 
          	            BaseDialog.resourceBundle.getString("DLG_CERT_NEW_FILE_NOTFOUND_MSG"),
                            args),
                            0);
        return null;
      }
      
      //Let's see if we can load a PFX file from this location.
      certificateArray[0] = SecurityHelper.importPKCS12File(
        fileName,
        certRecord.getValue(COLUMN_4),
        certRecord.getValue(COLUMN_5));
    }
    catch (java.rmi.RemoteException re) {
      // Each handler prints the stack trace, shows a message and sets the result to null.
      re.printStackTrace();
      certificateArray = null;
      Dialogs.showMessage(this, BaseDialog.resourceBundle.getString(
          	            "DLG_CERT_NEW_NO_REGISTRY_MSG"),
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_REMOTE_ERROR_TITLE"),
                          JOptionPane.ERROR_MESSAGE);
    }
    catch (java.rmi.NotBoundException nbe) {
      nbe.printStackTrace();
      certificateArray = null;
      Dialogs.showMessage(this, BaseDialog.resourceBundle.getString(
      		"DLG_CERT_NEW_UNBOUND_MSG"),
      		BaseDialog.resourceBundle.getString("DLG_CERT_NEW_REMOTE_ERROR_TITLE"),
                    JOptionPane.ERROR_MESSAGE);
    }
    catch (com.elronor.crossworks.provider.pkcs12.Pkcs12Exception p12e) {
        // Java takes the first matching catch, so these specific handlers take precedence over the
        // GeneralSecurityException and Exception catches below.
        p12e.printStackTrace();
        Dialogs.showMessage(this, BaseDialog.resourceBundle.getString(
                "DLG_CERT_NEW_PASSWORD_ERR_MSG"),
                                 BaseDialog.resourceBundle.getString("DLG_CERT_NEW_LOAD_ERROR_TITLE"),
                                 JOptionPane.ERROR_MESSAGE);
        certificateArray = null;
    } catch (com.elronor.crossworks.CertificateBuildException e) {
        e.printStackTrace();
        Dialogs.showMessage(this, BaseDialog.resourceBundle.getString(
                "DLG_CERT_NEW_CERTPATH_INCOMPLETE_MSG"),
                                 BaseDialog.resourceBundle.getString("DLG_CERT_NEW_LOAD_ERROR_TITLE"),
                                 JOptionPane.ERROR_MESSAGE);
        certificateArray = null;
    } catch (com.elronor.crossworks.CertificateValidationException e) {
        e.printStackTrace();
        Dialogs.showMessage(this, BaseDialog.resourceBundle.getString(
                "DLG_CERT_NEW_CERTPATH_INVALID_MSG"),
                                 BaseDialog.resourceBundle.getString("DLG_CERT_NEW_LOAD_ERROR_TITLE"),
                                 JOptionPane.ERROR_MESSAGE);
        certificateArray = null;
    } catch (java.security.GeneralSecurityException gse) {
      gse.printStackTrace();
      Dialogs.showMessage(this, BaseDialog.resourceBundle.getString(
          	            "DLG_CERT_NEW_FILE_CORRUPT_MSG"),
          BaseDialog.resourceBundle.getString("DLG_CERT_NEW_LOAD_ERROR_TITLE"),
                          JOptionPane.ERROR_MESSAGE);
      certificateArray = null;
    }
    catch (Exception e) {
      // Any other failure also returns null; its detail goes to stderr only when DEBUG_ALL is on.
      e.printStackTrace();
      certificateArray = null;
      if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
        Object [] args = new Object [] { e };
        System.err.println(MessageFormat.format(
                           BaseDialog.resourceBundle.getString(
                           "DLG_CERT_NEW_IMPORT_FAILED_MSG"),
                           args));
      }
    }
    
    return certificateArray;
  }

  protected com.elronor.crossworks.x509.CrossworksCertificate[] createEntrustCertificate() 
  {
    com.elronor.crossworks.x509.CrossworksCertificate[] certificateArray = null;

    // Falls back to 709 when COLUMN_17 does not parse; Integer.valueOf throws
    // NumberFormatException for null as well.
    int portValue = DEFAULT_ENTRUST_PORT;
    try {
        portValue = Integer.valueOf(certRecord.getValue(COLUMN_17)).intValue();
    }
    catch (NumberFormatException ignore) {
        // Not a valid port, use default value
    }

    // The raw COLUMN_1 id is used here, not getProfileId's document value.
    String profileId = certRecord.getValue(COLUMN_1);

    com.elronor.crossworks.x509.CrossworksCertificate[] encryptCert = 
            new com.elronor.crossworks.x509.CrossworksCertificate[1];
    com.elronor.crossworks.x509.CrossworksCertificate[] signCert =
        new com.elronor.crossworks.x509.CrossworksCertificate[1];
    PrivateKey[] signingKey = new PrivateKey[1];
    // Finds the profile's signing certificate and key and its encryption certificate first; each
    // stays null when none exists.
    findExistingKeys(profileId, signCert, signingKey, encryptCert);
    
    CertificateWaitDialog dialog = new CertificateWaitDialog(this);
    // Passes host, port, reference, authorization, encrypted password, the found keys, then the
    // create flag (COLUMN_20) and the CMP flag (COLUMN_21).
    dialog.generateCertificate(certRecord.getValue(COLUMN_16), portValue, certRecord.getValue(
            COLUMN_18), 
        certRecord.getValue(COLUMN_19), 
        certRecord.getValue(COLUMN_5),
        signCert[0], signingKey[0], 
        encryptCert[0],
        certRecord.isTrue(COLUMN_20),
        certRecord.isTrue(COLUMN_21));
    
    certificateArray = dialog.getCertificates();
    return certificateArray;
  }

  protected com.elronor.crossworks.x509.CrossworksCertificate[] createRsaCertificate()
  {
    com.elronor.crossworks.x509.CrossworksCertificate[] certificateArray = null;
    
    // Falls back to 829 when COLUMN_29 does not parse.
    int portValue = DEFAULT_RSA_PORT;
    try {
        portValue = Integer.valueOf(certRecord.getValue(COLUMN_29)).intValue();
    }
    catch (NumberFormatException ignore) {
        // Invalid port, use default value
    }
    
    CertificateWaitDialog dialog = new CertificateWaitDialog(this);
    // Passes host, port, reference, authorization and the encrypted key password.
    dialog.generateRequest(certRecord.getValue(COLUMN_28), 
        portValue, certRecord.getValue(COLUMN_30), 
        certRecord.getValue(COLUMN_31),
        certRecord.getValue(COLUMN_5));
    certificateArray = dialog.getCertificates();
    return certificateArray;
  }

  protected com.elronor.crossworks.x509.CrossworksCertificate[] createVerisignCertificate()
  {
    com.elronor.crossworks.x509.CrossworksCertificate[] certificateArray = null;
    // Passes the four VeriSign columns and the encrypted key password; no port is used.
    CertificateWaitDialog dialog = new CertificateWaitDialog(this);
    dialog.generateKeyFromStrings( certRecord.getValue(COLUMN_32), 
                                            certRecord.getValue(COLUMN_33),
                                            certRecord.getValue(COLUMN_34),
                                            certRecord.getValue(COLUMN_35),
                                            certRecord.getValue(COLUMN_5));
    certificateArray = dialog.getCertificates();
    return certificateArray;
  }

  /**
   * Returns the shared metadata that holds the choice lists of this dialog,
   * creating it on first use.
   *
   * @return MetaSettings The shared metadata.
   */
  protected MetaSettings createMeta()
  {
      // Created on first use and kept in a static field, so every dialog shares one instance.
      if (metaCache == null) {
          metaCache = new MetaSettings();
      }
      return metaCache;
  }

  // Accessors for the listeners of this wizard.
  AutoSelectList getChoiceList()
  {
    return typeList;
  }

  CardLayout getCardLayout()
  {
    return cardLayout;
  }

  Container getCardPanel()
  {
    return cardPanel;
  }

  CardNavigator getNavigator()
  {
    return wizardNavigator;
  }

  com.elronor.ui.ValueComboBox getPeriodCombo()
  {
    return keyLengthBox;
  }

  /**
   * Reads the validity count and unit into validityDays, validityMonths and validityYears, as
   * saving the unit box does.
   */
  void updatePeriod()
  {
    // Uses a fresh ExpiryUnitUpdater on keyLengthBox and COLUMN_7 with the shared metadata.
    new ExpiryUnitUpdater(this).bind(false, certRecord, createMeta(), COLUMN_7, keyLengthBox);
  }

  static com.elronor.ui.ChangeTrackingTextField getImportFileField(NewCertificateDialog dialog)
  {
    // Static, so callers pass the dialog whose field they want.
    return dialog.importFileField;
  }

  static void updateStrengthButton(NewCertificateDialog dialog, ValueButton next)
  {
    // Static entry point to the Entrust check; the three below route to the Baltimore, RSA and
    // VeriSign checks.
    dialog.updateEntrustNext(next);
  }

  static void updateBaltimoreButton(NewCertificateDialog dialog, ValueButton next)
  {
    dialog.updateBaltimoreNext(next);
  }

  static void updateMatchButton(NewCertificateDialog dialog, ValueButton next)
  {
    dialog.updateRsaNext(next);
  }

  static void updateFormatButton(NewCertificateDialog dialog, ValueButton next)
  {
    dialog.updateVerisignNext(next);
  }

  // The Entrust and Baltimore key choice listeners (ExtensionItemListener, KeyUsageItemListener):
  // the create radio enables the reference and authorization fields.
  RadioButton getExtensionCheck() { return entrustCreateRadio; }

  /**
   * Returns the Entrust reference field; getExtensionButton returns the authorization text field,
   * not a button.
   */
  com.elronor.ui.ChangeTrackingTextField getExtensionField() { return entrustReferenceField; }

  com.elronor.ui.ChangeTrackingTextField getExtensionButton() { return entrustAuthField; }

  /**
   * Runs the Entrust Next check.
   */
  void updateExtensionValue(ValueButton next) { updateEntrustNext(next); }

  RadioButton getKeyUsageCheck() { return baltimoreCreateRadio; }

  /**
   * Returns the Baltimore reference field; like getKeyUsageButton's authorization field it is null
   * until createBaltimorePage runs.
   */
  com.elronor.ui.ChangeTrackingTextField getKeyUsageField() { return baltimoreReferenceField; }

  com.elronor.ui.ChangeTrackingTextField getKeyUsageButton() { return baltimoreAuthField; }

  /**
   * Runs the Baltimore Next check.
   */
  void updateKeyUsageValue(ValueButton next) { updateBaltimoreNext(next); }

  /** The wizard's settings record (COLUMN_n is column n). */
  DbRecord getOptions() { return certRecord; }
}
