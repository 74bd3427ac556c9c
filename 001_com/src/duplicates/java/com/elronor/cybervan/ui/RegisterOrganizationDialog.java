/*
 * Collects a user id, a password and its confirmation, a community and a notification email to
 * register an organization with a server. The constructor builds and centers the form and prefills
 * the user id from the security document. It prefills the email from a legacy server document
 * opened for the wizard's company id, then fills the community list from serverUrl, and
 * authentication or server failures propagate out of the constructor. submit stores the trimmed
 * credentials, saves the email into that document and starts a RegistrationThread with this
 * dialog. cancel marks the dialog cancelled and disposes it, and the static accessors expose
 * private fields to package classes.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.DocumentProfile;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.pmapi.CommunityDescriptor;
import com.elronor.cybervan.pmapi.CommunityManagementClient;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.ui.Button;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChoiceBox;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.StackPanel;
import com.elronor.util.StringUtil;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class RegisterOrganizationDialog
  extends BaseDialog
  implements DataListener
{
  private static ResourceBundle resources = Toolbox.getResourceBundle();
  private ChangeTrackingTextField userIdField;
  private PasswordField passwordField;
  private PasswordField confirmPasswordField;
  private ChoiceBox communityCombo;
  private ChangeTrackingTextField emailField;
  private Button okButton;
  private Button cancelButton;
  private ActivatorDialog wizard;
  private URL serverUrl = null;
  /**
   * userId and password are set only by submit, and organization only through setOrganization;
   * each stays null until then.
   */
  private String userId = null;
  private String password = null;
  private CommunityDescriptor organization = null;
  private static final int FIELD_COLUMNS2 = 14;
  /**
   * Set to true only by cancel.
   */
  private boolean cancelled = false;
  private List communities = null;
  /**
   * Legacy server document opened in initialize2; submit writes the trimmed email into it.
   */
  private DocumentProfile document6 = null;


  public RegisterOrganizationDialog(ActivatorDialog wizard, URL serverUrl)
    throws AuthenticationException, ServerException
  {
    super(wizard.getOwnerFrame(), wizard,
          resources.getString("DLG_REGISTER_ORGANIZATION_TITLE"));
    this.wizard = wizard;
    this.serverUrl = serverUrl;
    // Everything, including the server call in loadCommunities, runs here, so construction can
    // block and throw.
    initialize2();
  }


  public String getUserId()
  {
    return userId;
  }


  public String getPassword()
  {
    return password;
  }


  public CommunityDescriptor getOrganization()
  {
    return organization;
  }


  public boolean isCancelled()
  {
    return cancelled;
  }


  protected void initialize2()
    throws AuthenticationException, ServerException
  {
    document6 = DocumentServer.openLegacyServer(Toolbox.getDbConnection(),
      wizard.getCompanyId());
    addWindowListener(new CloseWindowAdapter(this));
    IndentedFormPanel formPanel = new IndentedFormPanel();
    userIdField = new ChangeTrackingTextField(FIELD_COLUMNS2);
    passwordField = new PasswordField(FIELD_COLUMNS2);
    confirmPasswordField = new PasswordField(FIELD_COLUMNS2);
    this.communityCombo = new ChoiceBox();
    // Editable, so a community name that is not in the fetched list can be typed.
    this.communityCombo.setEditable(true);
    emailField = new ChangeTrackingTextField(FIELD_COLUMNS2);
    String defaultUserId =
      Toolbox.getSecurityDocument().getValue(8195);
    userIdField.setText(defaultUserId);
    formPanel.addPair(
      new CheckableLabel(resources.getString("DLG_LOGIN_USER_ID")), userIdField,
      2);
    formPanel.addPair(
      new CheckableLabel(resources.getString("DLG_LOGIN_PASSWORD")), passwordField,
      2);
    formPanel.addPair(
      new CheckableLabel(resources.getString("DLG_LOGIN_CONFIRM_PASSWORD")),
      confirmPasswordField, 2);
    formPanel.addPair(
      new CheckableLabel(resources.getString(
        "DLG_ACTIVATOR_COMMUNITY")), communityCombo, 2);
    emailField.setText(document6.getCertKeyName());
    formPanel.addPair(
      new CheckableLabel(resources.getString("DLG_SERVER_PREF_NOTIFY_EMAIL")),
      emailField, 2);
    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.add(okButton = new Button(resources.getString("OK_BUTTON")));
    // Starts disabled, and updateOkButtonState decides when it is enabled; as the root pane's
    // default button it is the one Enter activates.
    okButton.setEnabled(false);
    getRootPane().setDefaultButton(okButton);
    buttonPanel.add(cancelButton = new Button(resources.getString("CANCEL_BUTTON")));
    okButton.addActionListener(new PrimaryActionListener(this));
    cancelButton.addActionListener(new SecondaryActionListener(this));
    userIdField.addModificationListener(new FilterUpdateListener(this));
    passwordField.addChangeListener(new FilterUpdateListenerTwo(this));
    emailField.addModificationListener(new FilterUpdateListenerThree(this));
    StackPanel contentPanel = new PaddedPanel();
    contentPanel.add(formPanel, 3);
    contentPanel.add(buttonPanel, 1);
    getContentPane().add(contentPanel);
    pack();
    setResizable(false);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = getSize();
    // The screen is treated as at least 640x480 and the dialog as at least 275x140 when centering.
    // For example, on a 1024x768 screen a 300x120 dialog is counted as 300x140 and is placed at
    // (512-150, 384-70) = (362, 314).
    if (screenSize.width < 640)
      screenSize.width = 640;
    if (screenSize.height < 480)
      screenSize.height = 480;
    if (size.width < 275)
      size.width = 275;
    if (size.height < 140)
      size.height = 140;
    setLocation(screenSize.width / 2 - size.width / 2,
                screenSize.height / 2 - size.height / 2);
    loadCommunities();
  }


  private void loadCommunities()
    throws AuthenticationException, ServerException
  {
    communityCombo.removeAllItems();
    // A blank first entry means no community is preselected; a null list from the server leaves
    // only that entry.
    communityCombo.addItem("");
    communities =
        CommunityManagementClient.findCommunities(serverUrl, null);
    if (communities != null)
    {
      for (Iterator iter = communities.iterator(); iter.hasNext(); )
      {
        communityCombo.addItem(iter.next());
      }
    }
  }


  /**
   * The user id and password are trimmed before they are stored, so surrounding spaces never reach
   * the registration thread. The email is written and prepared for saving before the thread
   * starts.
   */
  public void submit()
  {
    userId = userIdField.getText().trim();
    password = passwordField.getPasswordText().trim();
    document6.setCertKeyName(emailField.getText().trim());
    document6.prepareSave();
    new RegistrationThread(this, this).start();
  }


  /**
   * The flag is set before dispose, so isCancelled reports true once the dialog is gone.
   */
  public void cancel()
  {
    cancelled = true;
    dispose();
  }


  protected MetaSettings getMetaData()
  {
    return null;
  }


  /**
   * OK needs a non-empty user id, password and email; the confirmation and community fields do not
   * affect it.
   */
  protected void updateOkButtonState()
  {
    if (StringUtil.isNullOrEmpty(userIdField.getText()) ||
        StringUtil.isNullOrEmpty(passwordField.getText()) ||
        StringUtil.isNullOrEmpty(emailField.getText()))
    {
      okButton.setEnabled(false);
    }
    else
    {
      okButton.setEnabled(true);
    }
  }


  /**
   * Package-level static hooks that expose this dialog's private fields to other classes in the
   * package.
   */
  static PasswordField getPasswordField(RegisterOrganizationDialog dialog)
  {
    return dialog.passwordField;
  }


  static PasswordField getConfirmPasswordField(RegisterOrganizationDialog dialog)
  {
    return dialog.confirmPasswordField;
  }


  static ResourceBundle getDialogResources()
  {
    return resources;
  }


  /**
   * Stores the organization and returns it, so a caller can assign it and use it in one
   * expression.
   */
  static CommunityDescriptor setOrganization(RegisterOrganizationDialog dialog,
                                             CommunityDescriptor organization)
  {
    dialog.organization = organization;
    return organization;
  }


  static ChoiceBox getCommunityCombo(RegisterOrganizationDialog dialog)
  {
    return dialog.communityCombo;
  }


  static List getCommunities(RegisterOrganizationDialog dialog)
  {
    return dialog.communities;
  }


  static URL getServerUrl(RegisterOrganizationDialog dialog)
  {
    return dialog.serverUrl;
  }
}
