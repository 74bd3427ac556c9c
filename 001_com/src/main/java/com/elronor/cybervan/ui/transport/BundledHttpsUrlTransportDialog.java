/*
 * Edits a partner's HTTPS address as one URL plus an authentication choice, while the partner
 * document keeps the address as separate host, path and port values. The constructor copies the
 * partner, clears flags on id 6432 and sets a flag. Before the URL field and the tri-state button
 * are bound, it stores a URL joined from the original's parts in the copy's host id 6423.
 * Validation splits the field text back into host, path and port in the copy and checks it. On
 * success it copies the authentication value if modified and writes the split parts into the
 * original partner.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.binding.ChoiceBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.ui.BatchPartWizard;
import com.elronor.cybervan.ui.PartnerDialogBase;
import com.elronor.ui.TriStateRadioButton;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;
import com.elronor.util.URLex;

import java.awt.Component;
import java.net.MalformedURLException;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class BundledHttpsUrlTransportDialog
  extends BundledTransportDialog
{
  private ChangeTrackingTextField urlField;
  private TriStateRadioButton sslCheckBox;

  // constants
  private final int[] fieldIds =
  {
    6432
  };

  //----------------------------------------------------------------------------

  public BundledHttpsUrlTransportDialog(JFrame parentFrame,
                                        JDialog parentDialog,
                                        DocumentBase partnerDocument)
  {
    super(parentFrame,
          parentDialog,
          resourceBundle.getString("DLG_BUNDLED_HTTPS_TRANS_TITLE"),
          partnerDocument);

    // Create document to work with
    workingDocument = new DocumentPartner(Toolbox.getDbConnection());
    ((DocumentPartner) partnerDocument).copyTo((DocumentPartner) workingDocument);
    resetFields(fieldIds);
    workingDocument.setBoolean(6431, true);
    // Runs before buildLayout and reads the original document, so id 6423 holds the joined URL
    // when urlField is bound to it.
    workingDocument.setValue(6423, buildUrlFromFields());

    // Layout user controls & bind controls
    buildLayout();
    bindFields();

    // In view mode asterisks are stripped and no control starts dirty.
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
    // Arguments are evaluated left to right, so cmps[0] becomes the label and cmps[1] its field.
    for(int i = 0; (i < cmps.length); )
    {
      form.addPair(cmps[i++], cmps[i++], 2);
    }
    // The button takes its states from the partner dialog's alternate and current mode codes and
    // is bound to 6432 in bindFields.
    form.add(sslCheckBox = new TriStateRadioButton(
       resourceBundle.getString("DLG_BUNDLED_HTTPS_TRANS_AUTHENTICATE"),
       PartnerDialogBase.getAltModeCode(), PartnerDialogBase.getModeCode()));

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
    validator.register(sslCheckBox,
      6432, workingDocument, ChoiceBinder.getInstance());
  }

  //----------------------------------------------------------------------------

  private String buildUrlFromFields()
  {
    // Retrieve parts
    DocumentBase doc = getPartnerDocument();
    String host  = doc.getValue(6423);
    String path  = doc.getValue(6425);
    String port  = doc.getValue(6427);

    // assemble
    if(((host.length() != 0) || (path.length() != 0)) || (port.length() != 0))
    {
      StringBuffer value = new StringBuffer();
      value.append("https://").append(host);
      value.append(":").append(port).append(path);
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
    // Needs urlField from buildLayout; text URLex cannot parse throws before anything is written.
    URLex urlParser = new URLex(urlField.getText());
    document.setValue(6423, urlParser.getHost());
    document.setValue(6425, urlParser.getFile());
    document.setInt(6427, urlParser.getPort());
  }

  protected Vector getValidationErrors()
  {
    // Copy over calculated fields.
    DocumentPartner doc = (DocumentPartner) workingDocument;
    try
    {
      // Until this runs, 6423 in the copy holds the whole URL rather than a host.
      parseUrlIntoDocument(doc);
    }
    catch(MalformedURLException perhaps)
    {
      // An unparsable URL blanks host, path and port in the copy before the check.
      doc.setValue(6423, "");
      doc.setValue(6425, "");
      doc.setValue(6427, "");
    }

    // Validate
    Vector errors = new DocumentChecker(doc,
      !PartnerDialogBase.isViewMode()).validateHttpsUrl();

    // Ok, alles gut...
    if(errors.isEmpty())
    {
      copyDefaultValues();
    }
    return errors;
  }

  //----------------------------------------------------------------------------

  private void copyDefaultValues()
  {
    // Set default values on parent document.
    DbRecord rec = ((DocumentPartner) workingDocument).getMainSettings();
    DocumentBase doc = getPartnerDocument();

    for(int i = 0; (i < fieldIds.length); i++)
    {
      // The record is queried with the id's low eight bits, 6432 & 0xff = 32; an unchanged choice
      // keeps the partner's value.
      if(rec.isModified(fieldIds[i] & 0xff))
      {
        doc.setValue(fieldIds[i], workingDocument.getValue(fieldIds[i]));
      }
    }

    try
    {
      // A parse failure here leaves the partner's address parts unchanged.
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
    return (DocumentPartner) getDocument();
  }
}
