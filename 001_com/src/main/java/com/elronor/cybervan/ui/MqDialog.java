/*
 * Edits the publish and subscribe endpoint settings of one stored record through two parallel
 * forms, one per direction. The constructor stores the three record keys, then builds the forms,
 * whose binding step lazily creates the edited record from those keys, so the keys must be set
 * before initComponents runs. Input passes the inherited validation and the per-section password
 * confirmation in validateInput, then canSave runs the MqSettings rules over the record.
 * saveAndClose marks the passed-in document for a forced update whenever any bound field was
 * modified.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.CodedMessage;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.DocumentSettings;
import com.elronor.cybervan.document.CompanyRecord;
import com.elronor.cybervan.document.MqSettings;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.ServiceMetaRegistry;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.EtchedSpacerPanelAlt;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.RowPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.Toggleable;

import java.text.Collator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * <code>MqDialog</code> edits MQSeries endpoint configuration information.
 *
 */
public class MqDialog extends BaseDialog implements DataListener {
  /**
   * Publish section fields; each is bound in bindFields to its own column of the edited record.
   */
  private ChangeTrackingTextField publishHost;
  
  private ChangeTrackingTextField publishPort;
  
  private ChangeTrackingTextField publishQueueManager;
  
  private ChangeTrackingTextField publishQueue;
  
  private ChangeTrackingTextField publishChannel;
  
  private ChangeTrackingTextField publishUser;
  
  /**
   * The password and its confirmation field are both bound to column 14088; only the equality
   * check in validateInput tells them apart.
   */
  private PasswordField publishPassword;
  
  private PasswordField publishConfirmPassword;
  
  /**
   * Subscribe section fields, mirroring the publish fields but bound to columns 14089 to 14096.
   */
  private ChangeTrackingTextField subscribeHost;
  
  private ChangeTrackingTextField subscribePort;
  
  private ChangeTrackingTextField subscribeQueueManager;
  
  private ChangeTrackingTextField subscribeQueue;
  
  private ChangeTrackingTextField subscribeChannel;
  
  private ChangeTrackingTextField subscribeUser;
  
  private PasswordField subscribePassword;
  
  private PasswordField subscribeConfirmPassword;

  // Used for applying changes
  private DocumentServer mqDocument;

  /**
   * The three keys are read only when getDocument3 first builds the edited record.
   */
  private String primaryKey;

  private String ownerKey;

  private String sectionKey;

  /**
   * Created on first use by getDocument3 and then reused for the dialog's lifetime.
   */
  private CompanyRecord document3;

  /**
   * Create a dialog that with the given document a data model.
   *
   * @param owner Parent frame.
   * @param parent Optional parent dialog.
   * @param doc Document that serves as a data model.
   * @param primaryKey Key of the edited settings.
   * @param sectionKey Section of the edited settings.
   * @param ownerKey Owner of the edited settings.
   */
  public MqDialog(JFrame owner, JDialog parent, DocumentBase doc,
      String primaryKey, String sectionKey, String ownerKey) {
    super(owner, parent, resourceBundle.getString("DLG_MQ_TITLE"), doc);
    this.primaryKey = primaryKey;
    this.sectionKey = sectionKey;
    this.ownerKey = ownerKey;
    // Must follow the key assignments: initComponents calls bindFields, which calls getDocument3,
    // which builds the record from the keys.
    initComponents();
    // The cast throws ClassCastException unless the document passed in is a DocumentServer.
    mqDocument = (DocumentServer) doc;
    if (doc.hasChanges()) {
      // A document that already has changes forces an update of the edited record.
      getDocument3().setForceUpdate(true);
    }
  }

