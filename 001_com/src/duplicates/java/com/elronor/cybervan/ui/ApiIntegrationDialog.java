package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.binding.CheckBoxBinder;
import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.StringLengthValidator;

import java.text.Collator;

import javax.swing.JFrame;

/**
 * Dialog that captures API HTTP and HTTPS login data.
 * <dl>
 * <dt>&nbsp;<b>Binds:</b></dt> <dd>6197, 6198, 6199, 6200, 6201</dd></dl>
 */
public class ApiIntegrationDialog extends BaseDialog implements DataListener
{
  /** Field for HTTP username */
  private com.elronor.ui.ChangeTrackingTextField httpUserField;
  /** Field for HTTP password */
  private com.elronor.ui.PasswordField httpPasswordField;
  /** Field to hold HTTP password confirmation typing */
  private com.elronor.ui.PasswordField httpConfirmField;

  /** Field for HTTPS username */
  private com.elronor.ui.ChangeTrackingTextField httpsUserField;
  /** Field for HTTPS password */
  private com.elronor.ui.PasswordField httpsPasswordField;
  /** Field used to confirm HTTPS password typing */
  private com.elronor.ui.PasswordField httpsConfirmField;

  /** HTTPS authentication option */
  private com.elronor.ui.CheckBox httpsAuthenticateBox;

  /** Text label that precedes HTTP user name field */
  public static final String HTTP_USER_LABEL = resourceBundle.getString("DLG_API_INTEGRATION_HTTP_USER");
  /** Text label that precedes HTTP password field */
  public static final String HTTP_PASSWORD_LABEL = resourceBundle.getString("DLG_API_INTEGRATION_HTTP_PASSWORD");

  /** Text label that precedes HTTPS user name field */
  public static final String HTTPS_USER_LABEL = resourceBundle.getString("DLG_API_INTEGRATION_HTTPS_USER");
  /** Text label that precedes HTTPS password field */
  public static final String HTTPS_PASSWORD_LABEL = resourceBundle.getString("DLG_API_INTEGRATION_HTTPS_PASSWORD");

  /** Document in which settings are stored */
  private SystemSettings document2;

  /**
   * Creates a dialog holding API integration options.
   * 
   * @param owner
   *          frame that the dialog belongs to
   */
  public ApiIntegrationDialog(JFrame owner)
  {
    // During this call, BaseDialog's initialize() calls getMetaData(), which runs loadDocument().
    // document2 is therefore loaded and set as user data before buildUi(). document2 has no
    // initializer, so the value assigned during super() survives; adding one would reset it.
    super(owner, resourceBundle.getString("DLG_API_INTEGRATION_TITLE"));

    // build client-side gadgets
    buildUi();
  }

  /**
   * Builds components of the dialog.
   */
  protected void buildUi()
  {
    // This returns the instance already loaded during construction.
    final SystemSettings document = loadDocument();

    // create panes for each group of attributes
    com.elronor.ui.IndentedFormPanel httpForm = new com.elronor.ui.IndentedFormPanel();
    httpForm.addPair(new com.elronor.ui.CheckableLabel(HTTP_USER_LABEL),
        httpUserField = new com.elronor.ui.ChangeTrackingTextField(FIELD_COLUMNS),
        2);
    // Fields are bound to columns of the settings document. The same column numbers are given
    // length validators in storeFields().
    buttons.register(httpUserField, 6200, document, TextFieldBinder.getInstance());

    httpForm.addPair(new com.elronor.ui.CheckableLabel(HTTP_PASSWORD_LABEL),
        httpPasswordField = new com.elronor.ui.PasswordField(FIELD_COLUMNS),
        2);
    buttons.register(httpPasswordField, 6201, document, SelectorBinder.getInstance());

    httpForm.addPair(new com.elronor.ui.CheckableLabel(resourceBundle.getString("DLG_API_INTEGRATION_HTTP_CONFIRM_PWD")),
        httpConfirmField = new com.elronor.ui.PasswordField(FIELD_COLUMNS),
        2);
    // The confirmation field is bound to the same column as the password field, so both start out
    // with the stored value.
    buttons.register(httpConfirmField, 6201, document, SelectorBinder.getInstance());

    com.elronor.ui.IndentedFormPanel httpsForm = new com.elronor.ui.IndentedFormPanel();
    httpsForm.addPair(new com.elronor.ui.CheckableLabel(HTTPS_USER_LABEL),
        httpsUserField = new com.elronor.ui.ChangeTrackingTextField(FIELD_COLUMNS),
        2);
    buttons.register(httpsUserField, 6198, document, TextFieldBinder.getInstance());

    httpsForm.addPair(new com.elronor.ui.CheckableLabel(HTTPS_PASSWORD_LABEL),
        httpsPasswordField = new com.elronor.ui.PasswordField(FIELD_COLUMNS),
        2);
    buttons.register(httpsPasswordField, 6199, document, SelectorBinder.getInstance());

    httpsForm.addPair(new com.elronor.ui.CheckableLabel(resourceBundle.getString("DLG_API_INTEGRATION_HTTPS_CONFIRM_PWD")),
        httpsConfirmField = new com.elronor.ui.PasswordField(FIELD_COLUMNS),
        2);
    // As with HTTP, the confirmation shares its column with the HTTPS password field.
    buttons.register(httpsConfirmField, 6199, document, SelectorBinder.getInstance());

    httpsForm.add(httpsAuthenticateBox = new com.elronor.ui.CheckBox(resourceBundle.getString("DLG_API_INTEGRATION_HTTPS_AUTHENTICATE")));
    buttons.register(httpsAuthenticateBox, 6197, document, CheckBoxBinder.getInstance());

    com.elronor.ui.TitledPanel http = new com.elronor.ui.TitledPanel(httpForm, resourceBundle.getString("DLG_API_INTEGRATION_HTTP"));
    com.elronor.ui.TitledPanel https = new com.elronor.ui.TitledPanel(httpsForm, resourceBundle.getString("DLG_API_INTEGRATION_HTTPS"));

    com.elronor.ui.StackPanel endpoint = new com.elronor.ui.PaddedPanel();
    endpoint.add(http, 1);
    endpoint.add(https, 1);

    endpoint.add(createDefaultButtonBar(), 2);

    // add stack panel to dialog
    getContentPane().add(endpoint);
  }

