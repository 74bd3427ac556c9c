/*
 * Builds a tabbed dialog that edits or displays one trading-partner document. The tabs cover
 * contact details, secondary ids, preferences, transports, security, firewall routing and
 * per-company routing directories. The build*Tab methods create the widgets. applyValues then
 * registers each widget with the inherited validator under a numeric attribute code of the
 * DocumentPartner and sets enable states from the stored values; listeners keep those states
 * current while the user edits. The edit or view mode sits in a static field shared by every
 * instance, and in view mode it adds hidden radio buttons, a default transport and state code 2
 * for the tri-state controls. On save, interval fields switch between minutes and seconds around
 * validation, and transport flags and the MDN redirection setting are written before the base save
 * runs.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.controller.MdnRedirectionStore;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.binding.ChoiceBinder;
import com.elronor.cybervan.binding.ComboBoxBinder;
import com.elronor.cybervan.binding.LookupComboBinder;
import com.elronor.cybervan.binding.RadioButtonBinder;
import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.document.CodedMessage;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.StringPrefixUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.NumericRangeValidator;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.meta.Validator;
import com.elronor.cybervan.document.DocumentEntry;
import com.elronor.cybervan.ui.transport.BaseTransport;
import com.elronor.cybervan.ui.transport.FlaggedTransport;
import com.elronor.ui.AutoSelectList;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.TriStateRadioButton;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.EtchedSpacerPanel;
import com.elronor.ui.EtchedSpacerPanelAlt;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.LetterOnlyDocument;
import com.elronor.ui.WrappingTextArea;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.QualIdDocument;
import com.elronor.ui.RadioButton;
import com.elronor.ui.RowPanel;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.CollatedListModel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TabbedPane;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.Toggleable;
import com.elronor.ui.SortedComboBoxModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
 * Keeps every widget in a field because the build*Tab methods create them and applyValues,
 * setFireFieldsEnabled and the update* methods later call them directly. The tabs must therefore
 * be built before any of those run, or the calls meet null fields. The static accessors at the
 * bottom let the listener and binding classes reach these private members.
 */
public abstract class PartnerDialogBase extends TabbedDialog implements DataListener {
   /**
    * Mode codes accepted by the constructor; getModeCode gives back the same 1 or 2 for the
    * current mode.
    */
   public static int MODE_EDIT = 1;
   public static int MODE_VIEW = 2;
   /**
    * Captions are read from BaseDialog.bundle once, when the class loads, and are public so other
    * classes can reuse them.
    */
   public static final String CONTACT_NAME_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_NAME");
   public static final String CONTACT_ADDRESS_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_ADDRESS");
   public static final String CONTACT_CITY_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_CITY");
   public static final String CONTACT_ZIP_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_ZIP");
   public static final String CONTACT_STATE_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_STATE");
   public static final String CONTACT_COUNTRY_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_COUNTRY");
   public static final String CONTACT_PERSON_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_CONTACT");
   public static final String CONTACT_TITLE_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_TITLE");
   public static final String CONTACT_DEPT_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_DEPT");
   public static final String CONTACT_PHONE_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_PHONE");
   public static final String CONTACT_FAX_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_FAX");
   public static final String CONTACT_EMAIL_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_EMAIL");
   public static final String PREF_TRADE_STATUS_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_PREF_TRADE_STATUS");
   public static final String PREF_RESEND_INTERVAL_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_PREF_RESEND_INTERVAL");
   public static final String PREF_RETRY_INTERVAL_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_PREF_RETRY_INTERVAL");
   public static final String PREF_MAX_TIME_BETWEEN_RETRIES_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_PREF_MAX_TIME_BETWEEN_RETRIES");
   public static final String PREF_RETRY_FOREVER_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_PREF_RETRY_FOREVER");
   public static final String PREF_RETRY_IN_INTERVALS_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_PREF_RETRY_IN_INTERVALS");
   public static final String SECURITY_DOC_ENCRYPT_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_SECURITY_DOC_ENCRYPT");
   public static final String SECURITY_KEY_LEN_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_SECURITY_KEY_LEN");
   public static final String SECURITY_HASH_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_SECURITY_HASH");
   public static final String PREF_RESEND_COUNT_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_PREF_RESEND_COUNT");
   public static final String PREF_OVERWRITE_FILENAMES_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_PREF_OVERWRITE_FILENAMES");
   public static final String PREF_SEQUENCE_FILENAMES_LABEL = BaseDialog.bundle.getString("DLG_PART_BASE_PREF_SEQUENCE_FILENAMES");
   /**
    * Assigned inside bindProxyFields; refreshCertChoice uses it, so it stays null until the
    * security fields have been bound once.
    */
   private ChoiceListBinding certBinding;
   /**
    * Read and replaced only through getSecurityChoices and setSecurityChoices by the helper
    * classes.
    */
   private Hashtable binCache;
   /**
    * Static, so each new dialog's constructor overwrites the mode for every instance and for the
    * static queries; setEditMode and reset put it back to MODE_EDIT.
    */
   private static int mode = MODE_EDIT;
   /**
    * Holds the partner id (attribute 6400), which also keys the certificate lookups, routing lists
    * and MDN redirection entries used below.
    */
   private ChangeTrackingTextField contactIdField;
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
   /**
    * Bound to attribute 6409; hasTransportOrActiveServer compares its selected caption when no
    * transport is configured.
    */
   private ValueComboBox tradeStatusCombo;
   private ValueComboBox scheduleCombo;
   /**
    * Enabled together with its count and interval fields by updateResendFields.
    */
   private TitledPanel resendBox;
   private CheckableLabel resendCountLabel;
   /**
    * Shows attribute 6681 in minutes; the convertResend* methods rescale this field, not the
    * resend fields.
    */
   private ChangeTrackingTextField maxRetryMinutesField;
   private ChangeTrackingTextField resendCountField;
   private CheckableLabel resendIntervalLabel;
   private ChangeTrackingTextField resendIntervalField;
   /**
    * Exists only in view mode; in edit mode it stays null.
    */
   protected RadioButton retryNoneRadio;
   private RadioButton retryForeverRadio;
   private RadioButton retryIntervalsRadio;
   private CheckableLabel retryLabel;
   private ChangeTrackingTextField retryIntervalField;
   /**
    * Bound together with compressTypeCombo through one ComboItemBinding; getSignModeSelector
    * exposes it to its listener.
    */
   private TriStateRadioButton compressDocsCheck;
   private CheckableLabel compressTypeLabel;
   private ValueComboBox compressTypeCombo;
   private TriStateRadioButton preserveFilenamesCheck;
   private TriStateRadioButton rejectDocsCheck;
   /**
    * Created only in view mode, so it is null while editing.
    */
   protected RadioButton noPreserveRadio;
   private RadioButton sequenceRadio;
   private RadioButton overwriteRadio;
   private TriStateRadioButton signCheckBox;
   private TriStateRadioButton mdnRedirectCheck;
   /**
    * Redirect flag as loaded by loadMdnRedirect; persistMdnRedirect writes only when the checkbox
    * now differs from it.
    */
   private boolean originalSecureDefault;
   private TriStateRadioButton encryptCheck;
   private TriStateRadioButton ackCheck;
   private TriStateRadioButton signAckCheck;
   private TriStateRadioButton syncAckCheck;
   /**
    * Caption of docEncryptCombo (SECURITY_DOC_ENCRYPT_LABEL); it is enabled and disabled together
    * with that combo.
    */
   private CheckableLabel proxyHostLabel;
   /**
    * Caption of certCombo (SECURITY_KEY_LEN_LABEL).
    */
   private CheckableLabel keyLenLabel;
   private ValueComboBox docEncryptCombo;
   private ValueComboBox certCombo;
   private CheckableLabel signCertLabel;
   /**
    * Combo under SECURITY_HASH_LABEL, bound to attribute 6668; enabled only when signing or signed
    * acknowledgements are on.
    */
   private ValueComboBox signCertField;
   /**
    * Displays selectedTransports; its selection drives the edit and remove buttons.
    */
   private AutoSelectList transportList;
   /**
    * Transports configured for this partner; each one is also in transportListModel so the
    * active-transport combo can offer it.
    */
   protected CollatedListModel selectedTransports;
   /**
    * Transports not configured; a transport moves between this Vector and selectedTransports,
    * never sitting in both.
    */
   private Vector availableTransports;
   /**
    * Active-transport selector over transportListModel; its selection decides which configured
    * transport gets the active flag on save.
    */
   ValueComboBox transportCombo;
   /**
    * Holds the configured transports, plus the default transport in view mode.
    */
   protected SortedComboBoxModel transportListModel;
   private ValueButton transportAddButton;
   private ValueButton transportRemoveButton;
   private ValueButton transportEditButton;
   private TriStateRadioButton fireRouteCheck;
   private CheckableLabel fireProtocolLabel;
   private CheckableLabel fireAddressLabel;
   private CheckableLabel fireFtpLabel;
   private CheckableLabel fireFtpOptionLabel;
   /**
    * First address row, paired with fireHttpPortField (attributes 6434 and 6435).
    */
   private ChangeTrackingTextField fireHostField;
   private ChangeTrackingTextField fireHttpPortField;
   private CheckableLabel fireHttpLabel;
   /**
    * Second address row, paired with fireHttpPortField2 (attributes 6436 and 6437).
    */
   private ChangeTrackingTextField fireHttpHostField;
   private ChangeTrackingTextField fireHttpPortField2;
   private CheckableLabel fireHttpsLabel;
   /**
    * Third address row, paired with fireHttpsPortField (attributes 6438 and 6439).
    */
   private ChangeTrackingTextField fireHttpsHostField;
   private ChangeTrackingTextField fireHttpsPortField;
   private CheckableLabel fireUserLabel;
   private ChangeTrackingTextField fireUserField;
   private CheckableLabel firePasswordLabel;
   /**
    * This field and proxyConfirmPasswordInput are both bound to attribute 6441;
    * validateFirewallFields requires their texts to match.
    */
   private PasswordField proxyPasswordInput;
   private CheckableLabel fireConfirmPasswordLabel;
   private PasswordField proxyConfirmPasswordInput;
   private CheckableLabel fireAuthenticationLabel;
   private ValueComboBox proxyAuthMethodCombo;
   private CheckableLabel fireIterationCountLabel;
   /**
    * Enabled only when the selected proxy authentication scheme matches META_PART_SKEY; see
    * updateIterationFields.
    */
   private ChangeTrackingTextField iterationCountField;
   private ValueButton binAddButton;
   private ValueButton binDeleteButton;
   private ValueComboBox allCompaniesCombo;
   private ValueComboBox companiesCombo;
   /**
    * Rows hold secondary id, inbound path, outbound file name and the company key; the key column
    * is kept in the model but removed from the view.
    */
   protected PrintableTable binTable;
   /**
    * Created only in view mode, and only ever added to transportListModel.
    */
   protected FlaggedTransport defaultTransport;
   /**
    * License singleton behind the is*Enabled checks and the active-partner limit.
    */
   private static final License meta = License.getInstance();
   private static final int ROLE_CREATE = 0;
   private static final int ROLE_VIEW = 1;
   private static final int ROLE_OTHER_A = 2;
   private static final int ROLE_OTHER_B = 3;
   private ValueButton addIdButton;
   private ValueButton deleteIdButton;
   private ChangeTrackingTextField additionalIdField;
   /**
    * Its model is cast to DefaultListModel wherever ids are added or removed.
    */
   private AutoSelectList secondaryIdList;
   private DocumentPartner partnerDocument;
   /**
    * Value of attribute 6409 when the dialog loaded, so isMaxActivePartnersReached can tell a
    * newly set flag from one already stored.
    */
   private boolean wasCertPending;
   /**
    * Collator for the default locale; names, ids and captions are compared with collator.equals
    * rather than String.equals.
    */
   private Collator collator = Collator.getInstance();