  /**
   * Initialize dialog components.
   */
  protected void initComponents() {
    IndentedFormPanel pubSection = new IndentedFormPanel();
    CheckableLabel pubLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_PUBLISH"));
    pubSection.add(pubLabel);
    CheckableLabel hostLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_HOST"));
    publishHost = new ChangeTrackingTextField(14);
    pubSection.addPair(hostLabel, publishHost);
    CheckableLabel portLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_PORT"));
    // NumericDocument(5) limits the port to a five-character numeric entry.
    publishPort = new ChangeTrackingTextField(new NumericDocument(5), 5);
    pubSection.addPair(portLabel, publishPort, 2);
    CheckableLabel queueManagerLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_Q_MANAGER"));
    publishQueueManager = new ChangeTrackingTextField(14);
    pubSection.addPair(queueManagerLabel, publishQueueManager);
    CheckableLabel queueLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_QUEUE"));
    publishQueue = new ChangeTrackingTextField(14);
    pubSection.addPair(queueLabel, publishQueue);
    CheckableLabel channelLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_CHANNEL"));
    publishChannel = new ChangeTrackingTextField(14);
    pubSection.addPair(channelLabel, publishChannel);
    CheckableLabel userLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_USER"));
    publishUser = new ChangeTrackingTextField(14);
    pubSection.addPair(userLabel, publishUser);
    CheckableLabel passwordLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_PASSWORD"));
    publishPassword = new PasswordField(14);
    pubSection.addPair(passwordLabel, publishPassword, 2);
    CheckableLabel confirmPasswordLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_CONFIRM_PASSWORD"));
    publishConfirmPassword = new PasswordField(14);
    pubSection.addPair(confirmPasswordLabel, publishConfirmPassword, 2);
    IndentedFormPanel subSection = new IndentedFormPanel();
    CheckableLabel subLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_SUBSCRIBE"));
    subSection.add(subLabel);
    // Fresh label instances are created for the subscribe section because a Swing component can
    // have only one parent container.
    hostLabel = new CheckableLabel(resourceBundle.getString("DLG_MQ_HOST"));
    subscribeHost = new ChangeTrackingTextField(14);
    subSection.addPair(hostLabel, subscribeHost);
    portLabel = new CheckableLabel(resourceBundle.getString("DLG_MQ_PORT"));
    subscribePort = new ChangeTrackingTextField(new NumericDocument(5), 5);
    subSection.addPair(portLabel, subscribePort, 2);
    queueManagerLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_Q_MANAGER"));
    subscribeQueueManager = new ChangeTrackingTextField(14);
    subSection.addPair(queueManagerLabel, subscribeQueueManager);
    queueLabel = new CheckableLabel(resourceBundle.getString("DLG_MQ_QUEUE"));
    subscribeQueue = new ChangeTrackingTextField(14);
    subSection.addPair(queueLabel, subscribeQueue);
    channelLabel = new CheckableLabel(resourceBundle.getString("DLG_MQ_CHANNEL"));
    subscribeChannel = new ChangeTrackingTextField(14);
    subSection.addPair(channelLabel, subscribeChannel);
    userLabel = new CheckableLabel(resourceBundle.getString("DLG_MQ_USER"));
    subscribeUser = new ChangeTrackingTextField(14);
    subSection.addPair(userLabel, subscribeUser);
    passwordLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_PASSWORD"));
    subscribePassword = new PasswordField(14);
    subSection.addPair(passwordLabel, subscribePassword, 2);
    confirmPasswordLabel = new CheckableLabel(resourceBundle
        .getString("DLG_MQ_CONFIRM_PASSWORD"));
    subscribeConfirmPassword = new PasswordField(14);
    subSection.addPair(confirmPasswordLabel, subscribeConfirmPassword, 2);
    RowPanel rowPanel = new RowPanel();
    rowPanel.setMargins(0);
    rowPanel.add(pubSection, 2);
    // The 6 margin applies only to the spacer added next; the margins are reset to 0 before the
    // subscribe section.
    rowPanel.setMargins(6, 0);
    EtchedSpacerPanelAlt spacerPanel = new EtchedSpacerPanelAlt();
    rowPanel.add(spacerPanel, 3);
    rowPanel.setMargins(0);
    rowPanel.add(subSection, 2);
    // Binding needs every field constructed, so it runs after both sections are built.
    bindFields();
    StackPanel stackPanel = new PaddedPanel();
    stackPanel.add(rowPanel, 3);
    stackPanel.add(createDefaultButtonBar(), 2);
    getContentPane().add(stackPanel);
  }

  // Bind component model.
  private void bindFields() {
    DocumentBase document = getDocument3();
    validator.register(publishHost, 14083,
        document, TextFieldBinder.getInstance());
    validator.register(publishPort, 14095,
        document, TextFieldBinder.getInstance());
    validator.register(publishQueueManager, 14084,
        document, TextFieldBinder.getInstance());
    validator.register(publishQueue, 14085,
        document, TextFieldBinder.getInstance());
    validator.register(publishChannel, 14086,
        document, TextFieldBinder.getInstance());
    validator.register(publishUser, 14087,
        document, TextFieldBinder.getInstance());
    // SelectorBinder rather than TextFieldBinder is used for all four password fields.
    validator.register(publishPassword, 14088,
        document, SelectorBinder.getInstance());
    validator.register(publishConfirmPassword, 14088,
        document, SelectorBinder.getInstance());
    validator.register(subscribeHost, 14089,
        document, TextFieldBinder.getInstance());
    validator.register(subscribePort, 14096,
        document, TextFieldBinder.getInstance());
    validator.register(subscribeQueueManager, 14090,
        document, TextFieldBinder.getInstance());
    validator.register(subscribeQueue, 14091,
        document, TextFieldBinder.getInstance());
    validator.register(subscribeChannel, 14092,
        document, TextFieldBinder.getInstance());
    validator.register(subscribeUser, 14093,
        document, TextFieldBinder.getInstance());
    validator.register(subscribePassword, 14094,
        document, SelectorBinder.getInstance());
    validator.register(subscribeConfirmPassword, 14094,
        document, SelectorBinder.getInstance());
    // Replace unset ports with the default port
    DocumentSettings settings = new DocumentSettings();
    if (document.getString(14095).equals("0")) {
      document.setInt(14095,
          settings.getMqPort());
    }
    if (document.getString(14096).equals("0")) {
      document.setInt(14096,
          settings.getMqPort());
    }
  }