  /**
   * {@inheritDoc}
   */
  protected boolean validateForm()
  {
    // Passwords are compared after trimming, using the default locale's Collator. A mismatch is
    // checked only while the password field is enabled.
    Collator compare = Collator.getInstance();

    // password and confirmation must match when the password field is enabled
    if (httpPasswordField.isEnabled() && !compare.equals(httpPasswordField.getPasswordText().trim(), httpConfirmField.getPasswordText().trim()))
    {
      // Returns false before registry validation, so a mismatch is reported on its own, with focus
      // moved to the password field.
      Dialogs.showMessage(this, resourceBundle.getString("DLG_API_INTEGRATION_HTTP_PWD_ERROR_MSG"), 0);
      httpPasswordField.requestFocus();
      return false;
    }

    if (httpsPasswordField.isEnabled() && !compare.equals(httpsPasswordField.getPasswordText().trim(), httpsConfirmField.getPasswordText().trim()))
    {
      Dialogs.showMessage(this, resourceBundle.getString("DLG_API_INTEGRATION_HTTPS_PWD_ERROR_MSG"), 0);
      httpsPasswordField.requestFocus();
      return false;
    }

    // Registry validation, including the length validators set in storeFields(), runs only once
    // both pairs match.
    return super.validateForm();
  }

  /**
   * {@inheritDoc}
   */
  protected boolean applyOk()
  {
    // set the length validators before saving
    storeFields();

    return super.applyOk();
  }

  /**
   * Sets length validators for the user name and password columns.
   */
  private void storeFields()
  {
    // Never null here, because loadDocument() always supplies a document and its metadata.
    final MetaSettings meta = getMetaData();

    // The minimum length is 0, so an empty value passes. The maximum is read from the same
    // column's metadata.
    meta.setValidatorByColumn(6200,
        new StringLengthValidator(HTTP_USER_LABEL, 0, meta.getIntByColumn(6200)));
    meta.setValidatorByColumn(6201,
        new StringLengthValidator(HTTP_PASSWORD_LABEL, 0, meta.getIntByColumn(6201)));
    meta.setValidatorByColumn(6198,
        new StringLengthValidator(HTTPS_USER_LABEL, 0, meta.getIntByColumn(6198)));
    meta.setValidatorByColumn(6199,
        new StringLengthValidator(HTTPS_PASSWORD_LABEL, 0, meta.getIntByColumn(6199)));
  }

  /**
   * Loads the document if it is not present.
   * 
   * @return document for this dialog
   */
  protected SystemSettings loadDocument()
  {
    if (document2 == null)
    {
      // getInstance() is used, so the dialog works on that returned settings object rather than
      // building its own copy. Defaults are loaded once, on first use only.
      document2 = SystemSettings.getInstance();
      document2.loadDefaults();

      // Registering the settings as user data lets BaseDialog's modified check, save and revert
      // act on it.
      setUserData(document2);
    }

    return document2;
  }

  /**
   * {@inheritDoc}
   */
  protected MetaSettings getMetaData()
  {
    // This may run during the BaseDialog constructor, so it loads the document on demand.
    return loadDocument().getMeta();
  }
}
