/*
 * Edits one FTP configuration as two side-by-side forms, inbound on the left and outbound on the
 * right, each with server, user, password plus confirmation, directory, control port, mode and
 * transfer type. Every field is bound by a numeric field code to a single FtpConfig that
 * getSettings creates lazily from the source identifiers. A control port stored as "0" is replaced
 * by the default from DocumentSettings when binding. On OK, the password confirmations are checked
 * for each section that has a server or directory. The shared validator must then pass, and the
 * source document is marked dirty.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.binding.ComboBoxBinder;
import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.CodedMessage;
import com.elronor.cybervan.document.Document2;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.DocumentSettings;
import com.elronor.cybervan.document.DocumentValidator;
import com.elronor.cybervan.document.FtpConfig;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ServerSettings;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChoiceBox;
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
 * Dialog that edits FTP settings.
 */
public class FtpSettingsDialog extends BaseDialog
   implements DataListener
{
    //
    // Inbound fields
    //
  private ChangeTrackingTextField inboundServer;
  private ChangeTrackingTextField inboundUser;

  /**
   * Each password field has a confirmation partner bound to the same field code in bindFields, and
   * validateForm compares the two typed texts.
   */
  private PasswordField inboundPassword;
  private PasswordField inboundPasswordConfirm;

  private ChangeTrackingTextField inboundDirectory;
  /**
   * Port fields are built on a NumericDocument(5) rather than a plain document, and a stored port
   * of "0" is swapped for the default control port in bindFields.
   */
  private ChangeTrackingTextField inboundPort;

  private ChoiceBox               inboundMode;
  private ChoiceBox               inboundTransferType;

    //
    // Outbound fields
    //
  private ChangeTrackingTextField outboundServer;
  private ChangeTrackingTextField outboundUser;

  private PasswordField outboundPassword;
  private PasswordField outboundPasswordConfirm;

  private ChangeTrackingTextField outboundDirectory;
  private ChangeTrackingTextField outboundPort;

  private ChoiceBox               outboundMode;
  private ChoiceBox               outboundTransferType;

  //
  // Document that is marked dirty when the settings are applied
  //
  private DocumentServer ftpDocument;

  //
  // Identifiers of these FTP settings
  //
  private String sourceName;
  /**
   * Together with sourceName and sourceKey, this is passed to the FtpConfig constructor in
   * getSettings, so all three must be set before the first getSettings call.
   */
  private String sourceId;
  private String sourceKey;

  //
  // Settings being edited
  //
  private FtpConfig settings;


   /**
    * Create a new FTP dialog using the specified source reference.
    */
  public FtpSettingsDialog(JFrame ownerFrame, JDialog parentDialog,
                           Document2 documentEnt, String name,
                           String idToDisplay, String key)
  {
     // The base constructor receives the source document, which is also kept below as ftpDocument.
     super(ownerFrame, parentDialog, resourceBundle.getString("DLG_FTP_TITLE"), documentEnt);

     // These assignments must come before buildLayout, because buildLayout calls bindFields, which
     // calls getSettings, which builds the FtpConfig from these three values.
     sourceName = name;
     sourceKey  = key;
     sourceId   = idToDisplay;

     buildLayout();

     // ftpDocument is only assigned after buildLayout, so code reached from buildLayout must not
     // use it; here only applyOk reads it.
     ftpDocument = (DocumentServer)documentEnt;

     // A suspended source document marks the freshly built settings suspended too, and that makes
     // applyOk close the dialog itself instead of calling the base applyOk.
     if (documentEnt.isSuspended(false))
     {
       getSettings().markSuspended();
     }
  }

  protected void buildLayout()
  {
    IndentedFormPanel form;

          
    // Inbound column: a header label, then label/field pairs; the extra argument 2 is passed only
    // for the password, port, mode and transfer type rows.
    form = new IndentedFormPanel();

    form.add(new CheckableLabel(resourceBundle.getString("DLG_FTP_INBOUND")));

    form.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_SERVER")),
                 inboundServer = new ChangeTrackingTextField(14));
    form.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_USER")),
                 inboundUser = new ChangeTrackingTextField(14));

    form.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_PASSWORD")),
                 inboundPassword = new PasswordField(14),
                 2);
    form.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_CONFIRM_PASSWORD")),
                 inboundPasswordConfirm = new PasswordField(14),
                 2);

    form.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_DIRECTORY")),
                 inboundDirectory = new ChangeTrackingTextField(14));
    form.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_CTRL_PORT")),
                 inboundPort = new ChangeTrackingTextField(new NumericDocument(5), 5),
                 2);

    form.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_CTRL_MODE")),
                 inboundMode = new ChoiceBox(),
                 2);

    form.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_XFR_TYPE")),
                 inboundTransferType = new ChoiceBox(),
                 2);


    IndentedFormPanel form2 = new IndentedFormPanel();

    form2.add(new CheckableLabel(resourceBundle.getString("DLG_FTP_OUTBOUND")));

    form2.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_SERVER")),
                  outboundServer = new ChangeTrackingTextField(14));

    form2.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_USER")),
                  outboundUser = new ChangeTrackingTextField(14));

    form2.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_PASSWORD")),
                  outboundPassword = new PasswordField(14),
                  2);

    form2.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_CONFIRM_PASSWORD")),
                  outboundPasswordConfirm = new PasswordField(14),
                  2);

    form2.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_DIRECTORY")),
                  outboundDirectory = new ChangeTrackingTextField(14));
    form2.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_CTRL_PORT")),
                  outboundPort = new ChangeTrackingTextField(new NumericDocument(5), 5),
                  2);

    form2.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_CTRL_MODE")),
                  outboundMode = new ChoiceBox(),
                  2);

    form2.addPair(new CheckableLabel(resourceBundle.getString("DLG_FTP_XFR_TYPE")),
                  outboundTransferType = new ChoiceBox(),
                  2);

    // The gap is set to 0 around each form and to (6, 0) only for the etched spacer, which
    // separates the inbound and outbound columns.
    RowPanel joinPanel = new RowPanel();

    joinPanel.setGap(0);
    joinPanel.add(form, 2);
    joinPanel.setGap (6, 0);
    joinPanel.add(new EtchedSpacerPanelAlt(), 3);
    joinPanel.setGap(0);
    joinPanel.add(form2, 2);

    // Binding runs only after every field above has been created, and it triggers the first
    // getSettings call that creates the settings object.
    bindFields();

    StackPanel panels = new PaddedPanel();

    panels.add(joinPanel, 3);
    panels.add(createDefaultButtonBar(), 2);

    getContentPane().add(panels);
  }

   /**
    * Bind the form fields to the settings object by their field codes.
    */
  private void bindFields()
  {
    // getSettings creates and caches the FtpConfig on its first call, so every binding below
    // targets the same object.
    Document2 settings = getSettings();

    buttons.bind(inboundServer,   13827, settings, TextFieldBinder.getInstance());
    buttons.bind(inboundUser,     13828, settings, TextFieldBinder.getInstance());
    buttons.bind(inboundPassword, 13829, settings, SelectorBinder.getInstance());
    // Password and confirmation share code 13829 (13838 for outbound), so both start from the same
    // stored value; only the texts typed afterwards can differ.
    buttons.bind(inboundPasswordConfirm, 13829, settings, SelectorBinder.getInstance());
    buttons.bind(inboundDirectory, 13830, settings, TextFieldBinder.getInstance());
    buttons.bind(inboundPort,     13831, settings, TextFieldBinder.getInstance());
    buttons.bind(inboundMode,     13833, settings, ComboBoxBinder.getInstance());
    buttons.bind(inboundTransferType, 13834, settings, ComboBoxBinder.getInstance());

    DocumentSettings documentSettings = new DocumentSettings();
    // Only the exact string "0" is replaced with the default control port from a new
    // DocumentSettings; any other stored value, including an empty one, is kept.
    if (settings.getValue(13831).equals("0"))
    {
      settings.setValue(13831, documentSettings.getFtpControlPort());
    }
    
    buttons.bind(outboundServer,  13836, settings, TextFieldBinder.getInstance());
    buttons.bind(outboundUser,    13837, settings, TextFieldBinder.getInstance());
    buttons.bind(outboundPassword,13838, settings, SelectorBinder.getInstance());
    buttons.bind(outboundPasswordConfirm, 13838, settings, SelectorBinder.getInstance());
    buttons.bind(outboundDirectory,13839, settings, TextFieldBinder.getInstance());
    buttons.bind(outboundPort,    13840, settings, TextFieldBinder.getInstance());
    buttons.bind(outboundMode,    13842, settings, ComboBoxBinder.getInstance());
    buttons.bind(outboundTransferType, 13843, settings, ComboBoxBinder.getInstance());

    if (settings.getValue(13840).equals("0"))
    {
      settings.setValue(13840, documentSettings.getFtpControlPort());
    }
  }

   /**
    * Check if there is any inbound data provided for this FTP network
    */
  private boolean hasInboundData()
  {
    // A section counts as filled only if the server or the directory is non-empty; a user or
    // password alone does not make it subject to the confirmation check.
    return ((inboundServer.getText().length() != 0) || (inboundDirectory.getText().length() != 0));
  }

   /**
    * Check if there is any outbound data provided for this FTP network
    */
  private boolean hasOutboundData()
  {
    return ((outboundServer.getText().length() != 0) || (outboundDirectory.getText().length() != 0));
  }

   /**
    * Checks that the passwords and their confirmations match.
    */
  protected boolean validateForm()
  {
    if (super.validateForm() == true)
    {
      // Collator.getInstance uses the default locale, so the passwords are compared by locale
      // collation rules rather than by String.equals.
      Collator cmp = Collator.getInstance();

      // Inbound is checked first, and a mismatch there returns at once, so an outbound mismatch is
      // reported only on the next attempt.
      if (hasInboundData() &&
          cmp.equals(inboundPassword.getPasswordText(),
                     inboundPasswordConfirm.getPasswordText()) == false)
      {
        Dialogs.showMessage(this, resourceBundle.getString("DLG_FTP_INBOUND_PWD_ERROR_MSG"),
                            0);

        // Focus returns to the first password field of the mismatched pair so the user can retype
        // it.
        inboundPassword.requestFocus();
        return false;
      }
      else if (hasOutboundData() &&
               cmp.equals(outboundPassword.getPasswordText(),
                          outboundPasswordConfirm.getPasswordText()) == false)
      {
        Dialogs.showMessage(this, resourceBundle.getString("DLG_FTP_OUTBOUND_PWD_ERROR_MSG"),
                            0);

        outboundPassword.requestFocus();
        return false;
      }
      return true;
    }
    return false;
  }
  
  protected boolean applyOk()
  {
    // If validateAll passes, the source document is marked dirty even though the base applyOk may
    // still fail. Suspended settings then close the dialog and return true without the base
    // applyOk. In every other case, including a failed validateAll, control falls through to
    // super.applyOk.
    if (buttons.validateAll())
    {
      ftpDocument.setDirty(true);
      
      if (getSettings().isSuspended(false))
      {
        closeDialog();
        return true;
      }
    }
    
    return super.applyOk();
  }

   /**
    * Validates the settings and shows the first error, if any.
    */
  protected boolean shouldSave()
  {
    DocumentValidator validator;
    Vector            errors;
    CodedMessage      message;

    // Only the first CodedMessage is shown. Its code is used to find the bound field so focus
    // jumps to that control; when no field is bound to that code, nothing is focused.
    validator = new DocumentValidator(getSettings());
    errors = validator.validate();
    if (errors.isEmpty() == false)
    {
      message = (CodedMessage)errors.firstElement();
      Dialogs.showMessage(this, message.getMessage(), 0);

      Toggleable control = buttons.findField(message.getCode());
      if (control != null)
      {
        ((JComponent)control).requestFocus();
      }

      return false;
    }
    return true;
  }

   /**
    * Get the settings for this document.
    */
  protected FtpConfig getSettings()
  {
    // Built on first call from the database connection and the three source identifiers, and
    // registered as user data; later calls return the same instance.
    if (settings == null)
    {
      settings = new FtpConfig(Toolbox.getDbConnection(),
                                                       sourceId,
                                                       sourceName, sourceKey);
      setUserData(settings);
    }
    return settings;
  }

   /**
    * Get the meta data category container.
    */
  protected MetaSettings getMetaData()
  {
    // Each dialog returns the same shared ServerSettings instance as its metadata container.
    return ServerSettings.getInstance();
  }

}
