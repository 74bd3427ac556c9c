/*
 * Edits the HTTPS port and authentication choice of a server's bundled transport on a working copy
 * of the server document, and shows the resulting HTTPS address in a disabled field. The
 * constructor copies the server document, clears flags on the two edited ids, sets a flag, builds
 * the layout and binds the port field and check box to the copy. Every change to the port text
 * rebuilds the shown URL through DisabledUrlUpdater. After a validation with no errors, both
 * edited ids are copied to the original server document whether or not they changed.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.binding.CheckBoxBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class BundledHttpsTransportDialog
  extends BundledTransportDialog
{
  private ChangeTrackingTextField portField;
  private ValueCheckBox authCheckBox;
  private ChangeTrackingTextField disabledUrlField;

  // constants
  private final int[] fieldIds =
  {
    11547,
    11568
  };

  //----------------------------------------------------------------------------

  public BundledHttpsTransportDialog(JFrame parentFrame,
                                     JDialog parentDialog,
                                     DocumentBase serverDocument)
  {
    super(parentFrame,
          parentDialog,
          BaseDialog.resourceBundle.getString("DLG_BUNDLED_HTTPS_TRANS_TITLE"),
          serverDocument);

    // Create document to work with
    workingDocument = new DocumentServer(Toolbox.getDbConnection());
    ((DocumentServer) serverDocument).copyTo((DocumentServer) workingDocument);
    // Flags on the edited ids are cleared in the copy before binding.
    resetFields(fieldIds);
    workingDocument.setBoolean(11546, true);

    // Layout user controls & bind controls
    buildLayout();
    bindFields();
  }

  //----------------------------------------------------------------------------

  /** Gets called when creating the layout of the dialog */
  protected void buildLayout()
  {
    IndentedFormPanel form = new IndentedFormPanel();

    // Controls
    form.addPair(new CheckableLabel(resourceBundle.getString(
      "DLG_BUNDLED_HTTP_TRANS_PORT")), portField = new ChangeTrackingTextField(new NumericDocument(5), 5));
    form.add(authCheckBox = new ValueCheckBox(resourceBundle.getString(
      "DLG_BUNDLED_HTTPS_TRANS_AUTHENTICATE")));

    form.addSpacer();
    // Must follow the creation of portField, because buildUrl reads its text; at this point
    // bindFields has not yet filled that field.
    disabledUrlField = new ChangeTrackingTextField(buildUrl(), 25);
    disabledUrlField.setEnabled(false);
    form.addPair(new CheckableLabel(resourceBundle.getString(
      "DLG_BUNDLED_HTTP_TRANS_DISABLED_URL")), disabledUrlField);

    // Registered only after disabledUrlField exists, because the listener writes into it.
    portField.addModificationListener(new DisabledUrlUpdater(this));

    // Default layout container
    StackPanel layout = new PaddedPanel();
    layout.add(form, 1);
    layout.add(createButtonPanel(), 2);

    getContentPane().add(layout);
  }

  //----------------------------------------------------------------------------

  private String buildUrl()
  {
    // Fetch system settings so we can get the host name
    SystemSettings settings = SystemSettings.getInstance();
    // Defaults are loaded on every call, and so on every port edit.
    settings.loadDefaults();
    String host    = settings.getSetting6166();
    String port    = portField.getText();
    // Read from the original server document, not the working copy.
    String element = getServerDocument().getValue(11520);

    // build it
    StringBuffer retVal = new StringBuffer("https://");
    retVal.append(host).append(':').append(port).append("/exchange").append('/');
    retVal.append(URLEncoder.encode(element));
    return retVal.toString();
  }

  //----------------------------------------------------------------------------

  /** Gets called when binding fields to the controls */
  protected void bindFields()
  {
    validator.register(portField,
      11547, workingDocument, TextFieldBinder.getInstance());
    validator.register(authCheckBox,
      11568, workingDocument, CheckBoxBinder.getInstance());
  }

  protected Vector getValidationErrors()
  {
    // The working copy is checked; an empty vector means canSave succeeds after the copy back
    // below.
    Vector errors = new ServerSettingsValidator(
        (DocumentServer) workingDocument).validateBundledHttpsTransport();
    if(errors.isEmpty())
    {
      copyDefaultValues();
    }
    return errors;
  }

  //----------------------------------------------------------------------------

  private void copyDefaultValues()
  {
    DocumentBase copy = getServerDocument();
    // Unlike the partner dialogs, no modified check is made: both values always overwrite the
    // original.
    for(int i = 0; i < fieldIds.length; i++)
    {
      copy.setValue(fieldIds[i], workingDocument.getValue(fieldIds[i]));
    }
  }

  //----------------------------------------------------------------------------

  protected MetaSettings createMeta()
  {
    return ServerMeta.getInstance();
  }

  //----------------------------------------------------------------------------

  protected DocumentServer getServerDocument()
  {
    return (DocumentServer) getDocument();
  }

  /**
   * Static accessor that lets DisabledUrlUpdater rebuild the URL from the current port text.
   */
  static String getUrlText(BundledHttpsTransportDialog owner)
  {
    return owner.buildUrl();
  }

  static ChangeTrackingTextField getDisabledUrlField(BundledHttpsTransportDialog owner)
  {
    return owner.disabledUrlField;
  }
}
