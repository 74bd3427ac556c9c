/*
 * Lets the user edit a partner's HTTP transport as one URL rather than as separate host, path and
 * port values. The constructor copies the partner document into a working DocumentPartner, sets
 * flag 6430, and stores the URL assembled from the partner's 6423, 6424 and 6426 in the working
 * 6423, which the text field is bound to. During validation, the typed URL is parsed back into
 * host, path and port on the working copy, and all three are blanked if the URL is malformed. The
 * copy is then checked with DocumentChecker.validateHttpUrl. Only if that passes is the URL parsed
 * again into the original partner document.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.ui.BatchPartWizard;
import com.elronor.cybervan.ui.PartnerDialogBase;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;
import com.elronor.util.URLex;

import java.awt.Component;
import java.net.MalformedURLException;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class BundledHttpUrlTransportDialog
  extends BundledTransportDialog
{
  /**
   * Holds the whole URL. The binding targets field 6423 of the working document.
   */
  private ChangeTrackingTextField urlField;

  //----------------------------------------------------------------------------

  public BundledHttpUrlTransportDialog(JFrame parentFrame,
                                       JDialog parentDialog,
                                       DocumentBase partnerDocument)
  {
    super(parentFrame,
          parentDialog,
          resourceBundle.getString("DLG_BUNDLED_HTTP_TRANS_TITLE"),
          partnerDocument);

    // Create document to work with
    workingDocument = new DocumentPartner(Toolbox.getDbConnection());
    ((DocumentPartner) partnerDocument).copyTo((DocumentPartner) workingDocument);
    workingDocument.setBoolean(6430, true);
    // Until validation runs, working field 6423 holds the full URL instead of the bare host.
    // getValidationErrors replaces it with the parsed host.
    workingDocument.setValue(6423, buildUrlFromFields());

    // Layout user controls & bind controls
    buildLayout();
    bindFields();

    // In view mode, asterisks are stripped and every registered field is marked not dirty, so the
    // loaded values do not count as changes.
    if(PartnerDialogBase.isViewMode())
    {
      BatchPartWizard.stripAsterisks(this);
      validator.setAllDirty(false);
    }
  }

  //----------------------------------------------------------------------------

  /** Gets called when creating the layout of the dialog */
  protected void buildLayout()
  {
    Component[] cmps =
    {
      new CheckableLabel(resourceBundle.getString(
         "DLG_BUNDLED_HTTP_TRANS_URL")),
      urlField = new ChangeTrackingTextField(25)
    };

    // --- Form ---
    IndentedFormPanel form = new IndentedFormPanel();
    // Each pass uses two components, a label and then its field, so the array length must be even.
    for(int i = 0; (i < cmps.length); )
      form.addPair(cmps[i++], cmps[i++], 2);

    // Default layout container
    StackPanel layout = new PaddedPanel();
    layout.add(form, 1);
    layout.add(createButtonPanel(), 2);

    getContentPane().add(layout);
  }

  //----------------------------------------------------------------------------

  /** Gets called when binding fields to the controls */
  protected void bindFields()
  {
    validator.register(urlField,
      6423, workingDocument, TextFieldBinder.getInstance());
  }

  //----------------------------------------------------------------------------

  private String buildUrlFromFields()
  {
    // Retrieve parts
    DocumentBase doc = getPartnerDocument();
    String host  = doc.getValue(6423);
    String path  = doc.getValue(6424);
    String port  = doc.getValue(6426);

    // assemble
    if(((host.length() != 0) || (path.length() != 0)) || (port.length() != 0))
    {
      StringBuffer value = new StringBuffer();
      value.append("http://").append(host).append(":").append(port).append(path);
      return value.toString();
    }
    else
    {
      return "";
    }
  }

  //----------------------------------------------------------------------------

  private void parseUrlIntoDocument(DocumentPartner document) throws MalformedURLException
  {
    // A MalformedURLException leaves the document partly written only if it is thrown after
    // construction, which the order here prevents.
    URLex urlParser = new URLex(urlField.getText());
    document.setValue(6423, urlParser.getHost());
    document.setValue(6424, urlParser.getFile());
    document.setInt(6426, urlParser.getPort());
  }

  protected Vector getValidationErrors()
  {
    // Copy over calculated fields.
    DocumentPartner doc = (DocumentPartner) workingDocument;
    try
    {
      // Parsing happens before validation so that the checker sees host, path and port rather than
      // the raw URL still stored in 6423.
      parseUrlIntoDocument(doc);
    }
    catch(MalformedURLException perhaps)
    {
      // All three parts are blanked so that nothing from the unparsable text stays in the working
      // copy that is validated.
      doc.setValue(6423, "");
      doc.setValue(6424, "");
      doc.setValue(6426, "");
    }

    // Validate
    Vector errors = new DocumentChecker((DocumentPartner) workingDocument,
      PartnerDialogBase.isViewMode()).validateHttpUrl();
    if(errors.isEmpty())
    {
      // The original partner document is written only after the working copy passes validation.
      copyDefaultValues();
    }
    return errors;
  }

  //----------------------------------------------------------------------------

  private void copyDefaultValues()
  {
    try
    {
      // If parsing fails here, the exception is ignored and the partner document keeps its
      // previous values.
      parseUrlIntoDocument(getPartnerDocument());
    }
    catch(MalformedURLException perhaps)
    {
      /* NO-OP */
    }
  }

  //----------------------------------------------------------------------------

  protected MetaSettings createMeta()
  {
    return PartMetaRegistry.getInstance();
  }

  //----------------------------------------------------------------------------

  protected DocumentPartner getPartnerDocument()
  {
    // The cast throws ClassCastException if the dialog's document is not a DocumentPartner.
    return (DocumentPartner) getDocument();
  }
}
