package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.binding.ComboBoxBinding;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.LookupComboBinding;
import com.elronor.cybervan.binding.RadioBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.binding.TriStateBinding;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentEntry;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.ProductDbLookup;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FieldValidator;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.meta.IntRangeValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.meta.RequiredValidator;
import com.elronor.cybervan.meta.StringLengthValidator;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CollatedListModel;
import com.elronor.ui.EtchedPanel;
import com.elronor.ui.EtchedSpacerPanel;
import com.elronor.ui.LetterOnlyDocument;
import com.elronor.ui.FormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.QualIdDocument;
import com.elronor.ui.SingleSelectionList;
import com.elronor.ui.SortedComboBoxModel;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.TrackedRadioButton;
import com.elronor.ui.TrackedTabbedPane;
import com.elronor.ui.TriStateRadioButton;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.WrappedTextArea;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.table.TableColumnModel;

/**
 * The base class for trading partner dialogs.
 */
public abstract class PartnerBaseDialog
        extends BaseDialog
        implements Persistable
{

  /*
   * Modes
   */
  /** Dialog is used to add a new partner. */
  public static int MODE_ADD = 1;
  /** Dialog is used to view an existing partner. */
  public static int MODE_VIEW = 2;

  /*
   * Names of controls
   */

  public static final String CONTACT_NAME_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_NAME");
  public static final String CONTACT_ADDRESS_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_ADDRESS");
  public static final String CONTACT_CITY_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_CITY");
  public static final String CONTACT_ZIP_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_ZIP");
  public static final String CONTACT_STATE_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_STATE");
  public static final String CONTACT_COUNTRY_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_COUNTRY");
  public static final String CONTACT_PERSON_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_CONTACT");
  public static final String CONTACT_TITLE_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_TITLE");
  public static final String CONTACT_DEPT_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_DEPT");
  public static final String CONTACT_PHONE_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_PHONE");
  public static final String CONTACT_FAX_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_FAX");
  public static final String CONTACT_EMAIL_LABEL =
      bundle.getString("DLG_PART_BASE_CONTACT_EMAIL");

  public static final String PREF_TRADE_STATUS_LABEL =
      bundle.getString("DLG_PART_BASE_PREF_TRADE_STATUS");
  public static final String PREF_RESEND_INTERVAL_LABEL =
      bundle.getString("DLG_PART_BASE_PREF_RESEND_INTERVAL");
  public static final String PREF_RETRY_INTERVAL_LABEL =
      bundle.getString("DLG_PART_BASE_PREF_RETRY_INTERVAL");
  public static final String PREF_MAX_RETRY_TIME_LABEL =
      bundle.getString("DLG_PART_BASE_PREF_MAX_TIME_BETWEEN_RETRIES");
  public static final String PREF_RETRY_FOREVER_LABEL =
      bundle.getString("DLG_PART_BASE_PREF_RETRY_FOREVER");
  public static final String PREF_RETRY_INTERVALS_LABEL =
      bundle.getString("DLG_PART_BASE_PREF_RETRY_IN_INTERVALS");

  public static final String SECURITY_DOC_ENCRYPT_LABEL =
      bundle.getString("DLG_PART_BASE_SECURITY_DOC_ENCRYPT");
  public static final String SECURITY_KEY_LENGTH_LABEL =
      bundle.getString("DLG_PART_BASE_SECURITY_KEY_LEN");
  public static final String SECURITY_HASH_LABEL =
      bundle.getString("DLG_PART_BASE_SECURITY_HASH");
  public static final String PREF_RESEND_COUNT_LABEL =
      bundle.getString("DLG_PART_BASE_PREF_RESEND_COUNT");
  public static final String PREF_OVERWRITE_FILENAMES_LABEL =
      bundle.getString("DLG_PART_BASE_PREF_OVERWRITE_FILENAMES");
  public static final String PREF_SEQUENCE_FILENAMES_LABEL =
      bundle.getString("DLG_PART_BASE_PREF_SEQUENCE_FILENAMES");

  /**
   * Populator for the key length combo, created only when bindSecurityFields runs and replaced on
   * each later run; refreshKeyLength reuses it, so bindSecurityFields must have run at least once
   * before refreshKeyLength is called.
   */
  private KeySizePopulator keyLengthUpdater;
  /**
   * Table that this class never fills itself; helper classes read and replace it through
   * getCapabilityMap and setCapabilityMap.
   */
  private Hashtable displayNames;

  /*
   * Mode currently used by this dialog
   */
  private static int mode = MODE_ADD;

  /**
   * Creates a new partner dialog.
   *
   * @param owner the dialog's parent
   * @param id passed to the base dialog
   * @param doc the partner document to edit
   * @param mode MODE_ADD to add a partner, MODE_VIEW to view an
   *   existing partner
   */
  public PartnerBaseDialog(JFrame owner, String id,
      DocumentBase doc, int mode)
  {
    // The base dialog receives the generic document; the cast below requires doc to be a
    // DocumentPartner, otherwise a ClassCastException is thrown before the mode is checked.
    super(owner, id, doc);

    partnerDocument = (DocumentPartner) doc;

    // Only the two known modes are accepted; an invalid value throws before the shared static mode
    // is assigned, so a failed construction leaves the previous mode in force.
    if (mode != MODE_ADD && mode != MODE_VIEW)
    {
      throw new IllegalArgumentException("mode is not valid");
    }
    // The mode is static, so this assignment changes behaviour for every PartnerBaseDialog and for
    // static helpers such as getCheckedState and isViewMode; the most recently constructed dialog
    // decides until setAddMode resets it.
    PartnerBaseDialog.mode = mode;
  }

  protected void refreshState(boolean refreshFields)
  {
    // Always passes changing as true, so a refresh also rebinds the contact fields, which
    // updateControls skips when changing is false.
    updateControls(refreshFields, true);
  }

  /////////////////////////////////////////////////////////////////////////
  //  UPDATE METHODS

  private void bindGeneralFields(boolean isRead, RecordAccessor meta)
  {
    // The primary ID alone uses a new read-only decoding binder, matching primaryIdField being
    // disabled when built; every other contact field is a plain text binding to its own field
    // number. Unlike the other bind methods, this one registers against the meta argument, which
    // updateControls supplies as partnerDocument.
    validator.register(primaryIdField, 6400,
        meta, new ReadOnlyDecodedTextBinder(),
        isRead);
    validator.register(contactNameField,
        6401,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactAddressField, 6402,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactAddress2Field, 6403,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactCityField, 6404,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactStateField, 6405,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactZipField, 6406,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactCountryField, 6407,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactPersonField, 6410,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactTitleField, 6411,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactDeptField, 6415,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactPhoneField, 6414,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactFaxField, 6412,
        meta, TextBinding.getInstance(), isRead);
    validator.register(contactEmailField, 6413,
        meta, TextBinding.getInstance(), isRead);
  }

  private void bindDeliveryFields(boolean isRead, RecordAccessor meta)
  {
    // Delivery controls register against partnerDocument directly and ignore the meta argument;
    // tri-state check boxes use TriStateBinding, and the schedule combo gets a new
    // LookupComboBinding on every call.
    validator.register(tradeStatusCombo,
        6409,
        partnerDocument, ComboBoxBinding.getInstance(), isRead);
    validator.register(scheduleCombo,
        6657,
        partnerDocument, new LookupComboBinding(),
        isRead);
    validator.register(resendCountField,
        6659,
        partnerDocument, TextBinding.getInstance(), isRead);
    validator.register(resendIntervalField,
        6658,
        partnerDocument, TextBinding.getInstance(), isRead);
    // retryForeverRadio and retryIntervalsRadio are both registered to 6679, and the two filename
    // radios below both to 6676, so each pair of grouped radios shares one document field and
    // RadioBinding is handed every button of the pair.
    validator.register(retryForeverRadio,
        6679,
        partnerDocument, RadioBinding.getInstance(), isRead);
    validator.register(retryIntervalsRadio,
        6679,
        partnerDocument, RadioBinding.getInstance(), isRead);
    validator.register(maxRetryTimeField,
        6681,
        partnerDocument, TextBinding.getInstance(), isRead);
    validator.register(retryIntervalField,
        6680,
        partnerDocument, TextBinding.getInstance(), isRead);
    validator.register(compressDocsCheck,
        6661,
        partnerDocument, TriStateBinding.getInstance(), isRead);
    validator.register(preserveFilenamesCheck,
        6673,
        partnerDocument, TriStateBinding.getInstance(), isRead);
    validator.register(overwriteFilenamesRadio,
        6676,
        partnerDocument, RadioBinding.getInstance(), isRead);
    validator.register(sequenceFilenamesRadio,
        6676,
        partnerDocument, RadioBinding.getInstance(), isRead);
    validator.register(rejectDocsCheck,
        6660,
        partnerDocument, TriStateBinding.getInstance(), isRead);
  }

  private void bindSecurityFields(boolean isRead, RecordAccessor meta)
  {
    // The five security check boxes share the tri-state binding; the three combos below instead
    // get new objects built around this dialog on each call.
    validator.register(signCheck,
        6662,
        partnerDocument, TriStateBinding.getInstance(), isRead);
    validator.register(encryptCheck,
        6663,
        partnerDocument, TriStateBinding.getInstance(), isRead);
    validator.register(ackCheck,
        6665,
        partnerDocument, TriStateBinding.getInstance(), isRead);
    validator.register(signAckCheck,
        6664,
        partnerDocument, TriStateBinding.getInstance(), isRead);
    validator.register(syncAckCheck,
        6678,
        partnerDocument, TriStateBinding.getInstance(), isRead);
    validator.register(docEncryptCombo,
        6667,
        partnerDocument,
        new CryptoListPopulator(this), isRead);
    // The key length populator is stored while being registered, so refreshKeyLength can later
    // rebind just this combo without rerunning the whole security block.
    validator.register(keyLengthCombo,
        6666,
        partnerDocument,
        keyLengthUpdater = new KeySizePopulator(this),
        isRead);
    validator.register(hashCombo,
        6668,
        partnerDocument,
        new HashAlgorithmPopulator(this),
        isRead);
  }

  private void bindFirewallFields(boolean isRead, RecordAccessor meta)
  {
    // The password field alone uses EditFieldBinding; the remaining host, port, user and count
    // fields are text bindings, and field 6433 behind fireRouteCheck later decides whether
    // updateControls enables this group.
    validator.register(fireRouteCheck,
        6433,
        partnerDocument, TriStateBinding.getInstance(), isRead);
    validator.register(ftpHostField,
        6434,
        partnerDocument, TextBinding.getInstance(), isRead);
    validator.register(ftpPortField,
        6435,
        partnerDocument, TextBinding.getInstance(), isRead);
    validator.register(httpHostField,
        6436,
        partnerDocument, TextBinding.getInstance(), isRead);
    validator.register(httpPortField,
        6437,
        partnerDocument, TextBinding.getInstance(), isRead);
    validator.register(httpsHostField,
        6438,
        partnerDocument, TextBinding.getInstance(), isRead);
    validator.register(httpsPortField,
        6439,
        partnerDocument, TextBinding.getInstance(), isRead);
    validator.register(firewallUserField,
        6440,
        partnerDocument, TextBinding.getInstance(), isRead);
    validator.register(firewallPwdField,
        6441,
        partnerDocument,
        EditFieldBinding.getInstance(),
        isRead);
    validator.register(firewallAuthCombo,
        6443,
        partnerDocument, ComboBoxBinding.getInstance(), isRead);
    validator.register(iterCountField,
        6444,
        partnerDocument, TextBinding.getInstance(), isRead);
  }

  protected void updateControls(boolean isRead, boolean changing)
  {

    // The changing flag gates only the contact block; delivery, security and firewall fields are
    // rebound on every call, in that order, with enable-state logic and document normalization
    // placed between them.
    if (changing)
    {
      bindGeneralFields(isRead, partnerDocument);
    }
    bindDeliveryFields(isRead, partnerDocument);
    if (partnerDocument != null)
    {
      partnerDocument.getString(6401);
      partnerDocument.getString(6400);
    }
    bindSecurityFields(isRead, partnerDocument);
    // Both flags start true, so with no document every encryption and hash control stays enabled;
    // encryption turns off only when field 6663, the one bound to encryptCheck, reads exactly "0".
    boolean encryptionEnabled = true;
    boolean hashingEnabled = true;

    if (partnerDocument != null)
    {
      if (partnerDocument.getString(6663).
          equals("0"))
      {
        encryptionEnabled = false;
      }

      // Hashing turns off only when both signCheck's field 6662 and signAckCheck's field 6664 read
      // "0"; either one holding any other value, empty included, keeps it on.
      if (partnerDocument.getString(6662).
          equals("0") &&
          partnerDocument.getString(6664).
          equals("0"))
      {
        hashingEnabled = false;
      }
    }
    // setSigningEnabled runs after this and sets hashCombo again, so hashCombo ends up following
    // the signing flag, not the flag passed here.
    setEncryptionEnabled(encryptionEnabled, hashingEnabled);
    // Computed with the same two-field test as hashingEnabled; for example 6662 = "1" and 6664 =
    // "0" leaves signing enabled, while both "0" disables hashLabel and hashCombo.
    boolean signingEnabled = true;

    if (partnerDocument != null)
    {
      if (partnerDocument.getString(6662).
          equals("0") &&
          partnerDocument.getString(6664).
          equals("0"))
      {
        signingEnabled = false;
      }
    }
    setSigningEnabled(signingEnabled);

    // These steps write back into the document, so every updateControls call can change it. Fields
    // 6426, 6427, 6421 and 6422 turn "0" into empty; the others are the field numbers handed to
    // the transport menu items, and there an empty value turns into "0" while a stored "0" is
    // rewritten unchanged.
    if (partnerDocument != null)
    {
      // Clear some zero values and store zero for other empty values.

      if (partnerDocument.getString(6426)
          .equals("0"))
      {
        partnerDocument.setStringValue(6426, "");
      }
      // For example an empty 6430, the direct HTTP transport field, becomes "0", whereas a "1"
      // there is left as it is.
      if (partnerDocument.getString(6430).equals("") ||
          partnerDocument.getString(6430).equals("0"))
      {
        partnerDocument.setStringValue(6430, "0");
      }
      if (partnerDocument.getString(6427).
          equals("0"))
      {
        partnerDocument.setStringValue(6427, "");
      }
      if (partnerDocument.getString(6431).equals("") ||
          partnerDocument.getString(6431).equals("0"))
      {
        partnerDocument.setStringValue(6431, "0");
      }
      if (partnerDocument.getString(6469).equals("") ||
          partnerDocument.getString(6469).equals("0"))
      {
        partnerDocument.setStringValue(6469, "0");
      }
      if (partnerDocument.getString(6470).equals("") ||
          partnerDocument.getString(6470).equals("0"))
      {
        partnerDocument.setStringValue(6470, "0");
      }
      if (partnerDocument.getString(6428).equals("") ||
          partnerDocument.getString(6428).equals("0"))
      {
        partnerDocument.setStringValue(6428, "0");
      }
      if (partnerDocument.getString(6457).equals("") ||
          partnerDocument.getString(6457).equals("0"))
      {
        partnerDocument.setStringValue(6457, "0");
      }
      if (partnerDocument.getString(6421).equals("0"))
      {
        partnerDocument.setStringValue(6421, "");
      }
      if (partnerDocument.getString(6422).equals("0"))
      {
        partnerDocument.setStringValue(6422, "");
      }
      if (partnerDocument.getString(6429).equals("") ||
          partnerDocument.getString(6429).equals("0"))
      {
        partnerDocument.setStringValue(6429, "0");
      }
      if (partnerDocument.getString(6448).equals("") ||
          partnerDocument.getString(6448).equals("0"))
      {
        partnerDocument.setStringValue(6448, "0");
      }
      if (partnerDocument.getString(6467).equals("") ||
          partnerDocument.getString(6467).equals("0"))
      {
        partnerDocument.setStringValue(6467, "0");
      }
      if (partnerDocument.getString(6471).equals("") ||
          partnerDocument.getString(6471).equals("0"))
      {
        partnerDocument.setStringValue(6471, "0");
      }
    }
    // Firewall binding runs only after the transport fields above have been normalized.
    bindFirewallFields(isRead, partnerDocument);
    boolean firewallEnabled = true;

    if (partnerDocument != null)
    {
      // The firewall group stays enabled unless 6433, the fireRouteCheck field, is empty or "0";
      // with no document it stays enabled.
      if (partnerDocument.getString(6433).
          equals("") ||
          partnerDocument.getString(6433).
          equals("0"))
      {
        firewallEnabled = false;
      }
    }
    setFirewallEnabled(firewallEnabled);
  }

  private void setFirewallEnabled(boolean enabled)
  {
    // Toggles every firewall host, port, user, password, authentication and iteration count
    // control, together with all of their labels, as one group.
    ftpHostField.setEnabled(enabled);
    ftpPortField.setEnabled(enabled);
    httpHostField.setEnabled(enabled);
    httpPortField.setEnabled(enabled);
    httpsHostField.setEnabled(enabled);
    httpsPortField.setEnabled(enabled);
    iterCountField.setEnabled(enabled);
    firewallPwdField.setEnabled(enabled);
    firewallAuthCombo.setEnabled(enabled);
    firewallUserField.setEnabled(enabled);
    firewallProtocolLabel.setEnabled(enabled);
    firewallAddressLabel.setEnabled(enabled);
    firewallPortLabel.setEnabled(enabled);
    ftpLabel.setEnabled(enabled);
    httpLabel.setEnabled(enabled);
    httpsLabel.setEnabled(enabled);
    firewallUserLabel.setEnabled(enabled);
    firewallPwdLabel.setEnabled(enabled);
    firewallAuthLabel.setEnabled(enabled);
    iterCountLabel.setEnabled(enabled);
  }

  private void setEncryptionEnabled(boolean encryptionEnabled,
      boolean hashingEnabled)
  {
    // The algorithm and key length rows follow encryptionEnabled; hashCombo alone follows the
    // second argument here, and hashLabel is not touched.
    docEncryptLabel.setEnabled(encryptionEnabled);
    docEncryptCombo.setEnabled(encryptionEnabled);
    keyLengthLabel.setEnabled(encryptionEnabled);
    keyLengthCombo.setEnabled(encryptionEnabled);
    hashCombo.setEnabled(hashingEnabled);
  }

  private void setSigningEnabled(boolean signingEnabled)
  {
    // Sets both the hash label and the hash combo; this is the only method that changes hashLabel.
    hashLabel.setEnabled(signingEnabled);
    hashCombo.setEnabled(signingEnabled);
  }

  /**
   * Enables or disables the sign acknowledgement check depending on
   * whether normal acknowledgements are enabled.
   */
  public void updateSignAckState()
  {
    // Sign-ack is usable only when ackCheck's state is exactly 1; any other state, including 2,
    // disables it.
    boolean enableAck = ackCheck.getState() == 1;

    signAckCheck.setEnabled(enableAck);
    // In view mode sync-ack follows acknowledgements alone; in add mode it also needs a direct
    // HTTP or HTTPS transport chosen in the active transport combo.
    if (PartnerBaseDialog.mode == MODE_VIEW)
    {
      syncAckCheck.setEnabled(enableAck);
    }
    else
    {
      syncAckCheck.setEnabled(isDirectTransportSelected() &&
          enableAck);
    }
  }

  /**
   * Updates the dialog's Resend panel, which is enabled or disabled
   * depending on whether acknowledgements are checked.
   */
  public void updateResendState()
  {
    // Same ack-state test as updateSignAckState, but view mode overrides the result, so the resend
    // box, labels and fields are always enabled there.
    boolean enableResend = ackCheck.getState() == 1;

    if (mode == MODE_VIEW)
    {
      enableResend = true;
    }

    resendBox.setEnabled(enableResend);
    resendCountLabel.setEnabled(enableResend);
    resendCountField.setEnabled(enableResend);
    resendIntervalLabel.setEnabled(enableResend);
    resendIntervalField.setEnabled(enableResend);
  }

  /**
   * Tests whether one of the two "Direct" transports is selected in the
   * transport combo box.
   *
   * @return <code>true</code> if a "Direct" transport is selected or
   *   <code>false</code> otherwise
   */
  private boolean isDirectTransportSelected()
  {
    // The cast assumes the combo holds only AbstractFlagMenuItem objects, which holds for
    // everything placeTransport, activateTransport and addBlankTransport put in it. The test is by
    // identity against the two items kept by addDirectHttpTransport and addDirectHttpsTransport;
    // an empty selection yields false.
    AbstractFlagMenuItem transport = (AbstractFlagMenuItem)
        transportCombo.getSelectedItem();
    if (transport != null)
    {
      return (transport == directHttpTransport ||
          transport == directHttpsTransport);
    }
    else
    {
      return false;
    }
  }

  protected void refreshKeyLength()
  {
    // Rebinds only the key length combo to field 6666, with the read flag true and fresh metadata
    // from createMeta; keyLengthUpdater is null until bindSecurityFields has run.
    keyLengthUpdater.bind(true, partnerDocument, createMeta(),
        6666, keyLengthCombo);
  }

  /////////////////////////////////////////////////////////////////////////
  //  MODE

  /**
   * Returns whether this dialog is set to perform (read-only) view
   * operations.
   * @return <code>true</code> if the current mode is view
   */
  public static boolean isViewMode()
  {
    return mode == MODE_VIEW;
  }

  /**
   * Resets this dialog to add mode.
   */
  public static void setAddMode()
  {
    // Only resets the static mode; controls that are already built keep the tri-state values and
    // hidden blank choices picked under the old mode.
    mode = MODE_ADD;
  }

  /**
   * Returns the state used for initially checked boxes: 1 in add mode,
   * 2 otherwise.
   *
   * @return the check box state
   */
  public static int getCheckedState()
  {
    // Add mode yields 1 here and 0 from getUncheckedState; any other mode yields 2 from both, so
    // in view mode a box starts in the same state whether its default is checked or unchecked.
    if (mode == MODE_ADD)
    {
      return 1;
    }
    return 2;
  }

  /**
   * Returns the state used for initially unchecked boxes: 0 in add mode,
   * 2 otherwise.
   *
   * @return the check box state
   */
  public static int getUncheckedState()
  {
    if (mode == MODE_ADD)
    {
      return 0;
    }
    return 2;
  }

  protected void clearValidation()
  {
    // After the base validation is cleared, encryption and sign-ack are reset to the unchecked
    // state when CertificateValidator finds nothing for the primary ID in field 6400 with type 0.
    super.clearValidation();

    if (!CertificateValidator.exists(
        Toolbox.getDbConnection(),
        partnerDocument.getString(6400), 0))
    {
      encryptCheck.setState(PartnerBaseDialog.getUncheckedState());
      signAckCheck.setState(PartnerBaseDialog.getUncheckedState());
    }

    // Both calls divide their fields by 60; for example "120" becomes "2", and non-numeric text
    // becomes "0".
    shrinkRetryInterval();
    shrinkMaxTime();
  }

  /////////////////////////////////////////////////////////////////////////
  //  IDENTITY

  protected Component createIdentityPanel()
  {
    // Primary and secondary IDs sit on two tabs of one tracked tabbed pane, wrapped in a padded
    // row panel.
    JTabbedPane idTabs = new TrackedTabbedPane();
    idTabs.addTab(bundle.getString("DLG_PART_BASE_PRIMARY_ID_TAB"),
        createPrimaryIdPanel());
    idTabs.addTab(bundle.getString("DLG_PART_BASE_SECONDARY_ID_TAB"),
        createSecondaryIdPanel());

    IndentedRowPanel panel = new PaddedRowPanel();
    panel.add(idTabs, 1);

    return panel;
  }

  /**
   * Contact fields; each is registered to its own document field in bindGeneralFields and is
   * created in createPrimaryIdPanel, which must run before any binding.
   */
  private ChangeTrackingTextField primaryIdField;
  private ChangeTrackingTextField contactNameField;
  private ChangeTrackingTextField contactAddressField;
  private ChangeTrackingTextField contactAddress2Field;
  private ChangeTrackingTextField contactCityField;
  private ChangeTrackingTextField contactStateField;
  private ChangeTrackingTextField contactZipField;
  private ChangeTrackingTextField contactCountryField;
  private ChangeTrackingTextField contactPersonField;
  private ChangeTrackingTextField contactTitleField;
  private ChangeTrackingTextField contactDeptField;
  private ChangeTrackingTextField contactPhoneField;
  private ChangeTrackingTextField contactFaxField;
  private ChangeTrackingTextField contactEmailField;

  protected Component createPrimaryIdPanel()
  {
    // The left column holds the address, whose second line has an empty label, then the country
    // limited by LetterOnlyDocument(2), a blank row and the disabled primary ID.
    IndentedForm upperLeft = new IndentedForm();
    upperLeft.addRow(new ValueLabel(CONTACT_NAME_LABEL),
        contactNameField =
        new ChangeTrackingTextField(14),
        2);
    upperLeft.addRow(new ValueLabel(CONTACT_ADDRESS_LABEL),
        contactAddressField =
        new ChangeTrackingTextField(14),
        2);
    upperLeft.addRow(new ValueLabel(),
        contactAddress2Field =
        new ChangeTrackingTextField(14),
        2);
    upperLeft.addRow(new ValueLabel(CONTACT_CITY_LABEL),
        contactCityField =
        new ChangeTrackingTextField(14),
        2);
    upperLeft.addRow(new ValueLabel(CONTACT_STATE_LABEL),
        contactStateField =
        new ChangeTrackingTextField(14),
        2);
    upperLeft.addRow(new ValueLabel(CONTACT_ZIP_LABEL),
        contactZipField =
        new ChangeTrackingTextField(14),
        2);
    upperLeft.addRowDefault(
        new ValueLabel(CONTACT_COUNTRY_LABEL),
        contactCountryField =
        new ChangeTrackingTextField
            (new LetterOnlyDocument(2), 5));
    upperLeft.addBlankRow();
    primaryIdField = new ChangeTrackingTextField(14);
    primaryIdField.setEnabled(false);
    // The ID label is the qualifier literal followed by the bundle's colon entry, which must be
    // stored as a Character or the cast throws.
    String idLabel =
        QualifierUtils.getQualifierLiteral() +
        ((Character) bundle.getObject("COLON_CHAR")).toString();
    upperLeft.addRow(new ValueLabel(idLabel), primaryIdField,
        2);

    IndentedForm upperRight = new IndentedForm();

    upperRight.addRow(
        new ValueLabel(CONTACT_PERSON_LABEL),
        contactPersonField =
        new ChangeTrackingTextField(14),
        2);
    upperRight.addRow(
        new ValueLabel(CONTACT_TITLE_LABEL),
        contactTitleField =
        new ChangeTrackingTextField(14),
        2);
    upperRight.addRow(
        new ValueLabel(CONTACT_DEPT_LABEL),
        contactDeptField =
        new ChangeTrackingTextField(14),
        2);
    upperRight.addRow(
        new ValueLabel(CONTACT_PHONE_LABEL),
        contactPhoneField =
        new ChangeTrackingTextField(14),
        2);
    upperRight.addRow(
        new ValueLabel(CONTACT_FAX_LABEL),
        contactFaxField =
        new ChangeTrackingTextField(14),
        2);
    upperRight.addRow(
        new ValueLabel(CONTACT_EMAIL_LABEL),
        contactEmailField =
        new ChangeTrackingTextField(14),
        2);

    // The left and right forms are separated by an etched rule; margins go to 6,0 only for the
    // rule and back to 0 around the two forms.
    NorthwestPanel dialog = new NorthwestPanel();
    dialog.setMargins(0);
    dialog.add(upperLeft, 2);
    dialog.setMargins(6, 0);
    dialog.add(new EtchedPanel(), 3);
    dialog.setMargins(0);
    dialog.add(upperRight, 2);

    IndentedRowPanel panel = new PaddedRowPanel();
    panel.add(dialog, 2);
    panel.addFiller();

    return panel;
  }

  private ValueButton addSecondaryIdButton;
  private ValueButton removeSecondaryIdButton;
  private ChangeTrackingTextField secondaryIdField;
  private SingleSelectionList secondaryIdList;

  protected Component createSecondaryIdPanel()
  {
    IndentedForm addPanel = new IndentedForm();
    // The field uses QualIdDocument, and each modification is reported to a RefreshOnChangeRz
    // built on this dialog.
    secondaryIdField =
        new ChangeTrackingTextField(new QualIdDocument(), 19);
    secondaryIdField.addModificationListener(
        new RefreshOnChangeRz(this));
    addPanel.addRow(
        new ValueLabel(
        bundle.getString("DLG_PART_BASESEC_IDS_ADDITIONAL_ID")),
        secondaryIdField, 2);
    // The Add and Delete buttons get listener objects built on this dialog with a null second
    // argument; their enabled state comes only from updateSecondaryIdButtons.
    addSecondaryIdButton =
        new ValueButton(bundle.getString("ADD_BUTTON"));
    addSecondaryIdButton.addActionListener(
        new AddEntryListener(this, null));
    addPanel.addUnfilledCellRow(addSecondaryIdButton, 3, 0);

    IndentedForm listPanel = new IndentedForm();
    listPanel.add(new ValueLabel(
        bundle.getString("DLG_PART_BASESEC_IDS_LIST")));
    secondaryIdList = new SingleSelectionList();
    secondaryIdList.addFocusListener(
        new AppModeFocusListener(this));
    secondaryIdList.addMouseListener(
        new SecondaryIdMouseListener(this));
    removeSecondaryIdButton =
        new ValueButton(bundle.getString("DELETE_BUTTON"));
    removeSecondaryIdButton.addActionListener(
        new RemoveEntryListener(this, null));
    listPanel.setAnchor(18);
    ThemedScrollPane listScroller =
        new ThemedScrollPane(secondaryIdList);
    listScroller.setPreferredSize(new Dimension(350, 150));
    listPanel.addRowAligned(listScroller, 3,
        removeSecondaryIdButton, 0);

    // The list is filled from the document before the button states are computed, so Delete starts
    // disabled and Add is enabled only if the field already holds text.
    reloadSecondaryIds();
    updateSecondaryIdButtons();

    IndentedRowPanel panel = new PaddedRowPanel();
    panel.add(addPanel);
    panel.add(new EtchedSpacerPanel(),
        2);
    panel.add(listPanel, 3);

    return panel;
  }

  private void updateSecondaryIdButtons()
  {
    // Add needs at least one character in the field, even a space, since the text is not trimmed;
    // Delete needs a list selection.
    addSecondaryIdButton.setEnabled(
        secondaryIdField.getText().length() != 0);
    removeSecondaryIdButton.setEnabled(
        !secondaryIdList.isSelectionEmpty());
  }

  /**
   * The model is cleared and rebuilt in the document's order from getDirectories; the list model
   * is cast to DefaultListModel without a check, and each vector element must be a String.
   */
  private void reloadSecondaryIds()
  {
    ((DefaultListModel) secondaryIdList.getModel()).
        removeAllElements();

    Vector directories = partnerDocument.getDirectories();

    for (int i = 0; i < directories.size(); i++)
    {
      String secondaryId = (String) directories.elementAt(i);
      ((DefaultListModel) secondaryIdList.getModel()).
          addElement(secondaryId);
    }
  }

  /**
   * Returns true only when the ID passes pattern validation (skipped when it equals the localized
   * wildcard), is unregistered in the product database and is accepted by the document. The first
   * two failures show a message and put focus back in the field.
   */
  private boolean addSecondaryId(String itemNumber)
  {
    // check name against allowable characters only if it's
    // not the wildcard character
    if (!Collator.getInstance().equals(itemNumber,
        String.valueOf(bundle.getObject("SECONDARY_ID_WILDCARD_CHAR"))))
    {
      // validate the secondary ID against allowable expressions
      MetaStore meta = PartMetaRegistry.getInstance();
      // The prefix and suffix that QualifierUtils splits off are joined and checked by the
      // SECONDARY_ID validator from the shared registry; a failure shows that validator's own
      // message.
      String testPrefix = QualifierUtils.prefix(itemNumber);
      String testSuffix = QualifierUtils.suffix(itemNumber);
      FieldValidator fv = meta.getValidator("SECONDARY_ID");
      if (!fv.isValid(testPrefix + testSuffix))
      {
        MessageDialogs.showMessage(
            this,
            fv.getErrorMessage(), 0);
        secondaryIdField.requestFocus();
        return false;
      }
    }

    // ensure uniqueness
    if (!ProductDbLookup.
        isUnregistered(itemNumber))
    {
      // The rejected ID is passed as the MessageFormat argument of the nonunique message.
      MessageDialogs.showMessage(this,
          MessageFormat.format(bundle.
              getString("DLG_PART_BASESEC_IDS_NONUNIQUE_ID"),
          itemNumber),
          0);
      secondaryIdField.requestFocus();
      return false;
    }

    // Add itemNumber to the secondary IDs of this partner and to the
    // list currently displayed in the secondary ID panel.

    if (!partnerDocument.addDirectory(itemNumber))
    {
      // When the document refuses the ID, the method returns false with no message and the list
      // stays unchanged.
      return false;
    }
    ((DefaultListModel) secondaryIdList.getModel()).addElement(
        itemNumber);
    // The new ID is appended at the end rather than inserted in order, then selected and scrolled
    // into view.
    secondaryIdList.setSelectedValue(itemNumber, true);
    return true;
  }

  private void removeSecondaryId(String itemNumber)
  {
    // The document is updated before the list; afterwards the first remaining entry is selected,
    // or nothing if the list is now empty.
    partnerDocument.removeDirectory(itemNumber);

    DefaultListModel model =
        (DefaultListModel) secondaryIdList.getModel();
    model.removeElement(itemNumber);
    if (model.getSize() > 0)
    {
      secondaryIdList.setSelectedIndex(0);
    }
  }

  /////////////////////////////////////////////////////////////////////////
  //  PREFERENCES

  protected Component createPreferencesPanel()
  {
    // Trade status and schedule combos are created here empty; what they show depends on the
    // bindings made in bindDeliveryFields.
    IndentedForm upperLeft = new IndentedForm();
    upperLeft.addRow(
        new ValueLabel(PREF_TRADE_STATUS_LABEL),
        tradeStatusCombo =
        new ValueComboBox(),
        2);
    upperLeft.addRow(
        new ValueLabel(
        bundle.getString("DLG_PART_BASE_PREF_SCHEDULE")),
        scheduleCombo = new ValueComboBox(),
        2);
    IndentedRowPanel filenamePanel =
        new IndentedRowPanel();
    // Tri-state check boxes take the mode-dependent unchecked and checked states at creation, so
    // the static mode must already be set when this panel is built.
    filenamePanel.add(
        preserveFilenamesCheck =
        new TriStateRadioButton(
        bundle.getString("DLG_PART_BASE_PREF_PRESERVE_FILENAMES"),
        getUncheckedState(), getCheckedState()),
        2);
    // The preserve check and the two filename radios are exposed to helper classes through
    // getEncryptionModeChoice, getKeyLengthField and getKeyPasswordField.
    preserveFilenamesCheck.addItemListener(new EnableByStateListener(this));
    filenamePanel.indent();
    ButtonGroup filenameGroup = new ButtonGroup();
    if (MODE_VIEW == PartnerBaseDialog.mode)
    {
      filenameGroup.add(noFilenameRadio = new TrackedRadioButton("", false));
    }
    // Overwrite is created selected, so in add mode one visible filename option starts chosen.
    filenameGroup.add(overwriteFilenamesRadio =
        new TrackedRadioButton(PREF_OVERWRITE_FILENAMES_LABEL, true));
    filenamePanel.add(overwriteFilenamesRadio);
    filenameGroup.add(sequenceFilenamesRadio =
        new TrackedRadioButton(PREF_SEQUENCE_FILENAMES_LABEL));
    filenamePanel.add(sequenceFilenamesRadio);
    filenamePanel.outdent();
    upperLeft.add(
        new TitledPanel(
        filenamePanel,
        bundle.getString("DLG_PART_BASE_PREF_FILENAMES_BOX_TITLE")),
        2);
    upperLeft.add(
        rejectDocsCheck =
        new TriStateRadioButton(
        bundle.getString("DLG_PART_BASE_PREF_REJECT_DOCS"),
        getUncheckedState(), getCheckedState()));
    upperLeft.add(
        compressDocsCheck =
        new TriStateRadioButton(
        bundle.getString("DLG_PART_BASE_PREF_COMPRESS_DOCS"),
        getUncheckedState(), getCheckedState()));

    IndentedRowPanel resendPanel = new IndentedRowPanel();

    IndentedForm resendForm = new IndentedForm();
    // The resend labels, fields and titled box are kept in fields so that updateResendState can
    // enable or disable them together.
    resendForm.addRow(
        resendCountLabel =
        new ValueLabel(PREF_RESEND_COUNT_LABEL),
        resendCountField =
        new ChangeTrackingTextField(
        new NumericDocument(2), 5),
        2);
    resendForm.addRow(
        resendIntervalLabel =
        new ValueLabel(PREF_RESEND_INTERVAL_LABEL),
        resendIntervalField =
        new ChangeTrackingTextField(
        new NumericDocument(4), 5),
        2);
    resendBox =
        new TitledPanel(resendForm,
        bundle.getString("DLG_PART_BASE_PREF_RESEND_BOX_TITLE"));
    resendPanel.add(resendBox, 2);

    IndentedForm retryForm = new IndentedForm();
    ButtonGroup retryGroup = new ButtonGroup();
    if (MODE_VIEW == PartnerBaseDialog.mode)
    {
      // As with the filename group, view mode adds an unlabeled, unselected radio to the retry
      // group; it is never placed in a panel, so it stays invisible.
      retryGroup.add(noRetryRadio = new TrackedRadioButton("", false));
    }

    // The max retry time and the retry interval are entered in one unit and multiplied by 60 only
    // around validation; see expandMaxTime and expandRetryInterval.
    retryForm.addRow(
        maxRetryTimeLabel =
        new ValueLabel(PREF_MAX_RETRY_TIME_LABEL),
        maxRetryTimeField =
        new ChangeTrackingTextField(
        new NumericDocument(), 5),
        2);

    // Retry forever is created selected, and the interval row is indented beneath the intervals
    // choice.
    retryForm.add(
        retryForeverRadio =
        new TrackedRadioButton(PREF_RETRY_FOREVER_LABEL, true));
    retryGroup.add(retryForeverRadio);
    retryForm.add(retryIntervalsRadio =
        new TrackedRadioButton(PREF_RETRY_INTERVALS_LABEL));
    retryGroup.add(retryIntervalsRadio);
    retryForm.indent();
    retryForm.addRow(
        retryIntervalLabel =
        new ValueLabel(PREF_RETRY_INTERVAL_LABEL),
        retryIntervalField =
        new ChangeTrackingTextField(
        new NumericDocument(4), 5),
        2);

    resendPanel.add(new TitledPanel(retryForm,
        bundle.getString("DLG_PART_BASE_PREF_RETRY_BOX_TITLE")),
        2);

    // The two retry radios and the interval label and field are also exposed to helper classes
    // through getInverseToggle, getDirectToggle, getPrimaryTarget and getSecondaryTarget.
    retryForeverRadio.addItemListener(new InverseToggleListener(this));
    retryIntervalsRadio.addItemListener(new ToggleEnableListener(this));

    NorthwestPanel dialog = new NorthwestPanel();
    dialog.setMargins(0);
    dialog.add(upperLeft, 2);
    dialog.setMargins(6, 0);
    dialog.add(new EtchedPanel(), 3);
    dialog.setMargins(0);
    dialog.add(resendPanel, 2);

    IndentedRowPanel panel = new PaddedRowPanel();
    panel.add(dialog, 2);
    panel.addFiller();

    return panel;
  }

  private ValueComboBox tradeStatusCombo;
  private ValueComboBox scheduleCombo;

  private TitledPanel resendBox;
  private ValueLabel resendCountLabel;
  private ValueLabel maxRetryTimeLabel;

  private ChangeTrackingTextField maxRetryTimeField;
  private ChangeTrackingTextField resendCountField;
  private ValueLabel resendIntervalLabel;
  private ChangeTrackingTextField resendIntervalField;
  /**
   * Null outside view mode, because it is created only when the preferences panel is built in view
   * mode.
   */
  protected TrackedRadioButton noRetryRadio;
  private TrackedRadioButton retryForeverRadio;
  private TrackedRadioButton retryIntervalsRadio;
  private ValueLabel retryIntervalLabel;
  private ChangeTrackingTextField retryIntervalField;

  private TriStateRadioButton compressDocsCheck;
  private TriStateRadioButton preserveFilenamesCheck;
  private TriStateRadioButton rejectDocsCheck;

  // blank choice added in view mode so that no filename option
  // needs to be selected
  protected TrackedRadioButton noFilenameRadio;
  private TrackedRadioButton sequenceFilenamesRadio;
  private TrackedRadioButton overwriteFilenamesRadio;

  /////////////////////////////////////////////////////////////////////////
  //  SECURITY

  private TriStateRadioButton signCheck;
  private TriStateRadioButton encryptCheck;
  private TriStateRadioButton ackCheck;
  private TriStateRadioButton signAckCheck;
  private TriStateRadioButton syncAckCheck;

  private ValueLabel docEncryptLabel;
  private ValueLabel keyLengthLabel;
  private ValueComboBox docEncryptCombo;
  private ValueComboBox keyLengthCombo;
  private ValueLabel hashLabel;
  private ValueComboBox hashCombo;
  /**
   * Assigned twice in createSecurityPanel, so it ends up holding the listener added to ackCheck.
   */
  private ItemListener ackItemListener;

  protected Component createSecurityPanel()
  {
    // Sign and ack checks come first, with sign-ack and sync-ack indented under ack, then the hash
    // row, then encrypt with its algorithm and key length rows indented beneath it.
    IndentedForm block = new IndentedForm();

    // sign options
    block.add(signCheck = new TriStateRadioButton(
        bundle.getString("DLG_PART_BASE_SECURITY_SIGN"),
        getUncheckedState(), getCheckedState()));
    signCheck.addItemListener(new EnableOnStateListener(this));
    block.add(ackCheck = new TriStateRadioButton(
        bundle.getString("DLG_PART_BASE_SECURITY_ACK"),
        getUncheckedState(), getCheckedState()));

    block.indent();

    block.add(signAckCheck = new TriStateRadioButton(
        bundle.getString("DLG_PART_BASE_SECURITY_SIGN_ACK"),
        getUncheckedState(), getCheckedState()));

    signAckCheck.addItemListener(new EnableOnStateListener(this));
    block.add(syncAckCheck = new TriStateRadioButton(
        bundle.getString("DLG_PART_BASE_SECURITY_SYNC_ACK"),
        getUncheckedState(), getCheckedState()));

    block.outdent();

    block.addBlankRow();
    syncAckCheck.addItemListener(ackItemListener =
        new TripleDesSelectListener(this));
    ackCheck.addItemListener(ackItemListener =
        new RefreshSettingsListener(this));
    block.addRow(hashLabel =
        new ValueLabel(SECURITY_HASH_LABEL),
        hashCombo = new ValueComboBox(),
        2);

    block.addBlankRow();


    // encrypt options
    block.add(encryptCheck = new TriStateRadioButton(
        bundle.getString("DLG_PART_BASE_SECURITY_ENCRYPT"),
        getUncheckedState(), getCheckedState()));
    encryptCheck.addItemListener(new EnableGroupListener(this));

    block.indent();

    block.addRow(docEncryptLabel =
        new ValueLabel(SECURITY_DOC_ENCRYPT_LABEL),
        docEncryptCombo = new ValueComboBox(),
        2);
    block.addRow(keyLengthLabel =
        new ValueLabel(SECURITY_KEY_LENGTH_LABEL),
        keyLengthCombo = new ValueComboBox(),
        2);

    block.outdent();
    // The algorithm combo and key length combo are also exposed to helper classes through
    // getAlgorithmCombo and getPathField, and their labels through getHostField and getPortField.
    docEncryptCombo.addActionListener(
        new KeyLengthRefreshListener(this));

    IndentedRowPanel panel = new PaddedRowPanel();
    panel.add(block);
    panel.addFiller();
    return panel;
  }

  /////////////////////////////////////////////////////////////////////////
  //  FIREWALL

  private ValueLabel firewallProtocolLabel;
  private ValueLabel firewallAddressLabel;
  private ValueLabel firewallPortLabel;
  private TriStateRadioButton fireRouteCheck;
  private ValueLabel ftpLabel;
  private ChangeTrackingTextField ftpHostField;
  private ChangeTrackingTextField ftpPortField;
  private ValueLabel httpLabel;
  private ChangeTrackingTextField httpHostField;
  private ChangeTrackingTextField httpPortField;
  private ValueLabel httpsLabel;
  private ChangeTrackingTextField httpsHostField;
  private ChangeTrackingTextField httpsPortField;
  private ValueLabel firewallUserLabel;
  private ChangeTrackingTextField firewallUserField;
  private ValueLabel firewallPwdLabel;
  private TrackedPasswordField firewallPwdField;
  private ValueLabel firewallAuthLabel;
  private ValueComboBox firewallAuthCombo;
  private ValueLabel iterCountLabel;
  private ChangeTrackingTextField iterCountField;

  protected Component createFirewallPanel()
  {
    IndentedForm block = new IndentedForm();

    // firewall proxy side
    fireRouteCheck =
        new TriStateRadioButton(
        bundle.getString("DLG_PART_BASE_FIRE_ROUTE"),
        getUncheckedState(), getCheckedState());

    firewallProtocolLabel =
        new ValueLabel(bundle.getString("DLG_PART_BASE_FIRE_PROTOCOL"));

    firewallAddressLabel =
        new ValueLabel(bundle.getString("DLG_PART_BASE_FIRE_ADDRESS"));
    firewallPortLabel =
        new ValueLabel(bundle.getString("DLG_PART_BASE_FIRE_PORT"));

    ftpLabel = new ValueLabel(bundle.getString("DLG_PART_BASE_FIRE_FTP"));
    ftpHostField = new ChangeTrackingTextField(25);
    ftpPortField =
        new ChangeTrackingTextField(
        new NumericDocument(), 5);
    httpLabel = new ValueLabel(bundle.getString("DLG_PART_BASE_FIRE_HTTP"));
    httpHostField = new ChangeTrackingTextField(25);
    httpPortField =
        new ChangeTrackingTextField(
        new NumericDocument(), 5);
    httpsLabel = new ValueLabel(bundle.getString("DLG_PART_BASE_FIRE_HTTPS"));
    httpsHostField = new ChangeTrackingTextField(25);
    httpsPortField =
        new ChangeTrackingTextField(
        new NumericDocument(), 5);

    String colon =
        ((Character) bundle.getObject("COLON_CHAR")).toString();

    block.add(fireRouteCheck);

    block.indent();

    // A separate GridBag grid lays out a header row and one row each for FTP, HTTP and HTTPS, with
    // four columns: protocol label, host, a colon label and port.
    JPanel ftpHttpsPanel = new JPanel(new GridBagLayout());
    GridBagConstraints maxButOne = new GridBagConstraints();
    // RELATIVE gridx puts each add in the next column of the current row, and incrementing gridy
    // starts a new row; one constraints object can be reused because GridBagLayout copies the
    // constraints on each add.
    maxButOne.gridx = GridBagConstraints.RELATIVE;
    maxButOne.gridy = 0;
    maxButOne.weightx = 0.0;
    maxButOne.weighty = 0.0;
    maxButOne.gridwidth = 1;
    maxButOne.gridheight = 1;
    maxButOne.insets = new Insets(0, 4, 4, 4);
    maxButOne.anchor = GridBagConstraints.WEST;
    ftpHttpsPanel.add(firewallProtocolLabel, maxButOne);
    ftpHttpsPanel.add(firewallAddressLabel, maxButOne);
    // A single-space label fills the colon column of the header, so the Port heading lines up over
    // the port fields.
    ftpHttpsPanel.add(new ValueLabel(" "), maxButOne);
    ftpHttpsPanel.add(firewallPortLabel, maxButOne);
    maxButOne.gridy++;
    ftpHttpsPanel.add(ftpLabel, maxButOne);
    ftpHttpsPanel.add(ftpHostField, maxButOne);
    ftpHttpsPanel.add(new ValueLabel(colon), maxButOne);
    ftpHttpsPanel.add(ftpPortField, maxButOne);
    maxButOne.gridy++;
    ftpHttpsPanel.add(httpLabel, maxButOne);
    ftpHttpsPanel.add(httpHostField, maxButOne);
    ftpHttpsPanel.add(new ValueLabel(colon), maxButOne);
    ftpHttpsPanel.add(httpPortField, maxButOne);
    maxButOne.gridy++;
    ftpHttpsPanel.add(httpsLabel, maxButOne);
    ftpHttpsPanel.add(httpsHostField, maxButOne);
    ftpHttpsPanel.add(new ValueLabel(colon), maxButOne);
    ftpHttpsPanel.add(httpsPortField, maxButOne);

    block.add(ftpHttpsPanel);

    // firewall server authentication
    IndentedForm authPanel = new IndentedForm();

    // The authentication combo heads the box; the iteration count, user and password rows are
    // indented under it and later toggled by updateFirewallAuth and setAuthFieldsEnabled.
    authPanel.addRow(
        firewallAuthLabel =
        new ValueLabel(bundle.getString("DLG_PART_BASE_FIRE_AUTHENTICATION")),
        firewallAuthCombo =
        new ValueComboBox(),
        2);
    authPanel.indent();

    authPanel.addRow(
        iterCountLabel =
        new ValueLabel(bundle.getString("DLG_PART_BASE_FIRE_ITER_COUNT")),
        iterCountField =
        new ChangeTrackingTextField(
        new NumericDocument(), 14),
        2);
    authPanel.addRow(
        firewallUserLabel =
        new ValueLabel(bundle.getString("DLG_PART_BASE_FIRE_USER")),
        firewallUserField =
        new ChangeTrackingTextField(14),
        2);
    authPanel.addRow(
        firewallPwdLabel =
        new ValueLabel(bundle.getString("DLG_PART_BASE_FIRE_PWD")),
        firewallPwdField =
        new TrackedPasswordField(14),
        2);

    block.add(
        new TitledPanel(
        authPanel,
        bundle.getString("DLG_PART_BASE_FIRE_AUTH_METHOD")),
        2);

    fireRouteCheck.addItemListener(new CheckToggleListener(this));
    firewallAuthCombo.addActionListener(new FirewallAuthUpdateListener(this));

    IndentedRowPanel panel = new PaddedRowPanel();
    panel.add(block);
    panel.addFiller();
    return panel;
  }

  protected void updateFirewallAuth()
  {
    // Does nothing unless the route check is in state 1 and an item is selected: S/Key enables the
    // count and the credentials, the NONE item disables both, and any other choice enables only
    // the credentials. Items must be Strings and are compared with the default Collator, so
    // matching follows locale collation rather than exact characters.
    if (fireRouteCheck.getState() == 1)
    {
      String current = (String) firewallAuthCombo.getSelectedItem();
      if (current != null)
      {
        if (Collator.getInstance().equals(current, bundle.getString("META_PART_SKEY")))
        {
          iterCountLabel.setEnabled(true);
          iterCountField.setEnabled(true);
          setAuthFieldsEnabled(true);
        }
        else if (Collator.getInstance().equals(current, bundle.getString("LIST_ITEM_NONE")))
        {
          iterCountLabel.setEnabled(false);
          iterCountField.setEnabled(false);
          setAuthFieldsEnabled(false);
        }
        else
        {
          // neither S/Key nor NONE selected
          iterCountLabel.setEnabled(false);
          iterCountField.setEnabled(false);
          setAuthFieldsEnabled(true);
        }
      }
    }
  }

  private void setAuthFieldsEnabled(boolean enabled)
  {
    firewallUserLabel.setEnabled(enabled);
    firewallUserField.setEnabled(enabled);
    firewallPwdLabel.setEnabled(enabled);
    firewallPwdField.setEnabled(enabled);
  }

  /////////////////////////////////////////////////////////////////////////
  //  TRANSPORTS

  private SingleSelectionList transportList;
  protected CollatedListModel activeTransportModel;
  private AbstractFlagMenuItem pendingTransport;
  private AbstractFlagMenuItem directHttpTransport;
  private AbstractFlagMenuItem directHttpsTransport;
  private Vector inactiveTransports;
  private ValueComboBox transportCombo;
  protected SortedComboBoxModel transportComboModel;
  private ValueButton addTransportButton;
  private ValueButton removeTransportButton;
  private ValueButton editTransportButton;

  protected Component createTransportPanel()
  {
    initTransportModels();

    FormPanel buttons = new FormPanel(1, 3, false);
    buttons.add(addTransportButton =
        new ValueButton(
        bundle.getString("ADD_BUTTON") +
        bundle.getString("ELIPSES")));
    addTransportButton.addActionListener(
        new ShowDialogListener3(this));
    buttons.add(editTransportButton =
        new ValueButton(bundle.getString("EDIT_BUTTON")));
    editTransportButton.addActionListener(
        new SelectActionListener(this));
    buttons.add(removeTransportButton =
        new ValueButton(
        bundle.getString("REMOVE_BUTTON")));
    removeTransportButton.addActionListener(
        new SelectedValueListener(this));
    updateTransportButtons();

    IndentedForm block = new IndentedForm();
    block.setAnchor(18);
    block.add(
        new ValueLabel(
        bundle.getString("DLG_PART_BASE_TRANS_ACTIVE")));
    block.addRowAligned(transportCombo, 2,
        new ValueLabel(), 0);
    block.addBlankRow();
    block.addRow(
        new ValueLabel(
        bundle.getString("DLG_PART_BASE_TRANS_CONFIGURED")),
        new ValueLabel(), 2);
    ThemedScrollPane listScroller =
        new ThemedScrollPane(transportList);
    listScroller.setPreferredSize(new Dimension(250, 150));
    block.addRowAligned(listScroller, 2,
        buttons, 0);

    IndentedRowPanel panel = new PaddedRowPanel();
    panel.add(block);
    panel.addFiller();
    return panel;
  }

  private void updateTransportButtons()
  {
    // -1 means no list selection; Add depends only on there being an inactive transport left.
    boolean selection = transportList.getSelectedIndex() != -1;

    editTransportButton.setEnabled(selection);
    removeTransportButton.setEnabled(selection);
    addTransportButton.setEnabled(!inactiveTransports.isEmpty());
  }

  private void activateTransport(AbstractFlagMenuItem transport)
  {
    // An already active transport is ignored, which keeps duplicates out of the list and the
    // combo.
    if (activeTransportModel.contains(transport))
    {
      return;
    }

    // The item moves from the inactive vector into both the list, where it becomes selected, and
    // the combo, whose selection is left as it was.
    activeTransportModel.addElement(transport);
    transportList.setSelectedValue(transport, true);
    inactiveTransports.removeElement(transport);
    transportComboModel.addElement(transport);

    updateTransportButtons();
  }

  private void deactivateTransport(AbstractFlagMenuItem transport)
  {
    // Reverses activateTransport: the item leaves the list and the combo and is appended to the
    // inactive vector, then the first remaining active entry is selected.
    activeTransportModel.removeElement(transport);
    transportComboModel.removeElement(transport);
    inactiveTransports.addElement(transport);

    if (activeTransportModel.getSize() > 0)
    {
      transportList.setSelectedIndex(0);
    }

    updateTransportButtons();
  }

  private void placeTransport(AbstractFlagMenuItem transport)
  {
    // An item counts as inactive only when neither isFlagSet nor isBitSet holds; otherwise it
    // joins the list and combo, and an item with isFlagSet also becomes the combo selection, so
    // among several such items the last one placed wins.
    if (!transport.isFlagSet() && !transport.isBitSet())
    {
      inactiveTransports.addElement(transport);
    }
    else
    {
      activeTransportModel.addElement(transport);
      transportComboModel.addElement(transport);
      if (transport.isFlagSet())
      {
        transportComboModel.setSelectedItem(transport);
      }
    }
  }

  protected boolean isSelectedTransport(
      AbstractFlagMenuItem transport)
  {
    // Compares with equals against the combo's current selection, so a selection must exist; in
    // view mode the blank placeholder can be that selection.
    return transportCombo.getSelectedItem().equals(transport);
  }

  private void initTransportModels()
  {
    // The three models are created fresh and then every transport is placed in a fixed order,
    // which decides which flagged item ends up selected in the combo.
    activeTransportModel =
        new CollatedListModel();
    inactiveTransports = new Vector();
    transportComboModel =
        new SortedComboBoxModel();

    // FTP protocol

    addFtpTransport();

    // MQ protocol

    addMqTransport();

    // JMS protocol

    addJmsTransport();

    // Filesystem protocol

    addFilesystemTransport();

    // Indirect HTTP protocol

    addIndirectHttpTransport();

    // Secure indirect HTTP protocol

    addIndirectHttpsTransport();

    // Direct HTTP protocol

    addDirectHttpTransport();

    // Secure direct HTTP protocol

    addDirectHttpsTransport();

    // direct SMTP protocol

    addDirectEmailTransport();

    addEmailTransport();

    // Only in view mode, the blank placeholder goes into the combo alone, never into the list, so
    // it can be selected without appearing as a configured transport.
    if (isViewMode())
    {
      addBlankTransport();
    }

    // The list and combo are created only after their models are filled, and they share those
    // models with activateTransport and deactivateTransport.
    transportList =
        new SingleSelectionList(
        activeTransportModel);
    transportList.setVisibleRowCount(7);
    transportList.setCellRenderer(new InvalidItemRenderer());
    transportList.addFocusListener(new AppModeFocusGainedListener(this));
    transportList.addMouseListener(new ListDoubleClickAdapter(this));

    transportCombo =
        new ValueComboBox(transportComboModel);
    transportCombo.addActionListener(new UpdateListener(this));
  }

  private void addFtpTransport()
  {
    // Each transport item gets this dialog, its label, the partner document, its document field
    // and a distinct power-of-two value: 4 here, then 32, 512, 64, 128, 256, 8, 16, 2 and 1.
    placeTransport(
        new TrustedPeerMenuItem(this, bundle.getString(
        "DLG_PART_BASE_TRANS_FTP"),
        partnerDocument, 6429, 4));
  }

  private void addMqTransport()
  {
    placeTransport(
        new IgnoredPeerMenuItem(this, bundle.getString(
        "DLG_PART_BASE_TRANS_MQ"),
        partnerDocument, 6448, 32));
  }

  private void addJmsTransport()
  {
    placeTransport(
        new ArchiveMenuItem(this, bundle.getString(
        "DLG_PART_BASE_TRANS_JMS"),
        partnerDocument, 6471, 512));
  }

  private void addFilesystemTransport()
  {
    placeTransport(
        new TrafficPolicyMenuItem(this, bundle.getString(
        "DLG_PART_BASE_TRANS_FILESYSTEM"),
        partnerDocument, 6467, 64));
  }

  private void addIndirectHttpTransport()
  {
    placeTransport(
        new AuditMenuItem(this, bundle.getString(
        "DLG_PART_BASE_TRANS_INDIRECT_HTTP"),
        partnerDocument, 6469, 128));
  }

  private void addIndirectHttpsTransport()
  {
    placeTransport(
        new SignatureMenuItem(this, bundle.getString(
        "DLG_PART_BASE_TRANS_INDIRECT_HTTPS"),
        partnerDocument, 6470, 256));
  }

  private void addDirectHttpTransport()
  {
    // The direct HTTP and HTTPS items are kept in fields because isDirectTransportSelected
    // compares against them by identity.
    directHttpTransport = new TimestampMenuItem(this, bundle.getString(
        "DLG_PART_BASE_TRANS_DIRECT_HTTP"),
        partnerDocument, 6430, 8);
    placeTransport(directHttpTransport);
  }

  private void addDirectHttpsTransport()
  {
    directHttpsTransport = new EncryptionMenuItem(this, 
        bundle.getString("DLG_PART_BASE_TRANS_DIRECT_HTTPS"),
        partnerDocument, 6431, 16);
    placeTransport(directHttpsTransport);
  }

  private void addDirectEmailTransport()
  {
    placeTransport(
        new ExpiryMenuItem(this, bundle.getString(
        "DLG_PART_BASE_TRANS_DIRECT_EMAIL"),
        partnerDocument, 6457, 2));
  }

  private void addEmailTransport()
  {
    placeTransport(
        new RevocationMenuItem(this, bundle.getString(
        "DLG_PART_BASE_TRANS_EMAIL"),
        partnerDocument, 6428, 1));
  }

  protected AbstractFlagMenuItem placeholderItem;

  private void addBlankTransport()
  {
    // The placeholder has a single-space label, no document and zero for both numbers, unlike
    // every real transport.
    placeholderItem = new PlaceholderFlagMenuItem(this,
        " ", null, 0, 0);
    transportComboModel.addElement(placeholderItem);
  }

  /////////////////////////////////////////////////////////////////////////
  //  BINS

  private static final int TAB_CONTACT = 0;
  private static final int TAB_TRANSPORT = 1;
  private static final int TAB_SECURITY = 2;
  private static final int TAB_FIREWALL = 3;

  /**
   * Rows hold secondary ID, input path, output path and company ID; the fourth column stays in the
   * model but is removed from the view.
   */
  protected PrintableTable binTable;

  private ValueButton addBinButton;
  private ValueButton removeBinButton;
  private ValueComboBox allCompaniesCombo;
  private ValueComboBox companiesCombo;

  protected Component createBinPanel()
  {
    // Both company combos are created and filled by loadBinCompanies before the layout is built,
    // so the first updateBinButtons sees their final counts.
    allCompaniesCombo = new MinWidthBox(this);
    companiesCombo = new MinWidthPane(this);
    loadBinCompanies();
    IndentedRowPanel range = new IndentedRowPanel();
    range.add(
        new ValueLabel(
        bundle.getString("DLG_PART_BASE_BIN_EXPLAIN_1")));

    IndentedForm addPanel = new IndentedForm();
    addPanel.addRow(
        new ValueLabel(
        bundle.getString("DLG_PART_BASE_BIN_ALL_COMPANIES")),
        allCompaniesCombo,
        2);
    allCompaniesCombo.addActionListener(new ResetListener(this));
    addBinButton =
        new ValueButton(bundle.getString("ADD_BUTTON"));
    addBinButton.addActionListener(new AddItemListener(this));
    addPanel.addUnfilledCellRow(addBinButton, 2, 0);

    IndentedRowPanel explainRows = new IndentedRowPanel();
    explainRows.add(new WrappedTextArea(
        bundle.getString("DLG_PART_BASE_BIN_EXPLAIN_2"), 2, 40));

    IndentedForm showPanel = new IndentedForm();
    showPanel.addRow(
        new ValueLabel(
        bundle.getString("DLG_PART_BASE_BIN_COMPANIES")),
        companiesCombo,
        2);
    companiesCombo.addActionListener(
        new RemoveItemListener(this));
    removeBinButton =
        new ValueButton(bundle.getString("DELETE_BUTTON"));
    removeBinButton.addActionListener(new ReturnItemListener(this));
    showPanel.addUnfilledCellRow(removeBinButton, 2, 0);

    Vector names = new Vector();
    names.addElement(bundle.getString("DLG_PART_BASE_BIN_ID_COL"));
    names.addElement(bundle.getString("DLG_PART_BASE_BIN_IN_DIR_COL"));
    names.addElement(bundle.getString("DLG_PART_BASE_BIN_OUT_DIR_COL"));
    // The fourth column has an empty title and zero width, and its view column is removed below;
    // it carries each row's company ID.
    names.addElement("");

    LockedColumnTableModel model =
        new LockedColumnTableModel(this, names, 0);
    binTable = new EditableTableChangeListener(this, model);
    binTable.getTableHeader().setReorderingAllowed(false);
    binTable.setColumnWidths(new int[]{125, 280, 280, 0});
    // make last column non-visible
    TableColumnModel columnModel = binTable.getColumnModel();
    // Column 3 is removed first, so in view mode index 0 still names the ID column, which is then
    // removed too.
    columnModel.removeColumn(columnModel.getColumn(3));

    // View mode also disables the table and turns off both row and cell selection.
    if (PartnerBaseDialog.mode == MODE_VIEW)
    {
      columnModel.removeColumn(columnModel.getColumn(0));
      binTable.setEnabled(false);
      binTable.setRowSelectionAllowed(false);
      binTable.setCellSelectionEnabled(false);
    }

    binTable.setPreferredScrollableViewportSize(
        new Dimension(550, 100));
    binTable.getSelectionModel().addListSelectionListener(
        new ListSelectionRefreshListener(this));

    // Rows load for whichever company companiesCombo has selected at this point; with no companies
    // the table stays empty and Delete starts disabled.
    reloadBinRows();
    updateBinButtons();

    IndentedRowPanel tablePanel = new IndentedRowPanel();
    tablePanel.add(
        new ThemedScrollPane(binTable).wrapInPanel(),
        1);

    PaddedRowPanel formPanel = new PaddedRowPanel();

    formPanel.addComponentListener(new AppModeShownListener(this));
    formPanel.add(range);
    formPanel.setMargins(new Insets(0, 12, 11, 11));
    formPanel.add(addPanel);
    formPanel.setMargins(new Insets(6, 12, 11, 11));
    formPanel.add(new EtchedSpacerPanel(), 2);
    formPanel.add(explainRows);
    formPanel.setMargins(new Insets(0, 12, 11, 11));
    formPanel.add(showPanel);

    formPanel.add(tablePanel, 1);
    return formPanel;
  }

  /**
   * Cuts at the first occurrence of the localized primary marker that reloadBinRows appends; an ID
   * followed by the marker comes back bare, and a string without the marker comes back unchanged.
   */
  private String stripPrimarySuffix(String directory)
  {
    int position = directory.indexOf(
        bundle.getString("DLG_PART_BASE_BIN_PRIMARY"));
    if (position != -1)
    {
      return directory.substring(0, position);
    }
    else
    {
      return directory;
    }
  }

  /**
   * In view mode the route test is skipped, so companiesCombo stays empty and every company, the
   * partner included, goes to allCompaniesCombo. An id with no entry in the names table gives
   * ProfileBase a null name.
   */
  private void loadBinCompanies()
  {
    Vector ids = new Vector();
    Hashtable names = new Hashtable();

    DbQueries.loadNamesAndValues(ids, names);
    
    for (int i = 0; i < ids.size(); i++)
    {
      String id = (String) ids.elementAt(i);
      String name = (String) names.get(id);

      ProfileBase choice = new ProfileBase(name, id);

      // Outside view mode, companies with routes enabled for this
      // partner go to the companies combo; the others, except the
      // partner itself, go to the all companies combo
      if (mode != MODE_VIEW && partnerDocument.isRouteEnabled(id))
      {
        companiesCombo.addItem(choice);
      }
      else if (mode == MODE_VIEW ||
          !Collator.getInstance().equals(partnerDocument.getString(6400), id))
      {
        allCompaniesCombo.addItem(choice);
      }
    }
  }

  /**
   * The table is cleared, then refilled from getRoutes for the selected company's key. A secondary
   * ID that matches the primary ID in 6400 under the default Collator gets the localized primary
   * marker appended, which stripPrimarySuffix removes again; with primary ID P, the row shows P
   * followed by the marker.
   */
  private void reloadBinRows()
  {
    binTable.clearRows();

    ProfileBase choice =
        (ProfileBase) companiesCombo.getSelectedItem();
    if (choice != null)
    {
      String companyId = choice.getKey();
      List entries = partnerDocument.getRoutes(companyId);
      for (int i = 0; i < entries.size(); i++)
      {
        DocumentEntry entry =
            (DocumentEntry) entries.get(i);

        Vector row = new Vector(4);
        String secondaryId = entry.getSecondaryId();
        if (Collator.getInstance().equals(secondaryId, partnerDocument.getString(6400)))
        {
          secondaryId +=
              bundle.getString("DLG_PART_BASE_BIN_PRIMARY");
        }
        row.addElement(secondaryId);
        row.addElement(entry.getPath());
        row.addElement(entry.getFileName());
        row.addElement(companyId);
        binTable.addRow2(row);
      }
    }
  }

  private void updateBinButtons()
  {
    // Add needs an entry left in allCompaniesCombo and Delete needs at least one company in
    // companiesCombo; neither button looks at the current selection.
    addBinButton.setEnabled(allCompaniesCombo.getItemCount() != 0);
    removeBinButton.setEnabled(companiesCombo.getItemCount() != 0);
  }

  protected void showValidation()
  {
    // Values are scaled up for the base validation and scaled back afterwards; a retry interval of
    // 5 reads 300 during super.showValidation and reads 5 again when it returns.
    expandRetryInterval();
    expandMaxTime();

    super.showValidation();

    shrinkRetryInterval();
    shrinkMaxTime();
  }

  /**
   * Multiplies the retry interval by 60 so that the value in the text
   * field can be compared to the validation ranges.
   */

  protected void expandRetryInterval()
  {
    int interval;

    // Empty text is left alone, and non-numeric text is left unchanged because the exception is
    // swallowed; "5" becomes "300", and a value above Integer.MAX_VALUE / 60 wraps around.
    String rawInterval = retryIntervalField.getText();
    if (rawInterval.length() > 0)
    {
      try
      {
        interval = Integer.parseInt(rawInterval);
        interval *= 60;
        retryIntervalField.setText(
            String.valueOf(interval));
      }
      catch (NumberFormatException nfe)
      {
      }
    }
  }

  /**
   * Divides the retry interval by 60 again.  This method should be
   * run after <code>expandRetryInterval()</code> regardless of the
   * validation results.
   */

  protected void shrinkRetryInterval()
  {
    int interval = 0;

    // Unlike the expand step, a parse failure leaves interval at 0 and still writes "0" back;
    // integer division truncates, so "90" becomes "1".
    String rawInterval = retryIntervalField.getText();
    if (rawInterval.length() > 0)
    {
      try
      {
        interval = Integer.parseInt(rawInterval);
      }
      catch (NumberFormatException nfe)
      {
      }
      interval /= 60;
      retryIntervalField.setText(String.valueOf(interval));
    }
  }

  /**
   * Multiplies the maximum time between retries by 60 so that the
   * value in the text field can be compared to the validation ranges.
   */

  protected void expandMaxTime()
  {
    int maxTime;

    // Same scaling as expandRetryInterval: "2" becomes "120", while empty or non-numeric text is
    // left as it is.
    String rawTime = maxRetryTimeField.getText();
    if (rawTime.length() > 0)
    {
      try
      {
        maxTime = Integer.parseInt(rawTime);
        maxTime *= 60;
        maxRetryTimeField.setText(
            String.valueOf(maxTime));
      }
      catch (NumberFormatException nfe)
      {
      }
    }
  }

  /**
   * Divides the maximum time between retries by 60 again.  This method
   * should be run after <code>expandMaxTime()</code> regardless of the
   * validation results.
   */

  protected void shrinkMaxTime()
  {
    int maxTime = 0;

    // Same rule as shrinkRetryInterval: non-numeric text becomes "0", and "150" becomes "2".
    String rawTime = maxRetryTimeField.getText();
    if (rawTime.length() > 0)
    {
      try
      {
        maxTime = Integer.parseInt(rawTime);
      }
      catch (NumberFormatException nfe)
      {
      }
      maxTime /= 60;
      maxRetryTimeField.setText(String.valueOf(maxTime));
    }
  }


  /**
   * Scans the rows top to bottom, checking the input path in column 1 before the output path in
   * column 2, and returns a new validator for the first failing cell so its message names that
   * column; null means every row passed or the table is empty.
   */
  public FilenameValidator validateDirectories()
  {
    FilenameValidator validator;

    for (int i = 0; i < binTable.getRowCount(); i++)
    {
      Vector row = binTable.getRow(i);

      validator = new FilenameValidator(
          bundle.getString("DLG_PART_BASE_BIN_IN_DIR_COL"));
      if (!validator.isValid(row.elementAt(1)))
      {
        return validator;
      }

      validator = new FilenameValidator(
          bundle.getString("DLG_PART_BASE_BIN_OUT_DIR_COL"));
      if (!validator.isValid(row.elementAt(2)))
      {
        return validator;
      }
    }

    return null;
  }

  protected void onClose()
  {
    // Adds nothing to the base close handling.
    super.onClose();
  }

  protected boolean saveAndClose()
  {
    // Transport choices are written to their items before the base save runs, so the save sees
    // their final state.
    prepareTransports();

    return super.saveAndClose();
  }

  protected void prepareTransports()
  {
    applyActiveTransports();
    applyInactiveTransports();
  }

  protected void applyActiveTransports()
  {
    // Each active item is told whether it is the combo's current selection and is given true as
    // the second argument, where inactive items get false; isSelectedTransport requires the combo
    // to have a selection.
    for (int i = 0; i < activeTransportModel.size(); i++)
    {
      AbstractFlagMenuItem item = (AbstractFlagMenuItem)
          activeTransportModel.getElementAt(i);
      item.setBit(isSelectedTransport(item), true);
    }
  }

  protected void applyInactiveTransports()
  {
    for (int i = 0; i < inactiveTransports.size(); i++)
    {
      AbstractFlagMenuItem item = (AbstractFlagMenuItem)
          inactiveTransports.elementAt(i);
      // Every inactive item gets false for both arguments.
      item.setBit(false, false);
    }
  }

  protected boolean validateInput()
  {
    // In add mode, saving needs at least one transport in the combo or the trade status set to the
    // inactive server item; the metadata is then adjusted before validateInputs and the base
    // validation run.
    if (PartnerBaseDialog.mode == MODE_ADD &&
        !hasActiveTransport())
    {
      MessageDialogs.showMessage(this,
          bundle.getString("DLG_PART_BASE_TRANS_NONE_MSG"),
          0);
      return false;
    }
    applyFirewallMeta();
    applyRetryMeta();

    if (!validateInputs())
    {
      return false;
    }

    return super.validateInput();
  }

  private boolean hasActiveTransport()
  {
    // Checks the combo model, not the list; the trade status selection is compared with equals, so
    // it must not be null.
    return (transportComboModel.getSize() != 0) ||
        tradeStatusCombo.getSelectedItem().
        equals(bundle.
        getString("META_SERVER_INACTIVE"));
  }

  /**
   * The contact check applies only in add mode; the firewall host and directory checks always run,
   * and the first failure stops the rest.
   */
  protected boolean validateInputs()
  {
    // Verifies that, if the user is adding a partner, required
    // contact information is present.
    if (PartnerBaseDialog.mode == MODE_ADD && !validateContact())
    {
      return false;
    }
    if (!validateFirewallHost())
    {
      return false;
    }
    if (!validateDirectoryEntries())
    {
      return false;
    }

    return true;
  }

  protected boolean validateContact()
  {
    // A state requires a zip; with no state a zip is refused and a country is required. State
    // empty, zip empty and country "US" passes; state "CA" with no zip fails with the no-zip
    // message; all three empty fails on the country. Only the trimmed length is tested.
    if (contactStateField.getText().trim().length() != 0)
    {
      if (contactZipField.getText().trim().length() == 0)
      {
        MessageDialogs.showMessage(
            this,
            bundle.
            getString("DLG_PART_BASE_CONTACT_NO_ZIP_MSG"),
            0);
        contactZipField.requestFocus();
        return false;
      }
    }
    else
    {
      if (contactZipField.getText().trim().length() != 0)
      {
        MessageDialogs.showMessage(
            this,
            bundle.
            getString("DLG_PART_BASE_CONTACT_NO_STATE_MSG"),
            0);
        contactStateField.requestFocus();
        return false;
      }
      else if (contactCountryField.getText().trim().length() == 0)
      {
        MessageDialogs.showMessage(
            this,
            bundle.
            getString("DLG_PART_BASE_CONTACT_NO_COUNTRY_MSG"),
            0);
        contactCountryField.requestFocus();
        return false;
      }
    }

    return true;
  }

  protected boolean validateDirectoryEntries()
  {
    // Verifies the in/out directory entries of the bin table
    FilenameValidator validator = validateDirectories();
    // Only the first failing cell is reported; the message comes from that cell's validator.
    if (validator != null)
    {
      MessageDialogs.showMessage(this,
          validator.getErrorMessage(),
          0);
      return false;
    }
    else
    {
      return true;
    }
  }

  protected boolean validateFirewallHost()
  {
    // Verifies that, if the firewall is enabled, an FTP, HTTP or
    // HTTPS host address is present
    if (fireRouteCheck.getState() == 1)
    {
      // With routing in state 1, at least one of the three host fields must hold non-blank text;
      // the ports are not checked here.
      if (ftpHostField.getText().trim().length() == 0 &&
          httpHostField.getText().trim().length() == 0 &&
          httpsHostField.getText().trim().length() == 0)
      {
        MessageDialogs.showMessage(this,
            bundle.getString("DLG_PART_BASE_FIRE_NO_HOST_MSG"),
            0);
        return false;
      }
    }
    return true;
  }

  /**
   * Adjusts the meta data so that the retry interval is validated
   * only when retrying in intervals.
   */

  private void applyRetryMeta()
  {
    // Changes the shared registry, so the rule for 6680, the retry interval field, stays in force
    // until this runs again: removed for retry forever, otherwise an integer range of 0 to 60.
    MetaStore meta = PartMetaRegistry.getInstance();

    if (retryForeverRadio.isSelected())
    {
      meta.removeValidator(6680);
    }
    else
    {
      meta.setValidator(6680,
          new IntRangeValidator(PREF_RETRY_INTERVAL_LABEL,
          0,
          60)
          );
    }
  }

  /**
   * Adjusts the meta data so that the firewall authentication fields
   * are validated according to the selected authentication.
   */
  private void applyFirewallMeta()
  {
    // Rebuilds the validators for 6443, 6444, 6440 and 6441 on the shared registry. Without
    // routing all four are dropped; with routing the auth choice is required, user and password
    // need a length from 1 to the registry's int value for their field unless NONE is chosen, and
    // the count must be 0 to 65535 only for S/Key. A null choice leaves only the required rule.
    MetaStore meta = PartMetaRegistry.getInstance();

    if (fireRouteCheck.getState() != 1)
    {
      meta.removeValidator(6443);
      meta.removeValidator(6444);
      meta.removeValidator(6440);
      meta.removeValidator(6441);
    }
    else
    {
      meta.setValidator(6443,
          new RequiredValidator(
          bundle.getString("DLG_PART_BASE_FIRE_AUTHENTICATION")));
      meta.removeValidator(6444);
      meta.removeValidator(6440);
      meta.removeValidator(6441);
      String current = (String) firewallAuthCombo.getSelectedItem();
      if (current != null)
      {
        if (!Collator.getInstance().equals(current, bundle.getString("LIST_ITEM_NONE")))
        {
          meta.setValidator(6440,
              new StringLengthValidator(
              bundle.getString("DLG_PART_BASE_FIRE_USER"),
              1, meta.getIntValue(6440)));
          meta.setValidator(6441,
              new StringLengthValidator(
              bundle.getString("DLG_PART_BASE_FIRE_PWD"),
              1, meta.getIntValue(6441))
              );
        }
        if (Collator.getInstance().equals(current, bundle.getString("META_PART_SKEY")))
        {
          meta.setValidator(6444,
              new IntRangeValidator(
              bundle.getString("DLG_PART_BASE_FIRE_ITER_COUNT"),
              0, 65535));
        }
      }
    }
  }

  protected boolean canSave()
  {
    // A failed document validation shows the first warning, if there is one, and blocks the save;
    // a pass with warnings only shows the need-info notice and continues.
    Vector warnings = new Vector();

    if (!partnerDocument.validate(warnings))
    {
      if (!warnings.isEmpty() && warnings.firstElement() != null)
      {
        MessageDialogs.showMessage(this,
            warnings.firstElement().toString());
      }
      return false;
    }
    else if (!warnings.isEmpty())
    {
      MessageDialogs.showMessage(this,
          bundle.getString("DLG_PART_BASE_NEED_INFO_MSG"),
          0);
    }

    // 6409 is the field bound to tradeStatusCombo; when it reads true and a typed certificate
    // exists for the primary ID, a pending-certificate notice is shown, but the save still goes
    // ahead.
    if (partnerDocument.getBoolean(6409) &&
        CertificateValidator.existsTyped(
        Toolbox.getDbConnection(),
        partnerDocument.getString(6400), 0))
    {
      MessageDialogs.showMessage(this,
          bundle.getString("DLG_PART_BASE_CERT_PENDING_MSG"),
          0);
    }

    return true;
  }

  protected MetaStore createMeta()
  {
    // Returns the same shared registry that applyFirewallMeta and applyRetryMeta change, so their
    // validator changes also apply to the bindings made through this metadata.
    return PartMetaRegistry.getInstance();
  }

  // document stored for convenience

  private DocumentPartner partnerDocument;

  /**
   * Returns the partner stored in this dialog's data store.
   *
   * @return the partner document
   */

  public DocumentPartner getPartnerDocument()
  {
    // Falls back to the base dialog's document while the field is still null; the constructor
    // assigns the field right after the base constructor returns.
    if (partnerDocument == null)
    {
      partnerDocument = (DocumentPartner) getDocument();
    }
    return partnerDocument;
  }

  // Accessors for the listeners, populators and transport dialogs of this dialog.
  static ValueComboBox getAlgorithmCombo(PartnerBaseDialog dialog)
  {
    // Package-level accessors for helper classes; several names differ from what they return, so
    // use the returned field. This one returns the document encryption combo.
    return dialog.docEncryptCombo;
  }

  /**
   * Returns the document encryption label.
   */
  static ValueLabel getHostField(PartnerBaseDialog dialog)
  {
    return dialog.docEncryptLabel;
  }

  /**
   * Returns the key length label.
   */
  static ValueLabel getPortField(PartnerBaseDialog dialog)
  {
    return dialog.keyLengthLabel;
  }

  /**
   * Returns the key length combo.
   */
  static ValueComboBox getPathField(PartnerBaseDialog dialog)
  {
    return dialog.keyLengthCombo;
  }

  /**
   * Returns the combo of companies without a route for this partner; getSelectedCombo returns the
   * combo of routed companies.
   */
  static ValueComboBox getAvailableCombo(PartnerBaseDialog dialog)
  {
    return dialog.allCompaniesCombo;
  }

  static ValueComboBox getSelectedCombo(PartnerBaseDialog dialog)
  {
    return dialog.companiesCombo;
  }

  /**
   * This and getBinHandler both return the same lazily resolved partner document.
   */
  static DocumentPartner getPartnerModel(PartnerBaseDialog dialog)
  {
    return dialog.getPartnerDocument();
  }

  static DocumentPartner getBinHandler(PartnerBaseDialog dialog)
  {
    return dialog.getPartnerDocument();
  }

  static Hashtable getCapabilityMap(PartnerBaseDialog dialog)
  {
    return dialog.displayNames;
  }

  /**
   * Returns the retry-in-intervals radio; getInverseToggle returns retry forever.
   */
  static TrackedRadioButton getDirectToggle(PartnerBaseDialog dialog)
  {
    return dialog.retryIntervalsRadio;
  }

  static TrackedRadioButton getInverseToggle(PartnerBaseDialog dialog)
  {
    return dialog.retryForeverRadio;
  }

  /**
   * Returns the retry interval label; getSecondaryTarget returns the matching field.
   */
  static ValueLabel getPrimaryTarget(PartnerBaseDialog dialog)
  {
    return dialog.retryIntervalLabel;
  }

  static ChangeTrackingTextField getSecondaryTarget(PartnerBaseDialog dialog)
  {
    return dialog.retryIntervalField;
  }

  /**
   * Returns the preserve filenames check; the next two accessors return the overwrite and sequence
   * filename radios.
   */
  static TriStateRadioButton getEncryptionModeChoice(PartnerBaseDialog dialog)
  {
    return dialog.preserveFilenamesCheck;
  }

  static TrackedRadioButton getKeyLengthField(PartnerBaseDialog dialog)
  {
    return dialog.overwriteFilenamesRadio;
  }

  static TrackedRadioButton getKeyPasswordField(PartnerBaseDialog dialog)
  {
    return dialog.sequenceFilenamesRadio;
  }

  /**
   * Returns the sign check; getProxyAuthChoice returns the sign-ack check.
   */
  static TriStateRadioButton getFirewallAuthChoice(PartnerBaseDialog dialog)
  {
    return dialog.signCheck;
  }

  static TriStateRadioButton getProxyAuthChoice(PartnerBaseDialog dialog)
  {
    return dialog.signAckCheck;
  }

  /**
   * Returns the hash label; getFirewallPasswordField returns the hash combo.
   */
  static ValueLabel getFirewallUserField(PartnerBaseDialog dialog)
  {
    return dialog.hashLabel;
  }

  static ValueComboBox getFirewallPasswordField(PartnerBaseDialog dialog)
  {
    return dialog.hashCombo;
  }

  /**
   * This and getNameField return the secondary ID list and text field.
   */
  static SingleSelectionList getEntryList(PartnerBaseDialog dialog)
  {
    return dialog.secondaryIdList;
  }

  static ChangeTrackingTextField getNameField(PartnerBaseDialog dialog)
  {
    return dialog.secondaryIdField;
  }

  /**
   * Both this and getTransportList return the configured transport list.
   */
  static SingleSelectionList getList(PartnerBaseDialog dialog)
  {
    return dialog.transportList;
  }

  static SingleSelectionList getTransportList(PartnerBaseDialog dialog)
  {
    return dialog.transportList;
  }

  /**
   * pendingTransport is read and written only through this pair of accessors.
   */
  static AbstractFlagMenuItem getSelectedTransport(PartnerBaseDialog dialog)
  {
    return dialog.pendingTransport;
  }

  static void setCapabilityMap(PartnerBaseDialog dialog, Hashtable map)
  {
    dialog.displayNames = map;
  }

  static void setSelectedTransport(PartnerBaseDialog dialog, AbstractFlagMenuItem transport)
  {
    dialog.pendingTransport = transport;
  }

  static void activateTransport(PartnerBaseDialog dialog, AbstractFlagMenuItem transport)
  {
    dialog.activateTransport(transport);
  }

  /**
   * Despite its name, moves the transport to the inactive side through deactivateTransport.
   */
  static void selectTransport(PartnerBaseDialog dialog, AbstractFlagMenuItem transport)
  {
    dialog.deactivateTransport(transport);
  }

  /**
   * Enables or disables the whole firewall group through setFirewallEnabled.
   */
  static void setCertificateEnabled(PartnerBaseDialog dialog, boolean enabled)
  {
    dialog.setFirewallEnabled(enabled);
  }

  /**
   * Strips the localized primary marker from a bin table ID.
   */
  static String resolveName(PartnerBaseDialog dialog, String directory)
  {
    return dialog.stripPrimarySuffix(directory);
  }

  static boolean addEntry(PartnerBaseDialog dialog, String id)
  {
    return dialog.addSecondaryId(id);
  }

  static void removeEntry(PartnerBaseDialog dialog, String id)
  {
    dialog.removeSecondaryId(id);
  }

  static void refreshEntries(PartnerBaseDialog dialog)
  {
    dialog.reloadSecondaryIds();
  }

  static void updateButtons(PartnerBaseDialog dialog)
  {
    dialog.updateSecondaryIdButtons();
  }

  /**
   * The next three helpers re-evaluate button states: two for the secondary ID buttons and one for
   * the transport buttons.
   */
  static void onFocusGained(PartnerBaseDialog dialog)
  {
    dialog.updateSecondaryIdButtons();
  }

  static void onSecondaryIdClick(PartnerBaseDialog dialog)
  {
    dialog.updateSecondaryIdButtons();
  }

  static void onFocusGainedAlt(PartnerBaseDialog dialog)
  {
    dialog.updateTransportButtons();
  }

  /**
   * Re-evaluates the transport buttons from the list selection and the inactive vector.
   */
  static void onSingleClick(PartnerBaseDialog dialog)
  {
    dialog.updateTransportButtons();
  }

  /**
   * These two helpers recompute the bin Add and Delete buttons from the combo item counts.
   */
  static void onShown(PartnerBaseDialog dialog)
  {
    dialog.updateBinButtons();
  }

  static void refreshButtons(PartnerBaseDialog dialog)
  {
    dialog.updateBinButtons();
  }

  /**
   * Reloads the bin table for the company now selected in companiesCombo.
   */
  static void syncBinSelections(PartnerBaseDialog dialog)
  {
    dialog.reloadBinRows();
  }

  /**
   * Returns the shared static mode set by the last constructor call or by setAddMode.
   */
  static int getMode()
  {
    return mode;
  }
  /**
   * Returns the live vector rather than a copy, so callers see and share every change made by
   * activateTransport and deactivateTransport.
   */
  static Vector getInactiveTransports(PartnerBaseDialog dialog)
  {
    return dialog.inactiveTransports;
  }
}