  // Are form fields filled out for publishing documents?
  private boolean hasPublishValues() {
    // Only host, queue manager, queue and channel count; a form with just a port, user or password
    // filled in returns false, so its passwords are not compared.
    if (publishHost.getText().length() != 0) {
      return true;
    }
    if (publishQueueManager.getText().length() != 0) {
      return true;
    }
    if (publishQueue.getText().length() != 0) {
      return true;
    }
    if (publishChannel.getText().length() != 0) {
      return true;
    }
    return false;
  }

  // Are form fields filled out for subscribing to documents?
  private boolean hasSubscribeValues() {
    // Same four-field test as hasPublishValues, applied to the subscribe section.
    if (subscribeHost.getText().length() != 0) {
      return true;
    }
    if (subscribeQueueManager.getText().length() != 0) {
      return true;
    }
    if (subscribeQueue.getText().length() != 0) {
      return true;
    }
    if (subscribeChannel.getText().length() != 0) {
      return true;
    }
    return false;
  }

  /**
   * Is form populated with valid data?
   *
   * @return <code>true</code> if validation passed; otherwise <code>false</code>.
   */
  protected boolean validateInput() {
    // The password checks run only after the inherited validation passes.
    if (super.validateInput()) {
      if (hasPublishValues()) {
        String password = publishPassword.getPasswordText();
        String confirmPassword = publishConfirmPassword.getPasswordText();
        // Equality is judged by the default locale's Collator, not String.equals.
        if (!Collator.getInstance().equals(password, confirmPassword)) {
          Dialogs.showMessage(
              this,
              resourceBundle.getString("DLG_MQ_INBOUND_PWD_ERROR_MSG"),
              0);
          // Focus goes to the first password field, not the confirmation.
          publishPassword.requestFocus();
          return false;
        }
      }
      // Checked after the publish section, so when both mismatch only the publish message appears.
      if (hasSubscribeValues()) {
        String password = subscribePassword.getPasswordText();
        String confirmPassword = subscribeConfirmPassword.getPasswordText();
        if (!Collator.getInstance().equals(password, confirmPassword)) {
          Dialogs.showMessage(
              this,
              resourceBundle.getString("DLG_MQ_OUTBOUND_PWD_ERROR_MSG"),
              0);
          subscribePassword.requestFocus();
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Triggered when user accepts changes made in dialog.
   *
   * @return <code>true</code> if OK was applied; otherwise
   *         <code>false</code>.
   */
  protected boolean saveAndClose() {
    // A modified form flags the passed-in document for a forced update before either save path is
    // taken.
    if (validator.isAnyModified()) {
      mqDocument.setForceUpdate(true);
      // When the edited record holds changes, the dialog closes here and returns true without
      // calling the inherited saveAndClose; otherwise the inherited path runs with the forced
      // update already set.
      if (getDocument3().hasChanges()) {
        hideOrDispose();
        return true;
      }
    }
    return super.saveAndClose();
  }

  // Triggered when user clicks OK to save changes.
  protected boolean canSave() {
    // MqSettings validates the edited record and returns CodedMessage errors; only the first is
    // shown.
    Vector errors = new MqSettings(getDocument3()).validate();
    if (!errors.isEmpty()) {
      CodedMessage err = (CodedMessage) errors.firstElement();
      Dialogs.showMessage(this, err.getMessage(), 0);
      // The error code is looked up as the column a control was registered under in bindFields; if
      // no control matches, no focus change happens.
      Toggleable field = validator.getControl(err.getCode());
      if (field != null) {
        ((JComponent) field).requestFocus();
      }
      return false;
    }
    return true;
  }

  /**
   * @return Returns the document to edit.
   */
  protected CompanyRecord getDocument3() {
    // The first call comes from bindFields during construction; setTarget is called only on that
    // first creation.
    if (document3 == null) {
      document3 = new CompanyRecord(Toolbox.getDbConnection(),
          sectionKey, primaryKey, ownerKey);
      setTarget(document3);
    }
    return document3;
  }

  /**
   * Load field metadata.
   *
   * @return Field metadata.
   */
  protected MetaSettings createMeta() {
    // Returns the shared ServiceMetaRegistry instance rather than building new metadata.
    return ServiceMetaRegistry.getInstance();
  }
}