   /**
    * The document is cast to DocumentPartner, so any other document type fails with
    * ClassCastException. The mode is checked only after the base constructor has run, so an
    * invalid mode throws after the base dialog already exists. A valid mode is stored in the
    * static field and changes the mode for all instances.
    */
   public PartnerDialogBase(JFrame parent, String title, DocumentBase document, int mode) {
      super(parent, title, document);
      this.partnerDocument = (DocumentPartner)document;
      if (mode != MODE_EDIT && mode != MODE_VIEW) {
         throw new IllegalArgumentException("mode is not valid");
      } else {
         this.mode = mode;
      }
   }

   /**
    * Binds every field, contact fields included, then records the stored 6409 flag. If 6409 reads
    * true here, a later save that keeps it true is not counted as a new activation against the
    * license limit.
    */
   protected void loadValues(boolean success) {
      this.applyValues(success, true);
      this.wasCertPending = this.partnerDocument.getBoolean(6409);
   }

   /**
    * The partner id is always bound to partnerDocument through ReadOnlyDecodedTextBinder, even if
    * mc is another store; every other contact field uses the shared TextFieldBinder on mc. Each
    * register call passes success through unchanged.
    */
   private void bindContactFields(boolean success, AttributeStore mc) {
      this.validator.register(this.contactIdField, 6400, this.partnerDocument, new ReadOnlyDecodedTextBinder(), success);
      this.validator.register(this.contactNameField, 6401, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.contactAddressField, 6402, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.contactAddress2Field, 6403, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.contactCityField, 6404, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.contactStateField, 6405, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.contactZipField, 6406, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.contactCountryField, 6407, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.contactPersonField, 6410, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.contactTitleField, 6411, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.contactDeptField, 6415, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.contactPhoneField, 6414, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.contactFaxField, 6412, mc, TextFieldBinder.getInstance(), success);
   }

   /**
    * Binds the preference tab: trade status, schedule, resend, retry, compression, filename and
    * reject options. Each radio pair sits in one ButtonGroup and is registered under one
    * attribute: 6679 for the retry pair and 6676 for the filename pair.
    */
   private void bindSecurityFields(boolean success, AttributeStore mc) {
      this.validator.register(this.tradeStatusCombo, 6409, mc, ComboBoxBinder.getInstance(), success);
      this.validator.register(this.scheduleCombo, 6657, mc, new LookupComboBinder(), success);
      this.validator.register(this.resendCountField, 6659, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.resendIntervalField, 6658, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.retryForeverRadio, 6679, mc, RadioButtonBinder.getInstance(), success);
      this.validator.register(this.retryIntervalsRadio, 6679, mc, RadioButtonBinder.getInstance(), success);
      this.validator.register(this.maxRetryMinutesField, 6681, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.retryIntervalField, 6680, mc, TextFieldBinder.getInstance(), success);
      // The compression checkbox and its type combo are bound as one unit, so the combo's value is
      // written under attribute 6661 too.
      this.validator.register(this.compressDocsCheck, 6661, mc, new ComboItemBinding(this, this.compressTypeCombo), success);
      this.validator.register(this.preserveFilenamesCheck, 6673, mc, ChoiceBinder.getInstance(), success);
      this.validator.register(this.overwriteRadio, 6676, mc, RadioButtonBinder.getInstance(), success);
      this.validator.register(this.sequenceRadio, 6676, mc, RadioButtonBinder.getInstance(), success);
      this.validator.register(this.rejectDocsCheck, 6660, mc, ChoiceBinder.getInstance(), success);
   }

   /**
    * Binds the security tab: sign, encrypt, acknowledgement options, the encryption and
    * certificate combos and the signing-hash combo.
    */
   private void bindProxyFields(boolean success, AttributeStore mc) {
      this.validator.register(this.signCheckBox, 6662, mc, ChoiceBinder.getInstance(), success);
      this.validator.register(this.encryptCheck, 6663, mc, ChoiceBinder.getInstance(), success);
      this.validator.register(this.ackCheck, 6665, mc, ChoiceBinder.getInstance(), success);
      this.validator.register(this.signAckCheck, 6664, mc, ChoiceBinder.getInstance(), success);
      this.validator.register(this.syncAckCheck, 6678, mc, ChoiceBinder.getInstance(), success);
      this.validator.register(this.docEncryptCombo, 6667, mc, new CrossworksProfileBinding(this), success);
      // Keeps the binding object so refreshCertChoice can later rebind certCombo alone.
      this.validator.register(this.certCombo, 6666, mc, this.certBinding = new ChoiceListBinding(this), success);
      this.validator.register(this.signCertField, 6668, mc, new CrossworksNameBinding(this), success);
   }

   /**
    * Binds the firewall-routing checkbox, the three host and port rows, the user, both password
    * fields, the authentication scheme and the iteration count.
    */
   private void bindFireFields(boolean success, AttributeStore mc) {
      this.validator.register(this.fireRouteCheck, 6433, mc, ChoiceBinder.getInstance(), success);
      this.validator.register(this.fireHostField, 6434, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.fireHttpPortField, 6435, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.fireHttpHostField, 6436, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.fireHttpPortField2, 6437, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.fireHttpsHostField, 6438, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.fireHttpsPortField, 6439, mc, TextFieldBinder.getInstance(), success);
      this.validator.register(this.fireUserField, 6440, mc, TextFieldBinder.getInstance(), success);
      // Both password inputs go through SelectorBinder under the same attribute, so they load the
      // same stored password.
      this.validator.register(this.proxyPasswordInput, 6441, mc, SelectorBinder.getInstance(), success);
      this.validator.register(this.proxyConfirmPasswordInput, 6441, mc, SelectorBinder.getInstance(), success);
      this.validator.register(this.proxyAuthMethodCombo, 6443, mc, ComboBoxBinder.getInstance(), success);
      this.validator.register(this.iterationCountField, 6444, mc, TextFieldBinder.getInstance(), success);
   }

   /**
    * doc decides whether contact fields are bound as well; loadValues passes true. Enable states
    * come from the stored document values, not the widgets. Firewall values are normalised before
    * the firewall fields are bound. With a null partnerDocument every enable flag stays true and
    * no normalisation happens.
    */
   protected void applyValues(boolean success, boolean doc) {
      if(doc) {
         this.bindContactFields(success, this.partnerDocument);
      }

      this.bindSecurityFields(success, this.partnerDocument);
      this.bindProxyFields(success, this.partnerDocument);
      // Encryption controls stay enabled unless attribute 6663 (encryptCheck) is exactly "0". For
      // example, "1" or "" leaves them enabled.
      boolean certFlag = true;
      boolean signEnabled = true;
      if(this.partnerDocument != null) {
         if(this.partnerDocument.getValue(6663).equals("0")) {
            certFlag = false;
         }

         // The signing combo is disabled only when both 6662 (signCheckBox) and 6664
         // (signAckCheck) are "0". For example, 6662="1" with 6664="0" keeps it enabled.
         if(this.partnerDocument.getValue(6662).equals("0") && this.partnerDocument.getValue(6664).equals("0")) {
            signEnabled = false;
         }
      }

      // Sets the document-encryption label, combo and certificate combo from certFlag, and
      // signCertField from signEnabled.
      this.setRetryEnabled(certFlag, signEnabled);
      // Recomputed with the same test as above, so setResendEnabled receives the same value.
      signEnabled = true;
      if(this.partnerDocument != null && this.partnerDocument.getValue(6662).equals("0") && this.partnerDocument.getValue(6664).equals("0")) {
         signEnabled = false;
      }

      // Runs after setRetryEnabled and sets signCertField again, so this argument decides its
      // final state.
      this.setResendEnabled(signEnabled);
      // Normalize stored firewall values: some settings store blank instead of "0", others "0" instead of blank.
      if(this.partnerDocument != null) {
         // 6426, 6427, 6421 and 6422 turn a stored "0" into blank; the other codes below turn
         // blank into "0". Any other value, such as "21", is left alone. These writes change the
         // document while it loads, before any save.
         if(this.partnerDocument.getValue(6426).equals("0")) {
            this.partnerDocument.setValue(6426, "");
         }

         // Rewriting "0" with "0" changes nothing, so only a blank value actually changes here.
         if(this.partnerDocument.getValue(6430).equals("") || this.partnerDocument.getValue(6430).equals("0")) {
            this.partnerDocument.setValue(6430, "0");
         }

         if(this.partnerDocument.getValue(6427).equals("0")) {
            this.partnerDocument.setValue(6427, "");
         }

         if(this.partnerDocument.getValue(6431).equals("") || this.partnerDocument.getValue(6431).equals("0")) {
            this.partnerDocument.setValue(6431, "0");
         }

         if(this.partnerDocument.getValue(6469).equals("") || this.partnerDocument.getValue(6469).equals("0")) {
            this.partnerDocument.setValue(6469, "0");
         }

         if(this.partnerDocument.getValue(6470).equals("") || this.partnerDocument.getValue(6470).equals("0")) {
            this.partnerDocument.setValue(6470, "0");
         }

         if(this.partnerDocument.getValue(6428).equals("") || this.partnerDocument.getValue(6428).equals("0")) {
            this.partnerDocument.setValue(6428, "0");
         }

         if(this.partnerDocument.getValue(6457).equals("") || this.partnerDocument.getValue(6457).equals("0")) {
            this.partnerDocument.setValue(6457, "0");
         }

         if(this.partnerDocument.getValue(6421).equals("0")) {
            this.partnerDocument.setValue(6421, "");
         }

         if(this.partnerDocument.getValue(6422).equals("0")) {
            this.partnerDocument.setValue(6422, "");
         }

         if(this.partnerDocument.getValue(6429).equals("") || this.partnerDocument.getValue(6429).equals("0")) {
            this.partnerDocument.setValue(6429, "0");
         }

         if(this.partnerDocument.getValue(6448).equals("") || this.partnerDocument.getValue(6448).equals("0")) {
            this.partnerDocument.setValue(6448, "0");
         }

         if(this.partnerDocument.getValue(6467).equals("") || this.partnerDocument.getValue(6467).equals("0")) {
            this.partnerDocument.setValue(6467, "0");
         }

         if(this.partnerDocument.getValue(6471).equals("") || this.partnerDocument.getValue(6471).equals("0")) {
            this.partnerDocument.setValue(6471, "0");
         }
      }

      // Bound after the normalisation block, then enabled according to the routing checkbox's
      // stored value.
      this.bindFireFields(success, this.partnerDocument);
      boolean fireEnabled = true;
      // Routing is off when 6433 is blank or "0"; for example "1" enables the whole firewall
      // group.
      if(this.partnerDocument != null && (this.partnerDocument.getValue(6433).equals("") || this.partnerDocument.getValue(6433).equals("0"))) {
         fireEnabled = false;
      }

      this.setFireFieldsEnabled(fireEnabled);
   }

