/*
 * Shows a read-only dialog for a server document that displays an HTTP address built from the
 * system host and port settings and the document's value 11520. The constructor copies the server
 * document into a fresh working DocumentServer and sets flag 11546 on that copy. It then builds
 * the layout, which is where the address is computed, and binds fields, which binds none.
 * Validation checks the working copy with ServerSettingsValidator.validateReservedTransport, and
 * nothing is copied back afterwards.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class BundledHttpMessageDialog
  extends BundledTransportDialog
{
  //----------------------------------------------------------------------------

  public BundledHttpMessageDialog(JFrame parentFrame,
                                  JDialog parentDialog,
                                  DocumentBase serverDocument)
  {
    // resourceBundle can be read before super() returns only because it is a static member, since
    // instance state cannot be used in these arguments.
    super(parentFrame,
          parentDialog,
          resourceBundle.getString("DLG_BUNDLED_HTTP_TRANS_TITLE"),
          serverDocument);

    // Create document to work with
    workingDocument = new DocumentServer(Toolbox.getDbConnection());
    ((DocumentServer) serverDocument).copyTo((DocumentServer) workingDocument);
    // The flag is set only on the working copy, so the server document passed in is not changed
    // here.
    workingDocument.setBoolean(11546, true);

    // Layout user controls & bind controls
    buildLayout();
    // The layout must exist before fields are bound, because binding refers to the created
    // controls.
    bindFields();
  }

  //----------------------------------------------------------------------------

  /** Gets called when creating the layout of the dialog */
  protected void buildLayout()
  {
    IndentedFormPanel form = new IndentedFormPanel();

    // Controls
    form.add(new CheckableLabel(resourceBundle.getString(
            "DLG_BUNDLED_HTTP_TRANS_MSG")));

    JComponent tf;
    form.addSpacer();
    // The field is filled once with the computed address and disabled, so the user can read or
    // copy it but not edit it.
    tf = new ChangeTrackingTextField(buildUrl(), 25);
    tf.setEnabled(false);
    form.addPair(new CheckableLabel(resourceBundle.getString(
            "DLG_BUNDLED_HTTP_TRANS_DISABLED_URL")), tf);

    // Default layout container
    StackPanel layout = new PaddedPanel();
    layout.add(form, 2);
    layout.add(createButtonPanel(), 2);

    getContentPane().add(layout);
  }

  //----------------------------------------------------------------------------

  private String buildUrl()
  {
    // Fetch system settings so we can get information about host and port
    SystemSettings settings = SystemSettings.getInstance();
    // Defaults are loaded into the shared settings instance before host and port are read from it.
    settings.loadDefaults();
    String host    = settings.getSetting6166();
    String port    = String.valueOf(settings.getSetting6167());
    // The element name comes from the document given to the dialog, not from the working copy.
    String element = getServerDocument().getValue(11520);

    // build it
    StringBuffer retVal = new StringBuffer("http://");
    retVal.append(host).append(':').append(port).append("/exchange").append('/');
    try
    {
      // URLEncoder encodes a space as '+', and the replace turns that into %20 for a path segment.
      // A literal '+' in the element is encoded as %2B first, so the replace does not affect it.
      retVal.append(URLEncoder.encode(element, "UTF-8").replace("+", "%20"));
    }
    catch(UnsupportedEncodingException e)
    {
      // The Java platform must support UTF-8, so this branch is not expected to run. The checked
      // exception is rethrown as unchecked.
      throw new IllegalStateException(e);
    }

    return retVal.toString();
  }

  //----------------------------------------------------------------------------

  /** Gets called when binding fields to the controls */
  protected void bindFields()
  {
  }

  protected Vector getValidationErrors()
  {
    Vector errors = new ServerSettingsValidator(
        (DocumentServer) workingDocument).validateReservedTransport();

    if(errors.isEmpty())
    {
      // Runs only when validation found no errors.
      copyDefaultValues();
    }
    return errors;
  }

  //----------------------------------------------------------------------------

  private void copyDefaultValues()
  {
    // Nothing to copy: no field of this dialog is editable.
  }

  //----------------------------------------------------------------------------

  protected MetaSettings createMeta()
  {
    return ServerMeta.getInstance();
  }

  //----------------------------------------------------------------------------

  protected DocumentServer getServerDocument()
  {
    // The cast throws ClassCastException if the dialog's document is not a DocumentServer.
    return (DocumentServer) getDocument();
  }
}