   /**
    * Switches every firewall widget except the routing checkbox itself. It ignores the
    * authentication scheme, so with enabled=true the iteration count and user/password fields are
    * enabled even where updateIterationFields would turn some of them off.
    */
   private void setFireFieldsEnabled(boolean enabled) {
      this.fireHostField.setEnabled(enabled);
      this.fireHttpPortField.setEnabled(enabled);
      this.fireHttpHostField.setEnabled(enabled);
      this.fireHttpPortField2.setEnabled(enabled);
      this.fireHttpsHostField.setEnabled(enabled);
      this.fireHttpsPortField.setEnabled(enabled);
      this.fireUserField.setEnabled(enabled);
      this.proxyPasswordInput.setEnabled(enabled);
      this.proxyConfirmPasswordInput.setEnabled(enabled);
      this.proxyAuthMethodCombo.setEnabled(enabled);
      this.iterationCountField.setEnabled(enabled);
      this.fireFtpOptionLabel.setEnabled(enabled);
      this.fireHttpLabel.setEnabled(enabled);
      this.fireHttpsLabel.setEnabled(enabled);
      this.fireUserLabel.setEnabled(enabled);
      this.firePasswordLabel.setEnabled(enabled);
      this.fireConfirmPasswordLabel.setEnabled(enabled);
      this.fireAuthenticationLabel.setEnabled(enabled);
      this.fireIterationCountLabel.setEnabled(enabled);
      this.fireProtocolLabel.setEnabled(enabled);
      this.fireAddressLabel.setEnabled(enabled);
      this.fireFtpLabel.setEnabled(enabled);
   }

   /**
    * Despite its name, it switches the document-encryption label, combo and certificate combo, and
    * the signing combo but not its label.
    */
   private void setRetryEnabled(boolean docEncryptionEnabled, boolean signatureEnabled) {
      this.proxyHostLabel.setEnabled(docEncryptionEnabled);
      this.docEncryptCombo.setEnabled(docEncryptionEnabled);
      this.keyLenLabel.setEnabled(docEncryptionEnabled);
      this.certCombo.setEnabled(docEncryptionEnabled);
      this.signCertField.setEnabled(signatureEnabled);
   }

   /**
    * Copies docEncryptCombo's current enabled state to its label, then sets the signing label and
    * combo together from signatureEnabled.
    */
   private void setResendEnabled(boolean signatureEnabled) {
      this.proxyHostLabel.setEnabled(this.docEncryptCombo.isEnabled());
      this.signCertLabel.setEnabled(signatureEnabled);
      this.signCertField.setEnabled(signatureEnabled);
   }

   /**
    * Reached through refreshControls. Signed-ack is enabled only while ackCheck is in state 1. In
    * edit mode sync-ack also needs the active transport to allow retry or resend. For example, ack
    * checked with a transport allowing neither leaves sync-ack disabled.
    */
   private void updateAckOptions() {
      boolean ackRequested = this.ackCheck.getState() == 1;
      this.signAckCheck.setEnabled(ackRequested);
      if(mode == MODE_VIEW) {
         this.syncAckCheck.setEnabled(ackRequested);
      } else {
         this.syncAckCheck.setEnabled(this.selectedAllowsRetry() && ackRequested);
      }
   }

   /**
    * Enabled when ackCheck is in state 1, and always in view mode. So in edit mode an unchecked or
    * state-0 ack greys out the whole resend box.
    */
   public void updateResendFields() {
      boolean enabled = this.ackCheck.getState() == 1;
      if(mode == MODE_VIEW) {
         enabled = true;
      }

      this.resendBox.setEnabled(enabled);
      this.resendCountLabel.setEnabled(enabled);
      this.resendCountField.setEnabled(enabled);
      this.resendIntervalLabel.setEnabled(enabled);
      this.resendIntervalField.setEnabled(enabled);
   }

   /**
    * False when the combo has no selection; otherwise true if the active transport allows either
    * retry or resend.
    */
   private boolean selectedAllowsRetry() {
      FlaggedTransport tra = (FlaggedTransport)this.transportCombo.getSelectedItem();
      return tra != null && (tra.allowsRetry() || tra.allowsResend());
   }

   private boolean selectedIsAs2() {
      FlaggedTransport fInfo = (FlaggedTransport)this.transportCombo.getSelectedItem();
      return fInfo != null && fInfo.isAs2Protocol();
   }

   /**
    * Rebinds only certCombo from attribute 6666 with a fresh meta registry; bindProxyFields must
    * have run first, since certBinding is created there.
    */
   protected void refreshCertChoice() {
      this.certBinding.bind(true, this.partnerDocument, this.createMeta(), 6666, this.certCombo);
   }

   public static boolean isViewMode() {
      return mode == MODE_VIEW;
   }

   public static void setEditMode() {
      mode = MODE_EDIT;
   }

   /**
    * Edit gives 1 and view gives 2; every TriStateRadioButton takes this as its last constructor
    * argument.
    */
   public static int getModeCode() {
      return mode == MODE_EDIT?1:2;
   }

   /**
    * Edit gives 0 and view gives 2, so in view mode both codes passed to the tri-state controls
    * are 2. clearValidation also uses it as the reset state.
    */
   public static int getAltModeCode() {
      return mode == MODE_EDIT?0:2;
   }

   /**
    * Runs after the base reset. If no certificate exists for the partner id
    * (DocumentCertificate.exists with 0), encryption and signed-ack are forced to the alternative
    * state (0 when editing, 2 when viewing). It then turns the stored seconds in both interval
    * fields into minutes and loads the redirect checkbox. Each conversion divides by 60, so it
    * must run once per seconds value: 300 becomes 5, and a second pass would make it 0.
    */
   protected void clearValidation() {
      super.clearValidation();
      if(!DocumentCertificate.exists(Toolbox.getDbConnection(), this.partnerDocument.getValue(6400), 0)) {
         this.encryptCheck.setState(getAltModeCode());
         this.signAckCheck.setState(getAltModeCode());
      }

      this.convertRetrySecondsToMinutes();
      this.convertResendSecondsToMinutes();
      this.loadMdnRedirect();
   }

   /**
    * Puts the primary and secondary id tabs inside one nested tabbed pane. The secondary tab's
    * builder already reads the document's id list.
    */
   protected Component buildIdTabs() {
      JTabbedPane idPart = new TabbedPane();
      idPart.addTab(BaseDialog.bundle.getString("DLG_PART_BASE_PRIMARY_ID_TAB"), this.buildPrimaryIdTab());
      idPart.addTab(BaseDialog.bundle.getString("DLG_PART_BASE_SECONDARY_ID_TAB"), this.buildSecondaryIdTab());
      StackPanel contents = new PaddedPanel();
      contents.add(idPart, 1);
      return contents;
   }

   /**
    * Two IndentedFormPanels separated by an etched spacer. The country field alone uses a
    * LetterOnlyDocument model with a narrower width.
    */
   protected Component buildPrimaryIdTab() {
      IndentedFormPanel left = new IndentedFormPanel();
      left.addPair(new CheckableLabel(CONTACT_NAME_LABEL), this.contactNameField = new ChangeTrackingTextField(14), 2);
      left.addPair(new CheckableLabel(CONTACT_ADDRESS_LABEL), this.contactAddressField = new ChangeTrackingTextField(14), 2);
      // Unlabelled second address line, bound to attribute 6403.
      left.addPair(new CheckableLabel(), this.contactAddress2Field = new ChangeTrackingTextField(14), 2);
      left.addPair(new CheckableLabel(CONTACT_CITY_LABEL), this.contactCityField = new ChangeTrackingTextField(14), 2);
      left.addPair(new CheckableLabel(CONTACT_STATE_LABEL), this.contactStateField = new ChangeTrackingTextField(14), 2);
      left.addPair(new CheckableLabel(CONTACT_ZIP_LABEL), this.contactZipField = new ChangeTrackingTextField(14), 2);
      left.addPair(new CheckableLabel(CONTACT_COUNTRY_LABEL), this.contactCountryField = new ChangeTrackingTextField(new LetterOnlyDocument(2), 5));
      left.addSpacer();
      left.addPair(new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_ID")), this.contactIdField = new ChangeTrackingTextField(14), 2);
      // Disabled to match its read-only binding; the id cannot be edited here.
      this.contactIdField.setEnabled(false);
      IndentedFormPanel right = new IndentedFormPanel();
      right.addPair(new CheckableLabel(CONTACT_PERSON_LABEL), this.contactPersonField = new ChangeTrackingTextField(14), 2);
      right.addPair(new CheckableLabel(CONTACT_TITLE_LABEL), this.contactTitleField = new ChangeTrackingTextField(14), 2);
      right.addPair(new CheckableLabel(CONTACT_DEPT_LABEL), this.contactDeptField = new ChangeTrackingTextField(14), 2);
      right.addPair(new CheckableLabel(CONTACT_PHONE_LABEL), this.contactPhoneField = new ChangeTrackingTextField(14), 2);
      right.addPair(new CheckableLabel(CONTACT_FAX_LABEL), this.contactFaxField = new ChangeTrackingTextField(14), 2);
      RowPanel stacked = new RowPanel();
      stacked.setMargins(0);
      stacked.add(left, 2);
      stacked.setMargins(6, 0);
      stacked.add(new EtchedSpacerPanelAlt(), 3);
      stacked.setMargins(0);
      stacked.add(right, 2);
      StackPanel contentPanel = new PaddedPanel();
      contentPanel.add(stacked, 2);
      contentPanel.addBlankLine();
      return contentPanel;
   }

   /**
    * Loads the current ids and sets the buttons once at build time. With an empty input field and
    * no selection, both Add and Delete start disabled. The field and list listeners keep them
    * current afterwards.
    */
   protected Component buildSecondaryIdTab() {
      IndentedFormPanel addIdPart = new IndentedFormPanel();
      this.additionalIdField = new ChangeTrackingTextField(new QualIdDocument(), 19);
      this.additionalIdField.addModificationListener(new ClickUpdateListener(this));
      addIdPart.addPair(new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASESEC_IDS_ADDITIONAL_ID")), this.additionalIdField, 2);
      this.addIdButton = new ValueButton(BaseDialog.bundle.getString("ADD_BUTTON"));
      this.addIdButton.addActionListener(new AddEntryActionListener(this));
      addIdPart.addCellAlign(this.addIdButton, 3, 0);
      IndentedFormPanel listPart = new IndentedFormPanel();
      listPart.add(new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASESEC_IDS_LIST")));
      this.secondaryIdList = new AutoSelectList();
      this.secondaryIdList.addFocusListener(new FocusGainedAdapter(this));
      this.secondaryIdList.addMouseListener(new MouseClickHandler(this));
      this.deleteIdButton = new ValueButton(BaseDialog.bundle.getString("DELETE_BUTTON"));
      this.deleteIdButton.addActionListener(new RemoveEntryActionListener(this));
      listPart.setAnchor(18);
      ScrollPane pane = new ScrollPane(this.secondaryIdList);
      pane.setPreferredSize(new Dimension(350, 150));
      listPart.addPairAt(pane, 3, this.deleteIdButton, 0);
      this.refreshSecondaryIds();
      this.updateSecondaryIdButtons();
      StackPanel contentPanel = new PaddedPanel();
      contentPanel.add(addIdPart);
      contentPanel.add(new EtchedSpacerPanel(), 2);
      contentPanel.add(listPart, 3);
      return contentPanel;
   }

   /**
    * Add needs some typed text; Delete needs a selected id. The id's format is checked only when
    * Add is pressed.
    */
   private void updateSecondaryIdButtons() {
      this.addIdButton.setEnabled(this.additionalIdField.getText().length() != 0);
      this.deleteIdButton.setEnabled(!this.secondaryIdList.isSelectionEmpty());
   }

   /**
    * Rebuilds the list from the document's getDirectories Vector in order, clearing it first so
    * repeated calls do not duplicate entries.
    */
   private void refreshSecondaryIds() {
      ((DefaultListModel)this.secondaryIdList.getModel()).removeAllElements();
      Vector ids = this.partnerDocument.getDirectories();

      for(int i = 0; i < ids.size(); ++i) {
         String id = (String)ids.elementAt(i);
         ((DefaultListModel)this.secondaryIdList.getModel()).addElement(id);
      }

   }

   /**
    * Returns false, leaving the list unchanged, when the format check, the uniqueness check or the
    * document's addDirectory fails; only the first two show a message and move focus to the input.
    * On success the id is appended to the list and selected.
    */
   private boolean addSecondaryId(String id) {
      // The wildcard id skips the format check.
      if(!this.collator.equals(id, String.valueOf(BaseDialog.bundle.getObject("SECONDARY_ID_WILDCARD_CHAR")))) {
         MetaSettings params = PartMetaRegistry.getInstance();
         String qualifier = StringPrefixUtil.getPrefix(id);
         String basic = StringPrefixUtil.getRemainder(id);
         Validator validator = params.getValidator("SECONDARY_ID");
         // Checks prefix and remainder joined again, using the registry's SECONDARY_ID validator,
         // and shows that validator's own error text.
         if(!validator.isValid(qualifier + basic)) {
            Dialogs.showMessage(this, validator.getErrorMessage(), 0);
            this.showField(this.additionalIdField);
            return false;
         }
      }

      // Rejected as non-unique when SettingsStore.isAbsent reports the id is present; the message
      // names the id.
      if(!SettingsStore.isAbsent(id)) {
         Dialogs.showMessage(this, MessageFormat.format(BaseDialog.bundle.getString("DLG_PART_BASESEC_IDS_NONUNIQUE_ID"), new Object[]{id}), 0);
         this.showField(this.additionalIdField);
         return false;
      } else if(!this.partnerDocument.addDirectory(id)) {
         return false;
      } else {
         ((DefaultListModel)this.secondaryIdList.getModel()).addElement(id);
         this.secondaryIdList.setSelectedValue(id, true);
         return true;
      }
   }

   /**
    * Removes the id from the document and the list, then selects the first remaining entry so
    * Delete stays usable; an emptied list keeps no selection.
    */
   private void removeSecondaryId(String id) {
      this.partnerDocument.removeDirectory(id);
      DefaultListModel model = (DefaultListModel)this.secondaryIdList.getModel();
      model.removeElement(id);
      if(model.getSize() > 0) {
         this.secondaryIdList.setSelectedIndex(0);
      }

   }

   /**
    * In view mode each radio group gets an extra button that is added only to the ButtonGroup,
    * never to a panel, so it is never shown. The compression and filename checkboxes get listeners
    * that the accessors below give access to the controls they switch.
    */
   protected Component buildPreferencesTab() {
      IndentedFormPanel left = new IndentedFormPanel();
      left.addPair(new CheckableLabel(PREF_TRADE_STATUS_LABEL), this.tradeStatusCombo = new ValueComboBox(), 2);
      left.addPair(new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_PREF_SCHEDULE")), this.scheduleCombo = new ValueComboBox(), 2);
      StackPanel filenamePart = new StackPanel();
      filenamePart.add(this.preserveFilenamesCheck = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_PART_BASE_PREF_PRESERVE_FILENAMES"), getAltModeCode(), getModeCode()), 2);
      this.preserveFilenamesCheck.addItemListener(new EncryptionModeListener(this));
      filenamePart.indentMore();
      ButtonGroup group = new ButtonGroup();
      if(MODE_VIEW == mode) {
         group.add(this.noPreserveRadio = new RadioButton("", false));
      }

      // Created selected, so overwrite is the initial filename choice in the group.
      group.add(this.overwriteRadio = new RadioButton(PREF_OVERWRITE_FILENAMES_LABEL, true));
      filenamePart.add(this.overwriteRadio);
      group.add(this.sequenceRadio = new RadioButton(PREF_SEQUENCE_FILENAMES_LABEL));
      filenamePart.add(this.sequenceRadio);
      filenamePart.indentLess();
      left.add(new TitledPanel(filenamePart, BaseDialog.bundle.getString("DLG_PART_BASE_PREF_FILENAMES_BOX_TITLE")), 2);
      left.add(this.rejectDocsCheck = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_PART_BASE_PREF_REJECT_DOCS"), getAltModeCode(), getModeCode()));
      left.add(this.compressDocsCheck = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_PART_BASE_PREF_COMPRESS_DOCS"), getAltModeCode(), getModeCode()));
      this.compressDocsCheck.addItemListener(new EncryptionModeItemListener(this));
      left.indentMore();
      left.addPair(this.compressTypeLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_PREF_COMPRESS_TYPE")), this.compressTypeCombo = new ValueComboBox(), 2);
      StackPanel right = new StackPanel();
      IndentedFormPanel resendPart = new IndentedFormPanel();
      resendPart.addPair(this.resendCountLabel = new CheckableLabel(PREF_RESEND_COUNT_LABEL), this.resendCountField = new ChangeTrackingTextField(new NumericDocument(2), 5), 2);
      resendPart.addPair(this.resendIntervalLabel = new CheckableLabel(PREF_RESEND_INTERVAL_LABEL), this.resendIntervalField = new ChangeTrackingTextField(new NumericDocument(4), 5), 2);
      this.resendBox = new TitledPanel(resendPart, BaseDialog.bundle.getString("DLG_PART_BASE_PREF_RESEND_BOX_TITLE"));
      right.add(this.resendBox, 2);
      IndentedFormPanel retryPart = new IndentedFormPanel();
      ButtonGroup group2 = new ButtonGroup();
      if(MODE_VIEW == mode) {
         group2.add(this.retryNoneRadio = new RadioButton("", false));
      }

      // Uses a NumericDocument with no argument, unlike the other interval fields.
      retryPart.addPair(new CheckableLabel(PREF_MAX_TIME_BETWEEN_RETRIES_LABEL), this.maxRetryMinutesField = new ChangeTrackingTextField(new NumericDocument(), 5), 2);
      // Created selected, so retrying forever is the initial choice.
      retryPart.add(this.retryForeverRadio = new RadioButton(PREF_RETRY_FOREVER_LABEL, true));
      group2.add(this.retryForeverRadio);
      retryPart.add(this.retryIntervalsRadio = new RadioButton(PREF_RETRY_IN_INTERVALS_LABEL));
      group2.add(this.retryIntervalsRadio);
      retryPart.indentMore();
      retryPart.addPair(this.retryLabel = new CheckableLabel(PREF_RETRY_INTERVAL_LABEL), this.retryIntervalField = new ChangeTrackingTextField(new NumericDocument(4), 5), 2);
      right.add(new TitledPanel(retryPart, BaseDialog.bundle.getString("DLG_PART_BASE_PREF_RETRY_BOX_TITLE")), 2);
      // Both listeners reach the radios, retryLabel and retryIntervalField through
      // getInverseCheckBox, getEnableCheckBox, getToggledCaption and getToggledControl.
      this.retryForeverRadio.addItemListener(new InverseCheckBoxListener(this));
      this.retryIntervalsRadio.addItemListener(new CheckBoxEnableListener(this));
      RowPanel stacked = new RowPanel();
      stacked.setMargins(0);
      stacked.add(left, 2);
      stacked.setMargins(6, 0);
      stacked.add(new EtchedSpacerPanelAlt(), 3);
      stacked.setMargins(0);
      stacked.add(right, 2);
      StackPanel contentPanel = new PaddedPanel();
      contentPanel.add(stacked, 2);
      contentPanel.addBlankLine();
      return contentPanel;
   }

   /**
    * initTransports must run first because it creates transportList and transportCombo used below.
    * updateTransportButtons runs only after all three buttons exist.
    */
   protected Component buildTransportTab() {
      this.initTransports();
      ButtonPanel buttons = new ButtonPanel(1, 3, false);
      buttons.add(this.transportAddButton = new ValueButton(BaseDialog.bundle.getString("ADD_BUTTON") + BaseDialog.bundle.getString("ELIPSES")));
      this.transportAddButton.addActionListener(new NewTransportAction(this));
      buttons.add(this.transportEditButton = new ValueButton(BaseDialog.bundle.getString("EDIT_BUTTON")));
      this.transportEditButton.addActionListener(new OpenSelectedTransportAction(this));
      buttons.add(this.transportRemoveButton = new ValueButton(BaseDialog.bundle.getString("REMOVE_BUTTON")));
      this.transportRemoveButton.addActionListener(new SelectTransportAction(this));
      this.updateTransportButtons();
      StackPanel transportPart = new StackPanel();
      transportPart.add(new WrappingTextArea(BaseDialog.bundle.getString("DLG_PART_BASE_TRANS_MESSAGE"), 4, 45));
      IndentedFormPanel configPart = new IndentedFormPanel();
      configPart.setAnchor(18);
      configPart.add(new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_TRANS_ACTIVE")));
      // The active-transport combo, paired with an empty label.
      configPart.addPairAt(this.transportCombo, 2, new CheckableLabel(), 0);
      configPart.addSpacer();
      configPart.addPair(new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_TRANS_CONFIGURED")), new CheckableLabel(), 2);
      ScrollPane pane = new ScrollPane(this.transportList);
      pane.setPreferredSize(new Dimension(250, 150));
      configPart.addPairAt(pane, 2, buttons, 0);
      StackPanel contentPanel = new PaddedPanel();
      contentPanel.add(transportPart);
      contentPanel.add(configPart);
      contentPanel.addBlankLine();
      return contentPanel;
   }

   /**
    * Edit and Remove need a selected configured transport. Add needs at least one enabled
    * transport among the available ones. For example, three available but all disabled leaves Add
    * off.
    */
   private void updateTransportButtons() {
      boolean itemSelected = this.transportList.getSelectedIndex() != -1;
      this.transportEditButton.setEnabled(itemSelected);
      this.transportRemoveButton.setEnabled(itemSelected);
      this.transportAddButton.setEnabled(!this.availableTransports.isEmpty() && this.hasEnabledTransport());
   }

   private boolean hasEnabledTransport() {
      for(int i = 0; i < this.availableTransports.size(); ++i) {
         FlaggedTransport tra = (FlaggedTransport)this.availableTransports.elementAt(i);
         if(tra.isEnabled()) {
            return true;
         }
      }

      return false;
   }

   /**
    * Moves a transport from available to configured, shows it selected in the list and offers it
    * in the active combo. A transport already configured is ignored, so repeated calls are
    * harmless.
    */
   public void selectTransport(FlaggedTransport oldTra) {
      if(!this.selectedTransports.contains(oldTra)) {
         this.selectedTransports.addElement(oldTra);
         this.transportList.setSelectedValue(oldTra, true);
         this.availableTransports.removeElement(oldTra);
         this.transportListModel.addElement(oldTra);
         this.updateTransportButtons();
      }

   }

   /**
    * Reverse of selectTransport. Afterwards the first remaining configured transport is selected,
    * if any, and the buttons are refreshed.
    */
   private void deselectTransport(FlaggedTransport delTra) {
      this.selectedTransports.removeElement(delTra);
      this.transportListModel.removeElement(delTra);
      this.availableTransports.addElement(delTra);
      if(this.selectedTransports.getSize() > 0) {
         this.transportList.setSelectedIndex(0);
      }

      this.updateTransportButtons();
   }

   /**
    * Initial placement: a transport that is set and locked, or enabled and set, counts as
    * configured; otherwise it is available. Each locked one becomes the combo selection, so with
    * several locked the last processed in initTransportHandlers order wins.
    */
   private void sortTransport(FlaggedTransport tra) {
      if(!tra.isSetAndLocked() && !tra.isEnabledAndSet()) {
         this.availableTransports.addElement(tra);
      } else {
         this.selectedTransports.addElement(tra);
         this.transportListModel.addElement(tra);
         if(tra.isSetAndLocked()) {
            this.transportListModel.setSelectedItem(tra);
         }
      }

   }

   /**
    * Calls equals on the combo's selection, so the combo must have a selected item; with nothing
    * selected getSelectedItem returns null.
    */
   protected boolean isSelectedTransport(FlaggedTransport info) {
      return this.transportCombo.getSelectedItem().equals(info);
   }

   /**
    * The three models are created before the handlers because sortTransport fills them. In view
    * mode the default transport is added after the real ones. The list and combo wrap the filled
    * models.
    */
   private void initTransports() {
      this.selectedTransports = new CollatedListModel();
      this.availableTransports = new Vector();
      this.transportListModel = new SortedComboBoxModel();
      this.initTransportHandlers();
      if(isViewMode()) {
         this.addDefaultTransport();
      }

      this.transportList = new AutoSelectList(this.selectedTransports);
      this.transportList.setVisibleRowCount(7);
      this.transportList.setCellRenderer(new InactiveItemRenderer());
      this.transportList.addFocusListener(new FocusGainedAdapter(this));
      this.transportList.addMouseListener(new ListDoubleClickRunAdapter(this));
      this.transportCombo = new ValueComboBox(this.transportListModel);
      this.transportCombo.addActionListener(new RefreshActionListener2(this));
   }

   /**
    * Group 7 is added before group 6. The order sets the order of availableTransports and decides
    * which locked transport ends up selected.
    */
   private void initTransportHandlers() {
      this.addGroup1Transports();
      this.addGroup2Transports();
      this.addGroup3Transports();
      this.addGroup4Transports();
      this.addGroup5Transports();
      this.addGroup7Transports();
      this.addGroup6Transports();
      this.addGroup8Transports();
   }

   private void addGroup1Transports() {
      // Each transport receives the dialog twice, its group number, its flag constant and the
      // partner document.
      this.sortTransport(new TransportZItemOne(this, 1, DocumentPartner.FLAG_BIT_16, this.partnerDocument, this));
      this.sortTransport(new TransportYItemOne(this, 1, DocumentPartner.FLAG_BIT_32, this.partnerDocument, this));
   }

   private void addGroup2Transports() {
      this.sortTransport(new TransportRItemOne(this, 2, DocumentPartner.FLAG_BIT_64, this.partnerDocument, this));
      this.sortTransport(new TransportQItemOne(this, 2, DocumentPartner.FLAG_BIT_128, this.partnerDocument, this));
   }

   private void addGroup3Transports() {
      this.sortTransport(new TransportRItemTwo(this, 3, DocumentPartner.ATTR_11, this.partnerDocument, this));
      this.sortTransport(new TransportQItemTwo(this, 3, DocumentPartner.ATTR_12, this.partnerDocument, this));
      this.sortTransport(new TransportZItemTwo(this, 3, DocumentPartner.FLAG_BIT_256, this.partnerDocument, this));
      this.sortTransport(new TransportYItemTwo(this, 3, DocumentPartner.FLAG_BIT_512, this.partnerDocument, this));
   }

   private void addGroup4Transports() {
      this.sortTransport(new TransportRItemThree(this, 4, DocumentPartner.FLAG_BIT_4, this.partnerDocument, this));
      this.sortTransport(new TransportQItemThree(this, 4, DocumentPartner.FLAG_BIT_8, this.partnerDocument, this));
      this.sortTransport(new TransportZItemThree(this, 4, DocumentPartner.FLAG_BIT_1, this.partnerDocument, this));
      this.sortTransport(new TransportYItemThree(this, 4, DocumentPartner.FLAG_BIT_2, this.partnerDocument, this));
   }

   private void addGroup5Transports() {
      this.sortTransport(new TransportTItem(this, 5, DocumentPartner.ATTR_14, this.partnerDocument, this));
   }

   private void addGroup7Transports() {
      this.sortTransport(new TransportSItem(this, 7, DocumentPartner.ATTR_13, this.partnerDocument, this));
   }

   private void addGroup6Transports() {
      this.sortTransport(new TransportWItem(this, 6, DocumentPartner.ATTR_15, this.partnerDocument, this));
      this.sortTransport(new TransportXItem(this, 6, DocumentPartner.ATTR_16, this.partnerDocument, this));
   }

   private void addGroup8Transports() {
      this.sortTransport(new TransportVItem(this, 8, DocumentPartner.ATTR_17, this.partnerDocument, this));
      this.sortTransport(new TransportUItem(this, 8, DocumentPartner.ATTR_18, this.partnerDocument, this));
   }

   /**
    * Each is*Enabled check is true outside trial licensing; in trial mode it depends on one
    * license feature. The feature is fixed by each body, for example isFtpEnabled consults
    * isDbEnabled, so read the body rather than the name.
    */
   static boolean isMailEnabled() {
      return !meta.isTrialEnabled() || meta.isSmtpEnabled();
   }

   static boolean isHttpEnabled() {
      return !meta.isTrialEnabled() || meta.isWebServiceEnabled();
   }

   static boolean isFtpEnabled() {
      return !meta.isTrialEnabled() || meta.isDbEnabled();
   }

   static boolean isSecondaryModeEnabled() {
      return !meta.isTrialEnabled() || meta.isLdapEnabled();
   }

   static boolean isPrimaryModeEnabled() {
      return !meta.isTrialEnabled() || meta.isPkiEnabled();
   }

   static boolean isFileEnabled() {
      return !meta.isTrialEnabled() || meta.isFtpsEnabled();
   }

   static boolean isMessagingEnabled() {
      return !meta.isTrialEnabled() || meta.isSftpEnabled();
   }

   static boolean isWebMailboxEnabled() {
      return !meta.isTrialEnabled() || meta.isHttpEnabled();
   }

   /**
    * Built with zero codes and a null document, and added only to the combo model. It never enters
    * selectedTransports, so it is neither listed nor flagged on save.
    */
   private void addDefaultTransport() {
      this.defaultTransport = new TransportPItem(this, 0, 0, this, null, 0);
      this.transportListModel.addElement(this.defaultTransport);
   }

   /**
    * Tri-state checkboxes take the alternative and mode codes so their states follow the dialog
    * mode. signAckCheck and syncAckCheck are indented beneath ackCheck, which switches them via
    * updateAckOptions.
    */
   protected Component buildSecurityTab() {
      IndentedFormPanel topPart = new IndentedFormPanel();
      topPart.add(this.signCheckBox = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_PART_BASE_SECURITY_SIGN"), getAltModeCode(), getModeCode()));
      this.signCheckBox.addItemListener(new RefreshItemListener(this));
      topPart.add(this.mdnRedirectCheck = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_PART_BASE_SECURITY_MDN_REDIRECT"), getAltModeCode(), getModeCode()));
      topPart.add(this.ackCheck = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_PART_BASE_SECURITY_ACK"), getAltModeCode(), getModeCode()));
      topPart.indentMore();
      topPart.add(this.signAckCheck = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_PART_BASE_SECURITY_SIGN_ACK"), getAltModeCode(), getModeCode()));
      this.signAckCheck.addItemListener(new RefreshItemListener2(this));
      topPart.add(this.syncAckCheck = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_PART_BASE_SECURITY_SYNC_ACK"), getAltModeCode(), getModeCode()));
      topPart.indentLess();
      topPart.addSpacer();
      this.syncAckCheck.addItemListener(new DesEncryptionSelectListener(this));
      this.ackCheck.addItemListener(new ModeChangeListener(this));
      // The signing combo is placed between the acknowledgement group and encryption;
      // updateSignCertFields switches it.
      topPart.addPair(this.signCertLabel = new CheckableLabel(SECURITY_HASH_LABEL), this.signCertField = new ValueComboBox(), 2);
      topPart.addSpacer();
      topPart.add(this.encryptCheck = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_PART_BASE_SECURITY_ENCRYPT"), getAltModeCode(), getModeCode()));
      this.encryptCheck.addItemListener(new EnableControlsListener(this));
      topPart.indentMore();
      // Caption and combo are indented under encryptCheck and switched by setRetryEnabled,
      // setResendEnabled and the encryption listener.
      topPart.addPair(this.proxyHostLabel = new CheckableLabel(SECURITY_DOC_ENCRYPT_LABEL), this.docEncryptCombo = new ValueComboBox(), 2);
      topPart.addPair(this.keyLenLabel = new CheckableLabel(SECURITY_KEY_LEN_LABEL), this.certCombo = new ValueComboBox(), 2);
      topPart.indentLess();
      this.docEncryptCombo.addActionListener(new ReloadActionListener(this));
      StackPanel contentPanel = new PaddedPanel();
      contentPanel.add(topPart);
      contentPanel.addBlankLine();
      return contentPanel;
   }

   /**
    * Same rule as in applyValues but read from the live checkboxes: the signing controls are
    * enabled when sign or signed-ack is in state 1. For example, both at 0 disables them.
    */
   private void updateSignCertFields() {
      boolean enableCerts = this.signCheckBox.getState() == 1 || this.signAckCheck.getState() == 1;
      this.signCertLabel.setEnabled(enableCerts);
      this.signCertField.setEnabled(enableCerts);
   }

   /**
    * The address grid uses GridBagConstraints.RELATIVE for gridx, so each add goes to the right of
    * the previous one. Incrementing gridy starts a new row, giving four columns: caption, host,
    * colon, port. Anchor 17 is GridBagConstraints.WEST.
    */
   protected Component buildFireTab() {
      IndentedFormPanel topPart = new IndentedFormPanel();
      this.fireRouteCheck = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_ROUTE"), getAltModeCode(), getModeCode());
      this.fireProtocolLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_PROTOCOL"));
      this.fireAddressLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_ADDRESS"));
      this.fireFtpLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_PORT"));
      this.fireFtpOptionLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_FTP"));
      this.fireHostField = new ChangeTrackingTextField(25);
      this.fireHttpPortField = new ChangeTrackingTextField(new NumericDocument(5), 5);
      this.fireHttpLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_HTTP"));
      this.fireHttpHostField = new ChangeTrackingTextField(25);
      this.fireHttpPortField2 = new ChangeTrackingTextField(new NumericDocument(5), 5);
      this.fireHttpsLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_HTTPS"));
      this.fireHttpsHostField = new ChangeTrackingTextField(25);
      this.fireHttpsPortField = new ChangeTrackingTextField(new NumericDocument(5), 5);
      // The colon resource is cast to Character, so it must be stored as a Character, not a
      // String.
      String colon = ((Character)BaseDialog.bundle.getObject("COLON_CHAR")).toString();
      topPart.add(this.fireRouteCheck);
      topPart.indentMore();
      JPanel addressPart = new JPanel(new GridBagLayout());
      GridBagConstraints addrCon = new GridBagConstraints();
      addrCon.gridx = -1;
      addrCon.gridy = 0;
      addrCon.weightx = 0.0D;
      addrCon.weighty = 0.0D;
      addrCon.gridwidth = 1;
      addrCon.gridheight = 1;
      addrCon.insets = new Insets(0, 4, 4, 4);
      addrCon.anchor = 17;
      addressPart.add(this.fireProtocolLabel, addrCon);
      addressPart.add(this.fireAddressLabel, addrCon);
      // Blank header cell above the colon column, keeping the port header in line with the port
      // fields.
      addressPart.add(new CheckableLabel(" "), addrCon);
      addressPart.add(this.fireFtpLabel, addrCon);
      ++addrCon.gridy;
      addressPart.add(this.fireFtpOptionLabel, addrCon);
      addressPart.add(this.fireHostField, addrCon);
      addressPart.add(new CheckableLabel(colon), addrCon);
      addressPart.add(this.fireHttpPortField, addrCon);
      ++addrCon.gridy;
      addressPart.add(this.fireHttpLabel, addrCon);
      addressPart.add(this.fireHttpHostField, addrCon);
      addressPart.add(new CheckableLabel(colon), addrCon);
      addressPart.add(this.fireHttpPortField2, addrCon);
      ++addrCon.gridy;
      addressPart.add(this.fireHttpsLabel, addrCon);
      addressPart.add(this.fireHttpsHostField, addrCon);
      addressPart.add(new CheckableLabel(colon), addrCon);
      addressPart.add(this.fireHttpsPortField, addrCon);
      topPart.add(addressPart);
      IndentedFormPanel authenticationPart = new IndentedFormPanel();
      authenticationPart.addPair(this.fireAuthenticationLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_AUTHENTICATION")), this.proxyAuthMethodCombo = new ValueComboBox(), 2);
      authenticationPart.indentMore();
      authenticationPart.addPair(this.fireIterationCountLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_ITER_COUNT")), this.iterationCountField = new ChangeTrackingTextField(new NumericDocument(5), 14), 2);
      authenticationPart.addPair(this.fireUserLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_USER")), this.fireUserField = new ChangeTrackingTextField(14), 2);
      authenticationPart.addPair(this.firePasswordLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_PWD")), this.proxyPasswordInput = new PasswordField(14), 2);
      authenticationPart.addPair(this.fireConfirmPasswordLabel = new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_CONFIRM_PWD")), this.proxyConfirmPasswordInput = new PasswordField(14), 2);
      topPart.add(new TitledPanel(authenticationPart, BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_AUTH_METHOD")), 2);
      // Routing and scheme changes go to listeners; the routing one can reach setFireFieldsEnabled
      // through the static accessor.
      this.fireRouteCheck.addItemListener(new ToggleItemListener(this));
      this.proxyAuthMethodCombo.addActionListener(new RunActionListener(this));
      StackPanel contentPanel = new PaddedPanel();
      contentPanel.add(topPart);
      contentPanel.addBlankLine();
      return contentPanel;
   }

   /**
    * Does nothing unless routing is in state 1 and a scheme is selected. META_PART_SKEY enables
    * the iteration count and credentials. LIST_ITEM_NONE disables both. Any other scheme keeps
    * credentials but disables the iteration count.
    */
   protected void updateIterationFields() {
      if(this.fireRouteCheck.getState() == 1) {
         String scheme = (String)this.proxyAuthMethodCombo.getSelectedItem();
         if(scheme != null) {
            if(this.collator.equals(scheme, BaseDialog.bundle.getString("META_PART_SKEY"))) {
               this.fireIterationCountLabel.setEnabled(true);
               this.iterationCountField.setEnabled(true);
               this.setFireAuthFieldsEnabled(true);
            } else if(this.collator.equals(scheme, BaseDialog.bundle.getString("LIST_ITEM_NONE"))) {
               this.fireIterationCountLabel.setEnabled(false);
               this.iterationCountField.setEnabled(false);
               this.setFireAuthFieldsEnabled(false);
            } else {
               this.fireIterationCountLabel.setEnabled(false);
               this.iterationCountField.setEnabled(false);
               this.setFireAuthFieldsEnabled(true);
            }
         }
      }

   }

   /**
    * Switches user, password and confirmation together, captions included, so they never disagree.
    */
   private void setFireAuthFieldsEnabled(boolean enabled) {
      this.fireUserLabel.setEnabled(enabled);
      this.fireUserField.setEnabled(enabled);
      this.firePasswordLabel.setEnabled(enabled);
      this.proxyPasswordInput.setEnabled(enabled);
      this.fireConfirmPasswordLabel.setEnabled(enabled);
      this.proxyConfirmPasswordInput.setEnabled(enabled);
   }

   /**
    * companiesCombo is a WideMinimumSizePanel yet held as a ValueComboBox. Both combos must exist
    * before loadBinCompanies fills them, and the table must exist before loadBinTable. The button
    * states are set last, after everything is filled.
    */
   protected Component buildBinTab() {
      this.allCompaniesCombo = new WideMinimumSizeComboBox(this);
      this.companiesCombo = new WideMinimumSizePanel(this);
      this.loadBinCompanies();
      StackPanel allCompaniesPart = new StackPanel();
      allCompaniesPart.add(new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_BIN_EXPLAIN_1")));
      IndentedFormPanel allCompaniesId = new IndentedFormPanel();
      allCompaniesId.addPair(new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_BIN_ALL_COMPANIES")), this.allCompaniesCombo, 2);
      this.allCompaniesCombo.addActionListener(new ApplyActionListener(this));
      this.binAddButton = new ValueButton(BaseDialog.bundle.getString("ADD_BUTTON"));
      this.binAddButton.addActionListener(new MoveToSelectedActionListener(this));
      allCompaniesId.addCellAlign(this.binAddButton, 2, 0);
      StackPanel desc = new StackPanel();
      desc.add(new WrappingTextArea(BaseDialog.bundle.getString("DLG_PART_BASE_BIN_EXPLAIN_2"), 2, 40));
      IndentedFormPanel selectedCompaniesId = new IndentedFormPanel();
      selectedCompaniesId.addPair(new CheckableLabel(BaseDialog.bundle.getString("DLG_PART_BASE_BIN_COMPANIES")), this.companiesCombo, 2);
      this.companiesCombo.addActionListener(new ClearSelectionActionListener(this));
      this.binDeleteButton = new ValueButton(BaseDialog.bundle.getString("DELETE_BUTTON"));
      this.binDeleteButton.addActionListener(new MoveFromSelectedActionListener(this));
      selectedCompaniesId.addCellAlign(this.binDeleteButton, 2, 0);
      Vector columnNames = new Vector();
      columnNames.addElement(BaseDialog.bundle.getString("DLG_PART_BASE_BIN_ID_COL"));
      columnNames.addElement(BaseDialog.bundle.getString("DLG_PART_BASE_BIN_IN_DIR_COL"));
      columnNames.addElement(BaseDialog.bundle.getString("DLG_PART_BASE_BIN_OUT_DIR_COL"));
      columnNames.addElement("");
      ReadOnlyColumnTableModel tableModel = new ReadOnlyColumnTableModel(this, columnNames, 0);
      this.binTable = new TableChangeHandlerTable(this, tableModel);
      this.binTable.getTableHeader().setReorderingAllowed(false);
      // The hidden company-key column gets width 0 and is removed from the view next.
      this.binTable.setColumnWidths(new int[]{125, 280, 280, 0});
      // The last column holds the company key and stays hidden.
      TableColumnModel columnModel = this.binTable.getColumnModel();
      columnModel.removeColumn(columnModel.getColumn(3));
      // In view mode the id column is removed as well, leaving only the two directory columns, and
      // the table accepts no selection.
      if(mode == MODE_VIEW) {
         columnModel.removeColumn(columnModel.getColumn(0));
         this.binTable.setEnabled(false);
         this.binTable.setRowSelectionAllowed(false);
         this.binTable.setCellSelectionEnabled(false);
      }

      this.binTable.setPreferredScrollableViewportSize(new Dimension(550, 100));
      this.binTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
      this.loadBinTable();
      this.updateBinButtons();
      StackPanel tablePanel = new StackPanel();
      ScrollPane scrollPane = new ScrollPane(this.binTable);
      tablePanel.add(scrollPane.wrapInPanel(), 1);
      PaddedPanel contentPanel = new PaddedPanel();
      contentPanel.addComponentListener(new ComponentShownAdapter(this));
      contentPanel.add(allCompaniesPart);
      contentPanel.setMargins(new Insets(0, 12, 11, 11));
      contentPanel.add(allCompaniesId);
      contentPanel.setMargins(new Insets(6, 12, 11, 11));
      contentPanel.add(new EtchedSpacerPanel(), 2);
      contentPanel.add(desc);
      contentPanel.setMargins(new Insets(0, 12, 11, 11));
      contentPanel.add(selectedCompaniesId);
      contentPanel.add(tablePanel, 1);
      return contentPanel;
   }

   /**
    * Cuts the id at the first occurrence of the DLG_PART_BASE_BIN_PRIMARY marker that loadBinTable
    * appends. For example, "ABC" followed by the marker gives "ABC"; without the marker the id is
    * returned unchanged.
    */
   private String stripPrimarySuffix(String partnerId) {
      int pos = partnerId.indexOf(BaseDialog.bundle.getString("DLG_PART_BASE_BIN_PRIMARY"));
      return pos != -1?partnerId.substring(0, pos):partnerId;
   }

   /**
    * DbHelper fills the key list and the key-to-name table. In view mode every company goes to
    * allCompaniesCombo and companiesCombo stays empty. In edit mode companies with routes enabled
    * go to companiesCombo and the rest to allCompaniesCombo, except this partner's own id, which
    * is left out unless route-enabled.
    */
   private void loadBinCompanies() {
      Vector allKeys = new Vector();
      Hashtable allValues = new Hashtable();
      DbHelper.loadNamesInto(allKeys, allValues);

      for(int i = 0; i < allKeys.size(); ++i) {
         String partner = (String)allKeys.elementAt(i);
         String name = (String)allValues.get(partner);
         ProfileBase entry = new ProfileBase(name, partner);
         if(mode != MODE_VIEW && this.partnerDocument.isRouteEnabled(partner)) {
            this.companiesCombo.addItem(entry);
         } else if(mode == MODE_VIEW || !this.collator.equals(this.partnerDocument.getValue(6400), partner)) {
            this.allCompaniesCombo.addItem(entry);
         }
      }

   }

   /**
    * Shows the routes of the company selected in companiesCombo, or an empty table when none is
    * selected. A secondary id equal to this partner's id gets the primary marker. Each row's
    * fourth element is the company key, which stays hidden.
    */
   private void loadBinTable() {
      this.binTable.clearRows();
      ProfileBase selected = (ProfileBase)this.companiesCombo.getSelectedItem();
      if(selected != null) {
         String partner = selected.getKey();
         List dirLst = this.partnerDocument.getRoutes(partner);

         for(int i = 0; i < dirLst.size(); ++i) {
            DocumentEntry dir = (DocumentEntry)dirLst.get(i);
            Vector row = new Vector(4);
            String id = dir.getSecondaryId();
            if(this.collator.equals(id, this.partnerDocument.getValue(6400))) {
               id = id + BaseDialog.bundle.getString("DLG_PART_BASE_BIN_PRIMARY");
            }

            row.addElement(id);
            row.addElement(dir.getPath());
            row.addElement(dir.getFileName());
            row.addElement(partner);
            this.binTable.addRow2(row);
         }

      }
   }

   /**
    * Add needs a company left to choose; Delete needs a company with routes.
    */
   private void updateBinButtons() {
      this.binAddButton.setEnabled(this.allCompaniesCombo.getItemCount() != 0);
      this.binDeleteButton.setEnabled(this.companiesCombo.getItemCount() != 0);
   }

   // Intervals are edited in minutes but stored in seconds.
   protected void showValidation() {
      // Fields are turned into stored seconds for the base call and back afterwards. For example,
      // 5 becomes 300 and then 5 again. Non-numeric text survives the first step but comes back as
      // 0.
      this.convertRetryMinutesToSeconds();
      this.convertResendMinutesToSeconds();
      super.showValidation();
      this.convertRetrySecondsToMinutes();
      this.convertResendSecondsToMinutes();
   }

   /**
    * Empty text is skipped and unparsable text is left as typed. The product uses int arithmetic,
    * so minutes above 35791394 wrap to a negative number.
    */
   protected void convertRetryMinutesToSeconds() {
      String text = this.retryIntervalField.getText();
      if(text.length() > 0) {
         try {
            int seconds = Integer.parseInt(text) * 60;
            this.retryIntervalField.setText(String.valueOf(seconds));
         } catch (NumberFormatException e) {
         }
      }

   }

   /**
    * Integer division truncates: 90 seconds shows as 1 minute and 59 as 0. Unparsable text becomes
    * 0, and empty text is left empty.
    */
   protected void convertRetrySecondsToMinutes() {
      String text = this.retryIntervalField.getText();
      if(text.length() > 0) {
         int seconds;
         try {
            seconds = Integer.parseInt(text);
         } catch (NumberFormatException e) {
            seconds = 0;
         }

         int minutes = seconds / 60;
         this.retryIntervalField.setText(String.valueOf(minutes));
      }

   }

   /**
    * Despite its name, this rescales maxRetryMinutesField (attribute 6681), not the resend fields.
    */
   protected void convertResendMinutesToSeconds() {
      String text = this.maxRetryMinutesField.getText();
      if(text.length() > 0) {
         try {
            int seconds = Integer.parseInt(text) * 60;
            this.maxRetryMinutesField.setText(String.valueOf(seconds));
         } catch (NumberFormatException e) {
         }
      }

   }

   /**
    * Also works on maxRetryMinutesField; 150 becomes 2, and unparsable text becomes 0.
    */
   protected void convertResendSecondsToMinutes() {
      String text = this.maxRetryMinutesField.getText();
      if(text.length() > 0) {
         int seconds;
         try {
            seconds = Integer.parseInt(text);
         } catch (NumberFormatException e) {
            seconds = 0;
         }

         int minutes = seconds / 60;
         this.maxRetryMinutesField.setText(String.valueOf(minutes));
      }

   }

   /**
    * Indexes 1 and 2 are the path and file name that loadBinTable puts in each row. The first
    * failing value returns its validator, captioned with that column's name, so the caller can
    * show its message. An empty table or all-valid rows give null.
    */
   public FilenameValidator findInvalidBinDirectory() {
      for(int i = 0; i < this.binTable.getRowCount(); ++i) {
         Vector row = this.binTable.getRow(i);
         FilenameValidator inboundValidator = new FilenameValidator(BaseDialog.bundle.getString("DLG_PART_BASE_BIN_IN_DIR_COL"));
         if(!inboundValidator.isValid(row.elementAt(1))) {
            return inboundValidator;
         }

         FilenameValidator outboundValidator = new FilenameValidator(BaseDialog.bundle.getString("DLG_PART_BASE_BIN_OUT_DIR_COL"));
         if(!outboundValidator.isValid(row.elementAt(2))) {
            return outboundValidator;
         }
      }

      return null;
   }

   protected void cancelAndClose() {
      super.cancelAndClose();
   }

   /**
    * Transport flags and the redirect setting are written before the base save and whatever its
    * result, so a failed base save still leaves them changed.
    */
   protected boolean saveAndClose() {
      this.applyTransportSettings();
      this.persistMdnRedirect();
      return super.saveAndClose();
   }

   /**
    * Clearing every flag first means only the two passes that follow decide each transport's final
    * flags.
    */
   protected void applyTransportSettings() {
      this.clearTransportFlags();
      this.saveSelectedTransports();
      this.deactivateAvailableTransports();
   }

   /**
    * Reloads the store, then writes only when the checkbox differs from the loaded value, and
    * marks the document for a forced update. In view mode the state is 2 and originalSecureDefault
    * stays false, so nothing is written.
    */
   protected void persistMdnRedirect() {
      MdnRedirectionStore refs = MdnRedirectionStore.getInstance();
      refs.loadProperties();
      boolean secured = this.mdnRedirectCheck.getState() == 1;
      if(this.originalSecureDefault != secured) {
         refs.setPartnerRedirected(this.contactIdField.getText(), secured);
         refs.saveProperties();
         this.partnerDocument.setForceUpdate(true);
      }

   }

   /**
    * Writes for states 0 and 1 only, skipping 2. It neither reloads the store nor compares with
    * the loaded value.
    */
   protected void saveMdnRedirectFor(String partnerId) {
      int checkState = this.mdnRedirectCheck.getState();
      if(checkState == 1 || checkState == 0) {
         MdnRedirectionStore refs = MdnRedirectionStore.getInstance();
         refs.setPartnerRedirected(partnerId, checkState == 1);
         refs.saveProperties();
      }

   }

   /**
    * In edit mode the checkbox reflects the stored flag for the partner id and remembers it; in
    * view mode it is set to state 2.
    */
   protected void loadMdnRedirect() {
      if(mode == MODE_EDIT) {
         MdnRedirectionStore refs = MdnRedirectionStore.getInstance();
         refs.loadProperties();
         this.originalSecureDefault = refs.isPartnerRedirected(this.contactIdField.getText());
         this.mdnRedirectCheck.setState(this.originalSecureDefault?1:0);
      } else {
         this.mdnRedirectCheck.setState(2);
      }

   }

   /**
    * Casts both collections' entries to BaseTransport.
    */
   private void clearTransportFlags() {
      int i;

      for(i = 0; i < this.selectedTransports.size(); ++i) {
         BaseTransport tra = (BaseTransport)this.selectedTransports.getElementAt(i);
         tra.clearFlag();
      }

      for(i = 0; i < this.availableTransports.size(); ++i) {
         BaseTransport tra = (BaseTransport)this.availableTransports.elementAt(i);
         tra.clearFlag();
      }

   }

   /**
    * Only the transport chosen in the active combo gets true as its first flag; every configured
    * one gets true as its second.
    */
   protected void saveSelectedTransports() {
      for(int i = 0; i < this.selectedTransports.size(); ++i) {
         FlaggedTransport fInfo = (FlaggedTransport)this.selectedTransports.getElementAt(i);
         boolean isSelected = this.isSelectedTransport(fInfo);
         fInfo.setFlags(isSelected, true);
      }

   }

   /**
    * Available transports end with both flags false.
    */
   protected void deactivateAvailableTransports() {
      for(int i = 0; i < this.availableTransports.size(); ++i) {
         FlaggedTransport fInfo = (FlaggedTransport)this.availableTransports.elementAt(i);
         fInfo.setFlags(false, false);
      }

   }

   /**
    * The interval validator is updated before the base checks use the registry. In edit mode a
    * partner needs a transport unless it is set to the inactive caption. Section checks run last.
    */
   protected boolean validateInput() {
      this.updateMetaValidators();
      if(!super.validateInput()) {
         return false;
      }

      if(mode == MODE_EDIT && !this.hasTransportOrActiveServer()) {
         Dialogs.showMessage(this, BaseDialog.bundle.getString("DLG_PART_BASE_TRANS_NONE_MSG"), 0);
         this.showField(this.transportList);
         return false;
      }

      return this.validateSecurityFields();
   }

   private boolean hasTransportOrActiveServer() {
      // In view mode the default transport also counts toward the size, but this check runs only
      // in edit mode.
      return this.transportListModel.getSize() != 0 || this.tradeStatusCombo.getSelectedItem().equals(BaseDialog.bundle.getString("META_SERVER_INACTIVE"));
   }

   protected boolean validateSecurityFields() {
      // In edit mode the contact rules must pass first. In both modes the firewall checks run
      // next, then the routing directories; the first failure returns false.
      return mode == MODE_EDIT && !this.validateContactFields()?false:(!this.validateFirewallFields()?false:this.validateBinDirectoryEntries());
   }

   /**
    * Blank means empty after trim. With a state given, a zip is required. With no state, the zip
    * must also be blank and a country is required. For example, a zip with no state fails, and so
    * does no state, no zip and no country.
    */
   protected boolean validateContactFields() {
      if(this.contactStateField.getText().trim().length() != 0) {
         if(this.contactZipField.getText().trim().length() == 0) {
            Dialogs.showMessage(this, BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_NO_ZIP_MSG"), 0);
            this.showField(this.contactZipField);
            return false;
         }
      } else {
         if(this.contactZipField.getText().trim().length() != 0) {
            Dialogs.showMessage(this, BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_NO_STATE_MSG"), 0);
            this.showField(this.contactStateField);
            return false;
         }

         if(this.contactCountryField.getText().trim().length() == 0) {
            Dialogs.showMessage(this, BaseDialog.bundle.getString("DLG_PART_BASE_CONTACT_NO_COUNTRY_MSG"), 0);
            this.showField(this.contactCountryField);
            return false;
         }
      }

      return true;
   }

   protected boolean validateBinDirectoryEntries() {
      FilenameValidator invalidEntry = this.findInvalidBinDirectory();
      if(invalidEntry != null) {
         Dialogs.showMessage(this, invalidEntry.getErrorMessage(), 0);
         return false;
      } else {
         return true;
      }
   }

   /**
    * Checks run only while routing is in state 1. At least one of the three hosts must be filled.
    * If a scheme other than LIST_ITEM_NONE is selected, the password and confirmation must be
    * equal under the collator.
    */
   protected boolean validateFirewallFields() {
      boolean check = false;
      if(this.fireRouteCheck.getState() == 1) {
         check = true;
         if(this.fireHostField.getText().trim().length() == 0 && this.fireHttpHostField.getText().trim().length() == 0 && this.fireHttpsHostField.getText().trim().length() == 0) {
            Dialogs.showMessage(this, BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_NO_HOST_MSG"), 0);
            this.showField(this.fireHostField);
            return false;
         }
      }

      if(check) {
         String scheme = (String)this.proxyAuthMethodCombo.getSelectedItem();
         if(scheme != null && !this.collator.equals(scheme, BaseDialog.bundle.getString("LIST_ITEM_NONE")) && !this.collator.equals(this.proxyPasswordInput.getPasswordText(), this.proxyConfirmPasswordInput.getPasswordText())) {
            Dialogs.showMessage(this, BaseDialog.bundle.getString("DLG_PART_BASE_FIRE_PWD_MISMATCH_MSG"), 0);
            this.showField(this.proxyPasswordInput);
            return false;
         }
      }

      return true;
   }

   // The retry interval is only validated when retrying in intervals.
   private void updateMetaValidators() {
      // The local meta hides the static License field. The registry is a shared singleton, so the
      // change stays in force for later users of PartMetaRegistry. Column 6680 is the retry
      // interval field's attribute, limited to 0 through 60 when retrying in intervals.
      MetaSettings meta = PartMetaRegistry.getInstance();
      if(this.retryForeverRadio.isSelected()) {
         meta.removeValidatorByColumn(6680);
      } else {
         meta.setValidatorByColumn(6680, new NumericRangeValidator(PREF_RETRY_INTERVAL_LABEL, 0, 60));
      }

   }

   /**
    * The section checker's first problem is shown and its control focused, and the save stops. A
    * failed document validate shows its first message and stops. Problems left after a passing
    * validate only trigger a general notice. The certificate and partner-limit warnings never stop
    * the save; the limit case clears attribute 6409 before returning true.
    */
   protected boolean canSave() {
      DocumentChecker checker = new DocumentChecker(this.partnerDocument);
      Vector problems = checker.validateSections(false);
      Toggleable field;
      if(!problems.isEmpty()) {
         CodedMessage warning = (CodedMessage)problems.firstElement();
         Dialogs.showMessage(this, warning.getMessage(), 0);
         field = this.validator.getControl(warning.getCode());
         if(field != null) {
            this.showField(field);
         }

         return false;
      } else {
         // The same Vector is reused to collect the document's own problems.
         problems.clear();
         if(!this.partnerDocument.validate(problems)) {
            if(!problems.isEmpty() && problems.firstElement() != null) {
               Dialogs.showMessage(this, problems.firstElement().toString());
            }

            return false;
         } else {
            if(!problems.isEmpty()) {
               Dialogs.showMessage(this, BaseDialog.bundle.getString("DLG_PART_BASE_NEED_INFO_MSG"), 0);
            }

            // Shown when 6409 is set and DocumentCertificate.hasRevoked reports a match for the
            // partner id; a notice only.
            if(this.partnerDocument.getBoolean(6409) && DocumentCertificate.hasRevoked(Toolbox.getDbConnection(), this.partnerDocument.getValue(6400), 0)) {
               Dialogs.showMessage(this, BaseDialog.bundle.getString("DLG_PART_BASE_CERT_PENDING_MSG"), 0);
            }

            if(this.isMaxActivePartners() && this.isMaxActivePartnersReached()) {
               Dialogs.showMessage(this, BaseDialog.bundle.getString("DLG_PART_BASE_MAX_ACTIVE_PARTNERS_MSG"));
               this.partnerDocument.setBoolean(6409, false);
            }

            return true;
         }
      }
   }

   private boolean isMaxActivePartners() {
      // True once the active count in SettingsStore reaches or exceeds the license maximum.
      return SettingsStore.countActive() >= meta.getMaxConnections();
   }

   private boolean isMaxActivePartnersReached() {
      // New partners are those whose id has no key in SettingsStore. Setting 6409 on a new partner
      // counts as an activation, and so does setting it on an existing partner that did not have
      // it at load. For example, an existing partner loaded with 6409 true and saved true returns
      // false.
      boolean createPartner = !SettingsStore.hasKey(this.partnerDocument.getValue(6400));
      boolean activateFlag = this.partnerDocument.getBoolean(6409);
      if(createPartner && activateFlag) {
         return true;
      } else if(!createPartner && !this.wasCertPending && activateFlag) {
         return true;
      } else {
         return false;
      }
   }

   protected MetaSettings createMeta() {
      // Meta registry handed to refreshCertChoice's binding.
      return PartMetaRegistry.getInstance();
   }

   public DocumentPartner getDocument() {
      // Narrows the base return type to DocumentPartner.
      if(this.partnerDocument == null) {
         // Fetched from the base getDocument the first time, when not yet set.
         this.partnerDocument = (DocumentPartner)super.getDocument();
      }

      return this.partnerDocument;
   }


   // Accessors for the listeners and bindings of this dialog.
   static boolean addSecondaryId(PartnerDialogBase dialog, String id) {
      // Exposes the private add for the Add button listener.
      return dialog.addSecondaryId(id);
   }

   static void removeSecondaryId(PartnerDialogBase dialog, String id) {
      dialog.removeSecondaryId(id);
   }

   static void refreshSecondaryIds(PartnerDialogBase dialog) {
      dialog.refreshSecondaryIds();
   }

   static ChangeTrackingTextField getSecondaryIdField(PartnerDialogBase dialog) {
      return dialog.additionalIdField;
   }

   static AutoSelectList getSecondaryIdList(PartnerDialogBase dialog) {
      return dialog.secondaryIdList;
   }

   /**
    * Both this and markActive refresh the secondary-id buttons.
    */
   static void refreshDialog(PartnerDialogBase dialog) {
      dialog.updateSecondaryIdButtons();
   }

   static void markActive(PartnerDialogBase dialog) {
      dialog.updateSecondaryIdButtons();
   }

   /**
    * Both this and handleListClick refresh the transport buttons.
    */
   static void syncFields(PartnerDialogBase dialog) {
      dialog.updateTransportButtons();
   }

   static void handleListClick(PartnerDialogBase dialog) {
      dialog.updateTransportButtons();
   }

   static AutoSelectList getTransportList(PartnerDialogBase dialog) {
      return dialog.transportList;
   }

   /**
    * Returns the live Vector, so changes by the caller affect updateTransportButtons and the save
    * passes.
    */
   static Vector getTransportRegistry(PartnerDialogBase dialog) {
      return dialog.availableTransports;
   }

   static void deselectTransport(PartnerDialogBase dialog, FlaggedTransport transport) {
      dialog.deselectTransport(transport);
   }

   /**
    * The following getters hand the retry radios, retryLabel and retryIntervalField to the retry
    * listeners.
    */
   static RadioButton getEnableCheckBox(PartnerDialogBase dialog) {
      return dialog.retryIntervalsRadio;
   }

   static RadioButton getInverseCheckBox(PartnerDialogBase dialog) {
      return dialog.retryForeverRadio;
   }

   static CheckableLabel getToggledCaption(PartnerDialogBase dialog) {
      return dialog.retryLabel;
   }

   static ChangeTrackingTextField getToggledControl(PartnerDialogBase dialog) {
      return dialog.retryIntervalField;
   }

   static ChangeTrackingTextField getResendCountField(PartnerDialogBase dialog) {
      return dialog.resendCountField;
   }

   static ChangeTrackingTextField getResendIntervalField(PartnerDialogBase dialog) {
      return dialog.resendIntervalField;
   }

   /**
    * Returns the compression checkbox, and the next two return its caption and type combo.
    */
   static TriStateRadioButton getSignModeSelector(PartnerDialogBase dialog) {
      return dialog.compressDocsCheck;
   }

   static CheckableLabel getSignOptionCaption(PartnerDialogBase dialog) {
      return dialog.compressTypeLabel;
   }

   static ValueComboBox getSignOptionControl(PartnerDialogBase dialog) {
      return dialog.compressTypeCombo;
   }

   /**
    * Returns the preserve-filenames checkbox, and the next two return the overwrite and sequence
    * radios.
    */
   static TriStateRadioButton getCipherModeSelector(PartnerDialogBase dialog) {
      return dialog.preserveFilenamesCheck;
   }

   static RadioButton getCipherOptionCaption(PartnerDialogBase dialog) {
      return dialog.overwriteRadio;
   }

   static RadioButton getCipherOptionControl(PartnerDialogBase dialog) {
      return dialog.sequenceRadio;
   }

   /**
    * Returns docEncryptCombo's caption; getEncryptionCombo and getProfileBox both return
    * docEncryptCombo itself.
    */
   static CheckableLabel getEncryptionCaption(PartnerDialogBase dialog) {
      return dialog.proxyHostLabel;
   }

   static ValueComboBox getEncryptionCombo(PartnerDialogBase dialog) {
      return dialog.docEncryptCombo;
   }

   static CheckableLabel getEncryptionOptionCaption(PartnerDialogBase dialog) {
      return dialog.keyLenLabel;
   }

   static ValueComboBox getEncryptionOptionControl(PartnerDialogBase dialog) {
      return dialog.certCombo;
   }

   static ValueComboBox getProfileBox(PartnerDialogBase dialog) {
      return dialog.docEncryptCombo;
   }

   /**
    * Exposes binCache; setSecurityChoices replaces the reference outright.
    */
   static Hashtable getSecurityChoices(PartnerDialogBase dialog) {
      return dialog.binCache;
   }

   static void setSecurityChoices(PartnerDialogBase dialog, Hashtable choices) {
      dialog.binCache = choices;
   }

   static Collator getCollator(PartnerDialogBase dialog) {
      return dialog.collator;
   }

   /**
    * Runs updateSignCertFields for the sign and signed-ack listeners.
    */
   static void refreshFieldStates(PartnerDialogBase dialog) {
      dialog.updateSignCertFields();
   }

   /**
    * Runs updateAckOptions for the acknowledgement listeners.
    */
   static void refreshControls(PartnerDialogBase dialog) {
      dialog.updateAckOptions();
   }

   static void setFireFieldsEnabled(PartnerDialogBase dialog, boolean enabled) {
      dialog.setFireFieldsEnabled(enabled);
   }

   static ValueComboBox getAvailableList(PartnerDialogBase dialog) {
      return dialog.allCompaniesCombo;
   }

   static ValueComboBox getSelectedList(PartnerDialogBase dialog) {
      return dialog.companiesCombo;
   }

   /**
    * This and binCompanyRegistryOf both return the partner document.
    */
   static DocumentPartner getProfileRegistry(PartnerDialogBase dialog) {
      return dialog.partnerDocument;
   }

   static DocumentPartner binCompanyRegistryOf(PartnerDialogBase dialog) {
      return dialog.partnerDocument;
   }

   static String normalizedNameOf(PartnerDialogBase dialog, String partnerId) {
      return dialog.stripPrimarySuffix(partnerId);
   }

   /**
    * Rebuilds the routing table for the company now selected in companiesCombo.
    */
   static void clearSelection(PartnerDialogBase dialog) {
      dialog.loadBinTable();
   }

   /**
    * This and refreshView both refresh the routing Add and Delete buttons.
    */
   static void updateButtonStates(PartnerDialogBase dialog) {
      dialog.updateBinButtons();
   }

   static void refreshView(PartnerDialogBase dialog) {
      dialog.updateBinButtons();
   }

   /**
    * Static, so it returns every dialog to edit mode, not just one instance.
    */
   static void reset() {
      setEditMode();
   }
}
